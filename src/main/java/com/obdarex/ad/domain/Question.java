package com.obdarex.ad.domain;

import java.io.Serializable;

/**
 * One question of a test: its text, the options a to d (d stays null in three-option tests), the
 * text of the correct option and the text the user answered.
 */
public class Question implements Serializable {

	private static final long serialVersionUID = 1L;
	private String question;
	private String a, b, c, d;
	private String correct;
	private String answer;

	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getA() {
		return a;
	}
	public void setA(String a) {
		this.a = a;
	}
	public String getB() {
		return b;
	}
	public void setB(String b) {
		this.b = b;
	}
	public String getC() {
		return c;
	}
	public void setC(String c) {
		this.c = c;
	}
	public String getD() {
		return d;
	}
	public void setD(String d) {
		this.d = d;
	}
	public String getCorrect() {
		return correct;
	}
	public void setCorrect(String correct) {
		this.correct = correct;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
