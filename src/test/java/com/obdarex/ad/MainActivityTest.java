package com.obdarex.ad;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void showsMainMenuAndVersion() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		String[] menu = activity.getResources().getStringArray(R.array.main_menu_array);
		ListView list = activity.getListView();
		assertEquals(12, menu.length);
		assertEquals(12, list.getAdapter().getCount());
		for (int i = 0; i < menu.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(menu[i], ((TextView) row.findViewById(R.id.toptext)).getText().toString());
		}
		// "v" and the manifest's versionName
		assertEquals("v1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
	}
}
