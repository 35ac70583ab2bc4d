package com.obdarex.ad;

/**
 * Class representing a test row of a themes list
 * 
 *
 */
class MyListItem {

	private String testName;
	private int testNumber;
	// the score text shown under the name
	private String testScore;
	private int textColor;
	// the resource id of the score icon
	private int iconSrc;

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public int getTestNumber() {
		return testNumber;
	}

	public void setTestNumber(int testNumber) {
		this.testNumber = testNumber;
	}

	public String getTestScore() {
		return testScore;
	}

	public void setTestScore(String testScore) {
		this.testScore = testScore;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getIconSrc() {
		return iconSrc;
	}

	public void setIconSrc(int iconSrc) {
		this.iconSrc = iconSrc;
	}

}
