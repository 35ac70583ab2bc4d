/*
 * Shows the list of tests for one test type, each row holding a test name and a score line, and
 * starts the test the user taps. onCreate reads the "type", "task" and optional "filter" extras
 * and builds one MyListItem per name from Const.getTestNamesLang. It keeps only the rows whose
 * stored score fits the filter and hands them to MyListItemAdapter, which draws each row. A tap
 * opens the Help screen, shows a read-the-lesson prompt from getDialogRead, or loads the test
 * through XMLHelper and passes its arrays to MySheet1 or SpokenTest. The options menu changes the
 * filter by starting this activity again through filter and finishing the current one.
 */
package com.obdarex.ad;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MyListing extends ListActivity {
	/**
	 * Shared by the adapter and the click listener, so a ListView position indexes this list
	 * directly; because filtering drops rows, each item carries its own test number.
	 */
	private ArrayList<MyListItem> m_items = null;
	private MyListItemAdapter m_adapter;
	/**
	 * Indexes R.array.types_menu_array for the title and also picks the Help content and whether
	 * the answer-key extras are sent.
	 */
	int type;
	String task;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The launching intent must carry extras with "type" and "task"; task is read on every
        // test tap, where "audio" switches the target screen.
        type = getIntent().getExtras().getInt("type");
        task = getIntent().getExtras().getString("task");
        Utils.setTheme(this); 
    	// The right-icon feature is only used below Honeycomb; it must be requested before
    	// setContentView and its drawable set after it.
    	int currapiVersion = Build.VERSION.SDK_INT;  	
    	// for titlebar
    	if (currapiVersion < Build.VERSION_CODES.HONEYCOMB) 
    		requestWindowFeature(Window.FEATURE_RIGHT_ICON);
        setContentView(R.layout.mylisting);
        if (currapiVersion < Build.VERSION_CODES.HONEYCOMB)
        setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.icon_win);
        String[] types = getResources().getStringArray(R.array.types_menu_array);
        // set the title for the selected list of tests
        setTitle("Themes/" + types[type] + "/Test Your English III");
        // Index 0 of these names is the instructions row; every later index is the test number
        // stored in the row.
        String[] listingMenu = Const.getTestNamesLang(type); // get available names of tests for particular menu
                
        m_items = new ArrayList<MyListItem>();             	
        m_adapter = new MyListItemAdapter(this, R.layout.row, m_items);
        setListAdapter(m_adapter);
        
        Utils scores = new Utils(this);
        // A missing "filter" extra means 0, the unfiltered list.
        int filter = getIntent().getExtras().getInt("filter", 0);
        // show the filtering hint only for the unfiltered list
        if (filter == 0){
        // The largeFont preference is passed to Utils.showToast to pick the toast style.
        SharedPreferences mPrefs = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
		boolean largeFont = mPrefs.getBoolean("largeFont", false);
        new Utils(getApplicationContext()).showToast(largeFont, "Press MENU for filtering", Toast.LENGTH_LONG);
        }           
		
		for (int i = 0; i<listingMenu.length; i++){
			MyListItem o = new MyListItem();
			o.setTestName(listingMenu[i]);
			o.setTestNumber(i);
			// Row 0 gets a gray caption naming the instructions instead of a score; rows from 1 on
			// show the stored score and its color.
			if (i == 0){
				o.setTestScore("instructions for \""+types[type]+"\" tests");
				o.setTextColor(Color.GRAY);
			}
			if ( i > 0){
			o.setTestScore(scores.getScore(type,i));
			o.setTextColor(scores.getTextColor(type, i));
			}
			// Filter 0 keeps every row. -1 keeps tests with stored score -1 (not taken), 7 keeps
			// scores 0 to 6, and 10 keeps 0 to 9. A score of 5 therefore shows under both 7 and
			// 10, and a score of 10 shows only under 0. Row 0 goes through the same checks.
			if (filter == 0){
                m_items.add(o);
				continue;
			}
			// (-1, not-taken), 0<=x<7 not pass, (x>=7 passed)
			else if ((filter == -1) && (scores.getScoreInt(type, i) == -1))
				m_items.add(o);
			else if ((filter == 7) && (scores.getScoreInt(type, i) >= 0) && (scores.getScoreInt(type, i) < 7))
				m_items.add(o);
			else if ((filter == 10) && (scores.getScoreInt(type, i) >= 0) && (scores.getScoreInt(type, i) < 10))
				m_items.add(o);

			}

        ListView lv = getListView();
        // Lets typing narrow the rows, with fast scrolling for long lists.
        lv.setTextFilterEnabled(true);
        lv.setFastScrollEnabled(true);
        lv.setSmoothScrollbarEnabled(true);
        
        lv.setOnItemClickListener(new OnItemClickListener() {
        	      	   	                   	      	    	
        	public void onItemClick(AdapterView<?> parent, View view,
        				int position, long id) {
        	          	    	
        		// After filtering, position 0 may hold test 5, so the stored number decides what
        		// opens rather than the position.
        		int testNumber = m_items.get(position).getTestNumber();
        		// The instructions row opens Help: types 0 to 2 get "abcd", 3 gets "idioms", 4
        		// gets "errors", and any other type gets no content extra.
        		if (testNumber == 0){
        			Intent myIntent = new Intent();
                    myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.Help");
                    if (type <= 2)
                    myIntent.putExtra("content", "abcd");
            		if (type == 3)
            		myIntent.putExtra("content", "idioms");
            		if (type == 4)
            		myIntent.putExtra("content", "errors");
                    startActivity(myIntent);        			
        		} else if (testNumber == 58 || testNumber == 59){
        			getDialogRead("parliamentary_candidate").show();        			
        		} else if (testNumber == 60){
        			getDialogRead("parliamentary_candidate_2").show();        			
        		} else if (testNumber == 61){
        			getDialogRead("parliamentary_candidate_3").show();      			
        		} else {               			
                // Loads the question set for this type and test number, and its arrays fill the
                // extras below.
                XMLHelper xh = new XMLHelper(getApplicationContext(), type, testNumber);
                Intent myIntent = new Intent();
                // for common intent (MySheet1)
                myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.MySheet1");
                // for task=="audio", override myIntent (SpokenTest)
                if (task.equalsIgnoreCase("audio"))
                myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.SpokenTest");
                myIntent.putExtra("type", type);
                myIntent.putExtra("test", testNumber);
                myIntent.putExtra("testName", testNumber+". "+xh.getTestName());
                // The sheet starts at question 0 and fills this ten-slot answer array as the user
                // answers.
                myIntent.putExtra("question", 0);
                myIntent.putExtra("q", xh.getQ());
                myIntent.putExtra("a", xh.getA());
                myIntent.putExtra("b", xh.getB());
                myIntent.putExtra("c", xh.getC());
                myIntent.putExtra("d", xh.getD()); 
                myIntent.putExtra("correct", xh.getCorrect());
                int[] answer = new int[10];
                myIntent.putExtra("answer", answer);
                // Type 4 tests also need the key and correct answers for the typed-entry step and
                // the result screen.
                if (type == 4){
                    myIntent.putExtra("key", xh.getKey());
                    myIntent.putExtra("correctAnswer", xh.getAnswer());                 	
                }
                startActivity(myIntent);                 
                // The listing closes so that its scores are rebuilt the next time it is created.
                finish();                 
        	          	      	    	
        		} 
        	} 
        	});  
    }
	/**
	 * Draws each row from R.layout.row and keeps a reference to the same list the activity fills.
	 */
	private class MyListItemAdapter extends ArrayAdapter<MyListItem> {

        private ArrayList<MyListItem> items;

        public MyListItemAdapter(Context context, int textViewResourceId, ArrayList<MyListItem> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // A new row view is inflated only when there is no recycled one to reuse.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.row, null);
                }
                MyListItem o = items.get(position);
                // A null item leaves a recycled view showing its old text.
                if (o != null) {
                        TextView tt = (TextView) v.findViewById(R.id.toptext);
                        TextView bt = (TextView) v.findViewById(R.id.bottomtext);
                        
                        if (tt != null) {
                              tt.setText(o.getTestName());}
                        if(bt != null) {
                              bt.setText(o.getTestScore());
                              // The color comes from the item: gray for the instructions row,
                              // otherwise what Utils.getTextColor gave for that score.
                              bt.setTextColor(o.getTextColor());                              
                        }
                }
                return v;
        }
	}

	/**
	 * Builds a message box that the back key cannot dismiss; OK closes it.
	 */
	public AlertDialog getDialog(String txt){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setMessage(txt);
		   builder.setCancelable(false);
		   builder.setPositiveButton("OK",
		             new DialogInterface.OnClickListener() {
		                 public void onClick(DialogInterface dialog, int id) {
		                      dialog.cancel();
		           }
		      });
		   AlertDialog alert = builder.create();
		   return alert;		
	}
	
	/**
	 * The lesson name is captured for the Read button, which opens Help with it; Cancel only
	 * closes the dialog, and back cannot dismiss it.
	 */
	public AlertDialog getDialogRead(final String extra){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Please, read following lesson before you take this test!");
		builder.setCancelable(false);
		builder.setPositiveButton("Read the lesson",
		         new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int id) {
		                 Intent myIntent = new Intent();
		                 myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.Help");
		                 myIntent.putExtra("content", extra);
		                 startActivity(myIntent);
		             }
		  });
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
		        // User cancelled the dialog
		     }
		   });
		
		// Create the AlertDialog object and return it
		
		AlertDialog alert = builder.create();
		return alert;		
	}
	
	// filter functionality
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The menu items inflated here are mapped to filter values in onOptionsItemSelected.
		inflater.inflate(R.menu.mylisting_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
        // not_yet maps to -1, below_7 to 7, below_10 to 10 and all_tests to 0; other items go to
        // the default handling.
        case R.id.not_yet:
            filter(-1);
			return true;
        case R.id.below_7:
            filter(7);
			return true;
        case R.id.below_10:
            filter(10);
			return true;	
        case R.id.all_tests:
        	filter(0);
			return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

	/**
	 * Starts this activity again with the same type and task plus the new filter, then finishes
	 * the current one so back does not return to the old list.
	 */
	private void filter(int filter) {
		Intent myIntent = new Intent();
        myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.MyListing");
        myIntent.putExtra("type", type);
        myIntent.putExtra("task", task);
        myIntent.putExtra("filter", filter);
        startActivity(myIntent);
        finish();
		
	}
}
