/*
 * Robolectric tests of the hangman game. The first goes from the types list with task "hangman"
 * into test 1 and plays ten rounds, each GameHangmanActivity built from the intent the previous
 * round started. It wins round 1 by pressing the answer's letters and loses the rest with letters
 * not in the answer. It then checks a 1/10 score, an "UNRESOLVED" row and the results menu's
 * restart. The second uses an accented answer to check letter matching, free repeat presses, the
 * loss on the fifth miss, and that keys stop working afterwards. press and text are shared
 * helpers.
 */
package com.obdarex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.ad.domain.Question;
import com.obdarex.ad.domain.TestSet;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HangmanTest {

	@Test
	public void tenRoundsOneWonThenResultsMenuStartsHangmanAgain() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypesActivity.class).putExtra("task", "hangman");
		Activity types = Robolectric.buildActivity(TypesActivity.class, intent).setup().get();
		// With task "hangman" the types list shows four rows.
		assertEquals(4, ((ListView) types.findViewById(android.R.id.list)).getCount());
		// The first type's first test.
		intent = click(Robolectric.buildActivity(ThemesActivity.class, click(types)).setup().get());
		for (int round = 0; round < 10; round++) {
			Activity game = Robolectric.buildActivity(GameHangmanActivity.class, intent).setup().get();
			TestSet set = (TestSet) intent.getSerializableExtra("testset");
			Question q = set.getQuestions().get(round);
			// Upper-cased because the puzzle, the keys and the filled sentence all show capitals.
			String correct = q.getCorrect().toUpperCase();
			assertEquals(set.getTitle(), text(game, R.id.description));
			assertEquals((round + 1) + "", text(game, R.id.question_number));
			// The dotted gap is shown as underscores while the round is open.
			assertEquals(q.getQuestion().replace(".........", "_______"), text(game, R.id.text));
			// Every letter of any script becomes an underscore, and spaces and punctuation stay.
			// So "crème brûlée's" shows as "_____ ______'_".
			assertEquals(correct.replaceAll("\\p{L}", "_"), text(game, R.id.puzzle));
			assertEquals(View.VISIBLE, game.findViewById(R.id.keyboard_rows).getVisibility());
			// round 1: the answer's letters win it; the others: letters not in the answer lose them
			int bar = round == 0 ? R.id.result_bar_ok : R.id.result_bar_no;
			// Stops as soon as the bar shows. Losing a round takes five letters not in the answer,
			// since the fifth miss loses.
			for (char c = 'A'; c <= 'Z' && game.findViewById(bar).getVisibility() != View.VISIBLE; c++)
				if ((correct.indexOf(c) >= 0) == (round == 0))
					press(game, c);
			assertEquals(View.VISIBLE, game.findViewById(bar).getVisibility());
			// Whether won or lost, the answer is filled into the gap once the round ends.
			assertEquals(q.getQuestion().replace(".........", correct), text(game, R.id.text));
			((ViewGroup) game.findViewById(bar)).getChildAt(1).performClick();
			// The bar's second child moves on, to the next round or, after the tenth, to the
			// results.
			intent = shadowOf(game).getNextStartedActivity();
		}
		Activity results = Robolectric.buildActivity(TestResultsActivity.class, intent).setup().get();
		assertEquals("YOUR SCORE: 1/10", text(results, R.id.score));
		ListView list = (ListView) results.findViewById(android.R.id.list);
		// Row 1 is round 2, which was lost.
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(((TextView) row.findViewById(R.id.taxt)).getText().toString().contains("UNRESOLVED"));
		// menu: next test, this test again
		for (int which = 0; which < 2; which++) {
			results = Robolectric.buildActivity(TestResultsActivity.class, intent).setup().get();
			((ViewGroup) results.findViewById(R.id.score).getParent()).getChildAt(1).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, which, which);
			Intent started = shadowOf(results).getNextStartedActivity();
			assertEquals(GameHangmanActivity.class.getName(), started.getComponent().getClassName());
			// Choice 0 starts test 2 and choice 1 restarts test 1, which is 2 - which.
			assertEquals(2 - which, ((TestSet) started.getSerializableExtra("testset")).getTest());
		}
	}

	@Test
	public void accentsIgnoredUsedKeysFreeAndFifthMissLoses() {
		TestSet set = new XMLHelper(RuntimeEnvironment.getApplication(), 0, 1).getTestSet();
		// The answer is overwritten before the game is built, so the accented text is what gets
		// played.
		set.getQuestions().get(0).setCorrect("crème brûlée's");
		Activity game = Robolectric.buildActivity(GameHangmanActivity.class, new Intent().putExtra("testset", set)).setup().get();
		assertEquals("_____ ______'_", text(game, R.id.puzzle));
		press(game, 'E');
		press(game, 'U');
		// E reveals È, É and the plain E, and U reveals Û. Revealed letters keep their accents in
		// capitals.
		assertEquals("__È_E __Û_ÉE'_", text(game, R.id.puzzle));
		ImageView hangman = (ImageView) game.findViewById(R.id.hangman);
		// A, D, F and G are four misses. The second A and the E were already used, so they cost
		// nothing, which leaves the picture at hangman4.
		for (char c : "ADFGAE".toCharArray())
			press(game, c);
		assertEquals(R.drawable.hangman4, shadowOf(hangman.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, game.findViewById(R.id.result_bar_no).getVisibility());
		// H is the fifth miss. It loses the round, records "UNRESOLVED" and moves the index to 1.
		press(game, 'H');
		assertEquals(R.drawable.hangman5, shadowOf(hangman.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, game.findViewById(R.id.result_bar_no).getVisibility());
		assertEquals("UNRESOLVED", set.getQuestions().get(0).getAnswer());
		assertEquals(1, set.getIndex());
		// After the loss, C, which is in the answer, reveals nothing.
		press(game, 'C');
		assertEquals("__È_E __Û_ÉE'_", text(game, R.id.puzzle));
	}

	private static Intent click(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Idling first lets the list lay out its rows before getChildAt(0).
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// 1600 ms of clock lets the delayed start run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void press(Activity game, char letter) {
		ViewGroup rows = (ViewGroup) game.findViewById(R.id.keyboard_rows);
		// Every key whose label starts with the letter is clicked, across all rows.
		for (int r = 0; r < rows.getChildCount(); r++)
			for (int k = 0; k < ((ViewGroup) rows.getChildAt(r)).getChildCount(); k++) {
				TextView key = (TextView) ((ViewGroup) rows.getChildAt(r)).getChildAt(k);
				if (key.getText().charAt(0) == letter)
					key.performClick();
			}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
