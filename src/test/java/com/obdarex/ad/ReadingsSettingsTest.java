/*
 * Covers the reading lessons and the settings screen. checkLesson is shared by both lesson tests:
 * given a HelpActivity intent, it compares the page's HTML with HelpActivity.getData, then walks
 * every "Go to test" item of the page's menu and checks the type-0 test set each starts.
 * answerReadDialog drives the prompt ThemesActivity shows before a lesson's test. The settings
 * test works through the consent dialog, the four system-settings buttons and the error toast when
 * no activity handles an intent.
 */
package com.obdarex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.consent.ConsentStatus;
import com.obdarex.ad.domain.TestSet;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadingsSettingsTest {

	// Opens a lesson page from its intent, checks the page and picks each of its menu's tests.
	private static void checkLesson(Intent lesson, String page, Class<?> target, int... tests) {
		// The page name travels in the content extra and selects the file "6/<page>.html".
		assertEquals(HelpActivity.class.getName(), lesson.getComponent().getClassName());
		assertEquals(page, lesson.getStringExtra("content"));
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, lesson).setup().get();
		assertEquals("READING LESSON", ((TextView) help.findViewById(R.id.title)).getText().toString());
		String html = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		// Comparing with getData ties the WebView content to that file; the empty check stops two
		// empty strings from passing.
		assertEquals(help.getData("6/" + page + ".html"), html);
		assertFalse(html.isEmpty());
		View menu = help.findViewById(R.id.menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The menu is reopened for each item, and every opening must list exactly tests.length
		// entries.
		for (int i = 0; i < tests.length; i++) {
			menu.performClick();
			ShadowAlertDialog items = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(tests.length, items.getItems().length);
			assertEquals("Go to test " + tests[i], items.getItems()[i].toString());
			items.clickOnItem(i);
			Intent next = shadowOf(help).getNextStartedActivity();
			assertEquals(target.getName(), next.getComponent().getClassName());
			// Every lesson test is of type 0 with ten questions, whichever target class opens it.
			TestSet set = (TestSet) next.getSerializableExtra("testset");
			assertEquals(0, set.getType());
			assertEquals(tests[i], set.getTest());
			assertEquals(10, set.getQuestions().size());
		}
	}

	@Test
	public void readingLessonsOpenTheirTests() {
		ReadingsActivity readings = Robolectric.buildActivity(ReadingsActivity.class).setup().get();
		ListView list = readings.getListView();
		String[] names = readings.getResources().getStringArray(R.array.read_menu_array);
		String[] about = readings.getResources().getStringArray(R.array.readings_description_menu_array);
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.toptext)).getText().toString());
			assertEquals(about[i], ((TextView) row.findViewById(R.id.bottomtext)).getText().toString());
			assertEquals(R.drawable.icon_reading,
					shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		}
		String[] pages = { "parliamentary_candidate", "parliamentary_candidate_2", "parliamentary_candidate_3" };
		// The first lesson leads to tests 58 and 59, the others to one test each.
		int[][] tests = { { 58, 59 }, { 60 }, { 61 } };
		for (int i = 0; i < 3; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			checkLesson(shadowOf(readings).getNextStartedActivity(), pages[i], TestSheetActivity.class, tests[i]);
		}
	}

	// Taps the given test in the type-0 list of the given task and answers the read-the-lesson dialog.
	private static Intent answerReadDialog(String task, int test, int button) {
		Intent intent = new Intent().putExtra("type", 0).putExtra("task", task);
		ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class, intent).setup().get();
		ListView list = themes.getListView();
		// Rows are 0-based, so test 58 is row 57.
		list.performItemClick(list.getAdapter().getView(test - 1, null, list), test - 1, test - 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please, read following lesson before you take this test!",
				shadowOf(dialog).getMessage().toString());
		// Either button finishes the themes screen and starts one activity: the lesson for
		// positive, the sheet for negative.
		assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "Read the lesson" : "Cancel",
				dialog.getButton(button).getText().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(themes.isFinishing());
		return shadowOf(themes).getNextStartedActivity();
	}

	@Test
	public void lessonTestsAskToReadTheLessonFirst() {
		// Tests 58 and 59 share the first lesson page; the index is test - 58.
		String[] pages = { "parliamentary_candidate", "parliamentary_candidate", "parliamentary_candidate_2",
				"parliamentary_candidate_3" };
		for (int test = 58; test <= 61; test++) {
			Intent read = answerReadDialog("write", test, DialogInterface.BUTTON_POSITIVE);
			assertEquals(pages[test - 58], read.getStringExtra("content"));
		}
		// Cancel skips the lesson and starts the sheet for the same test.
		Intent cancel = answerReadDialog("write", 59, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(TestSheetActivity.class.getName(), cancel.getComponent().getClassName());
		assertEquals(59, ((TestSet) cancel.getSerializableExtra("testset")).getTest());
		// the lesson keeps the task, so its menu opens the hangman game
		checkLesson(answerReadDialog("hangman", 60, DialogInterface.BUTTON_POSITIVE),
				"parliamentary_candidate_2", GameHangmanActivity.class, 60);
	}

	@Test
	public void aboutShowsTheAboutPage() {
		Intent intent = new Intent().putExtra("content", "about");
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		String html = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertEquals(help.getData("6/about.html"), html);
		assertFalse(html.isEmpty());
		// The about page offers no tests, so its menu button is gone.
		assertEquals(View.GONE, help.findViewById(R.id.menu).getVisibility());
	}

	@Test
	public void settingsHandConsentAndOpenSettingsScreens() {
		UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
		// The content's first child holds the buttons: consent first, then the four settings
		// buttons.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
		ConsentStatus[] choices = { ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED };
		int[] ids = { R.id.personalized, R.id.no_personalized };
		for (int i = 0; i < 2; i++) {
			// Each round reopens the consent dialog, checks the privacy link leaves it open, then
			// picks one consent choice, which must close it.
			buttons.getChildAt(0).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(R.id.privacy_policy_link).performClick();
			Intent privacy = shadowOf(settings).getNextStartedActivity();
			assertEquals(HelpActivity.class.getName(), privacy.getComponent().getClassName());
			assertEquals("privacy_policy", privacy.getStringExtra("content"));
			assertTrue(dialog.isShowing());
			// Clearing toasts first means the next assertion can only pass on a toast raised by
			// this choice.
			ShadowToast.reset();
			dialog.findViewById(ids[i]).performClick();
			assertFalse(dialog.isShowing());
			assertEquals("Ads settings updated!", ShadowToast.getTextOfLatestToast());
			// the stand-in answers with the status it was handed, which Utils logs
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("consentStatus");
			assertEquals(choices[i].toString(), logs.get(logs.size() - 2).msg);
		}
		String[] actions = { Settings.ACTION_DISPLAY_SETTINGS, Settings.ACTION_ACCESSIBILITY_SETTINGS,
				Settings.ACTION_VOICE_INPUT_SETTINGS, Settings.ACTION_SETTINGS };
		for (int i = 0; i < 4; i++) {
			buttons.getChildAt(i + 1).performClick();
			ShadowActivity.IntentForResult started =
					shadowOf(settings).getNextStartedActivityForResult();
			assertEquals(actions[i], started.intent.getAction());
			// Request codes run 1 to 4 in button order, each paired with its settings action.
			assertEquals(i + 1, started.requestCode);
		}
		// no settings screen answers: the error shows as a toast
		shadowOf(settings.getApplication()).checkActivities(true);
		buttons.getChildAt(3).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains(Settings.ACTION_VOICE_INPUT_SETTINGS));
	}
}
