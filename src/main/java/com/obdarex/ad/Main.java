/*
 * Main menu list. Rows come from old_main_menu_array, each paired with an icon index, and a tap is
 * routed by its position. Depending on the row, a tap starts another screen, builds a random test,
 * or starts quiz generation in the background. That last path shows a blocking progress dialog and
 * fills the question fields on a worker thread. It then signals the handler, which dismisses the
 * dialog and passes the fields to GameMillionaireActivity. The settings and exit rows also finish
 * this activity.
 */
package com.obdarex.ad;

import android.app.Application;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Main menu. Each row's position selects its action, so the order of old_main_menu_array must
 * match the switch below.
 */
public class Main extends ListActivity {

    private ArrayList<MyMainListItem> m_items = null;
	private MyMainListItemAdapter m_adapter;
	private ProgressDialog pd;
	/**
	 * These arrays are written by the worker thread in showInfoAndRun and read by the handler.
	 * They are all assigned before the message is sent, so the handler reads complete values.
	 */
	private String[] questions;
	private String[] optionA;
	private String[] optionB;
	private String[] optionC;
	private String[] optionD;
	private int[] correct;
	Application app;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        Utils.setTheme(this);
        
        int currentapiVersion = android.os.Build.VERSION.SDK_INT; 
		if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
			requestWindowFeature(Window.FEATURE_RIGHT_ICON);
		}
		
		setContentView(R.layout.mylisting);
		
		if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
			setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.icon_win);
		}
		
		m_items = new ArrayList<MyMainListItem>();
        // The adapter keeps a reference to m_items, so rows added by the loop below show up once
        // the list is drawn.
        this.m_adapter = new MyMainListItemAdapter(this, R.layout.row_main, m_items);
        
        setListAdapter(this.m_adapter);
	        
        String[] mainMenu = getResources().getStringArray(R.array.old_main_menu_array);
        // Row i takes the icon of main_menu_array's row icons[i], the one with the same action.
        int[] icons = {0, 1, 2, 4, 5, 7, 8, 9, 11};
	    for(int i = 0; i < mainMenu.length; i++) {
	        MyMainListItem item = new MyMainListItem();
	        item.setTopText(mainMenu[i]);
	        // The icon value is stored as given and later passed to setImageResource by the
	        // adapter.
	        item.setSrcIcon(icons[i]);
	        m_items.add(item);
	    }
	    ListView lv = getListView();
	    lv.setTextFilterEnabled(true);
	    lv.setOnItemClickListener(new OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	            int position, long id) {
	        	Intent myIntent = new Intent();
	        	// Positions 0 to 8 follow old_main_menu_array. Reordering the array changes which
	        	// action runs.
	        	switch(position){
	        	case 0:
	        		// Rows 0 and 5 open the same TypesActivity. Only the "task" extra, "write" or
	        		// "audio", tells it what to do next.
	        		myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.TypesActivity");
	        		myIntent.putExtra("task", "write");
	        		startActivity(myIntent);
	        		break;
	        	case 1:
	        		myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.Readings");
	            	startActivity(myIntent);
	        		break;
	        	case 2:
	        		// The same generator supplies the type and test for both the helper and the
	        		// extras, so the questions match the title.
	        		RandomGenerator rg = new RandomGenerator();
	        		XMLHelper xh = new XMLHelper(getApplicationContext(), rg.getType(), rg.getTest());
	        		myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.MySheet1");
	        		
		    		myIntent.putExtra("type", rg.getType());
		    		myIntent.putExtra("test", rg.getTest());
		    		myIntent.putExtra("testName", rg.getTest()+". "+xh.getTestName());
		    		myIntent.putExtra("question", 0);
		    		myIntent.putExtra("q",xh.getQ());
		            myIntent.putExtra("a",xh.getA());
		            myIntent.putExtra("b",xh.getB());
		            myIntent.putExtra("c",xh.getC());
		            myIntent.putExtra("d",xh.getD());
		            myIntent.putExtra("correct",xh.getCorrect());
		        	// A fresh int[10] of zeros is sent as the answer array, and the quiz starts at
		        	// question 0.
		        	myIntent.putExtra("answer", new int [10]);
		        	startActivity(myIntent);
	        		break;
	        	case 3:
	        		myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.ScoresMenuActivity");
	            	startActivity(myIntent);
	        		break;
	        	case 4:
	        		// Quiz generation can be slow, so it runs off the UI thread behind a progress
	        		// dialog.
	        		showInfoAndRun();
	        		break;
	        	case 5:
	        		myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.TypesActivity");
	        		myIntent.putExtra("task", "audio");
	        		startActivity(myIntent);
	        		break;
	        	case 6:
	        		myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.UserSettingsActivity");
	            	startActivity(myIntent);
	            	// Main finishes after opening settings, so leaving settings does not return to
	            	// this instance.
	            	finish();
	            	break;
	        	case 7:
	        		myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.Help");
	        		// Help treats "about" as an asset name and loads "6/about.html".
	        		myIntent.putExtra("content", "about");
	        		startActivity(myIntent);
	        		break;
	        	case 8:
	        		// The exit row only finishes this activity.
	        		finish();
	        		break;
	        	}
	        }
	    });
	    
    }
 
    // receives the generated questions from the worker thread and starts the quiz
    private Handler handler = new Handler() {
        @Override
      public void handleMessage(Message msg) {
    	// The dialog is dismissed first because it was made non-cancelable and would otherwise
    	// stay on screen.
    	pd.dismiss();
    	Intent myIntent = new Intent();
        myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.GameMillionaireActivity");
   
		myIntent.putExtra("question", 0);
		myIntent.putExtra("q",questions);
        myIntent.putExtra("a",optionA);
        myIntent.putExtra("b",optionB);
        myIntent.putExtra("c",optionC);
        myIntent.putExtra("d",optionD);
        myIntent.putExtra("correct",correct);
    	startActivity(myIntent);
      }
    };

    public void showInfoAndRun() {
        // Indeterminate and not cancelable, so the user waits until the handler dismisses it.
        pd = ProgressDialog.show(this, "", "Loading, please wait...", true, false);
        Thread tt= new Thread(new Runnable()
        {
             @Override
             public void run() {
            	 // MilGenerator is built inside run, so all its work happens on the worker thread.
            	 // Only its public arrays are copied back into the fields.
            	 MilGenerator milgenerator = new MilGenerator(getApplicationContext());
            	 questions = milgenerator.q;
         		 optionA = milgenerator.a;
         		 optionB = milgenerator.b;
         		 optionC = milgenerator.c;
         		 optionD = milgenerator.d;
         		 correct = milgenerator.correct;
         		 // The message carries no data. It only signals that the fields are filled, and
         		 // the handler ignores its what value.
         		 handler.sendEmptyMessage(0);
               
             }
        }); 
        tt.start();
    }
    
    /**
     * Binds each MyMainListItem to a row with an icon and a single line of text.
     */
    private class MyMainListItemAdapter extends ArrayAdapter<MyMainListItem> {

    	private ArrayList<MyMainListItem> items;

    	public MyMainListItemAdapter(Context context, int textViewResourceId, ArrayList<MyMainListItem> items) {
    		super(context, textViewResourceId, items);
    		this.items = items;
    	}
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		View v = convertView;
    		// A recycled row is reused, and a new one is inflated only when none is passed in.
    		if (v == null) {
    			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			v = vi.inflate(R.layout.row_main, null);
    		}
    		MyMainListItem item = items.get(position);
    		// Missing views are skipped, so a row layout without the icon or text id still
    		// renders.
    		if (item != null) {
    			ImageView icon = (ImageView) v.findViewById(R.id.icon);
    			TextView tt = (TextView) v.findViewById(R.id.toptext);
    			if (icon != null) {
                    icon.setImageResource(item.getSrcIcon());
    			}
    			if (tt != null) {
    				tt.setText(item.getTopText());
    			}
    		}
    		return v;
    	}
    }

}
