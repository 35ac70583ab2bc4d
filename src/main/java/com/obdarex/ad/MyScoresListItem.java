package com.obdarex.ad;

/**
 * Class representing a menu item of the scores menu
 * 
 *
 */
class MyScoresListItem {

	// the resource id of the icon
	private int srcIcon;
	private String topText;
	private String bottomText;

	// icons of the menu items
	private int srcIconArray[] = { R.drawable.icon_scores_stats,
			R.drawable.icon_scores_mil, R.drawable.icon_scores_incorrect,
			R.drawable.icon_scores_delete };

	public MyScoresListItem() {

	}

	// return the resource id for the icon
	public int getSrcIcon() {
		return srcIcon;
	}

	// set the icon by resource id on activity load
	public void setSrcIcon(int pos) {
		// pos is the menu row index and must be 0 to 3; the array follows
		// scores_menu_array.
		this.srcIcon = srcIconArray[pos];
	}

	public String getTopText() {
		return topText;
	}

	public void setTopText(String topText) {
		this.topText = topText;
	}

	public String getBottomText() {
		return bottomText;
	}

	public void setBottomText(String bottomText) {
		this.bottomText = bottomText;
	}

}
