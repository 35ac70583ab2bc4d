/*
 * Runs a ten-question test by voice: text-to-speech reads each question and its options, and each
 * answer button is enabled only after its option has been spoken. The intro in onInit ends with
 * utterance "0", which enables Q. Tapping Q calls speak, which queues the question with utterance
 * ids "1" to "4" and tags the correct button. onUtteranceCompleted passes each id to the handler,
 * which enables the matching button. answer scores the tap, stores the chosen text in the question
 * and moves the shared index on; after the tenth question it may show an interstitial ad before
 * opening the results.
 */
package com.obdarex.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obdarex.ad.domain.Question;
import com.obdarex.ad.domain.TestSet;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpokenTestActivity extends Activity implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {


	/**
	 * Q requests the next question; A to D are the options, and a non-null tag ("correct") marks
	 * the right one for the current question.
	 */
	Button Q, A, B, C, D;
	private TestSet testSet;
	private  InterstitialAd interstitialAd = null;
	/**
	 * Created in onInit and reused for every speak call, with only the utterance id changed; Q
	 * stays disabled until onInit's intro finishes, so askQuestion runs after it exists.
	 */
	HashMap<String, String> hashMap ;
	TextToSpeech mTts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spoken_test);

		// The engine starts asynchronously; onInit is called when it is ready.
		mTts = new TextToSpeech(this, this);
		testSet = (TestSet) getIntent().getExtras().get("testset");

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(testSet.getTitle().toUpperCase());

		Q = (Button) findViewById(R.id.q);
		A = (Button) findViewById(R.id.a);
		B = (Button) findViewById(R.id.b);
		C = (Button) findViewById(R.id.c);
		D = (Button) findViewById(R.id.d);

		// Q stays disabled until the intro utterance "0" completes.
		Q.setEnabled(false);

	}

	public void askQuestion() {

		// Queues the whole question on a background thread.
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Stopping discards any speech still queued from before.
				mTts.stop();

				int index = testSet.getIndex();
				Question question = testSet.getQuestions().get(index);

				// Tags are cleared first so only this question's correct option carries one.
				A.setTag(null);
				B.setTag(null);
				C.setTag(null);
				D.setTag(null);

				if (testSet.getType() < 3) {

					// QUEUE_FLUSH starts a fresh queue; every later call uses QUEUE_ADD so the
					// parts play in order.
					mTts.speak("Question number " + ((index + 1) + ". "), TextToSpeech.QUEUE_FLUSH, null);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);

					// Id "1" makes the handler enable A once this utterance ends; the silences
					// carry no id and trigger nothing.
					hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");
					mTts.speak(question.getQuestion().replace(".........", question.getA()), TextToSpeech.QUEUE_ADD, hashMap);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
					if (question.getCorrect().equals(question.getA()))
						A.setTag("correct");

					hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "2");
					mTts.speak(question.getQuestion().replace(".........", question.getB()), TextToSpeech.QUEUE_ADD, hashMap);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
					if (question.getCorrect().equals(question.getB()))
						B.setTag("correct");

					hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "3");
					mTts.speak(question.getQuestion().replace(".........", question.getC()), TextToSpeech.QUEUE_ADD, hashMap);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
					if (question.getCorrect().equals(question.getC()))
						C.setTag("correct");

					// A null D means a three-option question, so D is never spoken and stays
					// disabled.
					if ((question.getD()) != null) {

						hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "4");
						mTts.speak(question.getQuestion().replace(".........", question.getD()), TextToSpeech.QUEUE_ADD, hashMap);
						mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
						if (question.getCorrect().equals(question.getD()))
							D.setTag("correct");
					}

				}

				if (testSet.getType() == 3) {

					mTts.speak("Question number " + (index + 1), TextToSpeech.QUEUE_ADD, null);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);

					// if idiom contains word+explanation brackets "{" & "}" remove them:
					mTts.speak(question.getQuestion().replace("{", "").replace("}", ""), TextToSpeech.QUEUE_ADD, null);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);

					// The greedy pattern spans from the first "{" to the last "}" with the braces
					// included, so "take {a break} now" speaks "{a break} - means: ".
					Pattern pattern = Pattern.compile("\\{.*\\}");
					Matcher matcher = pattern.matcher(question.getQuestion());

					// Check if pattern matches
					if (matcher.find()) {
						mTts.speak(matcher.group(0) + " - means: ", TextToSpeech.QUEUE_ADD, null);
						mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
					}

					hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");
					mTts.speak(question.getA(), TextToSpeech.QUEUE_ADD, hashMap);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
					if (question.getCorrect().equals(question.getA()))
						A.setTag("correct");

					hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "2");
					mTts.speak(question.getB(), TextToSpeech.QUEUE_ADD, hashMap);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
					if (question.getCorrect().equals(question.getB()))
						B.setTag("correct");

					hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "3");
					mTts.speak(question.getC(), TextToSpeech.QUEUE_ADD, hashMap);
					mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
					if (question.getCorrect().equals(question.getC()))
						C.setTag("correct");

					if ((question.getD()) != null) {

						hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "4");
						mTts.speak(question.getD(), TextToSpeech.QUEUE_ADD, hashMap);
						mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
						if (question.getCorrect().equals(question.getD()))
							D.setTag("correct");
					}
				}
			}
		}).start();

	}

	/**
	 * Disabling Q prevents a second request while a question is playing; answer enables it again.
	 */
	public void speak(View view) {
		view.setEnabled(false);
		askQuestion();

		// On the last question (index 9) this starts loading the ad while the question is still
		// being read.
		loadNewAd();
	}

	public void answer(View view) {

		// Taps are ignored until every option has been read and enabled; whether D must also be
		// enabled is decided from the first question.
		if (!(A.isEnabled() && B.isEnabled() && C.isEnabled())) return;
		if (testSet.getQuestions().get(0).getD() != null) {
			if (!D.isEnabled()) return;
		}
		// Only the correct option has a non-null tag.
		if (view.getTag() != null) {
			playSound(R.raw.snd_correct);
			mTts.speak("Correct!", TextToSpeech.QUEUE_FLUSH, null);
		}
		else {
			playSound(R.raw.snd_incorrect);
			mTts.speak("Incorrect!", TextToSpeech.QUEUE_FLUSH, null);
		}

		Question question = testSet.getQuestions().get(testSet.getIndex());

		// Maps each button to its option text so the answer is stored as the text of the tapped
		// option.
		Map<View,String> map = new HashMap<View,String>();
		map.put(A, question.getA());
		map.put(B, question.getB());
		map.put(C, question.getC());
		map.put(D, question.getD());

		question.setAnswer(map.get(view));

		// The index is zero-based, so 9 is the tenth question and leads to the results screen.
		if (testSet.getIndex() == 9) {
			Intent intent = new Intent (this, TestResultsActivity.class);

			// Marks the set as taken in voice mode before handing it to the results screen.
			testSet.setAudio(true);
			intent.putExtra("testset", testSet);

			finish();

			adLauncher(intent);

		} else {

			// The options are disabled so the next question has to be requested and read before
			// they can be tapped; answering index 3, for example, sets index 4 and labels Q
			// "Question number 5".
			Q.setEnabled(true);
			A.setEnabled(false);
			B.setEnabled(false);
			C.setEnabled(false);
			D.setEnabled(false);
			testSet.setIndex(testSet.getIndex()+1);
			Q.setText("Question number " + (testSet.getIndex()+1));

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) { super.onConfigurationChanged(newConfig); }

	@Override
	public void onDestroy() {

		// Stops speech and releases the engine when the activity goes away.
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		}

		super.onDestroy();
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			mTts.setLanguage(Locale.US);
			int response = mTts.setOnUtteranceCompletedListener(this);
			Log.d("result", String.valueOf(response));

			playSound(R.raw.snd_intro);
			mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
			hashMap = new HashMap<>();
			// Only the last intro line carries id "0", so Q is enabled once the whole intro has
			// been spoken.
			hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "0");
			mTts.speak(testSet.getTitle().replace("\n", " : "), TextToSpeech.QUEUE_ADD, null);
			mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
			mTts.speak("Please, select correct text from following options!", TextToSpeech.QUEUE_ADD, hashMap);
			mTts.playSilence(500, TextToSpeech.QUEUE_ADD, null);
		}
	}

	/**
	 * Each call creates its own player and releases it when playback completes, so overlapping
	 * sounds each get their own player.
	 */
	private void playSound(int resID) {
		MediaPlayer mediaPlayer = MediaPlayer.create(this,resID);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mediaPlayer.start();
	}

	@Override
	public void onUtteranceCompleted(String uttId) {

		// Ids "0" to "4" become message codes; the views are updated through the handler rather
		// than from the speech callback.
		final int id = Integer.parseInt(uttId);
		handler.sendEmptyMessage(id);

	}

	// enables the button whose utterance has finished
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Each code enables one button: 0 enables Q, and 1 to 4 enable A to D.
			switch (msg.what) {
				case 0:
					Q.setEnabled(true);
					break;
				case 1:
					A.setEnabled(true);
					break;
				case 2:
					B.setEnabled(true);
					break;
				case 3:
					C.setEnabled(true);
					break;
				case 4:
					D.setEnabled(true);
					break;
			}

			// Drops any pending duplicate of the same code.
			removeMessages(msg.what);

		}
	};

	private void loadNewAd() {

		// Only the last question prepares an ad; the ad object is created and loaded on the UI
		// thread.
		if (testSet.getIndex() == 9) {

			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					interstitialAd = new InterstitialAd(SpokenTestActivity.this);

					interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

					AdRequest adRequest = new AdRequest.Builder().build();
					interstitialAd.loadAd(adRequest);
				}
			});

		}
	}

	/**
	 * Shows the ad if it has finished loading and starts the results when it closes; otherwise it
	 * starts the results at once.
	 */
	private void adLauncher(final Intent intent) {

		testSet = (TestSet) this.getIntent().getExtras().get("testset");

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
		else {
			startActivity(intent);
		}
	}

}
