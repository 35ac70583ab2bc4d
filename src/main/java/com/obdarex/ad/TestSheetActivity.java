/*
 * Shows one question of a ten-question test set. It moves forward by finishing itself and starting
 * a new copy with the set's index raised by one, and after the tenth question it hands the set to
 * the results screen. loadNewAd must run before initQuestion, because loadNewAd assigns the
 * testSet field that initQuestion reads on its first line. For types other than 4, evalAnswer
 * grades a tapped button; for type 4, the tap picks an underlined part of the question and a text
 * field collects its replacement. The question view's tag blocks a second evaluation and, in type
 * 4, holds the marked-up question that is redrawn while the user types.
 */
package com.obdarex.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obdarex.ad.domain.Question;
import com.obdarex.ad.domain.TestSet;

import java.util.regex.Matcher;

/*
 * Shows one question of a test set with its answer buttons.
 */
public class TestSheetActivity extends Activity{
	/**
	 * The ad object is created only on the last question (index 9) and is set back to null once
	 * the ad closes.
	 */
	private InterstitialAd interstitialAd = null;
    private TestSet testSet;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_test_sheet);
        
        // This call assigns testSet from the intent, so it must precede initQuestion.
        loadNewAd();
        
        initQuestion();
    }
  
    private void initQuestion() {
    	if(testSet.getType() == 4)
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
		testSet = (TestSet)getIntent().getExtras().get("testset");
		
		//Title
		((TextView) findViewById(R.id.title)).setText(testSet.getTitle().toUpperCase());
		
		//Number question
		((TextView) findViewById(R.id.number)).setText((testSet.getIndex() + 1) + "/" + 10);
		
    	Question q = testSet.getQuestions().get(testSet.getIndex());
    	
    	TextView tv_q = (TextView) findViewById(R.id.question);
    	// For types 3 and above, braces become underline tags; below 3, the nine-dot gap is shown
    	// as underscores.
    	if(testSet.getType() >= 3)
    		tv_q.setText(Html.fromHtml(q.getQuestion().replace("{", "<u>").replace("}", "</u>")));
    	else
    		tv_q.setText(Html.fromHtml(q.getQuestion().replace(".........", "_________")));
		
		//Answer a
		((Button) findViewById(R.id.a)).setText(q.getA());
		
		//Answer b
		((Button) findViewById(R.id.b)).setText(q.getB());
		
		//Answer c
		((Button) findViewById(R.id.c)).setText(q.getC());
		
		//Answer d
		Button d = (Button) findViewById(R.id.d); 
		d.setText(q.getD());
		
		// Questions without a fourth option hide button d, though it still takes part in the
		// answer loops.
		if(q.getD() == null)
			d.setVisibility(View.GONE);
    }
    
    public void evalAnswer(View v){
    	// Any non-null tag means the question was already handled, so later taps return at once.
    	// The tag clears only when onConfigurationChanged inflates a fresh layout.
    	if(findViewById(R.id.question).getTag() != null)
    		return;
    	
		findViewById(R.id.question).setTag("answered");
		
		if(testSet.getType() == 4){
			evalAnswerErrors(v);
			return;
		}

		final Question q = testSet.getQuestions().get(testSet.getIndex());
    	
    	Button sb;
    	Button buttons[] = {(Button) findViewById(R.id.a), (Button) findViewById(R.id.b), (Button) findViewById(R.id.c), (Button) findViewById(R.id.d)};
    	for(final Button answer : buttons){
    		//Highlight correct answer
    		if((answer.getText() + "").equals(q.getCorrect())){
    			answer.setBackgroundColor(0xFF4CAF50); //green
    			answer.setTextColor(Color.WHITE);
    		}
    		else {
    			answer.setPaintFlags(answer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    			    			
    			//Unselected wrong answers collapse
    			if(!answer.equals(v)){
            		// An alpha animation from 1 to 1 changes nothing visible and only serves as a
            		// 10 ms repeating timer. Each repeat shrinks the button by 20 px until the
            		// next height would be negative. For example, 95 px goes to 75, 55, 35 and 15,
            		// and then -5 cancels the animation, leaving the button at 15 px. The
            		// replacement params assume the parent is a LinearLayout.
            		Animation anim =  new AlphaAnimation(1, 1);
    				anim.setDuration(10);
        			anim.setRepeatCount(-1);
    				anim.setAnimationListener(new AnimationListener() {
    					@Override
    					public void onAnimationStart(Animation animation) {}
    					
    					@Override
    					public void onAnimationRepeat(Animation animation) {
    				        int newHeight = answer.getHeight() - 20;
    				        if(newHeight < 0) {
    				        	animation.cancel();
    				            return;
    				        }
    						
    				        answer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, newHeight));
    					}
    					
    					@Override
    					public void onAnimationEnd(Animation animation) {}
    				});
    		        answer.startAnimation(anim);
    			}
    		}
    		
    		//Disable all answers
    		answer.setEnabled(false);
    	}
    	
    	//Mark selected answer when it is wrong
    	sb = (Button) v;
        String selectedAnswer = sb.getText() + "";
    	if(!selectedAnswer.equals(q.getCorrect())){
    		sb.setBackgroundColor(0xFFE91E63); //red
    		sb.setTextColor(Color.WHITE);
    		
    		//Change icon
    		ImageView iv = (ImageView) findViewById(R.id.result_icon);
    		iv.setImageResource(R.drawable.ico_no_ok);
    	}
   	
    	// This stored text is what TestResultsActivity compares with the correct answer.
    	q.setAnswer(selectedAnswer);
    	
    	v.setVisibility(View.VISIBLE);
    	
    	FrameLayout buttonNext = (FrameLayout) findViewById(R.id.nav_next);
    	buttonNext.setVisibility(View.VISIBLE);
    	// The next control fades in over one second and is enabled, so the user can only advance
    	// after answering.
    	Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        buttonNext.startAnimation(anim);
    	((Button) findViewById(R.id.next)).setEnabled(true);
    }
    
    private void evalAnswerErrors(View v){
    	final Question q = testSet.getQuestions().get(testSet.getIndex());
    	
    	final Button a = (Button) findViewById(R.id.a);
    	Button b = (Button) findViewById(R.id.b);
    	Button c = (Button) findViewById(R.id.c);
    	Button d = (Button) findViewById(R.id.d);
    	final Button[] answers = {a, b, c, d};
    	
    	// Buttons a to d map in order to the question's braced parts. Each pass removes the first
    	// remaining brace pair, underlining it only for the tapped button. For example, "{He} {go}
    	// to {school}" with b tapped becomes "He <u>go</u> to school".
    	String errortext = q.getQuestion();
    	
    	for(final Button answer : answers){
    		//All answers collapse, then the entry field appears
    		Animation anim =  new AlphaAnimation(1, 1);
			anim.setDuration(10);
			anim.setRepeatCount(-1);
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
			        int newHeight = answer.getHeight() - 20;
			        if(newHeight < 0) {
			        	animation.cancel();
			            return;
			        }
					
			        answer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, newHeight));
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// This runs when a collapse animation ends; it attaches the Done handler and
					// fades the entry field in.
					final EditText entry = (EditText) findViewById(R.id.entry);
					entry.setOnEditorActionListener(new OnEditorActionListener() {
				        @Override
				        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				            // Only the Done action submits, and an empty field is ignored, so the
				            // field stays open.
				            if (actionId == EditorInfo.IME_ACTION_DONE) {
				            	if(entry.getText().toString().isEmpty())
				            		return false;

				            	Log.e("answer", ((TextView) findViewById(R.id.question)).getText().toString());
				            	
				            	// The stored answer is the whole question as currently displayed,
				            	// in which the underlined part has already been replaced by the
				            	// typed text.
				            	q.setAnswer(((TextView) findViewById(R.id.question)).getText().toString());
				            	
					    		// A null view tells next not to recolour any button.
					    		next(null);
				            	return true;
				            }
				            return false;
				        }
				    });
					Animation anim = new AlphaAnimation(0.0f, 1.0f);
			        anim.setDuration(1000);
					entry.setVisibility(View.VISIBLE);
					entry.startAnimation(anim);
				}
			});
	        answer.startAnimation(anim);
			
			//Underline the selected part, drop the marks of the others
			if(!answer.equals(v)){	
				errortext = errortext.replaceFirst("\\{", "").replaceFirst("\\}", "");
			}
			else{
				errortext = errortext.replaceFirst("\\{", "<u>").replaceFirst("\\}", "</u>");
				
				final EditText entry = (EditText) findViewById(R.id.entry);
				entry.setHint("replace '" + answer.getText() + "'");
				entry.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						TextView question = (TextView) findViewById(R.id.question);
						
						// The tag holds the marked-up question set at the end of evalAnswerErrors.
						// The greedy pattern replaces the only underline pair with the typed text,
						// with quoteReplacement keeping "$" and "\" literal, and an empty field
						// restores the original.
						String text = (String) question.getTag();
						text = text.replaceAll("<u>.*<\\/u>", Matcher.quoteReplacement("<u>" + s + "</u>"));
						question.setText(Html.fromHtml(text));
						
						if(s.length() == 0)
							question.setText(Html.fromHtml((String) question.getTag()));											
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {}
				});
			}
    	}
    	
    	TextView tv_q = (TextView) findViewById(R.id.question);
		tv_q.setText(Html.fromHtml(errortext));
		// The tag is set after the loop so the TextWatcher reads the final markup; it also stays
		// non-null, which keeps the guard in evalAnswer closed.
		tv_q.setTag(errortext);
		
		Log.e("correct", q.getCorrect());
    }
    
    public void next(View v) {
    	if(v != null)
    		v.setBackgroundColor(0xFFE64A19);
	    
		Intent intent = new Intent(TestSheetActivity.this, TestSheetActivity.class);
		int index = testSet.getIndex();
		// Index 9 is the tenth and last question.
		if(index == 9){
			Intent resultsIntent = new Intent(TestSheetActivity.this, TestResultsActivity.class);
			resultsIntent.putExtra("testset", testSet);
			// Finishing before launching keeps this sheet out of the back stack.
			finish();
			adLauncher(resultsIntent);
		}
		else{
			// The same set object is advanced and sent to the next copy of this activity.
			testSet.setIndex((index+1));
			finish();
			
		    intent.putExtra("testset", testSet);
			startActivity(intent);
		}
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
    	// The stored answer is read before the layout is rebuilt. Afterwards the matching button
    	// is found by text and replayed through evalAnswer, so highlighting survives the change.
    	// Android calls this instead of recreating the activity only for configuration changes the
    	// manifest declares.
    	String answerText = testSet.getQuestions().get(testSet.getIndex()).getAnswer(); 
    	
    	super.onConfigurationChanged(newConfig);
		setContentView(R.layout.activity_test_sheet);
		
		loadNewAd();
		
		initQuestion();
		
    	if(answerText != null && !answerText.isEmpty()){
	    	Button[] answers = {(Button) findViewById(R.id.a), (Button) findViewById(R.id.b), (Button) findViewById(R.id.c), (Button) findViewById(R.id.d)};
	    	for(Button answer : answers)
	    		if((answer.getText() + "").equals(answerText))
	    			evalAnswer(answer);
    	}
	}
    
    private void loadNewAd(){
    	testSet = (TestSet)getIntent().getExtras().get("testset");
    	
    	// An interstitial is requested only on the last question, so it can load while the user
    	// answers.
    	if(testSet.getIndex() == 9){
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {			    	
			    	interstitialAd = new InterstitialAd(TestSheetActivity.this);
			        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	
			        interstitialAd.loadAd(new AdRequest.Builder().build());
				}
			});
    	}
    }
    
    private void adLauncher(final Intent intent){
    	testSet = (TestSet)getIntent().getExtras().get("testset");
        
        // This path is reached only from index 9, where loadNewAd created the ad. If the ad is not
        // loaded yet, results open at once; otherwise they open when the ad closes.
        if (interstitialAd.isLoaded()) {
        	interstitialAd.show();
        	interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					interstitialAd = null;
					startActivity(intent);
				}
			});
	    }
	    else
	        startActivity(intent);
    }

}
