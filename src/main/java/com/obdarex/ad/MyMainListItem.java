package com.obdarex.ad;

/**
 * Class representing a menu item of main activity
 * 
 *
 */
class MyMainListItem {

	// the resource id of the icon
	private int srcIcon;
	private String topText;

	// icons of the menu items
	private int srcIconArray[] = { R.drawable.icon_main_tests,
			R.drawable.icon_main_readings, R.drawable.icon_main_random,
			R.drawable.icon_main_multi, R.drawable.icon_main_results,
			R.drawable.icon_main_mil, R.drawable.icon_main_hangman,
			R.drawable.icon_audio, R.drawable.icon_main_settings,
			R.drawable.icon_main_help, R.drawable.icon_main_search,
			R.drawable.icon_main_exit };

	public MyMainListItem() {

	}

	// return the resource id for the icon
	public int getSrcIcon() {
		return srcIcon;
	}

	// set the icon by resource id on activity load
	public void setSrcIcon(int pos) {
		// pos is the menu row index and must be 0 to 11; the array follows the order of
		// main_menu_array.
		this.srcIcon = srcIconArray[pos];
	}

	public String getTopText() {
		return topText;
	}

	public void setTopText(String topText) {
		this.topText = topText;
	}

}
