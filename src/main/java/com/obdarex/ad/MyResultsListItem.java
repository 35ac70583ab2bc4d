package com.obdarex.ad;

/**
 * Class representing a row of the search results list
 * 
 *
 */
class MyResultsListItem {

	// the matched text, shown as HTML
	private String text;
	private int backgroundColor;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

}
