package com.obdarex.ad;

/**
 * Class representing a menu item of the readings list
 * 
 *
 */
class MyReadingsListItem {

	// the resource id of the icon
	private int srcIcon;
	private String topText;
	private String bottomText;

	// icons of the menu items
	private int srcIconArray[] = { R.drawable.icon_reading,
			R.drawable.icon_reading, R.drawable.icon_reading };

	public MyReadingsListItem() {

	}

	// return the resource id for the icon
	public int getSrcIcon() {
		return srcIcon;
	}

	// set the icon by resource id on activity load
	public void setSrcIcon(int pos) {
		// pos is the lesson row index and must be 0 to 2; every lesson has the same icon.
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
