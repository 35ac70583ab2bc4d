/*
 * Robolectric tests for the word-detail screen, which shows one tab per question of a TestSet with
 * the answer in capitals in each page's sentence. The screen is opened from a results row or
 * directly with "testset" and "index" extras, where XMLHelper loads a stored test by type and test
 * number. The speak button depends on the text-to-speech check result and the engine's init
 * callback, which the tests send in that order. The voice button starts a recognizer whose reply
 * the tests feed back, and tagged lookup buttons start view intents built from the page.
 */
package com.obdarex.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.obdarex.ad.domain.Question;
import com.obdarex.ad.domain.TestSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordDetailTest {

	@Test
	public void showsTappedRowsPageThenSpeaksMatchesAndLooksUp() {
		// Every question answered correctly, so the results list has one row per question.
		TestSet set = new XMLHelper(RuntimeEnvironment.getApplication(), 0, 1).getTestSet();
		for (Question q : set.getQuestions())
			q.setAnswer(q.getCorrect());
		TestResultsActivity results = Robolectric.buildActivity(TestResultsActivity.class, new Intent().putExtra("testset", set)).setup().get();
		// Tapping row 2 starts the detail screen with that row's tab selected.
		results.getListView().performItemClick(null, 2, 2);
		// Makes a speech recognizer resolvable before the detail screen is built, so the voice
		// button can start one.
		addRecognizer();
		WordDetailActivity detail = Robolectric.buildActivity(WordDetailActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();

		assertEquals(set.getTitle(), ((TextView) detail.findViewById(R.id.theme)).getText().toString());
		TabLayout tabs = detail.findViewById(R.id.tabLayout);
		assertEquals(10, tabs.getTabCount());
		assertEquals("goes", tabs.getTabAt(0).getText().toString());
		assertEquals(2, tabs.getSelectedTabPosition());
		// The page's answer "do" appears in capitals inside its sentence.
		assertEquals("DO you like coffee?", page(detail, 2));

		// speak: the wait message until the engine is ready, then the page's sentence
		detail.findViewById(R.id.speak).performClick();
		// Before the engine is ready, speaking only shows the wait message.
		assertEquals("Initializing, please wait!", ShadowToast.getTextOfLatestToast());
		// A passing voice-data check comes first; the engine created after it is then taken and
		// given a successful init.
		shadowOf(detail).receiveResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		detail.findViewById(R.id.speak).performClick();
		// Once initialised, speak reads out the current page's sentence.
		assertEquals("DO you like coffee?", engine.getLastSpokenText());

		// voice: the page's expression as the prompt; letters match whatever their case
		Intent listen = say(detail, "DO!");
		// The prompt shows the page's expression as "Do", not the capitalised form shown in the
		// sentence.
		assertEquals("Try to pronounce: \n'Do'", listen.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
		assertEquals("DO!", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		// "DO!" counts as a full match: case and the trailing punctuation are ignored.
		assertEquals("EXCELLENT!:\n100% MATCH!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.score)).getText().toString());

		String[] tags = {"translate", "pic", "oxford", "thesaurus"};
		// The translate address carries the whole sentence in lower case, with spaces as %20 and
		// "?" as %3F; the other three use the expression "Do".
		String[] urls = {"https://translate.google.com/#en/auto/do%20you%20like%20coffee%3F",
				"https://www.google.com/search?hl=en&site=imghp&tbm=isch&source=hp&q=Do",
				"https://en.oxforddictionaries.com/definition/Do", "http://www.thesaurus.com/browse/Do"};
		for (int i = 0; i < 4; i++) {
			detail.getWindow().getDecorView().findViewWithTag(tags[i]).performClick();
			assertEquals(urls[i], shadowOf(detail).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void failedSpeechPartsLeaveTheirMessages() {
		WordDetailActivity detail = open(0, 1, 0);
		// no recognizer installed
		detail.findViewById(R.id.voice).performClick();
		// With no recognizer registered, the voice button shows a failure toast instead of
		// starting one.
		assertEquals("Failed to set speech recognition. Please check your device settings", ShadowToast.getTextOfLatestToast());
		// no voice data: the install screen, the wait message stays
		shadowOf(detail).receiveResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
		// A failed voice-data check starts the platform's install screen, and speaking still
		// waits.
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(detail).getNextStartedActivity().getAction());
		detail.findViewById(R.id.speak).performClick();
		assertEquals("Initializing, please wait!", ShadowToast.getTextOfLatestToast());

		String[] said = {"Failed to initialize text to speech engine. Please check your device settings!",
				"Missing data for US English language for text to speech engine"};
		int[] status = {TextToSpeech.ERROR, TextToSpeech.SUCCESS};
		for (int i = 0; i < 2; i++) {
			detail = open(0, 1, 0);
			shadowOf(detail).receiveResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
			// An ERROR init gives the engine failure message. A SUCCESS init with no US English
			// availability added gives the missing-data message.
			shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(status[i]);
			detail.findViewById(R.id.speak).performClick();
			assertEquals(said[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void idiomAndErrorTestsAreTitledByTheirAnswers() {
		addRecognizer();
		WordDetailActivity idioms = open(3, 1, 0);
		TabLayout tabs = idioms.findViewById(R.id.tabLayout);
		assertEquals("GROW ON TREES", tabs.getTabAt(0).getText().toString());
		assertEquals("Money doesn't GROW ON TREES, you know.", page(idioms, 0));
		// a missing word is no match
		say(idioms, "grow on tree");
		// Zero toasts shown: a missing word gives no match message at all.
		assertEquals(0, ShadowToast.shownToastCount());
		// The hyphen and "!" are ignored, so the words match and one toast is shown.
		say(idioms, "Grow-on trees!");
		assertEquals(1, ShadowToast.shownToastCount());
		// each braced part in capitals, a "$" as written
		TestSet set = new XMLHelper(RuntimeEnvironment.getApplication(), 3, 1).getTestSet();
		set.getQuestions().get(0).setQuestion("The tickets {cost a bomb}: {$90 each}!");
		WordDetailActivity priced = Robolectric.buildActivity(WordDetailActivity.class,
				new Intent().putExtra("testset", set).putExtra("index", 0)).setup().get();
		// Each braced part is put in capitals; "$" and digits stay as written.
		assertEquals("The tickets COST A BOMB: $90 EACH!", page(priced, 0));

		WordDetailActivity errors = open(4, 1, 8);
		tabs = errors.findViewById(R.id.tabLayout);
		assertEquals("GOES", tabs.getTabAt(0).getText().toString());
		// Tab titles come from each question's answer, in capitals for this test type.
		assertEquals("RAINS", tabs.getTabAt(8).getText().toString());
		assertEquals("If it RAINS tomorrow, we will stay at home.", page(errors, 8));
	}

	@Test
	public void turningTheDeviceKeepsThePagesSentences() {
		TestSet set = new XMLHelper(RuntimeEnvironment.getApplication(), 0, 1).getTestSet();
		ActivityController<WordDetailActivity> controller = Robolectric.buildActivity(WordDetailActivity.class,
				new Intent().putExtra("testset", set).putExtra("index", 2)).setup();
		Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The configuration change recreates the activity, so controller.get returns the new
		// instance.
		controller.configurationChange(turned);
		WordDetailActivity detail = controller.get();
		detail.getWindow().getDecorView().findViewWithTag("translate").performClick();
		// After recreation, the page at index 2 still gives the same sentence to the translate
		// lookup.
		assertEquals("https://translate.google.com/#en/auto/do%20you%20like%20coffee%3F", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	private static WordDetailActivity open(int type, int test, int index) {
		TestSet set = new XMLHelper(RuntimeEnvironment.getApplication(), type, test).getTestSet();
		Intent intent = new Intent().putExtra("testset", set).putExtra("index", index);
		return Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
	}

	private static void addRecognizer() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), new ResolveInfo());
	}

	private static Intent say(WordDetailActivity detail, String words) {
		detail.findViewById(R.id.voice).performClick();
		Intent listen = shadowOf(detail).getNextStartedActivityForResult().intent;
		// Sends RESULT_OK back to the activity with the given words as the recognizer's only
		// result.
		shadowOf(detail).receiveResult(listen, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words))));
		return listen;
	}

	private static String page(WordDetailActivity detail, int position) {
		// Pager page fragments are tagged "android:switcher:" + pager id + ":" + position; only
		// pages the pager has created can be found this way.
		return ((TextView) detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position)
				.getView().findViewById(R.id.sentence)).getText().toString();
	}
}
