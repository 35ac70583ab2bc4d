package com.obdarex.ad;

/**
 * Class representing a menu item of the types list
 * 
 *
 */
class MyTypesListItem {

	// the resource id of the icon
	private int srcIcon;
	private String topText;
	private String bottomText;

	// icons of the menu items; the scores and readings lists put their own
	protected int srcIconArray[] = { R.drawable.icon_types_0,
			R.drawable.icon_types_1, R.drawable.icon_types_2,
			R.drawable.icon_types_3, R.drawable.icon_types_4 };

	public MyTypesListItem() {

	}

	// return the resource id for the icon
	public int getSrcIcon() {
		return srcIcon;
	}

	// set the icon by resource id on activity load
	public void setSrcIcon(int pos) {
		// pos is the type index and must be 0 to 4; the array follows types_menu_array.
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
