/*
 * Runs one fill-in-the-blank question from a TestSet as a hangman round. onCreate shows the
 * question with its gap and stores the completed sentence in the text view's tag. It also builds a
 * masked puzzle whose tag holds the upper-cased answer. Each letter key goes through handleKey,
 * which reveals matching letters using an accent-insensitive comparison, while drawHangman
 * advances the drawing on misses. showResult records the answer, advances the set's index and
 * hides the keyboard; the visibility of the two result bars doubles as the "finished" state, and
 * newGame hands the TestSet to the next round or to the results screen.
 */
package com.obdarex.ad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdarex.ad.domain.Question;
import com.obdarex.ad.domain.TestSet;

import java.text.Normalizer;

public class GameHangmanActivity extends AppCompatActivity {

	/**
	 * Number of wrong guesses so far; it indexes the hangman drawings, and a miss when it is
	 * already 4 ends the round as lost.
	 */
	private int score = 0;
	private TestSet testSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		setContentView(R.layout.activity_game_hangman);
		testSet = (TestSet) getIntent().getExtras().get("testset");

		((TextView) findViewById(R.id.description)).setText(testSet.getTitle());
		((TextView) findViewById(R.id.question_number)).setText((testSet.getIndex()+1)+"");
		String text = testSet.getQuestions().get(testSet.getIndex()).getQuestion();

		TextView tv = ((TextView) findViewById(R.id.text));
		// The nine-dot gap is shown as a blank line, while the tag keeps the full sentence with
		// the answer upper-cased, which showResult displays once the round ends.
		tv.setText(text.replace(".........", "_______"));

		String correct = testSet.getQuestions().get(testSet.getIndex()).getCorrect();
		tv.setTag(text.replace(".........", correct.toUpperCase()));

		// For type 3 the gap is a braced span instead: it is underlined on screen and replaced
		// whole by the answer in the tag, e.g. "I {went} home" with answer "go" gives tag "I GO
		// home"; the pattern needs at least two characters inside the braces.
		if (testSet.getType() == 3) {
			tv.setText(Html.fromHtml(text.replace("{", "<u>").replace("}", "</u>")));
			tv.setTag(text.replaceAll("\\{.[^\\}]+\\}", correct.toUpperCase()));
		}
		
		setPuzzle(correct);
		// toggleKeyboard flips whatever visibility the layout starts with, so this call sets the
		// opening state of the keyboard, puzzle layers and guess view.
		toggleKeyboard(null);

	}

	public void refresh(View v) {
		finish();
	}

	/**
	 * Swaps between the keyboard with puzzle layers and the guess view; it does nothing once
	 * either result bar is visible.
	 */
	public void toggleKeyboard(View v) {

		if (isGameFinished())
			return;

		LinearLayout l = ((LinearLayout) findViewById(R.id.keyboard_rows));
		FrameLayout l2 = (FrameLayout) findViewById(R.id.puzzle_layers);

		TextView t = ((TextView) findViewById(R.id.guess));

		if (l.getVisibility() == View.VISIBLE) {
			l.setVisibility(View.GONE);
			l2.setVisibility(View.GONE);
			t.setVisibility(View.VISIBLE);
		} else {
			l.setVisibility(View.VISIBLE);
			l2.setVisibility(View.VISIBLE);
			t.setVisibility(View.GONE);
		}

	}

	/**
	 * The result bars are the only record of whether the round is over, so this must be checked
	 * before any input is accepted.
	 */
	private boolean isGameFinished() {

		if (findViewById(R.id.result_bar_ok).getVisibility() == View.VISIBLE) {
			return true;
		}

		if (findViewById(R.id.result_bar_no).getVisibility() == View.VISIBLE) {
			return true;
		}

		return false;

	}

	/**
	 * Masks every letter with an underscore and keeps other characters, e.g. "ice-cream" becomes
	 * "___-_____"; the tag keeps the upper-cased word that handleKey compares against.
	 */
	private void setPuzzle(String word) {

		String puzzle = "";
		TextView t = ((TextView) findViewById(R.id.puzzle));
		for (char c : word.toCharArray()) {

			if (Character.isLetter(c))
				puzzle += "_";
			else
				puzzle += c;
		}

		t.setText(puzzle);
		t.setTag(word.toUpperCase());
	}

	public void handleKey(View v) {

		TextView tv = (TextView) v;
		if (tv.getTag() != null) {
			return;
		}
		
		if (isGameFinished())
			return;

		// Tagging the key marks it as used, so the check above makes each letter count at most
		// once, and the dimmed colour shows that.
		tv.setTag("tag");
		tv.setTextColor(0x88FAFAFA);

		char guess = tv.getText().charAt(0);
		boolean match = false;

		TextView t = ((TextView) findViewById(R.id.puzzle));
		String text = (String) t.getText();
		String text_original = (String) t.getTag();

		String new_text = "";
		String new_text_original = "";

		// Matched positions take the answer's letter into the new puzzle and a space into the
		// overlay copy, others copy the current puzzle character into both; e.g. answer "CAT",
		// puzzle "___", guess 'A' gives puzzle "_A_" and overlay "_ _".
		char[] chars = text_original.toCharArray();

		for (int j = 0; j < chars.length; j++) {
			if (isEqual(guess, text_original.charAt(j))) {
				new_text_original += text_original.charAt(j);
				new_text += " ";
				match = true;
			} else {

				new_text_original += text.charAt(j);
				new_text += text.charAt(j);
			}
		}

		// The puzzle views are only touched on a hit; a miss leaves them as they are.
		if (match)
			updatePuzzle(new_text, new_text_original);

		// drawHangman rescans the answer itself to decide whether this guess was a miss.
		drawHangman(guess, text_original);

		// The round is won as soon as no underscore remains in the revealed puzzle.
		if (!new_text_original.contains("_")) {
			showResult(true);
		}

	}

	/**
	 * Letters match if equal, or if their first characters after flattening agree, so 'E' matches
	 * 'É', which decomposes to 'E' plus a combining accent that is dropped.
	 */
	private boolean isEqual(char c1, char c2) {
		if (c1 == c2)
			return true;

		String s1 = c1 + "";
		String s2 = c2 + "";

		String flat1 = flattenToAscii(s1);
		String flat2 = flattenToAscii(s2);

		return flat1.charAt(0) == flat2.charAt(0);

	}

	private String flattenToAscii(String string) {
		char[] out = new char[string.length()];
		String norm = Normalizer.normalize(string, Normalizer.Form.NFD);
		int j = 0;
		for (int i = 0, n = norm.length(); i < n; ++i) {
			char c = norm.charAt(i);
			if (c <= '\u007F')
				out[j++] = c;
		}

		return new String(out);
	}

	/**
	 * text1 is the overlay copy with blanks at the letters just found and text2 the new puzzle;
	 * past 16 characters the bottom layer is hidden and the puzzle is set without blinking.
	 */
	private void updatePuzzle(String text1, String text2) {
		TextView tv1 = ((TextView) findViewById(R.id.puzzle));
		TextView tv2 = ((TextView) findViewById(R.id.puzzle_bottom));
		tv2.setVisibility(View.VISIBLE);
		if (text2.length() > 16) {
			tv2.setVisibility(View.GONE);
			tv1.setText(text2);
			return;
		}

		tv2.setText(text1);
		tv1.setText(text2);
		Animation a = AnimationUtils.loadAnimation(this, R.anim.blink_anim);
		tv1.startAnimation(a);

	}

	/**
	 * Misses with score 0 to 3 show hangman1 to hangman4 and raise score; the fifth miss, with
	 * score 4, shows hangman5 and calls showResult(false), so a round allows four misses.
	 */
	private void drawHangman(char guess, String text) {
		boolean match = false;

		char[] chars = text.toCharArray();

		for (int j = 0; j < chars.length; j++) {
			if (isEqual(guess, text.charAt(j))) {
				match = true;
			}
		}

		if (!match) {

			if (score >= 4) {
				ImageView iv = ((ImageView) findViewById(R.id.hangman));
				iv.setImageResource(R.drawable.hangman5);
				Animation a = AnimationUtils.loadAnimation(this,
						R.anim.blink_hangman);
				iv.startAnimation(a);
				showResult(false);
			} else {
				ImageView iv = ((ImageView) findViewById(R.id.hangman));
				int[] hangmanImages = { R.drawable.hangman1, R.drawable.hangman2,
						R.drawable.hangman3, R.drawable.hangman4,
						R.drawable.hangman5 };
				iv.setImageResource(hangmanImages[score]);
				Animation a = AnimationUtils.loadAnimation(this,
						R.anim.blink_hangman);
				iv.startAnimation(a);
				score++;

			}

		}

	}

	/**
	 * Stores the correct answer or "UNRESOLVED" on the current question and then advances the
	 * set's index, which newGame uses to pick the next round.
	 */
	private void showResult(boolean win) {
		if (win) {
			findViewById(R.id.result_bar_ok).setVisibility(View.VISIBLE);
			testSet.getQuestions().get(testSet.getIndex())
					.setAnswer(testSet.getQuestions().get(testSet.getIndex()).getCorrect());
		} else {
			findViewById(R.id.result_bar_no).setVisibility(View.VISIBLE);
			testSet.getQuestions().get(testSet.getIndex())
					.setAnswer("UNRESOLVED");
		}
		
		testSet.setIndex(testSet.getIndex()+1);
		
		TextView tv = ((TextView) findViewById(R.id.text));
		// Reveals the full sentence that onCreate stored in the tag.
		tv.setText((CharSequence)tv.getTag());
		
		// The keyboard views are hidden only when the rotate animation ends, not right away.
		final Animation a = AnimationUtils.loadAnimation(this, R.anim.rotate);
		a.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {			
				findViewById(R.id.keyboard_rows).setVisibility(View.GONE);
				findViewById(R.id.keyboard).setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		
		findViewById(R.id.keyboard_rows).startAnimation(a);

	}

	/**
	 * While the advanced index is below 10, another hangman round starts with the same set; from
	 * 10 on, TestResultsActivity opens. finish() keeps rounds from stacking.
	 */
	public void newGame(View v) {

		if (testSet.getIndex() <10) {
			Intent i = new Intent(this, GameHangmanActivity.class);			
			i.putExtra("testset", testSet);	
			i.putExtra("task", "hangman");
			startActivity(i);
		} else {	
			Intent i = new Intent(this, TestResultsActivity.class);			
			i.putExtra("testset", testSet);	
			i.putExtra("task", "hangman");
			startActivity(i);		
		}
				
		finish();
	}

}
