/*
 * Shows the outcome of a finished ten-question test as a list, one row per question, holding the
 * option the user picked and an ok or X icon. onCreate reads the question, option and index arrays
 * from the launching intent's extras, passes them to Utils.writeIncorrect, fills m_items and shows
 * the score string. Tapping a row builds HTML text for the question and a verdict, chosen by type,
 * and opens Description with them. ok offers a dialog that reloads a test through XMLHelper and
 * opens MySheet1, returns to Main, or just closes.
 */
package com.obdarex.ad;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Result extends ListActivity {
	String[] questions;
	String[] optionA;
	String[] optionB;
	String[] optionC;
	String[] optionD;
	/**
	 * Both hold option indexes into the A, B, C(, D) list for each question, so 0 means optionA
	 * and 3 means optionD.
	 */
	int[] correct;
	int[] answer;
	int type, test;
	/**
	 * These three are read from extras only when type is 4, and are read only on branches taken
	 * for type 4 or above.
	 */
	String[] key;
	String[] correctAnswer;
	String[] entry;
	/**
	 * The adapter holds this same list, so rows added after setListAdapter still appear.
	 */
	private ArrayList<ResultItem> m_items = null;
	private ResultItemAdapter m_adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setTheme(this);
		int version = Build.VERSION.SDK_INT;		
		// The right-icon feature must be requested before setContentView, and its drawable can
		// only be set after it.
		if (version < Build.VERSION_CODES.HONEYCOMB) requestWindowFeature(Window.FEATURE_RIGHT_ICON);
		setContentView(R.layout.result);
		if (version < Build.VERSION_CODES.HONEYCOMB) setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.icon_win);				
		
		type = getIntent().getExtras().getInt("type");
		test = getIntent().getExtras().getInt("test");
				
		questions = getIntent().getExtras().getStringArray("q");
		optionA = getIntent().getExtras().getStringArray("a");
		optionB = getIntent().getExtras().getStringArray("b");
		optionC = getIntent().getExtras().getStringArray("c");
		optionD = getIntent().getExtras().getStringArray("d");		
		correct = getIntent().getExtras().getIntArray("correct");
		answer = getIntent().getExtras().getIntArray("answer");
		
		// This runs on each creation of the activity, before any row is built.
		Utils.writeIncorrect(this, type, test, correct, answer);
		
		if (type == 4) {
			key = getIntent().getExtras().getStringArray("key");
			correctAnswer = getIntent().getExtras().getStringArray("correctAnswer");
			entry = getIntent().getExtras().getStringArray("entry");		
		}

		m_items = new ArrayList<ResultItem>();
		this.m_adapter = new ResultItemAdapter(this, R.layout.row_result, m_items);
		setListAdapter(this.m_adapter);
				
		// Assumes exactly ten questions: any array shorter than 10 throws
		// ArrayIndexOutOfBoundsException here.
		for (int i = 0; i < 10; i++) {
			ResultItem o = new ResultItem();
			List<String> abcd = new ArrayList<String>();
			abcd.add(optionA[i]);
			abcd.add(optionB[i]);
			abcd.add(optionC[i]);
			// The list has three or four entries depending on whether the d extra exists, so an
			// answer of 3 with no optionD throws IndexOutOfBoundsException. Example: answer[i] = 1
			// shows optionB[i].
			if (optionD != null) abcd.add(optionD[i]);
			o.setWordText(abcd.get(answer[i]));

			// Icon index 0 maps to the ok drawable and 1 to the no drawable in ResultItem. For
			// type 4 and above, picking the right option is not enough: the typed entry must also
			// equal key, ignoring case, so key "went" with entry "Went" still gets ok.
			if (correct[i] == answer[i]) {
				if (type < 4) {
					o.setSrcIcon(0); // ok					
				} else {
					if (key[i].equalsIgnoreCase(entry[i])) o.setSrcIcon(0); // ok
					else o.setSrcIcon(1); // X
				}						
			} else {
				o.setSrcIcon(1); // X
			}	
			m_items.add(o);
		}	
		TextView scoreText = (TextView) findViewById(R.id.score);
		// The score text arrives preformatted, e.g. "Your score: 7/10" from SpokenTest.
		scoreText.setText(getIntent().getExtras().getString("score"));

		// Open description
        ListView lv = getListView();
        // Rows were added in question order, so the clicked position is the question index.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Intent myIntent = new Intent();
				myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.Description");
				String complete  = questions[position];
				List<String> abcd = new ArrayList<String>();
				abcd.add(optionA[position]);
				abcd.add(optionB[position]);
				abcd.add(optionC[position]);
				if (optionD != null) abcd.add(optionD[position]);				
				// The nine-dot blank is filled with the underlined correct option: "She .........
				// home" with correct 0 and optionA "went" gives "She <u>went</u> home".
				if (type < 3) { // answer fits in the blank
					complete = complete.replace(".........", 
							"<u>" + abcd.get(correct[position]) + "</u>");
				}				
				if (type == 3) {
					// Curly braces mark the span to underline.
					complete = questions[position].replace("{", "<u>");
					complete = complete.replace("}", "</u>");						
				}	
				if (type == 4) {
					// For type 4 the shown question is replaced by its number and the
					// correctAnswer text, e.g. position 2 gives "3. " followed by
					// correctAnswer[2].
					complete = (position+1) + ". " + correctAnswer[position];							
				}
				myIntent.putExtra("q", complete);
				
				if (type < 3) {
					if (correct[position] != answer[position]) {
						myIntent.putExtra("answer", 						
								"Your answer <font color='red'><u>" + 
										abcd.get(answer[position]) + "</u></font> is incorrect!"
						);
					} else {
						myIntent.putExtra("answer", 
								"Your answer <font color='lime'><u>" + 
										abcd.get(answer[position]) + "</u></font> is correct!"
						);
					}
				}
				// The correct meaning is always named; on a correct pick the chosen option is not
				// repeated.
				if (type == 3) {
					if (correct[position] != answer[position]) {
						myIntent.putExtra("answer", 
								"An idiom in the sentence above means <font color='lime'><u>" + 
										abcd.get(correct[position]) + 
										"</u></font>. Your answer <font color='red'><u>" + 
											abcd.get(answer[position]) + "</u></font> is incorrect!");
					} else {
						myIntent.putExtra("answer", 
								"An idiom in the sentence above means <font color='lime'><u>" + 
										abcd.get(correct[position]) + 
										"</u></font>. Your answer " + " is correct!");						
					}
				} // for type 3

				if (type == 4) {
					String s = questions[position].replace("{", "<u>");
					s = s.replace("}", "</u>");
					// Drops the first two characters and trims: "5. He <u>go</u> home" becomes "He
					// <u>go</u> home". A question shorter than two characters throws
					// StringIndexOutOfBoundsException.
					s = s.substring(2).trim(); // discard the questionNo
					String longAnswer = 
						"Incorrect sentece: " + s + 
						"<br>" + "the error: <u>" + abcd.get(correct[position]) + "</u>, " + 
						"correct entry: <u>" + key[position] + "</u><br>";
					if (correct[position] != answer[position]) {
						myIntent.putExtra("answer", longAnswer + 
							"Your answer " + 
							"<font color='red'><u>" + abcd.get(answer[position]) + "</u></font>" + 
							" is incorrect!");
					}	
					// Exclusive with the check above; a right option with a wrong typed entry
					// still gets a red verdict.
					if (correct[position] == answer[position]) {
						if (key[position].equalsIgnoreCase(entry[position])) {							
							myIntent.putExtra("answer", longAnswer + "You have answered correctly!");
						} else {
							myIntent.putExtra("answer", longAnswer + 
								"You have found the error but your entry: " + 
									"<font color='red'><u>" + entry[position] + "</u></font> " + 
										"is incorrect."
							);
						}						
					}																												
				}

				startActivity(myIntent);
			}        	
		});		        
	}
	/**
	 * The index passed to onClick follows the order of items: 0 next, 1 again, 2 main menu, 3
	 * quit.
	 */
	public void ok(View target) {
		CharSequence items[] = {"Next test", "This test again", "Main menu", "Quit"};		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {				
				XMLHelper xh;		
				switch (item) {
				case 0:
					int next = 1;
					// Const.getSize(type) acts as the highest test number, and the next test wraps
					// to 1: with size 20, test 20 gives 1 and test 5 gives 6.
					if (test < Const.getSize(type)) next =test + 1;														
					xh = new XMLHelper(getApplicationContext(), type, next);					
					Intent myIntent = new Intent();
					myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.MySheet1");
					myIntent.putExtra("type", type);					
					myIntent.putExtra("test", next);
					myIntent.putExtra("testName", String.valueOf(next) + ". " + xh.getTestName());
					myIntent.putExtra("question", 0);
					myIntent.putExtra("q", xh.getQ());
					myIntent.putExtra("a", xh.getA());
					myIntent.putExtra("b", xh.getB());
					myIntent.putExtra("c", xh.getC());
					myIntent.putExtra("d", xh.getD());			
					myIntent.putExtra("correct", xh.getCorrect());
					// A fresh all-zero answer array, since the new sheet starts unanswered.
					myIntent.putExtra("answer", new int[10]);
					
					// Type 4 sheets also need the typed-entry keys; XMLHelper.getAnswer supplies
					// the correctAnswer extra.
					if (type == 4) {
						myIntent.putExtra("key", xh.getKey());
						myIntent.putExtra("correctAnswer", xh.getAnswer());
					}
						                
					startActivity(myIntent);
					
					// Finishing here drops this result screen from the back stack once the new
					// sheet opens.
					finish();
					break;
				case 1:
					// Same as case 0 but reloads the current test number.
					xh = new XMLHelper(getApplicationContext(), type, test);					
					myIntent = new Intent();
					myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.MySheet1");
					myIntent.putExtra("type", type);					
					myIntent.putExtra("test", test);
					myIntent.putExtra("testName", String.valueOf(test) + ". " + xh.getTestName());
					myIntent.putExtra("question", 0);
					myIntent.putExtra("q", xh.getQ());
					myIntent.putExtra("a", xh.getA());
					myIntent.putExtra("b", xh.getB());
					myIntent.putExtra("c", xh.getC());
					myIntent.putExtra("d", xh.getD());			
					myIntent.putExtra("correct", xh.getCorrect());
					myIntent.putExtra("answer", new int[10]);
					
					if (type == 4) {
						myIntent.putExtra("key", xh.getKey());
						myIntent.putExtra("correctAnswer", xh.getAnswer());
					}
						                
					startActivity(myIntent);

					finish();
					break;
					
				case 2:
					myIntent = new Intent();
					myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.Main");					
					startActivity(myIntent);

					finish();
					break;
				case 3:
					// Quit only finishes this activity; it starts nothing else.
					finish();
					break;	
				} // switch
	        }
		});
		AlertDialog alert = builder.create();
		alert.show();
		
	}

	
	/**
	 * Binds each ResultItem to a row_result view, showing its text in R.id.answer and its drawable
	 * in R.id.icon.
	 */
	private class ResultItemAdapter extends ArrayAdapter<ResultItem> {

		private ArrayList<ResultItem> items;
		
		public ResultItemAdapter(Context context, int textViewResourceId, ArrayList<ResultItem> items) {
		  	super(context, textViewResourceId, items);
		  	this.items = items;
		}			
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as is, and only a missing one is inflated.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_result, null);
			}
			ResultItem o = items.get(position);
			// Null item or missing child views are skipped, leaving the recycled row's old
			// content.
			if (o != null) {
				TextView word = (TextView) v.findViewById(R.id.answer);
				ImageView icon = (ImageView) v.findViewById(R.id.icon);
				if (word != null) {                        	
					word.setText(o.getWordText());
				}
				if (icon != null) {
					icon.setImageResource(o.getSrcIcon());
				}
	        }
	        return v;
		}
	} // private class ResultItemAdapter	
}
