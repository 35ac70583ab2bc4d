/*
 * Shows the tests of one category, marks each with its stored score, and starts the chosen test in
 * the screen picked by the "task" extra. onCreate reads the "type", "task" and optional "filter"
 * extras, builds one MyListItem per test name, and adds only the items the filter allows to the
 * list that backs m_adapter. A tap on a row either shows a "read the lesson first" dialog (tests
 * 58 to 61) or builds the test set with XMLHelper, starts the test activity and finishes this one.
 * showMenu restarts this same activity with a new filter, or opens the help or search screens.
 */
package com.obdarex.ad;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ThemesActivity extends ListActivity {
	
	/**
	 * The adapter is built on this same list, so the items added later in onCreate, before the
	 * first layout, are the rows the ListView shows.
	 */
	private ArrayList<MyListItem> m_items = null;
	private MyListItemAdapter m_adapter;
	
	/**
	 * type indexes the category arrays and is passed to Utils and XMLHelper; task chooses which
	 * activity runs a test, so both must stay set for the click handlers.
	 */
	int type;
	String task;
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Callers must supply extras with "type" and "task"; both click paths call
    	// equalsIgnoreCase on task.
    	type = getIntent().getExtras().getInt("type");
    	task = getIntent().getExtras().getString("task");
    	setContentView(R.layout.activity_themes);
    	
    	
    	//test type Title
    	TextView header = (TextView)findViewById(R.id.title_main);
    	// type must be a valid index into types_menu_array.
    	header.setText(getResources().getStringArray(R.array.types_menu_array)[type].toUpperCase());
    	
    	String[] testNames = Const.getTestNamesLang(type);
    	
        m_items = new ArrayList<MyListItem>();
        m_adapter = new MyListItemAdapter(this, R.layout.activity_themes_list_item, m_items);
        setListAdapter(m_adapter);

        MyListItem model = null;
        
        Utils utils = new Utils(this);
        
        // A missing "filter" extra gives 0, which lists every test; the other values are the ones
        // showMenu sends.
        int filter = getIntent().getExtras().getInt("filter", 0);
        
        for(int i=0; i<testNames.length; i++){
        	model = new MyListItem();
        	model.setTestName(testNames[i]);
        	// Test numbers are 1-based, so index 0 becomes test 1 for the score lookups and for
        	// XMLHelper.
        	model.setTestNumber(i+1);
        	model.setTestScore(utils.getScore(this.type, i+1));
        	model.setTextColor(utils.getTextColor(this.type, i+1));
        	model.setIconSrc(utils.getImageScoreSrc(this.type, i+1));
        	
        	//filter
        	if(filter == 0){
        		m_items.add(model); // without filter
        	}else if(filter == -1 && utils.getScoreInt(this.type, i+1)==-1){ // only not started
        		m_items.add(model);
        	}else if(filter == 10 && utils.getScoreInt(this.type, i+1)>=7){ // only passed
        		m_items.add(model);
        	}else if(filter == 6 && utils.getScoreInt(this.type, i+1)>=0 && utils.getScoreInt(this.type, i+1)<7){ // only not passed
        		m_items.add(model);
        	}
        }
    	
    	final ListView listView = getListView();    	    	    	
    	
    	listView.setTextFilterEnabled(true); //фильтр
    	listView.setFastScrollEnabled(true);
    	listView.setSmoothScrollbarEnabled(true);
    	
    	//При выборе какого-то пункта
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// position indexes the filtered list, so the test number is read from the item
        		// rather than taken as position + 1.
        		int test = m_adapter.getItem(position).getTestNumber(); // тест
        		final AlertDialog alert;
        		// Tests 58 and 59 share one lesson key, while 60 and 61 each have their own.
        		if(test==58){
        			alert = getDialogRead("parliamentary_candidate", test);
        			alert.show();
        		}else if(test==59){
        			alert = getDialogRead("parliamentary_candidate", test);
        			alert.show();
        		}else if(test==60){
        			alert = getDialogRead("parliamentary_candidate_2", test);
        			alert.show();
        		}else if(test==61){
        			alert = getDialogRead("parliamentary_candidate_3", test);
        			alert.show();
        		}else{        		
	        		XMLHelper xmlHelper = new XMLHelper(getApplicationContext(), type, test);        		
	        		Intent intent = new Intent();
	        		intent.setClass(ThemesActivity.this, TestSheetActivity.class);
	        		// TestSheetActivity is the default. A task of "audio" or "hangman", compared
	        		// ignoring case, replaces it.
	        		if(task.equalsIgnoreCase("audio"))
	        			intent.setClass(ThemesActivity.this, SpokenTestActivity.class);
	        		if(task.equalsIgnoreCase("hangman"))
	        			intent.setClass(ThemesActivity.this, GameHangmanActivity.class);
	        		intent.putExtra("testset", xmlHelper.getTestSet());
	        		startActivity(intent);
	        		// Finishing removes this list from the back stack, so leaving the test does
	        		// not come back here.
	        		ThemesActivity.this.finish();
        		}
        	}
        	
        });
    	
    }
    
	/**
	 * Builds a dialog that can't be cancelled and whose OK button just cancels it.
	 */
	public AlertDialog getDialog(String alert){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(alert);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
           }
		});
		return builder.create();
	}
	
	//рабочее окно для темы кандидат в депутаты
	public AlertDialog getDialogRead(final String extra, final int test){
		// The dialog can't be cancelled, so it closes through one of two choices: "Read the
		// lesson" opens HelpActivity with the lesson key, and "Cancel" skips the lesson and starts
		// the test the same way a plain row tap does. Both choices finish this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Please, read following lesson before you take this test!");
		builder.setCancelable(false);
		builder.setPositiveButton("Read the lesson", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {                
               Intent intent = new Intent();
               intent.setClass(ThemesActivity.this,HelpActivity.class);
               intent.putExtra("content", extra);
               // task is forwarded along with the lesson key.
               intent.putExtra("task", task);
               startActivity(intent);
               ThemesActivity.this.finish();
           }
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {						
			public void onClick(DialogInterface dialog, int id) {
                // This repeats the routing in onItemClick, so any change to how a test is launched
                // must be made in both places.
                XMLHelper xmlHelper = new XMLHelper(getApplicationContext(), type, test);        		
        		Intent intent = new Intent();
        		intent.setClass(ThemesActivity.this, TestSheetActivity.class);
        		if(task.equalsIgnoreCase("audio"))
        			intent.setClass(ThemesActivity.this, SpokenTestActivity.class);
        		if(task.equalsIgnoreCase("hangman"))
        			intent.setClass(ThemesActivity.this, GameHangmanActivity.class);
        		intent.putExtra("testset", xmlHelper.getTestSet());
        		startActivity(intent);
        		ThemesActivity.this.finish();
			}
		});
		AlertDialog dialog = builder.create();
		return dialog;
	}
	
	public void showMenu(View view){
		// The switch below relies on the position of each entry, so reordering this array changes
		// what each choice does.
		final CharSequence[] items = {"Show all tests","Passed tests","Not passed tests","Not yet completed","INSTRUCTIONS","Search..."};
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int item) {
	        	
	        	// Relaunching with the same type and task lets the new instance rebuild its list
	        	// under the chosen filter, and the current one finishes at the end.
	        	Intent intent = new Intent();
	        	intent.setClass(ThemesActivity.this, ThemesActivity.class);
	        	intent.putExtra("type", type);
	        	intent.putExtra("task", task);
	        	switch(item){
	        	case 0:
	        		intent.putExtra("filter", 0); //without filter
	        		break;
	        	case 1:
	        		intent.putExtra("filter", 10); // passed
	        		break;
	        	case 2:
	        		intent.putExtra("filter", 6); // not passed
	        		break;
	        	case 3:
	        		intent.putExtra("filter", -1); // not yet (not started)
	        		break;
	        	case 4:
	        	    // The help content key depends on type: 0 to 2 give "abcd", 3 gives "idioms"
	        	    // and 4 gives "errors". The early return starts help without finishing, so
	        	    // this list stays underneath.
	        	    intent.setClass(ThemesActivity.this, HelpActivity.class);
	        	    if(type<=2)
	        	    	intent.putExtra("content", "abcd");
	        	    if(type==3)
	        	    	intent.putExtra("content", "idioms");
	        	    if(type==4)
	        	    	intent.putExtra("content", "errors");
	        	    startActivity(intent);
	        	    return;
	        	case 5:
	        		// The search screen receives task, and also the type already put on the
	        		// intent.
	        		intent.putExtra("task", task);
	        		intent.setClass(ThemesActivity.this, SearchActivity.class);
	        		break;
	        	}
	        	
	        	startActivity(intent);
        		ThemesActivity.this.finish();
	        }
	    });	   
	    builder.create();
	    // show() creates the dialog from the builder and displays it.
	    builder.show();
	}
		
	private class MyListItemAdapter extends ArrayAdapter<MyListItem>{

		private ArrayList<MyListItem> items;
		
		public MyListItemAdapter(Context context, int textViewResourceId, ArrayList<MyListItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows are reused, and a new row is inflated only when none is given.
			if(v==null){
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.activity_themes_list_item, null);
			}
			MyListItem item = getItem(position);
			if(item!=null){
				TextView test_number = (TextView) v.findViewById(R.id.test_number);
				TextView top_text = (TextView) v.findViewById(R.id.toptext);
				TextView bottom_text = (TextView) v.findViewById(R.id.bottomtext);
				ImageView icon = (ImageView) v.findViewById(R.id.icon);
				
				
				if(test_number!=null)  test_number.setText(""+item.getTestNumber());
				// Removes the first run of digits and then one more character. For example, "5
				// Animals" becomes " Animals" and then "Animals". A name with nothing after its
				// digits would throw here.
				if(top_text!=null) top_text.setText(item.getTestName().replaceFirst("\\d+", "").substring(1));
				if(bottom_text!=null){
					// The score string is parsed as HTML, so its markup styles the text.
					bottom_text.setText(Html.fromHtml(item.getTestScore()));
					bottom_text.setTextColor(item.getTextColor());
				}
				if(icon!=null)  icon.setImageResource(item.getIconSrc());
				
				
				//даем полосатость
				if(position%2==1){
					v.setBackgroundColor(0x11FFFFFF);
				}else{
					v.setBackgroundColor(0xFFFFFF);
				}
			}	
			return v;
		}		
	}
}
