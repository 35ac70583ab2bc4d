/*
 * Runs a ten-question multiple-choice test, one question on screen at a time. onCreate reads the
 * question texts, choice arrays, correct indices and a blank answer array from the intent, then
 * initQuestion shows the current question. getAnswer and next take the tapped view. getAnswer
 * marks the chosen option, records its index in answer and adds a point when it is right. For type
 * 4 a dialog then asks for a typed replacement, checks it against key and takes the point back on
 * a mismatch. next moves on, or after the tenth question saves the score through Utils and passes
 * every array to Result.
 */
package com.obdarex.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MySheet1 extends Activity {
	TextView testText;
	TextView questionText, aText, bText, cText, dText;
	/**
	 * Maps option index 0 to 3 onto the views so correct[question] indexes it; it holds only three
	 * views when there are no D choices.
	 */
	List<TextView> abcd;
	/**
	 * Its visibility is the answered flag: while it is visible, getAnswer ignores taps.
	 */
	Button nextBT;
	
	int type, question;
	String[] questions, choicesA, choicesB, choicesC, choicesD, key,correctAnswer;
	/**
	 * Typed replacements for type 4 tests, one slot per question, sent to Result.
	 */
	String[] entry = new String[10];
	int [] correct, answer;
	String testName;
	/**
	 * Counts correct choices minus wrong entries, so a type 4 question with the right choice but a
	 * wrong entry nets 0.
	 */
	int score = 0;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setTheme(this); 
    	int currapiVersion = Build.VERSION.SDK_INT;  	
    	// for titlebar
    	if (currapiVersion < Build.VERSION_CODES.HONEYCOMB) 
    		requestWindowFeature(Window.FEATURE_RIGHT_ICON);
		
        setContentView(R.layout.mysheet1);
        if (currapiVersion < Build.VERSION_CODES.HONEYCOMB)
        setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.icon_win);
    
		type = getIntent().getExtras().getInt("type");
		// The starting question index, which MyListing sends as 0.
		question = getIntent().getExtras().getInt("question");
		questions = getIntent().getExtras().getStringArray("q");
		choicesA = getIntent().getExtras().getStringArray("a");
		choicesB = getIntent().getExtras().getStringArray("b");
		choicesC = getIntent().getExtras().getStringArray("c");
		choicesD = getIntent().getExtras().getStringArray("d");
		correct = getIntent().getExtras().getIntArray("correct");
		answer = getIntent().getExtras().getIntArray("answer");
		testName = getIntent().getExtras().getString("testName");
		String[] types = getResources().getStringArray(R.array.types_menu_array);
        setTitle(types[type]+"/Test Your English III");
        testText = (TextView) findViewById(R.id.testname);
        testText.setText(testName);
		
		questionText = (TextView) findViewById(R.id.question);
		aText = (TextView) findViewById(R.id.a);
		bText = (TextView) findViewById(R.id.b);
		cText = (TextView) findViewById(R.id.c);
		dText = (TextView) findViewById(R.id.d);
		
		nextBT = (Button) findViewById(R.id.nextBT);
		initQuestion();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {	    
	    super.onConfigurationChanged(newConfig);
	}
	/**
	 * Rebuilds the option list and restyles it for the current question; key and correctAnswer are
	 * read only for type 4.
	 */
	public void initQuestion(){
		if (type == 4){			
			key = getIntent().getExtras().getStringArray("key");
			correctAnswer = getIntent().getExtras().getStringArray("correctAnswer");
		}
		abcd = new ArrayList<TextView>();
		abcd.add(aText);
		abcd.add(bText);
		abcd.add(cText);
		if (choicesD != null){
			abcd.add(dText);
		}
		// appearance of options
		for (int i = 0;i<abcd.size();i++){
			abcd.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_enabled));
			abcd.get(i).setTextColor(Utils.getColor(this));				
			abcd.get(i).setEnabled(true);
			abcd.get(i).setVisibility(View.VISIBLE);
		}

		// The number is written back into the questions array, so Result receives numbered texts;
		// question index 2 "She ..." becomes "3. She ...".
		questions[question] = (question+1)+". "+questions[question];
		// Braces mark a part to underline and are turned into u tags rendered as HTML; otherwise a
		// nine-dot blank is shown as underscores.
		if (questions[question].contains("{")){
        	String txt = questions[question].replace("{", "<u>").replace("}", "</u>");
    		questionText.setText(Html.fromHtml(txt),BufferType.SPANNABLE);
		} else questionText.setText(questions[question].replace(".........", "_________"));
		
		

		aText.setText("(a) "+choicesA[question]);
		bText.setText("(b) "+choicesB[question]);
		cText.setText("(c) "+choicesC[question]);
		// Without D choices the fourth view is hidden; it is not in abcd, so the styling loops
		// never make it visible again.
		if (choicesD != null)
		dText.setText("(d) "+choicesD[question]);
		else dText.setVisibility(View.GONE);					
		
		for (int i = 0;i<abcd.size();i++){
			abcd.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_enabled));
			abcd.get(i).setTextColor(Utils.getColor(this));				
			abcd.get(i).setEnabled(true);
			abcd.get(i).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Called with the tapped option view; taps after the question is answered return at once.
	 */
	public void getAnswer(View target){		
		if (nextBT.getVisibility() == View.VISIBLE) {
			return;
		}
		TextView clicked = (TextView) target;
		Animation animation = new AlphaAnimation(0.0f, 1.0f);

        animation.setDuration(1000);
        animation.setRepeatCount(0);
        				
		// user taps on correct option
		if (clicked.equals(abcd.get(correct[question]))){			
			clicked.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_correct));
			clicked.setTextColor(Color.BLACK);
			answer[question] = correct[question];
            SharedPreferences mPrefs = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
			boolean largeFont = mPrefs.getBoolean("largeFont", false);
            new Utils(getApplicationContext()).showToast(largeFont, "Correct!", Toast.LENGTH_SHORT);
			// then show the button for the next question
			score ++;
			// Types below 4 show Next at once; type 4 opens the entry dialog instead, and Next
			// appears after its result dialog's OK.
			if (type < 4)
			nextBT.setVisibility(View.VISIBLE);
			else getEntryDialog().show(); // or entry dialog
		}
		
		// user taps on incorrect option		
		else {
			clicked.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_wrong));
			clicked.setTextColor(Color.BLACK);
			// The right option is highlighted with black text at alpha 192 and fades in over one
			// second.
			abcd.get(correct[question]).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_correct));
			abcd.get(correct[question]).setTextColor(Color.argb(192, 0, 0, 0));
			abcd.get(correct[question]).startAnimation(animation);				
			// Any view other than a, b or c is recorded as index 3.
			if (clicked.equals(abcd.get(0)))
				answer[question] = 0;
			else if (clicked.equals(abcd.get(1)))
				answer[question] = 1;
			else if (clicked.equals(abcd.get(2)))
				answer[question] = 2;
			else answer[question] = 3;
			String toastText = "";
			
			// The toast names the correct letter; an index outside 0 to 3 leaves it empty.
			switch (correct[question]) {
			case 0:
				toastText = "(a) is correct!";
				break;
			case 1:
				toastText = "(b) is correct!";
				break;
			case 2:
				toastText = "(c) is correct!";
				break;
			case 3:
				toastText = "(d) is correct!";
				break;
			}
            SharedPreferences mPrefs = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
			boolean largeFont = mPrefs.getBoolean("largeFont", false);
            new Utils(getApplicationContext()).showToast(largeFont, toastText, Toast.LENGTH_LONG);
            // then show the button for the next question
			nextBT.setVisibility(View.VISIBLE);			
		}		
	}
	/**
	 * The message quotes the choice at the correct index as the text to replace; the dialog offers
	 * only OK and cannot be dismissed with back.
	 */
	public AlertDialog getEntryDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText input = new EditText(this);
		builder.setView(input);
		// Set the Dialog title
		builder.setTitle("Add your entry");
		List<String> allA = new ArrayList<String>();
		allA.add(choicesA[question]);
		allA.add(choicesB[question]);
		allA.add(choicesC[question]);
		if (choicesD != null)
		allA.add(choicesD[question]);		
		String incorrectEntry = allA.get(correct[question]);
		builder.setMessage("replace the incorrect <"+incorrectEntry+">");
		builder.setCancelable(false);
		builder.setPositiveButton("OK",
		         new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int id) {
		            	 String myEntry = input.getText().toString();
		            	 // Leading and trailing spaces are trimmed and case is ignored, so " Went
		            	 // " matches a key of "went".
		            	 if (key[question].equalsIgnoreCase(myEntry.trim())){
		            		 
		            		 getEntryResultDialog("Correct!","Both your answer and entry are correct!").show();		            		 
		            	 }
		            	 else {
		            		 getEntryResultDialog("Incorrect entry!"," The correct answer is <" + key[question] + ">.").show();		            	 
		            	 score--;
		            	 }		            	 
		            	 // The untrimmed text is stored for Result.
		            	 entry[question] = myEntry;
		                 dialog.cancel();		                 		                 		                 
		           }
		      });
		// Create the AlertDialog object and return it
		
		AlertDialog alert = builder.create();
		return alert;
	}
	public AlertDialog getEntryResultDialog(String title, String txt){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setTitle(title);
		   builder.setMessage(txt);
		   builder.setCancelable(false);
		   builder.setPositiveButton("OK",
		             new DialogInterface.OnClickListener() {
		                 public void onClick(DialogInterface dialog, int id) {
		                      dialog.cancel();
		                      // Only this OK shows Next, which keeps type 4 taps blocked until the
		                      // entry result is seen.
		                      nextBT.setVisibility(View.VISIBLE);		                      
		           }
		      });
		   AlertDialog alert = builder.create();
		   return alert;		
	}
	public void next(View target){
		// A test whose name starts with "Retest" just closes on Next, without saving a score or
		// opening Result.
		if (testName.startsWith("Retest")){
			finish();
			return;
		}
		// Index 9 is the tenth question; the score is saved for this type and test before Result
		// opens with text such as "Your score: 7/10".
		if (question == 9) {
            int test = getIntent().getExtras().getInt("test");
            new Utils(this).setScore(type, test, score);
            Intent myIntent = new Intent();
            myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.Result");            
            myIntent.putExtra("score", "Your score: "+score+"/10");
            myIntent.putExtra("type", type);
            myIntent.putExtra("test", test);
            myIntent.putExtra("q", questions);
            myIntent.putExtra("a", choicesA);
            myIntent.putExtra("b", choicesB);
            myIntent.putExtra("c", choicesC);
            // d is null for three-choice tests, and key and correctAnswer stay null unless the
            // type is 4.
            myIntent.putExtra("d", choicesD); 
            myIntent.putExtra("key", key); 
            myIntent.putExtra("correctAnswer", correctAnswer);
            myIntent.putExtra("entry", entry);
            myIntent.putExtra("correct", correct);
            myIntent.putExtra("answer", answer);
            startActivity(myIntent);
            finish();
		} else {
		// Hiding Next lets getAnswer accept taps again for the following question.
		nextBT.setVisibility(View.GONE);
		question += 1;
		initQuestion();
		}
	}
}
