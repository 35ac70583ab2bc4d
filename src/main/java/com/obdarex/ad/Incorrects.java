/*
 * Lists the questions stored as answered wrongly and lets the user retake each one. onCreate reads
 * the stored set from Utils.readIncorrect and turns each entry into a row. The row shows a
 * "type/test name" title and a 1-based question number, and also keeps the raw type, test and
 * question. Tapping a row rebuilds that test through XMLHelper and starts MySheet1 at the stored
 * question, marked as a retest. A long tip toast is shown on opening, and the largeFont preference
 * is passed along with it.
 */
package com.obdarex.ad;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import java.util.Iterator;
import java.util.TreeSet;

public class Incorrects extends ListActivity {
    /**
     * The adapter and the click listener share this list, so a tapped position indexes straight
     * into it.
     */
    private ArrayList<IncorrectItem> m_items = null;
    private IncorrectItemAdapter m_adapter;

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
		
		Utils ut = new Utils(getApplicationContext());
		SharedPreferences settings = getSharedPreferences("pref", MODE_PRIVATE);
        boolean largeFont = settings.getBoolean("largeFont", false);
		ut.showToast(largeFont, "Tip: Repeat a test and score high to clear this list!", Toast.LENGTH_LONG);
		
		m_items = new ArrayList<IncorrectItem>();
        // The adapter holds the same list object. Rows added below in onCreate are therefore shown
        // without a separate notify call, because the list is first drawn after onCreate returns.
        this.m_adapter = new IncorrectItemAdapter(this, R.layout.row, m_items);
        
        setListAdapter(this.m_adapter);
        
        // Rows appear in the iteration order of the TreeSet, which is set by how Incorrect entries
        // compare.
        TreeSet<Incorrect> ts = Utils.readIncorrect(this);
        String[] typesMenu = getResources().getStringArray(R.array.types_menu_array);
        Iterator<Incorrect> itr = ts.iterator();
        while(itr.hasNext()) {
        	  Incorrect incorrect = itr.next();
        	  IncorrectItem item = new IncorrectItem();
        	  // incorrect.type indexes both arrays; incorrect.test is 1-based, hence test - 1 in the
        	  // name array.
        	  String testName = typesMenu[incorrect.type] + "/" + Const.getTestNamesLang(incorrect.type)[incorrect.test - 1];
              item.setTestName(testName);
              // Stored question indexes are 0-based, so question 0 is shown as "Question #1".
              item.setTestQuestion("Question #"+String.valueOf(incorrect.question + 1));
              // The raw numbers are copied onto the row so the click handler can rebuild the
              // intent without looking up the set again.
              item.type = incorrect.type;
              item.test = incorrect.test;
              item.question = incorrect.question;
              m_items.add(item);
        }
        
	    ListView lv = getListView();
	    lv.setTextFilterEnabled(true);
	    lv.setFastScrollEnabled(true);
	    lv.setSmoothScrollbarEnabled(true);
	    lv.setOnItemClickListener(new OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	            int position, long id) {
	        	XMLHelper xh = new XMLHelper(getApplicationContext(), m_items.get(position).type, m_items.get(position).test);
	        	Intent myIntent = new Intent();
        		myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.MySheet1");
        		
        		myIntent.putExtra("type", m_items.get(position).type);
        		myIntent.putExtra("test", m_items.get(position).test);
        		// The "Retest: " prefix and the stored question index make MySheet1 open on the
        		// exact question that was missed, not on the first.
        		myIntent.putExtra("testName", "Retest: "+m_items.get(position).test+". "+xh.getTestName());
        		myIntent.putExtra("question", m_items.get(position).question);
        		myIntent.putExtra("q",xh.getQ());
	            myIntent.putExtra("a",xh.getA());
	            myIntent.putExtra("b",xh.getB());
	            myIntent.putExtra("c",xh.getC());
	            myIntent.putExtra("d",xh.getD());
	            myIntent.putExtra("correct",xh.getCorrect());
	        	// The answer array starts as a fresh int[10] of zeros, the same as when a test is
	        	// opened from the other screens.
	        	myIntent.putExtra("answer", new int [10]);
	        	// Only type 4 rows also get the key and the correct answer from the helper. Other
	        	// types rely on the per-option arrays alone.
	        	if(m_items.get(position).type==4){
	        		myIntent.putExtra("key", xh.getKey());
	        		myIntent.putExtra("correctAnswer", xh.getAnswer());
	        	}
        		startActivity(myIntent);
	            
	        }
	    });
    }

    /**
     * Binds each IncorrectItem to a row layout with a title line and a question line.
     */
    private class IncorrectItemAdapter extends ArrayAdapter<IncorrectItem> {

    	private ArrayList<IncorrectItem> items;

    	public IncorrectItemAdapter(Context context, int textViewResourceId, ArrayList<IncorrectItem> items) {
    		super(context, textViewResourceId, items);
    		this.items = items;
    	}
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		View v = convertView;
    		// Recycled row views are reused, and a new row is inflated only when none is offered.
    		if (v == null) {
    			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			v = vi.inflate(R.layout.row, null);
    		}
    		IncorrectItem item = items.get(position);
    		// Null checks on the item and on both text views let a layout without one of the ids
    		// still render without crashing.
    		if (item != null) {
    			TextView tt = (TextView) v.findViewById(R.id.toptext);
    			TextView bt = (TextView) v.findViewById(R.id.bottomtext);

    			if (tt != null) {
    				tt.setText(item.getTestName());
    			}
    			if(bt != null){
    				bt.setText(item.getTestQuestion());
    			}
    		}
    		return v;
    	}
    }
    
}
