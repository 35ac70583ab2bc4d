/*
 * Robolectric tests for the scores menu reached from the main menu's fifth row. Each test stores
 * results through Utils, opens the menu with openScores, taps a row and checks the screen, dialog
 * or toast that follows. The helpers act and then idle the main looper so that posted work has run
 * before any assertion. tap waits out the row highlight, next takes the intent the last screen
 * started and builds that screen, and message and press read and click the newest alert dialog.
 */
package com.obdarex.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdarex.ad.domain.Question;
import com.obdarex.ad.domain.TestSet;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A fixed screen size lets each list lay out its rows; getChildAt only returns rows that were laid
 * out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ScoresTest {

	/**
	 * Utils objects built on this application write to the storage that the activities read back.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	// a row's highlight is a 1500 ms timer that runs its action
	private static void tap(ListView list, int row) {
		list.performItemClick(list.getChildAt(row), row, row);
		// 1600 ms passes the 1500 ms highlight, so the row's delayed action has run before the
		// caller checks it.
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
	}

	private static <T extends Activity> T next(Activity from, Class<? extends T> cls) {
		// The started intent is consumed here, so each started screen can be taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup drives the new activity through create, start and resume, so its views are ready
		// to query.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private ScoresMenuActivity openScores() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the main list's 3-second fade-in finish before its rows are tapped.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		tap(main.getListView(), 4);
		return next(main, ScoresMenuActivity.class);
	}

	private static String message() {
		// Only the latest dialog is read, so an earlier one never affects the result.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void menuListsScoreActionsWithIcons() {
		ListView list = openScores().getListView();
		int[] icons = { R.drawable.icon_scores_stats, R.drawable.icon_scores_mil,
				R.drawable.icon_scores_incorrect, R.drawable.icon_scores_delete };
		assertEquals(4, list.getChildCount());
		for (int i = 0; i < 4; i++) {
			View row = list.getChildAt(i);
			// Joining the top and bottom texts checks both row lines against the same index in one
			// assertion.
			assertEquals(context.getResources().getStringArray(R.array.scores_menu_array)[i] + "/"
					+ context.getResources().getStringArray(R.array.scores_description_menu_array)[i],
					text(row.findViewById(R.id.toptext)) + "/" + text(row.findViewById(R.id.bottomtext)));
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void statisticsCountBandsPerTypeAndForAllWithPie() {
		Utils u = new Utils(context);
		// Tests 1 to 5 of grammar score 10, 9, 7, 6 and 0. With test 61's 10 that is six played
		// tests, read in score order as green 10,10, yellow 9,7 and red 6,0. A 0 still counts as
		// played.
		int[] played = { 10, 9, 7, 6, 0 };
		for (int i = 0; i < played.length; i++)
			u.setScore(0, i + 1, played[i]);
		u.setScore(0, 61, 10); // a type's last test counts
		u.setScore(1, 3, 5);
		u.setScore(4, 1, 8);
		ScoresMenuActivity scores = openScores();
		tap(scores.getListView(), 0);
		StatsActivity stats = next(scores, StatsActivity.class);
		// grammar, all five types, vocabulary (its last test scored 5/10)
		assertEquals("2 2 2 55", counts(stats, 0));
		// Position 5 sums all types: the 8 in type 4 adds a yellow and the 5 in type 1 adds a red,
		// giving 2 3 3 with 65 unplayed.
		assertEquals("2 3 3 65", counts(stats, 5));
		assertEquals("0 0 1 2", counts(stats, 1));
		// each type's four counts add up to its number of tests
		for (int type = 0; type < 5; type++) {
			int sum = 0;
			for (String n : counts(stats, type).split(" "))
				sum += Integer.parseInt(n);
			// Gray holds every unplayed test, so the four counts always cover the whole type.
			assertEquals(Const.getSize(type), sum);
		}
		// the pie chart is drawn
		BitmapDrawable pie = (BitmapDrawable) ((ImageView) stats.findViewById(R.id.graph)).getDrawable();
		assertEquals(512, pie.getBitmap().getWidth());
	}

	private static String counts(Activity stats, int type) {
		((Spinner) stats.findViewById(R.id.spinner)).setSelection(type);
		// Idling lets the selection listener refill the four count views before they are read.
		ShadowLooper.idleMainLooper();
		String s = "";
		for (int id : new int[] { R.id.score_green, R.id.score_yellow, R.id.score_red, R.id.score_gray })
			s += " " + text(stats.findViewById(id));
		// Each count is prefixed with a space, so trim drops the leading one.
		return s.trim();
	}

	@Test
	public void millionaireScoreShowsBestThreePrizes() {
		ScoresMenuActivity scores = openScores();
		tap(scores.getListView(), 1);
		assertEquals("not yet score", message());
		// Dismisses the empty-score dialog so the next tap shows a fresh one.
		press(DialogInterface.BUTTON_POSITIVE);
		Utils u = new Utils(context);
		u.writeMillionaireScore(0);
		tap(scores.getListView(), 1);
		assertEquals("1. $0\n", message());
		// best first, a tie below its equal, the lowest dropped
		for (int result : new int[] { 1, 3, 1, 2 })
			u.writeMillionaireScore(result);
		tap(scores.getListView(), 1);
		// The stored results are 0, 1, 3, 1 and 2. The best three, 3, 2 and 1, show as $1000000,
		// $32000 and $1000; the second 1 and the 0 are left out.
		assertEquals("1. $1000000\n2. $32000\n3. $1000\n", message());
	}

	@Test
	public void incorrectAnswersListAndRetest() {
		ScoresMenuActivity scores = openScores();
		tap(scores.getListView(), 2);
		// With nothing stored, only a toast appears and no activity starts.
		assertEquals("The list of incorrect answers is empty!", ShadowToast.getTextOfLatestToast());

		// grammar test 1 with questions 3 and 5 answered wrong
		Utils.writeIncorrect(context, 0, 1, new int[10], new int[] { 0, 0, 1, 0, 1, 0, 0, 0, 0, 0 });
		tap(scores.getListView(), 2);
		IncorrectsActivity incorrects = next(scores, IncorrectsActivity.class);
		ListView list = incorrects.getListView();
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getChildAt(1);
		assertEquals("Grammar #1  Present simple", text(row.findViewById(R.id.toptext)));
		assertEquals("Question #5", text(row.findViewById(R.id.bottomtext)));

		// A direct item click shows the dialog at once, with no highlight wait.
		list.performItemClick(row, 1, 1);
		assertEquals("Run this test?", message());
		press(DialogInterface.BUTTON_POSITIVE);
		Activity sheet = next(incorrects, TestSheetActivity.class);
		assertEquals("RETEST: GRAMMAR #1\nPRESENT SIMPLE", text(sheet.findViewById(R.id.title)));
		// the retest answered right: its results clear the rows
		TestSet retest = (TestSet) sheet.getIntent().getExtras().get("testset");
		for (Question q : retest.getQuestions())
			q.setAnswer(q.getCorrect());
		// Building the results screen for the fully correct retest is what clears both stored
		// rows.
		Robolectric.buildActivity(TestResultsActivity.class, new Intent().putExtra("testset", retest)).setup();
		assertTrue(Utils.readIncorrect(context).isEmpty());
	}

	@Test
	public void deleteAllScoresOnYesOnly() {
		Utils u = new Utils(context);
		u.setScore(2, 1, 9);
		u.writeMillionaireScore(2);
		Utils.writeIncorrect(context, 3, 1, new int[10], new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		ScoresMenuActivity scores = openScores();
		tap(scores.getListView(), 3);
		assertEquals("Delete all scores?", message());
		// Declining leaves the score, the millionaire result and the incorrect answer untouched.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(9, new Utils(context).getScoreInt(2, 1));
		assertEquals("1. $32000\n", new Utils(context).getMillionaireScore());
		assertEquals(1, Utils.readIncorrect(context).size());

		tap(scores.getListView(), 3);
		press(DialogInterface.BUTTON_POSITIVE);
		// -1 is what getScoreInt returns for a test with no stored score.
		assertEquals(-1, new Utils(context).getScoreInt(2, 1));
		assertEquals("not yet score", new Utils(context).getMillionaireScore());
		assertTrue(Utils.readIncorrect(context).isEmpty());
	}
}
