/*
 * Plays a fifteen-step prize quiz from parallel arrays passed in the intent, starting at the
 * "question" index. initQuestion fills the screen for the current index and handles milestone
 * questions. getAnswer marks the chosen option and ends the game on a wrong pick, then shows
 * nextBT; while nextBT is visible it blocks further answers and lifelines. next advances the index
 * or closes the activity. The three lifelines each disable their own icon after one use, and
 * results are saved through Utils.writeMillionaireScore as a level code.
 */
package com.obdarex.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Random;

public class GameMillionaireActivity extends Activity {

	/**
	 * Always returns an empty string.
	 */
	public String getScore() {		
		return "";
	}

	/**
	 * Option views in A to D order, so an index from correct addresses the right view.
	 */
	TextView[] abcd = new TextView[4];

	// data-variables
	String type;
	/**
	 * Zero-based index of the current question into every array and into reward.
	 */
	int question;
	/**
	 * Prize shown for the question at the same index; the fifteen entries cover indices 0 to 14.
	 */
	final String[] reward = { "$100", "$200", "$300", "$500", "$1000", "$2000",
			"$4000", "$8000", "$16000", "$32000", "$64000", "$125000",
			"$250000", "$500000", "$1000000" };
	String[] questions, optionsA, optionsB, optionsC, optionsD;
	/**
	 * Index, 0 to 3, of the right option for each question, parallel to questions and the option
	 * arrays.
	 */
	int[] correct;

	// UI
	TextView score1, score2, questionText, aText, bText, cText, dText;
	Button nextBT;

	/**
	 * Set when a wrong answer or reaching index 15 ends the game, so next closes the activity
	 * instead of advancing.
	 */
	boolean finished = false;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.type = getIntent().getExtras().getString("type");
		this.question = getIntent().getExtras().getInt("question");

		this.questions = getIntent().getExtras().getStringArray("q");
		this.optionsA = getIntent().getExtras().getStringArray("a");
		this.optionsB = getIntent().getExtras().getStringArray("b");
		this.optionsC = getIntent().getExtras().getStringArray("c");
		this.optionsD = getIntent().getExtras().getStringArray("d");
		this.correct = getIntent().getExtras().getIntArray("correct");

		setContentView(R.layout.activity_game_millionaire);
		setTitle(type + "/millionaire");

		// find views
		score1 = (TextView) findViewById(R.id.score1);
		score2 = (TextView) findViewById(R.id.score2);

		questionText = (TextView) findViewById(R.id.question);
		aText = (TextView) findViewById(R.id.a);
		bText = (TextView) findViewById(R.id.b);
		cText = (TextView) findViewById(R.id.c);
		dText = (TextView) findViewById(R.id.d);

		abcd[0] = aText;
		abcd[1] = bText;
		abcd[2] = cText;
		abcd[3] = dText;

		nextBT = (Button) findViewById(R.id.nextBT);

		initQuestion();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void initQuestion() {
		// At indices 5 and 10 the guaranteed prize in score1 is raised before the question is
		// shown.
		if (question == 5) {
			score1.setText("$1000");
			Utils.showDialog(this, "Congratulations! You achieved first guaranted prize $1000!");
		}

		if (question == 10) {
			score1.setText("$32000");
			Utils.showDialog(this, "Congratulations! You achieved second guaranted prize $32000.!");
		}

		// Index 15 means all fifteen questions were answered: the player wins with level code 3,
		// and the return avoids indexing past the arrays.
		if (question == 15) {
			score1.setText("$1000000");
			Utils.showDialog(this,"Congratulations! You won the game. Thanks for your playing!");
			score2.setText("WINNER!");
			finished = true;							
			nextBT.setVisibility(View.VISIBLE);
			
			Utils u = new Utils(this);		
			u.writeMillionaireScore(3);

			return;
		}

		score2.setText(reward[question]);
		questionText.setText((question + 1) + ". " + questions[question]);
		aText.setText("(A) " + optionsA[question]);
		bText.setText("(B) " + optionsB[question]);
		cText.setText("(C) " + optionsC[question]);
		dText.setText("(D) " + optionsD[question]);

		// Resets every option view, since lifelines and answers may have hidden, disabled or
		// recoloured them.
		for (int i = 0; i < 4; i++) {
			abcd[i].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_enabled));
			setPadding(abcd[i]);
			abcd[i].setEnabled(true);
			abcd[i].setVisibility(View.VISIBLE);
		}
		
		((ScrollView)findViewById(R.id.scrollview)).smoothScrollTo(0, 0);
		Log.e("correct", abcd[correct[question]].getText() + "");

	}

	/**
	 * On a correct pick only nextBT is shown and finished stays false. On a wrong pick the level
	 * code comes from the index: 0 to 4 give 0, 5 to 9 give 1, 10 and up give 2, e.g. a miss at
	 * index 7 reports prize $1000 and code 1.
	 */
	public void getAnswer(View v) {

		if (nextBT.getVisibility() == View.VISIBLE)
			return;

		TextView tv = (TextView) v;
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(1000);
		anim.setRepeatCount(0);
		if (tv.equals(abcd[correct[question]])) {
			tv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_correct));
			setPadding(tv);
		} else {
			tv.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.btn_wrong));
			setPadding(tv);
			abcd[correct[question]].setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.btn_correct));
			setPadding(abcd[correct[question]]);

			
			abcd[correct[question]].startAnimation(anim);

			Utils.showDialog(this, "Game over! Your prize is "
					+ score1.getText() + ".");
			
			Utils u = new Utils(this);	
			if (question < 5) {
				u.writeMillionaireScore(0);
			}
			
			if (question >= 5 && question < 10) {
				u.writeMillionaireScore(1);
			}
			
			if (question >= 10) {
				u.writeMillionaireScore(2);
			}
			
			finished = true;
		}

		nextBT.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the correct option and one random wrong one; the loop redraws until nextInt(4) differs
	 * from the correct index, each try succeeding with chance 3/4, and the other two options are
	 * hidden.
	 */
	public void getFiftyFifty(View v) {
		if (nextBT.getVisibility() == View.VISIBLE)
			return;
		ImageView iv = (ImageView) v;
		iv.setImageResource(R.drawable.icon_mil_no_fifty);
		iv.setEnabled(false);

		Random r = new Random();

		int keep = correct[question];

		while (keep == correct[question]) {
			keep = r.nextInt(4);
		}

		for (int i = 0; i < 4; i++) {
			if (i != correct[question] && i != keep) {
				abcd[i].setEnabled(false);
				abcd[i].setVisibility(View.INVISIBLE);
			} else {
				abcd[i].setEnabled(true);
			}
		}
	}

	public void getPhone(View v) {

		if (nextBT.getVisibility() == View.VISIBLE)
			return;

		Random r = new Random();
		int c = correct[question];
		// Seven extra copies of the correct index make it come up with chance 8/11, about 73%, and
		// each other option with 1/11.
		int[] ints = { 0, 1, 2, 3, c, c, c, c, c, c, c };

		int results = ints[r.nextInt(ints.length)];
		String[] letters = { "(a)", "(b)", "(c)", "(d)" };

		Utils.showDialog(this, "Mr. Wannabe Wise Guy recommends an answer "

		+ letters[results] + "\nHe is 80% sure.");

		ImageView iv = (ImageView) v;
		iv.setImageResource(R.drawable.icon_mil_no_phone);
		iv.setEnabled(false);

		abcd[results].setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_enabled_recommended));
		setPadding(abcd[results]);

	}

	public void getAudience(View v) {
		if (nextBT.getVisibility() == View.VISIBLE)
			return;
		Random r = new Random();
		int c = correct[question];
		// Nine extra copies make the correct index come up with chance 10/13, about 77%.
		int[] ints = { 0, 1, 2, 3, c, c, c, c, c, c, c, c, c };
		int results = ints[r.nextInt(ints.length)];
		String[] letters = { "(a)", "(b)", "(c)", "(d)" };

		Utils.showDialog(this, "The audience votes  " + letters[results]);

		ImageView iv = (ImageView) v;
		iv.setImageResource(R.drawable.icon_mil_no_audience);
		iv.setEnabled(false);
		abcd[results].setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_enabled_recommended));
		setPadding(abcd[results]);

	}

	/**
	 * v may be null; when finished, the activity closes, otherwise nextBT is hidden again before
	 * the next question is shown.
	 */
	public void next(View v) {

		if (v != null) {
			v.setBackgroundColor(0xFFE64A19);
		}

		if (finished) {
			finish();
			return;
		}

		nextBT.setVisibility(View.GONE);

		question++;
		initQuestion();

	}

	/**
	 * Reapplies 16dp of padding in pixels, because setting a new background drawable replaces the
	 * view's padding.
	 */
	private void setPadding(TextView tv) {
		int padding_in_px = (int) (16 * getResources().getDisplayMetrics().density);
		tv.setPadding(padding_in_px, padding_in_px, padding_in_px,
				padding_in_px);
	}

}
