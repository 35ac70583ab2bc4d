/*
 * Walks the older screens in the order a user reaches them: SplashScreen's timed hand-off to Main,
 * then each Main row opened by a list click and checked through the intent it starts. A random
 * ten-question test is answered half right, and its score is followed through Utils, Result,
 * Incorrects, Description and Result's OK dialog. Small static helpers build activities from
 * captured intents, click list rows and read texts and drawable resource ids.
 */
package com.obdarex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The older screens as the host reaches them: SplashScreen, its Main menu and the screens Main's
 * rows open.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	/**
	 * Checking the intent's target first makes a wrong navigation fail on a class name rather than
	 * later on a cast or a null.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Intent click(ListActivity activity, int position) {
		ListView list = activity.getListView();
		// The row comes from the adapter with no convertView, so the click does not depend on
		// layout; the result is the intent the click started, or null if none.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int resId(View view, boolean background) {
		return shadowOf(background ? view.getBackground() : ((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void splashMainAndTheScreensItOpens() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The 2900 + 100 ms split pins the splash delay: nothing starts before 2.9 s, and Main has
		// started by 3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(splash.isFinishing());
		Main main = open(Main.class, shadowOf(splash).getNextStartedActivity());
		ListView menu = main.getListView();
		assertEquals(9, menu.getAdapter().getCount());
		assertEquals("Reading lessons", ((TextView) menu.getAdapter().getView(1, null, menu)
				.findViewById(R.id.toptext)).getText().toString());
		// each row names, and shows the icon of, what it opens
		View scores = menu.getAdapter().getView(3, null, menu);
		assertEquals("Scores", ((TextView) scores.findViewById(R.id.toptext)).getText().toString());
		assertEquals(R.drawable.icon_main_results, resId(scores.findViewById(R.id.icon), false));

		// Rows 0 and 5 open the same screen and differ only in the task field.
		assertEquals("write", open(TypesActivity.class, click(main, 0)).task);
		assertEquals("audio", open(TypesActivity.class, click(main, 5)).task);
		open(ScoresMenuActivity.class, click(main, 3));
		Help about = open(Help.class, click(main, 7));
		assertTrue(shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("<title>About</title>"));

		// each lesson's menu opens its test of type 0
		Readings readings = open(Readings.class, click(main, 1));
		int[] items = { R.id.go_to_58, R.id.go_to_60, R.id.go_to_61 };
		String[] names = { "58. Reading: the candidate", "60. Reading: election day", "61. Reading: the new member" };
		for (int i = 0; i < 3; i++) {
			Help lesson = open(Help.class, click(readings, i));
			assertNotNull(lesson.getActionBar()); // the menu's place on screen
			Menu options = new RoboMenu(lesson);
			lesson.onCreateOptionsMenu(options);
			assertTrue(lesson.onOptionsItemSelected(options.findItem(items[i])));
			assertEquals(names[i], text(open(MySheet1.class, shadowOf(lesson).getNextStartedActivity()), R.id.testname));
		}

		// a random test: right picks on even questions, wrong ones on odd
		Intent random = click(main, 2);
		int[] correct = random.getIntArrayExtra("correct");
		// The extra is named by the letter of question 0's correct option, so options holds that
		// option's strings; e.g. correct[0] = 2 reads extra "c".
		String[] options = random.getStringArrayExtra(new String[] { "a", "b", "c", "d" }[correct[0]]);
		MySheet1 sheet = open(MySheet1.class, random);
		int[] ids = { R.id.a, R.id.b, R.id.c, R.id.d };
		for (int q = 0; q < 10; q++) {
			// Even questions tap the correct option, odd ones the next one round modulo 4, e.g.
			// correct 3 taps index 0 (a); five of ten are right, hence the 5/10 score below and
			// the ok/no icons on rows 0 and 1.
			sheet.findViewById(ids[q % 2 == 0 ? correct[q] : (correct[q] + 1) % 4]).performClick();
			assertEquals(q % 2 == 0 ? "Correct!" : "(" + (char) ('a' + correct[q]) + ") is correct!",
					ShadowToast.getTextOfLatestToast());
			// Either way the correct option is expected to end up with the btn_correct background.
			assertEquals(R.drawable.btn_correct, resId(sheet.findViewById(ids[correct[q]]), true));
			sheet.findViewById(R.id.nextBT).performClick();
		}
		assertTrue(sheet.isFinishing());
		assertEquals(5, new Utils(main).getScoreInt(random.getIntExtra("type", -1), random.getIntExtra("test", -1)));
		Result result = open(Result.class, shadowOf(sheet).getNextStartedActivity());
		assertEquals("Your score: 5/10", text(result, R.id.score));
		ListView rows = result.getListView();
		assertEquals(10, rows.getAdapter().getCount());
		for (int q = 0; q < 2; q++)
			assertEquals(q == 0 ? R.drawable.icon_ok : R.drawable.icon_no,
					resId(rows.getAdapter().getView(q, null, rows).findViewById(R.id.icon), false));
		// the older list of wrong answers names the test they came from
		Incorrects wrong = Robolectric.buildActivity(Incorrects.class).setup().get();
		// The row is expected to read "<type name>/<test name>", the type name taken from
		// types_menu_array at the test's type index.
		assertEquals(main.getResources().getStringArray(R.array.types_menu_array)[random.getIntExtra("type", -1)]
				+ "/" + random.getStringExtra("testName"), ((TextView) wrong.getListView().getAdapter()
				.getView(0, null, wrong.getListView()).findViewById(R.id.toptext)).getText().toString());

		// the first row's description: the completed sentence, the verdict, audio and translate
		Description description = open(Description.class, click(result, 0));
		String sentence = text(description, R.id.question);
		assertTrue(sentence.startsWith("1. ") && !sentence.contains("...") && !sentence.contains("{"));
		assertTrue((sentence + text(description, R.id.answer)).contains(options[0]));
		assertTrue(text(description, R.id.answer).endsWith("is correct!"));
		description.audio(null);
		String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
		// substring(3) drops the "1. " prefix, so speech gets the sentence alone.
		assertEquals(sentence.substring(3), spoken);
		description.translate(null);
		Help page = open(Help.class, shadowOf(description).getNextStartedActivity());
		assertEquals(spoken, Uri.parse(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl())
				.getQueryParameter("q"));

		// Result's OK: next test, this test again, main menu (whose exit row closes it), quit
		String[] targets = { "MySheet1", "MySheet1", "Main", null };
		for (int item = 0; item < 4; item++) {
			result.ok(null);
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
			Intent next = shadowOf(result).getNextStartedActivity();
			assertEquals(targets[item], next == null ? null : next.getComponent().getShortClassName().substring(1));
			if (item == 2) {
				Main again = open(Main.class, next);
				// Row 8 is the exit row; clicking it finishes this second Main.
				click(again, 8);
				assertTrue(again.isFinishing());
			}
		}
		assertTrue(result.isFinishing());

		// millionaire: a waiting dialog while the questions are drawn off the UI thread
		click(main, 4);
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading, please wait...", shadowOf(wait).getMessage());
		Intent game = null;
		// Up to 600 polls of 50 ms give 30 s for the draw; each idle() runs what the worker posted
		// back, and the loop stops at the first started activity.
		for (int i = 0; game == null && i < 600; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			game = shadowOf(main).getNextStartedActivity();
		}
		assertFalse(wait.isShowing());
		assertEquals(15, open(GameMillionaireActivity.class, game).questions.length);

		// settings, after which Main closes
		assertFalse(main.isFinishing());
		// Row 6 is expected to open settings and finish Main in the same click.
		open(UserSettingsActivity.class, click(main, 6));
		assertTrue(main.isFinishing());
	}
}
