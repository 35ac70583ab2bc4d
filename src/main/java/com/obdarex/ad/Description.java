/*
 * Shows one question and its answer, both passed in as HTML string extras, and keeps a plain-text
 * copy of the question for two button handlers. audio speaks that text through a TextToSpeech
 * engine, which onInit switches to US English once it is ready. translate puts the text into a
 * translation page URL and opens it in the Help activity. The engine is created at the end of
 * onCreate and is stopped and shut down in onDestroy.
 */
package com.obdarex.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.Locale;

public class Description extends Activity implements TextToSpeech.OnInitListener {

	String questionHtml;
	String answer;
	private TextToSpeech mTts;
	String q2txt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setTheme(this);

		// Before Honeycomb the right-icon feature has to be requested before setContentView, but
		// its drawable can only be set after it, so the version check sits on both sides of the
		// layout call.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT; 
		if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
			requestWindowFeature(Window.FEATURE_RIGHT_ICON);
		}
		
		setContentView(R.layout.description);
		
		if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
			setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.icon_win);
		}
		
		questionHtml = getIntent().getExtras().getString("q");
		answer = getIntent().getExtras().getString("answer");
		// strip the markup and the leading question number
		q2txt = questionHtml.replaceAll("\\<.*?>","");
		// For "12. Text", dropping two characters leaves ". Text", so the dot is removed as well.
		// A one-digit number such as "7. Text" already leaves just "Text".
		q2txt = q2txt.substring(2).trim();
		if(q2txt.startsWith("."))
			q2txt = q2txt.substring(1).trim();

		TextView qText = (TextView) findViewById(R.id.question);
		TextView aText = (TextView) findViewById(R.id.answer);
		qText.setText(Html.fromHtml(questionHtml), TextView.BufferType.SPANNABLE);
		aText.setText(Html.fromHtml(answer), TextView.BufferType.SPANNABLE);
		
		// Engine start-up is asynchronous and reports back through onInit, so audio can run before
		// the language has been set.
		mTts = new TextToSpeech(this, this);
	}

	public void audio(View target) {
		// QUEUE_FLUSH drops any speech still playing, so each tap starts the question again from
		// its beginning.
		mTts.speak(q2txt, TextToSpeech.QUEUE_FLUSH, null);
	}
	
	public void translate(View target) {
		// By default the target language is the first two letters of the device language code. A
		// saved "lang" value above zero replaces it.
		String language = Locale.getDefault().getLanguage().substring(0, 2);
		SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
		int lang = settings.getInt("lang", 0); // 0: device language; otherwise an index into Const.getLanguages()
		if(lang>0)
			language = Const.getLanguages()[lang];
				
		// The text is URL-encoded, with spaces as '+'.
		String content = "http://translate.google.com/m?hl=en&sl=en&tl=" + language + "&ie=UTF-8&prev=_m&q=" + Uri.encode(q2txt).replace("%20", "+");

		Intent myIntent = new Intent();
		// Because the content starts with "http", Help loads it as a URL in its WebView instead of
		// reading an asset.
		myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.Help");
		myIntent.putExtra("content", content);
		
		startActivity(myIntent);
	}
	
    @Override
    public void onInit(int status) {
        // The language is set only when start-up succeeds and is left unchanged otherwise.
        if (status == TextToSpeech.SUCCESS) {
            mTts.setLanguage(Locale.US); 
        }
    }
    
    @Override
    public void onDestroy() {
        // Stopping and then shutting down releases the speech engine when the screen is destroyed.
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }
        super.onDestroy();
    }
}
