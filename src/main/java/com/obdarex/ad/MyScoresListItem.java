package com.obdarex.ad;

/**
 * Class representing a menu item of the scores menu: a types list item with the icons of
 * scores_menu_array's rows (0 to 3)
 * 
 *
 */
class MyScoresListItem extends MyTypesListItem {

	public MyScoresListItem() {
		srcIconArray = new int[] { R.drawable.icon_scores_stats,
				R.drawable.icon_scores_mil, R.drawable.icon_scores_incorrect,
				R.drawable.icon_scores_delete };
	}

}
