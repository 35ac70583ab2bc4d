/*
 * Speaks a multiple-choice test aloud, one question at a time, through TextToSpeech. Speech is
 * queued on a background thread, and each option is tagged with an utterance id "1" to "4". When
 * an utterance ends, onUtteranceCompleted sends that id as a handler message, which enables the
 * matching answer button. answer() accepts a choice only once all present option buttons are
 * enabled. It then speaks a verdict, counts the score and moves on, and after the tenth question
 * it opens Result with the same arrays plus the score text.
 */
package com.obdarex.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

public class SpokenTest extends Activity 
implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
	TextToSpeech mTts;
	float pitchF = 1, rateF = 1;
	String[] questions;
	String[] optionA;
	String[] optionB;
	String[] optionC;
	String[] optionD;
	Button questionButton, buttonA, buttonB, buttonC, buttonD;
	int[] correct;
	int[] answer;
	/**
	 * Params map for speak; its utteranceId tags each option utterance.
	 */
	HashMap<String, String> uHash;
	int score = 0;
	int question; // 0-9
	int type;
	
	/**
	 * Created on the UI thread, so button enabling happens there even though completion callbacks
	 * only post a message. The message's what is the option number, 1 to 4.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                	buttonA.setEnabled(true);
                	break;
                case 2:
                	buttonB.setEnabled(true);
                	break;
                case 3:
                	buttonC.setEnabled(true);
                	break;
                case 4:
                	buttonD.setEnabled(true);
                	break;
                }
                // Drops any further queued message with the same number.
                removeMessages(msg.what);
        }
	};
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int version = Build.VERSION.SDK_INT;		
		if (version < Build.VERSION_CODES.HONEYCOMB) requestWindowFeature(Window.FEATURE_RIGHT_ICON);
		setContentView(R.layout.spoken_test);
		if (version < Build.VERSION_CODES.HONEYCOMB) setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.icon_win);
		
		// Engine setup finishes later, in onInit, which then sets language, pitch and rate.
		mTts = new TextToSpeech(this, this);
        
		type = getIntent().getExtras().getInt("type");
		question = getIntent().getExtras().getInt("question");
		
		questions = getIntent().getExtras().getStringArray("q");
		optionA = getIntent().getExtras().getStringArray("a");
		optionB = getIntent().getExtras().getStringArray("b");
		optionC = getIntent().getExtras().getStringArray("c");
		optionD = getIntent().getExtras().getStringArray("d");
		correct = getIntent().getExtras().getIntArray("correct");        					
		answer = getIntent().getExtras().getIntArray("answer");
		
		String[] typesMenu = getResources().getStringArray(R.array.types_menu_array);
	    // type indexes the types menu array, so it must lie within that array.
	    setTitle(typesMenu[type] + "/Test Your English III");
		
		String testName = getIntent().getExtras().getString("testName");
		
		TextView testText = (TextView) findViewById(R.id.testname); 
        testText.setText(testName);
        
        questionButton = (Button) findViewById(R.id.q);
        buttonA = (Button) findViewById(R.id.a);
        buttonB = (Button) findViewById(R.id.b);
        buttonC = (Button) findViewById(R.id.c);
        buttonD = (Button) findViewById(R.id.d);        
	}
	
	public void askQuestion() {
		// Each call starts a new thread; the first speak flushes the queue, and the rest are
		// queued after it.
		new Thread(new Runnable() {				
			public void run() {					
				// Clean the speech engine 
				mTts.stop();
				String text = "Question number " + String.valueOf(question+1) + ". ";
				// Speak "Question number 1" ...				
				mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				
				if (type < 3) {
					// The sentence is split at the blank: the part before is spoken first, then
					// the options, then the part after. Example: "I ......... to school." speaks
					// "I ", the options, then " to school.".
					text = questions[question].replace(".........", "delimiter1");
					String text1 = null;							
					text1 = TextUtils.split(text, "delimiter1")[0]; 										
					mTts.speak(text1, TextToSpeech.QUEUE_ADD, null);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
					
					uHash = new HashMap<String, String>();
					// These ids must parse as integers 1 to 4, since onUtteranceCompleted feeds
					// them to Integer.parseInt and the handler.
					uHash.put("utteranceId", "1");

					mTts.speak(optionA[question], TextToSpeech.QUEUE_ADD, uHash);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);

					uHash.put("utteranceId", "2"); 
					mTts.speak(optionB[question], TextToSpeech.QUEUE_ADD, uHash);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
					
					uHash.put("utteranceId", "3");
					mTts.speak(optionC[question], TextToSpeech.QUEUE_ADD, uHash);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);

					if (optionD != null) {
						uHash.put("utteranceId", "4");
						mTts.speak(optionD[question], TextToSpeech.QUEUE_ADD, uHash);
						mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
					}
					// If the split has no second part, the exception is ignored and nothing
					// follows the options.
					text1 = null;
					try {
						text1 = TextUtils.split(text, "delimiter1")[1];
					} catch (Exception e) {						
					}
					if (text1 != null) {
						mTts.speak(text1, TextToSpeech.QUEUE_ADD, null);						
					}
				} // if (type < 3)
				
				// Braces are swapped for dashes so the marked span is spoken without them.
				if (type == 3) { // replace "{}" with "-"
					text = questions[question].replace("{", "-");
					text = text.replace("}", "-");
					mTts.speak(text, TextToSpeech.QUEUE_ADD, null);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
					
					text = "An idiom in the sentence means: ";
					mTts.speak(text, TextToSpeech.QUEUE_ADD, null);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
										
					uHash = new HashMap<String, String>();
					uHash.put("utteranceId", "1");
					mTts.speak(optionA[question], TextToSpeech.QUEUE_ADD, uHash);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);

					uHash.put("utteranceId", "2");
					mTts.speak(optionB[question], TextToSpeech.QUEUE_ADD, uHash);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
					
					uHash.put("utteranceId", "3");
					mTts.speak(optionC[question], TextToSpeech.QUEUE_ADD, uHash);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);

					if (optionD != null) {
						uHash.put("utteranceId", "4");
						mTts.speak(optionD[question], TextToSpeech.QUEUE_ADD, uHash);
						mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
					}															
				} // if (type == 3)										
			} // run()
		}).start();
	}
    public void speak(View target) {
    	// The question button stays disabled until answer() re-enables it.
    	target.setEnabled(false);
    	askQuestion();
    }
    public void answer(View target) {
    	// Accepts an answer only after every option present has been spoken; buttonD is ignored
    	// when there is no optionD.
    	if (!buttonA.isEnabled() || !buttonB.isEnabled() || !buttonC.isEnabled() ||
    			(optionD != null && !buttonD.isEnabled())) return;
    	
    	// The stored index follows option order, 0 for A through 3 for D, matching correct.
    	if (target.equals(buttonA)) answer[question] = 0;
		if (target.equals(buttonB)) answer[question] = 1;
		if (target.equals(buttonC)) answer[question] = 2;
    	if (target.equals(buttonD)) answer[question] = 3;
		
		if (answer[question] == correct[question]) {
			mTts.speak("Correct!", TextToSpeech.QUEUE_FLUSH, null);
			score++;
		} else {
			mTts.speak("Incorrect!", TextToSpeech.QUEUE_FLUSH, null);
		}		
		
		questionButton.setEnabled(true);
		buttonA.setEnabled(false);
		buttonB.setEnabled(false);
		buttonC.setEnabled(false);
		// All option buttons go back to disabled until the next question's speech enables them.
		buttonD.setEnabled(false);

    	question++;
    	// After the tenth answer question becomes 10, so Result opens with e.g. "Your score:
    	// 7/10", and the test number is passed on from the incoming extras.
    	if (question > 9) { // finish the test								
				Intent myIntent = new Intent();
				myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.Result");
		    	myIntent.putExtra("score", "Your score: " + score + "/10");
		    	myIntent.putExtra("type", type);				
		    	myIntent.putExtra("test", getIntent().getExtras().getInt("test") );
				myIntent.putExtra("q", questions);
				myIntent.putExtra("a", optionA);
				myIntent.putExtra("b", optionB);
				myIntent.putExtra("c", optionC);
				myIntent.putExtra("d", optionD);			
				myIntent.putExtra("correct", correct);        					
				myIntent.putExtra("answer", answer);
				startActivity(myIntent);
				finish();
		} else {
			// The label is one-based: question index 3 shows "Question #4".
			questionButton.setText("Question #" + String.valueOf(question+1));
		}       	       				    	
    }
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
	}

	public void onDestroy() {
		// The engine is stopped and released before the activity is torn down.
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		}		
		super.onDestroy();
	}

	public void onInit(int status) {	        
		if (status == TextToSpeech.SUCCESS) {
			mTts.setLanguage(Locale.US);				
			SharedPreferences preferences = getSharedPreferences("pref", MODE_PRIVATE);                
            // Pitch and rate are stored as percentages: the default 100 gives 1.0, and 150 gives
            // 1.5.
            int pitchI = preferences.getInt("pitch", 100);
            int rateI = preferences.getInt("rate", 100);
            float pitchF = pitchI / 100.0F;
            float rateF = rateI / 100.0F;
            mTts.setPitch(pitchF);
            mTts.setSpeechRate(rateF);	            	           
        	// Logs the return code of registering this activity as the completion listener.
        	Log.d("result", String.valueOf(mTts.setOnUtteranceCompletedListener(this)));		            	           
		}
	}	
	public void onUtteranceCompleted(String uttId) {
		// Only ids "1" to "4" are set in askQuestion, so what is always an option number.
		int what = Integer.parseInt(uttId);		
		handler.sendEmptyMessage(what);
	}    
}
