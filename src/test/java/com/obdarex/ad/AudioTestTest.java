/*
 * Robolectric tests of the spoken test screen, SpokenTestActivity, run against shadowed
 * text-to-speech and media players. The first test walks from the types list with task "audio"
 * through the themes list into a ten-question test, answers even questions right and odd ones
 * wrong, then checks the 5/10 score and that the results menu starts the spoken screen again. The
 * other two build a TestSet straight from XMLHelper. They check that taps are ignored until every
 * option has been read, and that idioms tests tag only the right option. The fields sounds and tts
 * are filled by start, and read polls them while the question is read on another thread.
 */
package com.obdarex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.ad.domain.Question;
import com.obdarex.ad.domain.TestSet;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AudioTestTest {

	/**
	 * Index k of this array is option k, so an index returned by read maps straight to its view.
	 */
	private static final int[] OPTIONS = { R.id.a, R.id.b, R.id.c, R.id.d };
	/**
	 * The create listener set in start appends each new player's shadow here, so entry k is the
	 * k-th player the screen created.
	 */
	private final List<ShadowMediaPlayer> sounds = new ArrayList<>();
	/**
	 * The shadow of the last TextToSpeech created, set by start after the screen is built. The
	 * asserts read what was spoken from it.
	 */
	private ShadowTextToSpeech tts;

	@Test
	public void wholeAudioTestThenResultsMenuStartsItAgain() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypesActivity.class).putExtra("task", "audio");
		Activity types = Robolectric.buildActivity(TypesActivity.class, intent).setup().get();
		// With task "audio" the types list shows four rows.
		assertEquals(4, ((ListView) types.findViewById(android.R.id.list)).getCount());
		// The inner click opens the first type's themes list, and the outer click picks its first
		// test, giving the intent that carries the "testset" extra.
		intent = click(Robolectric.buildActivity(ThemesActivity.class, click(types)).setup().get());
		TestSet set = (TestSet) intent.getSerializableExtra("testset");
		Activity test = start(intent);
		assertEquals(set.getTitle().toUpperCase(), ((TextView) test.findViewById(R.id.title)).getText().toString());
		View q = test.findViewById(R.id.q);
		for (int i = 0; i < 10; i++) {
			Question no = set.getQuestions().get(i);
			// Tapping the question number starts reading the current question.
			q.performClick();
			// The last thing said is the question with its dotted gap filled by option D. Waiting
			// for it means all four options were read, and read returns the index of the tagged,
			// right option.
			int right = read(test, no.getQuestion().replace(".........", no.getD()));
			// Runs the main-thread tasks that make the options answerable before the tap.
			ShadowLooper.idleMainLooper();
			for (String option : new String[] { no.getA(), no.getB(), no.getC(), no.getD() })
				assertTrue(tts.getSpokenTextList().contains(no.getQuestion().replace(".........", option)));
			// even questions answered right, odd ones wrong
			test.findViewById(OPTIONS[(right + i % 2) % 4]).performClick();
			// For i = 3 with right = 3, the tapped option is (3 + 1) % 4 = 0, a wrong one, so the
			// verdict is "Incorrect!".
			assertEquals(i % 2 == 0 ? "Correct!" : "Incorrect!", tts.getLastSpokenText());
			// The label moves to the next number but stops at 10. After the tenth question, i = 9
			// gives min(11, 10) = 10.
			assertEquals("Question number " + Math.min(i + 2, 10), ((TextView) q).getText().toString());
		}
		// The intro plays at start, then "correct" after the first right answer and "incorrect"
		// after the first wrong one. Only these three first players are checked.
		int[] played = { R.raw.snd_intro, R.raw.snd_correct, R.raw.snd_incorrect };
		for (int k = 0; k < 3; k++)
			assertEquals(played[k], sounds.get(k).getSourceResId());
		intent = shadowOf(test).getNextStartedActivity();
		Activity results = Robolectric.buildActivity(TestResultsActivity.class, intent).setup().get();
		// Five of ten questions were answered right.
		assertEquals("YOUR SCORE: 5/10", ((TextView) results.findViewById(R.id.score)).getText().toString());
		// menu: next test, this test again
		for (int which = 0; which < 2; which++) {
			// A fresh results screen is built for each menu choice, so each pass reads only the
			// activity its own choice started.
			results = Robolectric.buildActivity(TestResultsActivity.class, intent).setup().get();
			((ViewGroup) results.findViewById(R.id.score).getParent()).getChildAt(1).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, which, which);
			Intent started = shadowOf(results).getNextStartedActivity();
			assertEquals(SpokenTestActivity.class.getName(), started.getComponent().getClassName());
			// Choice 0 ("next test") starts test 2 and choice 1 ("this test again") starts test 1,
			// which is 2 - which.
			assertEquals(2 - which, ((TestSet) started.getSerializableExtra("testset")).getTest());
		}
	}

	@Test
	public void answerIgnoredUntilEveryOptionIsRead() throws Exception {
		TestSet set = new XMLHelper(RuntimeEnvironment.getApplication(), 0, 1).getTestSet();
		// Built without the types and themes lists, from test 1 of type 0.
		Activity test = start(new Intent().putExtra("testset", set));
		Question no = set.getQuestions().get(0);
		test.findViewById(R.id.q).performClick();
		View right = test.findViewById(OPTIONS[read(test, no.getQuestion().replace(".........", no.getD()))]);
		// This tap comes when all four options have been spoken but none is enabled yet, because
		// enabling runs as queued main-thread tasks.
		right.performClick();
		// A to C read out, D not yet
		while (!test.findViewById(R.id.c).isEnabled())
			ShadowLooper.runMainLooperOneTask();
		assertFalse(test.findViewById(R.id.d).isEnabled());
		right.performClick();
		// A tap while D is disabled records no answer. It also plays no verdict sound, so only the
		// intro player exists.
		assertEquals(null, no.getAnswer());
		assertEquals(1, sounds.size());
		ShadowLooper.idleMainLooper();
		// Once the queue is drained the same tap counts: "Correct!" is said and the index moves to
		// question 2.
		right.performClick();
		assertEquals("Correct!", tts.getLastSpokenText());
		assertEquals(1, set.getIndex());
	}

	@Test
	public void idiomsTagOnlyTheRightOptionOfEachQuestion() throws Exception {
		TestSet set = new XMLHelper(RuntimeEnvironment.getApplication(), 3, 1).getTestSet();
		Activity test = start(new Intent().putExtra("testset", set));
		for (int i = 0; i < 2; i++) {
			Question no = set.getQuestions().get(i);
			test.findViewById(R.id.q).performClick();
			// Idioms options are read alone, so the wait is for the bare text of D.
			int right = read(test, no.getD());
			ShadowLooper.idleMainLooper();
			// "{idiom} - means: ", then the options alone, tagged right in each question
			assertTrue(tts.getSpokenTextList().contains(no.getQuestion().replaceAll(".*(\\{.*\\}).*", "$1 - means: ")));
			String[] options = { no.getA(), no.getB(), no.getC(), no.getD() };
			// Tags are checked afresh on each question, so a "correct" tag left over from the
			// first question would fail the second.
			for (int k = 0; k < 4; k++)
				assertEquals(options[k].equals(no.getCorrect()) ? "correct" : null, test.findViewById(OPTIONS[k]).getTag());
			// (right + 1) % 4 is always a wrong option. For example, right = 3 gives 0.
			test.findViewById(OPTIONS[(right + 1) % 4]).performClick();
			assertEquals("Incorrect!", tts.getLastSpokenText());
			// The recorded answer is the tapped option's text.
			assertEquals(options[(right + 1) % 4], no.getAnswer());
		}
	}

	private Activity start(Intent intent) {
		String raw = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
		for (int id : new int[] { R.raw.snd_intro, R.raw.snd_correct, R.raw.snd_incorrect })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(raw + id), new ShadowMediaPlayer.MediaInfo(300, 0));
		// Must be set before setup, so the players the screen creates while starting are captured
		// too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		Activity test = Robolectric.buildActivity(SpokenTestActivity.class, intent).setup().get();
		tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Robolectric does not call the init listener by itself, so the test reports a successful
		// init by hand.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the host's engine is ready
		// The question stays disabled until the instructions have been said. Idling the looper
		// lets that finish.
		assertFalse(test.findViewById(R.id.q).isEnabled());
		ShadowLooper.idleMainLooper(); // instructions said
		return test;
	}

	/** Waits for askQuestion's thread to say the last option and tag the right one, returning its index. */
	private int read(Activity test, String last) throws InterruptedException {
		// Real sleeps are used, not looper idling, because the reading runs on another thread. The
		// limit is 3000 polls of 10 ms, about 30 seconds.
		for (int i = 0; i < 3000; i++) {
			for (int k = 0; k < 4; k++)
				if (test.findViewById(OPTIONS[k]).getTag() != null && last.equals(tts.getLastSpokenText()))
					return k;
			Thread.sleep(10);
		}
		throw new AssertionError("question not read");
	}

	private static Intent click(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Idling first lets the list lay out, so getChildAt(0) is not null.
		ShadowLooper.idleMainLooper();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Advances the clock by 1600 ms so the delayed start runs. If nothing started, the result
		// is null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		return shadowOf(activity).getNextStartedActivity();
	}
}
