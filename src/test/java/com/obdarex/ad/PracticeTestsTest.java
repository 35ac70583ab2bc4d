/*
 * Checks the practice-test flow from type list to results. ThemesActivity lists a type's tests
 * with score marks and a filter menu, TestSheetActivity shows one question per activity and chains
 * to the next through the intent it starts, and TestResultsActivity scores, saves and offers what
 * to do next. The play helper drives that chain through a whole test. Utils is used both to plant
 * scores and to read them back, and list dialogs are answered through the latest AlertDialog
 * shadow.
 */
package com.obdarex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.ad.domain.Question;
import com.obdarex.ad.domain.TestSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PracticeTestsTest {

	private static final int[] OPTIONS = {R.id.a, R.id.b, R.id.c, R.id.d};

	/**
	 * Accepts an Activity or a View; an activity is reduced to its decor view so one findViewById
	 * path serves both.
	 */
	private static String text(Object view, int id) {
		if (view instanceof Activity)
			view = ((Activity) view).getWindow().getDecorView();
		return ((TextView) ((View) view).findViewById(id)).getText().toString();
	}

	private static int icon(Object view, int id) {
		return shadowOf(((ImageView) ((View) view).findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static View row(ListActivity activity, int i) {
		return activity.getListAdapter().getView(i, null, activity.getListView());
	}

	/**
	 * Answers the most recent list dialog with the given item and returns the intent that choice
	 * started, or null.
	 */
	private static Intent menu(Activity activity, int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static ThemesActivity themes(Intent intent) {
		return Robolectric.buildActivity(ThemesActivity.class, intent).setup().get();
	}

	private static Intent list(int type) {
		return new Intent().putExtra("type", type).putExtra("task", "write");
	}

	/** Answers the ten sheets, the first "wrong" ones wrongly; gives the results intent. */
	private static Intent play(Intent intent, int wrong) {
		// Each pass builds one sheet from the current intent and replaces intent with the one Next
		// starts, so after ten passes it holds the results intent.
		for (int i = 0; i < 10; i++) {
			TestSheetActivity sheet = Robolectric.buildActivity(TestSheetActivity.class, intent).setup().get();
			assertEquals((i + 1) + "/10", text(sheet, R.id.number));
			Question q = ((TestSet) intent.getSerializableExtra("testset")).getQuestions().get(i);
			for (int id : OPTIONS) {
				Button b = (Button) sheet.findViewById(id);
				// Taps the first option whose correctness differs from i < wrong: before question
				// wrong it picks a non-correct option, from then on the correct one. With wrong =
				// 3, questions 0 to 2 go wrong and 3 to 9 right, a 7/10 score.
				if (b.getText().toString().equals(q.getCorrect()) != i < wrong) {
					b.performClick();
					break;
				}
			}
			sheet.findViewById(R.id.next).performClick();
			intent = shadowOf(sheet).getNextStartedActivity();
		}
		assertEquals(TestResultsActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void typesListThemesWithScoresAndMenu() {
		Intent intent = new Intent().putExtra("task", "write");
		TypesActivity types = Robolectric.buildActivity(TypesActivity.class, intent).setup().get();
		assertEquals(5, types.getListAdapter().getCount());
		assertEquals("FIND THE ERROR", text(row(types, 4), R.id.toptext));
		assertEquals(types.getResources().getStringArray(R.array.types_description_menu_array)[4],
				text(row(types, 4), R.id.bottomtext));
		ListView list = types.getListView();
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Idling the main looper lets any work the click posted run before the started intent is
		// read.
		ShadowLooper.idleMainLooper();
		intent = shadowOf(types).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("type", -1));

		ThemesActivity themes = themes(intent);
		View row = row(themes, 0);
		assertEquals("1", text(row, R.id.test_number));
		assertEquals("Family", text(row, R.id.toptext).trim());
		assertEquals("(not yet score)", text(row, R.id.bottomtext));
		assertEquals(0xFF9E9E9E, ((TextView) row.findViewById(R.id.bottomtext)).getCurrentTextColor());
		assertEquals(R.drawable.icon_score_empty, icon(row, R.id.icon));

		// test 1 passed at the lowest pass, test 2 failed at the highest fail, test 3 not taken
		Utils utils = new Utils(themes);
		// 7 and 6 straddle the pass line: the filters below expect test 1 as passed and test 2 as
		// not passed.
		utils.setScore(1, 1, 7);
		utils.setScore(1, 2, 6);
		// all, passed, not passed, not yet completed
		int[][] kept = {{1, 2, 3}, {1}, {2}, {3}};
		for (int item = 0; item < 4; item++) {
			themes.showMenu(null);
			ThemesActivity filtered = themes(menu(themes, item));
			assertEquals(kept[item].length, filtered.getListAdapter().getCount());
			for (int i = 0; i < kept[item].length; i++)
				assertEquals("" + kept[item][i], text(row(filtered, i), R.id.test_number));
			// Each filter is applied from the previous filtered screen, so the menu must work from
			// a filtered list too.
			themes = filtered;
		}

		themes.showMenu(null);
		assertEquals("abcd", menu(themes, 4).getStringExtra("content"));
		themes.showMenu(null);
		assertEquals("write", menu(themes, 5).getStringExtra("task"));
	}

	@Test
	public void sheetMarksRightAndWrongOnce() {
		ThemesActivity themes = themes(list(0));
		themes.getListView().performItemClick(null, 0, 0);
		Intent intent = shadowOf(themes).getNextStartedActivity();
		TestSheetActivity sheet = Robolectric.buildActivity(TestSheetActivity.class, intent).setup().get();
		Question q = ((TestSet) intent.getSerializableExtra("testset")).getQuestions().get(0);
		assertEquals("GRAMMAR #1\nPRESENT SIMPLE", text(sheet, R.id.title));
		assertEquals(q.getQuestion().replace(".........", "_________"), text(sheet, R.id.question));
		assertFalse(sheet.findViewById(R.id.nav_next).isShown());

		Button right = null, wrong = null;
		for (int id : OPTIONS) {
			Button b = (Button) sheet.findViewById(id);
			if (b.getText().toString().equals(q.getCorrect()))
				right = b;
			else
				wrong = b;
		}
		// Wrong is tapped before right; the assertions below show only the first tap counts.
		wrong.performClick();
		right.performClick();
		assertEquals(0xFF4CAF50, ((ColorDrawable) right.getBackground()).getColor());
		assertEquals(0xFFE91E63, ((ColorDrawable) wrong.getBackground()).getColor());
		assertTrue((wrong.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(R.drawable.ico_no_ok, icon(sheet.findViewById(android.R.id.content), R.id.result_icon));
		// the second tap left the wrong answer standing
		assertEquals(wrong.getText().toString(), q.getAnswer());
		assertTrue(sheet.findViewById(R.id.nav_next).isShown() && sheet.findViewById(R.id.next).isEnabled());
	}

	@Test
	public void turningTheDeviceKeepsTheAnswerAndItsMarks() {
		TestSet set = new XMLHelper(RuntimeEnvironment.getApplication(), 0, 1).getTestSet();
		ActivityController<TestSheetActivity> controller = Robolectric.buildActivity(TestSheetActivity.class,
				new Intent().putExtra("testset", set)).setup();
		TestSheetActivity sheet = controller.get();
		Question q = set.getQuestions().get(0);
		int wrong = ((Button) sheet.findViewById(R.id.a)).getText().toString().equals(q.getCorrect()) ? R.id.b : R.id.a;
		sheet.findViewById(wrong).performClick();
		Configuration turned = new Configuration(sheet.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// configurationChange recreates the activity, so controller.get() is read again; the mark,
		// the Next bar and the chosen answer must survive the recreation.
		controller.configurationChange(turned);
		sheet = controller.get();
		assertEquals(0xFFE91E63, ((ColorDrawable) sheet.findViewById(wrong).getBackground()).getColor());
		assertTrue(sheet.findViewById(R.id.nav_next).isShown());
		// a second option is not taken
		for (int id : OPTIONS)
			sheet.findViewById(id).performClick();
		assertEquals(((Button) sheet.findViewById(wrong)).getText().toString(), q.getAnswer());
	}

	@Test
	public void resultsShowSaveAndRunNextAgainOrMain() {
		// the last test of type 1, as ThemesActivity sends it
		TestSet set = new XMLHelper(RuntimeEnvironment.getApplication(), 1, 3).getTestSet();
		// Type 1 test 3 played with three wrong answers gives 7/10.
		Intent intent = play(new Intent().putExtra("testset", set), 3);
		TestResultsActivity results = Robolectric.buildActivity(TestResultsActivity.class, intent).setup().get();
		assertEquals("YOUR SCORE: 7/10", text(results, R.id.score));
		assertEquals("VERY GOOD!", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText());
		assertEquals(10, results.getListAdapter().getCount());
		Question q = set.getQuestions().get(0);
		View row = row(results, 0);
		assertEquals(R.drawable.ico_no_ok, icon(row, R.id.sign));
		// A wrong row fills the blank with the given answer, a space and the correct option in
		// upper case; row 9, answered right, shows only the upper-cased correct option.
		assertEquals(q.getQuestion().replace(".........", q.getAnswer() + " " + q.getCorrect().toUpperCase()), text(row, R.id.taxt));
		Spanned shown = (Spanned) ((TextView) row.findViewById(R.id.taxt)).getText();
		// The strikethrough must start where the blank was, i.e. over the wrong answer; 99 is only
		// a range end wide enough to reach that start.
		assertEquals(q.getQuestion().indexOf("........."), shown.getSpanStart(shown.getSpans(0, 99, StrikethroughSpan.class)[0]));
		q = set.getQuestions().get(9);
		assertEquals(q.getQuestion().replace(".........", q.getCorrect().toUpperCase()), text(row(results, 9), R.id.taxt));

		assertEquals("LAST SCORE: 7/10", text(row(themes(list(1)), 2), R.id.bottomtext));
		// the wrong answers that Scores lists
		assertEquals(3, Utils.readIncorrect(results).size());

		results.showMenu(null);
		// test 1 follows a type's last
		assertEquals(1, ((TestSet) menu(results, 0).getSerializableExtra("testset")).getTest());
		assertTrue(results.isFinishing());
		results.showMenu(null);
		intent = menu(results, 1);
		assertEquals(3, ((TestSet) intent.getSerializableExtra("testset")).getTest());
		results.showMenu(null);
		assertEquals(MainActivity.class.getName(), menu(results, 2).getComponent().getClassName());

		// a clean retake clears this test's wrong answers
		results = Robolectric.buildActivity(TestResultsActivity.class, play(intent, 0)).setup().get();
		assertEquals("EXCELLENT!\nYOUR SCORE: 10/10", text(ShadowToast.getLatestToast().getView(), R.id.score));
		assertTrue(Utils.readIncorrect(results).isEmpty());
	}

	@Test
	public void randomRowOpensPlayableTest() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.getListView();
		list.performItemClick(list.getChildAt(2), 2, 2);
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(main).getNextStartedActivity();
		TestSet set = (TestSet) intent.getSerializableExtra("testset");
		assertTrue(set.getType() <= 3);
		// wrong = 10 makes every answer wrong; the stored score must then be 0, not the unscored
		// -1.
		TestResultsActivity results = Robolectric.buildActivity(TestResultsActivity.class, play(intent, 10)).setup().get();
		assertEquals("YOUR SCORE: 0/10", text(ShadowToast.getLatestToast().getView(), R.id.score));
		assertEquals(0, new Utils(results).getScoreInt(set.getType(), set.getTest()));
	}

	@Test
	public void scoreSlotsBandsAndColours() {
		Context context = RuntimeEnvironment.getApplication();
		// 6, 7 and 10 go to tests 58, 59 and 60 of type 0, one per band: red, yellow, green.
		int[] scores = {6, 7, 10};
		for (int i = 0; i < 3; i++)
			new Utils(context).setScore(0, 58 + i, scores[i]);
		int[] colours = {0xFFFFCDD2, 0xFFFFECB3, 0xFFC8E6C9};
		int[] icons = {R.drawable.icon_score_red, R.drawable.icon_score_yellow, R.drawable.icon_score_green};
		// A fresh Utils must read what the earlier instances wrote, so scores are persisted rather
		// than held per instance.
		Utils utils = new Utils(context);
		for (int i = 0; i < 3; i++) {
			assertEquals("LAST SCORE: <b>" + scores[i] + "/10</b>", utils.getScore(0, 58 + i));
			assertEquals(colours[i], utils.getTextColor(0, 58 + i));
			assertEquals(icons[i], utils.getImageScoreSrc(0, 58 + i));
		}
		// the slots of other tests and types stay unscored
		assertEquals("(not yet score)", utils.getScore(0, 57));
		// -1 is what getScoreInt gives for an unscored slot; type 1 test 58 shares the number but
		// not the slot.
		assertEquals(-1, utils.getScoreInt(1, 58));
	}
}
