/*
 * Builds a results screen from the test set passed in the launching intent. It compares each of
 * the first ten questions' stored answer with the correct one, counts the score, hands it to
 * Utils, and shows one toast chosen by score band. The rows go to an inner adapter that draws each
 * question by test type: below 3 it fills a dotted gap, type 3 shows a braced word's meaning, and
 * type 4 shows the user's answer over the correct one. Wrong answers are struck through in red.
 * Tapping a row opens a word detail screen at that position, and showMenu offers the next test, a
 * retry or the main menu, then finishes this screen.
 */
package com.obdarex.ad;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdarex.ad.domain.Question;
import com.obdarex.ad.domain.TestSet;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Shows overview of score and detailed items with comparing answers.
 */
public class TestResultsActivity extends ListActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_results);
        
        createList();
    }
    
    @SuppressWarnings("deprecation")
	private void createList(){
    	// The set must arrive under the "testset" extra. The row listener, showMenu and the
    	// adapter each read it again from the same intent, so every launcher of this screen must
    	// supply it.
    	TestSet testSet = (TestSet) getIntent().getExtras().get("testset");
    	((TextView) findViewById(R.id.title)).setText(testSet.getTitle().toUpperCase());
    	
    	List<TestResultListItem> listTestResultListItem = new ArrayList<TestResultListItem>();
    	TestResultListItem item;
    	
    	Question q;
    	String answer;
    	String correct;
    	int score = 0;
    	int i;
    	
    	// The count is fixed at ten, so the set needs at least ten questions or get throws
    	// IndexOutOfBoundsException, and score ends between 0 and 10.
    	for(i = 0 ; i < 10 ; i++){
        	q = testSet.getQuestions().get(i);
        	item = new TestResultListItem();
        	
        	// Every question must already hold an answer, because answer.equals is called on it
        	// directly.
        	answer = q.getAnswer();
        	correct = q.getCorrect();
        	
        	//question
        	item.setQuestion(q.getQuestion());
        	
        	//sign
        	if(answer.equals(correct)){
        		item.setSign(R.drawable.ico_ok);
        		// An empty user answer is how the adapter tells a correct row from a wrong one:
        		// isEmpty picks plain text instead of strikethrough rendering.
        		item.setUserAnswer("");
        		++score;
        	}
        	else{
        		item.setSign(R.drawable.ico_no_ok);
        		item.setUserAnswer(answer);
        	}
        	item.setCorrectAnswer(correct);
 
        	listTestResultListItem.add(item);
    	}
    	
    	Utils u = new Utils(this);
    	// The score is stored under the test's type and test number.
    	u.setScore(testSet.getType(), testSet.getTest(), score);
    	
    	Utils.writeIncorrect(this, testSet);
    	
    	//set score
    	((TextView) findViewById(R.id.score)).setText("YOUR SCORE: " + score + "/10");
    	
    	// The three bands do not overlap, so exactly one toast shows: 10 gives excellent, 7 to 9
    	// very good, 0 to 6 the not-ok toast. For example, 7 shows very good and 6 shows not ok
    	// with "YOUR SCORE: 6/10".
    	if(score == 10)
    		showToastExcellent();
        
    	if(score < 10 && score > 6)
    		showToastVeryGood();
        
        if(score < 7)
        	showToastNoOk(score);
        
        setListAdapter(new TestResultListItemAdapter(this, R.layout.activity_test_results_list_item, listTestResultListItem)); 
        
        // Rows were added in question order starting at 0, so the clicked position is also the
        // question index passed as "index".
        getListView().setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	Intent intent = new Intent(TestResultsActivity.this, WordDetailActivity.class);
		    	intent.putExtra("testset", (TestSet) getIntent().getExtras().get("testset"));
		    	intent.putExtra("index", position);
		    	startActivity(intent);
			}
		});
    }

    /**
     * The View argument is not read. Each choice rebuilds its own intent, and the dialog finishes
     * this screen after any of the three.
     */
    public void showMenu(View v){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	CharSequence[] menu = {"Run next test", "Run this test again", "Go to main menu"};
    	final TestSet testSet = (TestSet) getIntent().getExtras().get("testset");
    	
        builder.setItems(menu, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TestSet testSet_new;
				Intent intent = new Intent();
				int next;
		        switch (which) {
		            case 0: //Run next test
			    		intent.setClass(TestResultsActivity.this, TestSheetActivity.class);

		            	// Tests are numbered from 1 and wrap around. For example, if Const.getSize
		            	// gives 5 for this type, test 5 gives next 6, which is greater than 5, so
		            	// next becomes 1.
		            	next = testSet.getTest() + 1;
		            	if(next > Const.getSize(testSet.getType()))
	            			next = 1;
			            // A new set is built from XMLHelper for the type and number; the current
			            // object with its recorded answers is not passed on.
			            testSet_new = new XMLHelper(getApplicationContext(), testSet.getType(), next).getTestSet();
			            
			            // The target class is chosen by overriding in order: TestSheetActivity by
			            // default, SpokenTestActivity for audio sets, then GameHangmanActivity
			            // when "task" equals "hangman" ignoring case. Because the last setClass
			            // wins, hangman takes precedence over audio.
			            if(testSet.isAudio())
				    		intent.setClass(TestResultsActivity.this, SpokenTestActivity.class);
			            
			            if(getIntent().getExtras().getString("task") != null && getIntent().getExtras().getString("task").equalsIgnoreCase("hangman"))
			            	intent.setClass(TestResultsActivity.this, GameHangmanActivity.class);
			            
					    intent.putExtra("testset", testSet_new);
					    
			    		startActivity(intent);
		                break;
		                
		            case 1: //Run this test again
		            	intent.setClass(TestResultsActivity.this, TestSheetActivity.class);
		            	// A retry reloads the same test number, with the same choice of target
		            	// activity as the "next" case.
		            	testSet_new = new XMLHelper(getApplicationContext(), testSet.getType(), testSet.getTest()).getTestSet();
			            
		            	if(testSet.isAudio())
				    		intent.setClass(TestResultsActivity.this, SpokenTestActivity.class);
		            	
		            	if(getIntent().getExtras().getString("task") != null && getIntent().getExtras().getString("task").equalsIgnoreCase("hangman"))
			            	intent.setClass(TestResultsActivity.this, GameHangmanActivity.class);
		            	
		            	intent.putExtra("testset", testSet_new);
			    		startActivity(intent);
		                break;
		                
		            case 2: //Go to main menu
		            	intent.setClass(TestResultsActivity.this, MainActivity.class);
		            	startActivity(intent);
		                break;		            
		        }
		        finish();
			}
		});
        
        builder.create();
        builder.show();
    }
    
    private void showToastExcellent(){
    	Toast toast = new Toast(this);
    	View layout = getLayoutInflater().inflate(R.layout.toast_excellent, (ViewGroup) findViewById(R.id.toast));
    	toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
    
    private void showToastVeryGood(){
    	Toast toast = new Toast(this);
    	View layout = getLayoutInflater().inflate(R.layout.toast_very_good, (ViewGroup) findViewById(R.id.toast));
    	toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
    
    private void showToastNoOk(int score){
    	Toast toast = new Toast(this);
    	View layout = getLayoutInflater().inflate(R.layout.toast_not_ok, (ViewGroup) findViewById(R.id.toast));
    	toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        ((TextView) layout.findViewById(R.id.score)).setText("YOUR SCORE: " + score + "/10");
        toast.setView(layout);
        toast.show();
    }
 
    /**
     * Holds one result row. sign is a drawable resource id, either ico_ok or ico_no_ok. userAnswer
     * is empty for a correct answer and holds the wrong choice otherwise.
     */
    class TestResultListItem {
    	private int sign;
    	private String question;
    	private String userAnswer;
    	private String correctAnswer;
    	
    	public int getSign(){
    		return sign;
    	}
    	
    	public void setSign(int sign){
    		this.sign = sign;
    	}
    	
    	public String getQuestion(){
    		return question;
    	}
    	
    	public void setQuestion(String question){
    		this.question = question;
    	}
    	
    	public String getUserAnswer(){
    		return userAnswer;
    	}
    	
    	public void setUserAnswer(String answer){
    		this.userAnswer = answer;
    	}
    	
    	public String getCorrectAnswer(){
    		return correctAnswer;
    	}
    	
    	public void setCorrectAnswer(String answer){
    		this.correctAnswer = answer;
    	}
    }
    
	class TestResultListItemAdapter extends ArrayAdapter<TestResultListItem> {
        private List<TestResultListItem> items;

        /**
         * The adapter keeps its own reference to the same list so getView can fetch the row by
         * position.
         */
        public TestResultListItemAdapter(Context context, int textViewResourceId, List<TestResultListItem> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                
                // Recycled rows are reused. A fresh row is inflated with no parent, and every
                // branch below overwrites the sign and text.
                if (view == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = vi.inflate(R.layout.activity_test_results_list_item, null);
                }
                
                TestResultListItem item = items.get(position);
                
                if (item != null) {
                	ImageView iv = (ImageView) view.findViewById(R.id.sign);
                	iv.setImageResource(item.getSign());
                	
                	// The tint is chosen by comparing the stored resource id, so only the two
                	// known icons get a colour.
                	if(item.getSign() == R.drawable.ico_ok)
                		iv.setColorFilter(0xFF4CAF50); //green
                	
                	if(item.getSign() == R.drawable.ico_no_ok)
                		iv.setColorFilter(0xFFE91E63); //red
                	
                	TextView taxt = (TextView) view.findViewById(R.id.taxt);
                    
                    // The test type comes from the activity's intent, so all rows in the list use
                    // the same rendering branch.
                    TestSet testSet = (TestSet) getIntent().getExtras().get("testset");
                    if(testSet.getType() < 3){
	                    String answerText = item.getQuestion().replace(".........", item.getUserAnswer() + " " + item.getCorrectAnswer().toUpperCase());
	                    if(item.getUserAnswer().isEmpty()){
	                    	answerText = item.getQuestion().replace(".........", item.getCorrectAnswer().toUpperCase());
	                    }
	                    
	                	Spannable spannable = new SpannableStringBuilder(answerText);
	                    if(!item.getUserAnswer().isEmpty()){
	    	                //strikethrough
	    	                spannable.setSpan(new StrikethroughSpan(), item.getQuestion().indexOf("........."), item.getQuestion().indexOf(".........") + item.getUserAnswer().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	                
	    	                //red
	    	                spannable.setSpan(new ForegroundColorSpan(0xFFF44336), item.getQuestion().indexOf("........."), item.getQuestion().indexOf(".........") + item.getUserAnswer().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                    }
	    	                
	                    taxt.setText(spannable);
                    }
                    
                    if(testSet.getType() == 3){
                    	String definition;
                    	String word;
                    	String text = item.getQuestion();
                    	
        	            // The pattern matches "{", any one character, then one or more non-brace
        	            // characters up to "}", so the braced word needs at least two characters.
        	            // Each match calls setText, so with several braced words the last one's
        	            // text stays on screen.
        	            Pattern pattern = Pattern.compile("\\{.[^\\}]+\\}");
        	            Matcher matcher = pattern.matcher(text);
        	            while (matcher.find()) {
        	            	word = matcher.group(0).replace("{", "").replace("}", "").toUpperCase();
        	            	definition = word + " means ";
        	            	
        	            	if(!item.getUserAnswer().isEmpty()){
        	            		// start and end bracket only the user's answer. For example, with
        	            		// "{big} house", the wrong answer "small" and the correct answer
        	            		// "large", the result is "BIG means small LARGE" followed by a
        	            		// blank line and "BIG house", with "small" struck through in red.
        	            		int start = definition.length();
	        	            	definition += item.getUserAnswer();
	        	            	int end = definition.length();
			                	definition += " " + item.getCorrectAnswer().toUpperCase();
	    	            		// quoteReplacement keeps any "$" or "\" in the word literal
	    	            		// instead of being read as group references.
	    	            		definition += "\n\n" + item.getQuestion().replaceFirst("\\{.[^\\}]+\\}", Matcher.quoteReplacement(word));
	    	            		
	    	            		SpannableStringBuilder saved = new SpannableStringBuilder(definition);
	    	            		//strikethrough
	    	            		saved.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	            		//red
	    	            		saved.setSpan(new ForegroundColorSpan(0xFFF44336), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	            		
	    	            		taxt.setText(saved);
        	            	}
        	            	else {
        	            		definition += item.getCorrectAnswer().toUpperCase();
        	            		definition += "\n\n" + item.getQuestion().replaceFirst("\\{.[^\\}]+\\}", Matcher.quoteReplacement(word));
        	            		
        	            		taxt.setText(definition);
        	            	}
        	            }
                	}
                    
                    // Type 4 shows only answers. A wrong row shows the user's answer struck
                    // through in red, with the correct answer on the next line; a correct row
                    // shows the correct answer alone.
                    if(testSet.getType() == 4){
                    	if(!item.getUserAnswer().isEmpty()){
                    		//strikethrough
	                		String answerText = item.getUserAnswer() + "\n" + item.getCorrectAnswer();
	                		SpannableStringBuilder builder = new SpannableStringBuilder(answerText);
	                		builder.setSpan(new StrikethroughSpan(), 0, item.getUserAnswer().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                		//red
	                		builder.setSpan(new ForegroundColorSpan(0xFFF44336), 0, item.getUserAnswer().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                		
	                		((TextView) view.findViewById(R.id.taxt)).setText(builder);
                    	}
                    	else
                    		((TextView) view.findViewById(R.id.taxt)).setText(item.getCorrectAnswer());
                    }
                }
                
                return view;
        }
    }
    
}
