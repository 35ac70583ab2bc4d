/*
 * Robolectric tests of the millionaire game on a small screen. Two tests open the game from the
 * main menu's row 5 and play it: one wins all fifteen prizes, the other uses the phone and
 * audience lifelines and then loses on question 7. Both check the guaranteed-prize dialogs and the
 * score saved through Utils. One test builds the game from dummy extras to check that 50:50 always
 * keeps the right option. The last checks that MilGenerator draws its fifteen questions unchanged
 * from fifteen different tests. The game's reward and correct arrays are read directly to know
 * each prize and right option.
 */
package com.obdarex.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp")
public class MillionaireTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private static final int[] OPTIONS = { R.id.a, R.id.b, R.id.c, R.id.d };

	// from the main menu's millionaire row
	private GameMillionaireActivity openGame() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Three seconds lets the menu's fade-in end, so the list takes taps.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		ListView list = main.getListView();
		// On a 320dp-tall screen row 5 may be off screen. Selecting it lays it out, and the child
		// is then found relative to the first visible row.
		list.setSelection(5);
		ShadowLooper.idleMainLooper();
		list.performItemClick(list.getChildAt(5 - list.getFirstVisiblePosition()), 5, 5);
		// 600 ms lets the highlight run out and the game start.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(GameMillionaireActivity.class, intent).setup().get();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String said() {
		// The message of whichever dialog opened last, such as a lifeline's advice or a prize
		// notice.
		return text(ShadowDialog.getLatestDialog().findViewById(R.id.message));
	}

	private static int image(View v) {
		// Options and lifelines show their state either as an ImageView drawable or as a
		// background, so both are read by resource id.
		return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
	}

	private static View lifeline(GameMillionaireActivity game, String name) {
		ArrayList<View> found = new ArrayList<View>();
		// Lifelines are found by content description, such as "Phone" or "50:50".
		game.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return found.get(0);
	}

	private static int shown(GameMillionaireActivity game) {
		int n = 0;
		for (int id : OPTIONS)
			n += game.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		return n;
	}

	// each question: its prize, the right answer turns green, Next, the next one scrolled to the top
	private static void answerRight(GameMillionaireActivity game, int from, int to) {
		ScrollView scroll = (ScrollView) game.findViewById(R.id.scrollview);
		for (int i = from; i < to; i++) {
			// The prize for question i is shown in score2 before it is answered.
			assertEquals(game.reward[i], text(game.findViewById(R.id.score2)));
			View right = game.findViewById(OPTIONS[game.correct[i]]);
			right.performClick();
			assertEquals(R.drawable.btn_correct, image(right));
			// Scrolls down first, so the reset to the top after Next can be seen.
			scroll.scrollTo(0, 200);
			game.findViewById(R.id.nextBT).performClick();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			scroll.computeScroll(); // as a draw pass would; the host draws nothing
			// After the fifteenth question there is no next one, so no scroll back is checked.
			assertTrue(i == 14 || scroll.getScrollY() == 0);
		}
	}

	@Test
	public void gameWon() {
		GameMillionaireActivity game = openGame();
		answerRight(game, 0, 5);
		// After five right answers score1 shows the first guaranteed prize.
		assertEquals("$1000", text(game.findViewById(R.id.score1)));
		assertEquals("Congratulations! You achieved first guaranted prize $1000!", said());
		answerRight(game, 5, 10);
		assertEquals("$32000", text(game.findViewById(R.id.score1)));
		assertEquals("Congratulations! You achieved second guaranted prize $32000.!", said());
		answerRight(game, 10, 15);
		assertEquals("$1000000 WINNER!", text(game.findViewById(R.id.score1)) + " " + text(game.findViewById(R.id.score2)));
		assertEquals("Congratulations! You won the game. Thanks for your playing!", said());
		game.findViewById(R.id.nextBT).performClick();
		// Next after the win closes the game, and the top score is the full prize.
		assertTrue(game.isFinishing());
		assertEquals("1. $1000000\n", new Utils(context).getMillionaireScore());
	}

	@Test
	public void gameLostWithLifelines() {
		GameMillionaireActivity game = openGame();
		// phone and audience each highlight the option they recommend, and are used up
		String[] names = { "Phone", "Audience" };
		int[] used = { R.drawable.icon_mil_no_phone, R.drawable.icon_mil_no_audience };
		for (int l = 0; l < 2; l++) {
			View lifeline = lifeline(game, names[l]);
			lifeline.performClick();
			// The advice names a letter in parentheses. For example "(c)" gives 'c' - 'a' = 2,
			// option C.
			int pick = said().charAt(said().indexOf('(') + 1) - 'a';
			assertEquals(R.drawable.btn_enabled_recommended, image(game.findViewById(OPTIONS[pick])));
			assertEquals(used[l], image(lifeline));
			assertFalse(lifeline.isEnabled());
		}
		// Six right answers pass the $1000 guarantee at question 5.
		answerRight(game, 0, 6);
		// (correct + 1) % 4 is always a wrong option for question 7.
		View wrong = game.findViewById(OPTIONS[(game.correct[6] + 1) % 4]);
		wrong.performClick();
		assertEquals("Game over! Your prize is $1000.", said());
		assertEquals(R.drawable.btn_wrong, image(wrong));
		// A wrong tap also shows the right option in green.
		assertEquals(R.drawable.btn_correct, image(game.findViewById(OPTIONS[game.correct[6]])));
		// no lifeline works once the question is answered
		lifeline(game, "50:50").performClick();
		assertEquals(4, shown(game));
		game.findViewById(R.id.nextBT).performClick();
		assertTrue(game.isFinishing());
		// The loss saves the guaranteed $1000 as the top score.
		assertEquals("1. $1000\n", new Utils(context).getMillionaireScore());
	}

	@Test
	public void fiftyFiftyKeepsTheRightOptionAndOneOther() {
		String[] x = new String[15];
		// Fifteen placeholder texts serve as questions and options, so only the correct indices
		// matter.
		Arrays.fill(x, "x");
		for (int k = 0; k < 4; k++) {
			int[] correct = new int[15];
			Arrays.fill(correct, k);
			// With every question's right option set to k, each pass tests 50:50 with a different
			// right position.
			GameMillionaireActivity game = Robolectric.buildActivity(GameMillionaireActivity.class, new Intent().putExtra("q", x)
					.putExtra("a", x).putExtra("b", x).putExtra("c", x).putExtra("d", x).putExtra("correct", correct)).setup().get();
			View fifty = lifeline(game, "50:50");
			fifty.performClick();
			assertEquals(View.VISIBLE, game.findViewById(OPTIONS[k]).getVisibility());
			// Exactly two options stay visible, and the right one is among them.
			assertEquals(2, shown(game));
			assertEquals(R.drawable.icon_mil_no_fifty, image(fifty));
			assertFalse(fifty.isEnabled());
		}
	}

	@Test
	public void generatorDrawsFifteenQuestionsFromDifferentTestsWithOptionD() {
		MilGenerator gen = new MilGenerator(context);
		HashSet<String> tests = new HashSet<String>();
		// types 0 to 3, tests 1 to their last but one, not grammar's 59 and 60
		for (int i = 0; i < 15; i++) {
			String from = null;
			for (int type = 0; type < 4; type++)
				for (int test = 1; test < Const.getSize(type); test++) {
					XMLHelper xml = new XMLHelper(context, type, test);
					// Finds the generated question's text in this test. An index is kept only if
					// option A, option D and the correct index match too.
					int n = Arrays.asList(xml.getQ()).indexOf(gen.q[i]);
					if (n >= 0 && xml.getA()[n].equals(gen.a[i]) && xml.getD()[n].equals(gen.d[i])
							&& xml.getCorrect()[n] == gen.correct[i])
						from = type + "/" + test;
				}
			// add returns false for a test already used, so the fifteen questions must come from
			// fifteen different tests. The question text is the failure message.
			assertTrue(gen.q[i], from != null && !from.equals("0/59") && !from.equals("0/60") && tests.add(from));
		}
	}
}
