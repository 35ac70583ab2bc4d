package com.obdarex.ad;

/**
 * Class representing a menu item of the readings list: a types list item whose three lesson rows
 * (0 to 2) have the same icon
 * 
 *
 */
class MyReadingsListItem extends MyTypesListItem {

	public MyReadingsListItem() {
		srcIconArray = new int[] { R.drawable.icon_reading,
				R.drawable.icon_reading, R.drawable.icon_reading };
	}

}
