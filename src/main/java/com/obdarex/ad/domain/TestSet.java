package com.obdarex.ad.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One test on its way through the screens as the "testset" extra: title, questions, type and test
 * number, the index of the current question, and whether it is taken as an audio test.
 */
public class TestSet implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private List<Question> questions;
	private int type;
	private int test;
	private int index;
	private boolean audio;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<Question> getQuestions() {
		return questions;
	}
	public void setQuestions(List<Question> questions) {
		this.questions = questions;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getTest() {
		return test;
	}
	public void setTest(int test) {
		this.test = test;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public boolean isAudio() {
		return audio;
	}
	public void setAudio(boolean audio) {
		this.audio = audio;
	}
}
