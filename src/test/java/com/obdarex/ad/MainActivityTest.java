/*
 * Robolectric tests of the main menu. The first checks that the twelve rows follow main_menu_array
 * and that the version label is shown. The second checks that the list takes no taps until the
 * fade-in ends, and that a tap highlights its row and starts one activity. A second tap during the
 * highlight is dropped, and the last row finishes the activity.
 */
package com.obdarex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MainActivityTest {

	@Test
	public void showsMainMenuAndVersion() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		String[] menu = activity.getResources().getStringArray(R.array.main_menu_array);
		ListView list = activity.getListView();
		assertEquals(12, menu.length);
		// Each row's top text must be the array entry at the same position.
		assertEquals(12, list.getAdapter().getCount());
		for (int i = 0; i < menu.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(menu[i], ((TextView) row.findViewById(R.id.toptext)).getText().toString());
		}
		// "v" and the manifest's versionName
		assertEquals("v1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void tappedRowHighlightsAndRunsOnceLastRowFinishes() {
		// Only created, so the list can be seen disabled before the fade-in has run.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		ListView list = activity.getListView();
		// no taps during the fade-in; setup's idling lets it run out
		assertFalse(list.isEnabled());
		// Start, resume and visible idle the looper, which lets the fade-in end and the list be
		// enabled.
		controller.start().resume().visible();
		assertTrue(list.isEnabled());

		View row = list.getChildAt(0);
		list.performItemClick(row, 0, 0);
		// One task shows the highlight, 0xFFFFC107, before anything is started.
		ShadowLooper.runMainLooperOneTask();
		assertEquals(0xFFFFC107, ((ColorDrawable) row.getBackground()).getColor());
		// a second tap during the highlight is dropped
		list.performItemClick(list.getChildAt(4), 4, 4);
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Row 0 opens the types list with task "write".
		assertEquals(TypesActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("write", intent.getStringExtra("task"));
		// Only one activity was started, so the tap on row 4 had no effect.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The highlight is cleared once the start has run.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());

		// Row 11 is the last row. It finishes the menu without starting anything.
		list.performItemClick(list.getChildAt(11), 11, 11);
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
