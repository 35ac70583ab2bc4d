/*
 * Plain mutable holder that pairs a test number, question text, test name and text colour with
 * public type, test and question fields like those of Incorrect; it has no logic of its own.
 */
package com.obdarex.ad;

 class IncorrectItem {
	private int testNumber;
	private String testQuestion;
	private String testName;
	private int textColor;
	public int type, test, question;
	
	
	public int getTextColor() {
		return textColor;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	public String getTestName() {
		return testName;
	}
	public void setTestName(String testName) {
		this.testName = testName;
	}
	public String getTestQuestion() {
		return testQuestion;
	}
	public void setTestQuestion(String testQuestion) {
		this.testQuestion = testQuestion;
	}
	public int getTestNumber() {
		return testNumber;
	}
	public void setTestNumber(int testNumber) {
		this.testNumber = testNumber;
	}
}
