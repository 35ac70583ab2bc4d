/*
 * Shows the ten questions of one test set as swipeable pages, each page showing the question's
 * sentence with the answer filled in, and offers listening, speaking practice and web lookups for
 * the page in view. The intent must carry a TestSet under "testset" and a start page under
 * "index". Text-to-speech is created only after a voice-data check returns in onActivityResult,
 * and recognized speech also returns there to be compared with the page title. The speak and voice
 * buttons hold an error message in their tag while unusable, so their handlers either toast that
 * message or act. The adapter records each page's sentence as it builds it, and getSentence reads
 * it back.
 */
package com.obdarex.ad;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdarex.ad.domain.Question;
import com.obdarex.ad.domain.TestSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordDetailActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

	/**
	 * Request codes let onActivityResult tell the recognizer result from the voice-data check.
	 */
	private static final int SPEECH_RECOGNITION_CODE = 1234;
	private static final int TTS_CODE = 5678;
	/**
	 * Stays null until the voice-data check passes.
	 */
	private TextToSpeech tts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_detail);
		
		ImageView speak = (ImageView) findViewById(R.id.speak);
		// A non-null tag makes speak() toast this text instead of speaking; onInit clears it on
		// success.
		speak.setTag("Initializing, please wait!");
		TestSet testset = (TestSet) getIntent().getExtras().get("testset");
		int index = getIntent().getExtras().getInt("index");
		((TextView) findViewById(R.id.theme)).setText(testset.getTitle());
			MyPageAdapter adapter = new MyPageAdapter(getSupportFragmentManager());
			adapter.notifyDataSetChanged();
			ViewPager vp = (ViewPager) findViewById(R.id.viewPager);
			vp.setAdapter(adapter);
			// Passing false jumps straight to the start page without animation.
			vp.setCurrentItem(index, false);
			TabLayout tl = (TabLayout) findViewById(R.id.tabLayout);
			// Tab labels come from the adapter's getPageTitle.
			tl.setupWithViewPager(vp);
		
		// The engine is created only after this data check passes in onActivityResult. If no
		// activity handles the check, tts stays null and the speak button keeps its wait message.
		Intent checkData = new Intent();
        checkData.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        try {
            startActivityForResult(checkData, TTS_CODE);
        } catch (ActivityNotFoundException e) {
            Log.e("kubo", e.getMessage());
        }
        
        ImageView voice = (ImageView) findViewById(R.id.voice);
        PackageManager pm = getPackageManager();
        // When no activity can recognize speech, the voice button gets a message tag, so voice()
        // toasts it instead of launching.
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0) {
        	String str = "Failed to set speech recognition. Please check your device settings";
            voice.setTag(str);
        }
	}
	
	@Override
  public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
  }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //handle the tts data check and speech recognizer
       if (requestCode == TTS_CODE)
       {
           if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
           {
		       // Engine setup finishes later in onInit, which this activity implements.
		       tts = new TextToSpeech(this, this);
           }
           else
           {
               //there is no data, ask to install it
               Intent installData = new Intent();
               // No voice data is present, so tts stays null and the user is sent to install it.
               installData.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
               startActivity(installData);
           }
       }
       if(requestCode == SPEECH_RECOGNITION_CODE && resultCode == RESULT_OK) {
           // The expected phrase is the current page's title.
           String expr = getExpression();
    	   ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
    	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setTitle("Recognized text");
           // Only the first, top recognition result is shown and compared.
           builder.setMessage(thingsYouSaid.get(0));
           builder.create();
           builder.show();
           // Compares letters only, ignoring case, so "Look up!" and "look up" both become
           // "lookup" and match.
           if(expr.replaceAll("[^a-zA-Z]","").toLowerCase().equals(thingsYouSaid.get(0).replaceAll("[^a-zA-Z]","").toLowerCase()))
        	   showToastExcellentMatch();
       }

       super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onInit(int status) {
		ImageView speak = (ImageView) findViewById(R.id.speak);
		if (status == TextToSpeech.SUCCESS) {
			 // Speech is in US English; a missing or unsupported language leaves a message on the
			 // button.
			 int result = tts.setLanguage(Locale.US);

	            if (result == TextToSpeech.LANG_MISSING_DATA
	                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
	                String str = "Missing data for US English language for text to speech engine";
	                speak.setTag(str);
	            } else {
	                tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
	                // A null tag lets speak() go ahead and speak.
	                speak.setTag(null);
	            }
	        
		} else {
			String str = "Failed to initialize text to speech engine. Please check your device settings!";
			speak.setTag(str);
        }
		// Enabled on every outcome, so a tap can at least show the failure message.
		speak.setEnabled(true);
        
	}
	 
	 /**
	  * tts is null when the engine was never created.
	  */
	 private void destroyTTS() {
	    	if(tts != null) {
	    		tts.stop();
		        tts.shutdown();
	    	}
	 }
	 
	 @Override
	 public void onDestroy() {
		 // Engine released before the activity goes away.
		 destroyTTS();
		 super.onDestroy();
	 }
	 
	 public void speak(View view) {
		 try {
			 if(view.getTag() != null) {
				 Toast.makeText(this, (String) view.getTag(), Toast.LENGTH_LONG).show();
			 } else {
				 String str = getSentence();
				 // Speaks the current page's sentence, dropping anything still queued.
				 tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	 }
	 
	 public void voice(View view) {
		 try {
			 if(view.getTag() != null) {
				 Toast.makeText(this, (String) view.getTag(), Toast.LENGTH_LONG).show();
			 } else {
				 Intent myIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	             myIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	             // The prompt shows the phrase the user should say.
	             myIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Try to pronounce: \n'" + getExpression() + "'");
	             // The result arrives in onActivityResult under SPEECH_RECOGNITION_CODE.
	             startActivityForResult(myIntent, SPEECH_RECOGNITION_CODE);
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	 }
	 
	 public void web(View view) {
	     try {
	    	 String expr = getExpression();
	    	 // The translation link uses the lowercased whole sentence; the other links use the
	    	 // page title.
	    	 String sentence = getSentence().toLowerCase();
	    	 String tag = (String) view.getTag();
	    	 // The button's tag picks the site; a tag matching none of the four opens nothing.
	    	 // Uri.encode escapes the text for the URL.
	    	 if(tag.equals("translate")) {
	    		 Uri webpage = Uri.parse("https://translate.google.com/#en/auto/"+Uri.encode(sentence));
	    		 Intent webIntent = new Intent(android.content.Intent.ACTION_VIEW, webpage);
	    		 startActivity(webIntent);
	    	 }
	    	 if(tag.equals("pic")) {
	    		 Uri webpage = Uri.parse("https://www.google.com/search?hl=en&site=imghp&tbm=isch&source=hp&q="+Uri.encode(expr));
	    		 Intent webIntent = new Intent(android.content.Intent.ACTION_VIEW, webpage);
	    		 startActivity(webIntent);
	    	 }
	    	 if(tag.equals("oxford")) {
	    		 Uri webpage = Uri.parse("https://en.oxforddictionaries.com/definition/"+Uri.encode(expr));
	    		 Intent webIntent = new Intent(android.content.Intent.ACTION_VIEW, webpage);
	    	     startActivity(webIntent);
	    	 }
	    	 if(tag.equals("thesaurus")) {
	    		 Uri webpage = Uri.parse("http://www.thesaurus.com/browse/"+Uri.encode(expr));
	    		 Intent webIntent = new Intent(android.content.Intent.ACTION_VIEW, webpage);
	    	     startActivity(webIntent);
	    	 }
	     } catch (Exception e) {
			 e.printStackTrace();
		}
	 }
	 
	 private Question getQuestion() {
		TestSet testset = (TestSet) getIntent().getExtras().get("testset");
		int index = getIntent().getExtras().getInt("index");
		Question question = testset.getQuestions().get(index);
		return question;
	 }
	 
	 private void showToastExcellentMatch() {
		    Toast toast = new Toast(this);
		    // Inflates a custom layout for the toast and centres it on screen.
		    View v = getLayoutInflater().inflate(R.layout.toast_excellent, (ViewGroup) findViewById(R.id.toast));
		    toast.setGravity(Gravity.CENTER, 0, 0);
		    toast.setDuration(Toast.LENGTH_LONG);
		    TextView score = (TextView) v.findViewById(R.id.score);
            score.setText("EXCELLENT!:\n100% MATCH!");
		    toast.setView(v);
		    toast.show();
	 }
	 
	 private String getSentence() {
		 ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
		 int current = pager.getCurrentItem();
		 // Returns the sentence the adapter recorded for this page, or an empty string if that
		 // page was never built.
		 return  ((MyPageAdapter) pager.getAdapter()).getSentence(current);
	 }
	 
	 private String getExpression() {
		 ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
		 int current = pager.getCurrentItem();
		 // Appending "" turns the CharSequence title into a String.
		 return ((MyPageAdapter) pager.getAdapter()).getPageTitle(current) + "";
	 }
	 
	 /**
	  * Static, so the framework can recreate it, and it rebuilds its view from the "sentence"
	  * argument alone.
	  */
	 public static class MyFragment extends Fragment {
		 
		    @Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		        
		        View v = inflater.inflate(R.layout.activity_word_detail_fragment, container, false);
		        TextView sentence = (TextView) v.findViewById(R.id.sentence);
		        sentence.setText(getArguments().get("sentence")+"");
		        
				return v;
		    }
	 }
	 
	 class MyPageAdapter extends FragmentPagerAdapter {

		 /**
		  * Ten empty strings up front so set(i) works for any page 0 to 9.
		  */
		 private List<String> sentences = new ArrayList<String>();

		 public MyPageAdapter(FragmentManager fm) {
			 super(fm);
			 for(int i=0; i < 10; i++)
				 sentences.add("");
		 }
	    
		 @Override
		 public Fragment getItem(int i)
		 {
		     TestSet testset = (TestSet) getIntent().getExtras().get("testset");
		     final Question question = testset.getQuestions().get(i);
		     Bundle b = new Bundle();
		     // Fills the blank with the uppercased correct answer; "She ......... home." with
		     // "went" gives "She WENT home."
		     String sentence = question.getQuestion().replace(".........", question.getCorrect().toUpperCase());
		     if(testset.getType() == 3) {
			     // The pattern matches braces holding at least two characters. Each marked phrase
			     // is replaced in order by its uppercased text, so "{look up} it" gives "LOOK UP
			     // it".
			     Pattern pattern = Pattern.compile("\\{.[^\\}]+\\}");
	        	 Matcher m = pattern.matcher(question.getQuestion());
	        	 while (m.find()) {
	        		 String s = m.group(0).replace("{", "").replace("}", "").toUpperCase();
	        		 // quoteReplacement keeps any $ or \ in the text from being read as group
	        		 // references.
	        		 sentence = sentence.replaceFirst("\\{.[^\\}]+\\}", Matcher.quoteReplacement(s));
	        	 }
		     }
		     
		     if(testset.getType() == 4) {
		    	 new XMLHelper(WordDetailActivity.this, 4, testset.getTest());
		    	 // For type 4, the page shows the correct answer itself.
		    	 sentence = question.getCorrect();
		     }   
		     
		     b.putString("sentence", sentence);
		     // Recorded so the speak and translate actions can read this page's sentence.
		     sentences.set(i, sentence);
		     
		     Fragment f = new MyFragment();
		     f.setArguments(b);
		     return f;
		 }
	    
		@Override
		public CharSequence getPageTitle(int i) {
			TestSet testset = (TestSet) getIntent().getExtras().get("testset");
		    final Question question = testset.getQuestions().get(i);
		    // The title is the correct answer by default. For type 3 the loop leaves the last
		    // braced phrase, and for type 4 it is the key at the page's index.
		    String title = question.getCorrect();
		    if(testset.getType() == 3) {
	        	 Pattern pattern = Pattern.compile("\\{.[^\\}]+\\}");
	        	 Matcher m = pattern.matcher(question.getQuestion());
	        	 while (m.find()) {
	        		 title = m.group(0).replace("{", "").replace("}", "").toUpperCase();
	        	 }
		     }
		    if(testset.getType() == 4) {
		    	String[] keys = new XMLHelper(WordDetailActivity.this, 4, testset.getTest()).getKey();
		    	title = keys[i].toUpperCase();
		    }
		    return title;
		}
		
		private String getSentence(int i) {
			return sentences.get(i);
		}

		@Override
		public int getCount()
		{
		   // Fixed at ten pages, matching the ten sentence slots.
		   return 10;
		}
	}
}
