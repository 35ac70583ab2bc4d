/*
 * Lists the reading lessons, each with an icon, a title and a description, and opens the tapped
 * lesson in the Help screen. onCreate pairs R.array.read_menu_array with
 * R.array.readings_description_menu_array by index, builds one MyReadingsListItem per title and
 * hands the list to MyReadingsListItemAdapter. The adapter draws each row from R.layout.row_types.
 * The click listener maps the first three positions to lesson names for Help.
 */
package com.obdarex.ad;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

public class Readings extends ListActivity {
        private ArrayList<MyReadingsListItem> m_items = null;
        private MyReadingsListItemAdapter m_adapter;

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The theme is applied before the content view is set.
            Utils.setTheme(this);
            int currapiVersion = Build.VERSION.SDK_INT;            
    		// for titlebar
    		if (currapiVersion < Build.VERSION_CODES.HONEYCOMB) 
    			requestWindowFeature(Window.FEATURE_RIGHT_ICON);
            
            setContentView(R.layout.mylisting_ad);
            if (currapiVersion < Build.VERSION_CODES.HONEYCOMB)
            setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.icon_win);
            
            m_items = new ArrayList<MyReadingsListItem>();             	
            m_adapter = new MyReadingsListItemAdapter(this, R.layout.row_types, m_items);
            setListAdapter(m_adapter);
            
            String[] readingsMenu = getResources().getStringArray(R.array.read_menu_array);            
            // Must have at least as many entries as the titles array, since the loop reads both at
            // the same index.
            String[] readingsMenuDescriptions = getResources().getStringArray(R.array.readings_description_menu_array);            
            // fill menu
            for (int i = 0; i<readingsMenu.length; i++){
            	MyReadingsListItem o = new MyReadingsListItem();
    			o.setTopText(readingsMenu[i]);
    			o.setBottomText(readingsMenuDescriptions[i]);
    			// The icon is set from the row index; the adapter passes whatever getSrcIcon
    			// returns to setImageResource.
    			o.setSrcIcon(i);
            	m_items.add(o);    			
            }
            
            ListView lv = getListView();
            // Lets typing narrow the visible rows.
            lv.setTextFilterEnabled(true);
            lv.setOnItemClickListener(new OnItemClickListener() {
            	   	                   	      	    	
            	public void onItemClick(AdapterView<?> parent, View view,
            				int position, long id) {                   	
                                    	
            		// all lessons (with tests):
            		Intent myIntent = new Intent();
            		// Positions 0 to 2 open the same three lesson names that MyListing asks the
            		// user to read before tests 58 to 61; any other position does nothing.
            		switch (position){            		
            		case 0:
            			myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.Help");
            			myIntent.putExtra("content", "parliamentary_candidate");
            			startActivity(myIntent);
            		break;
            		case 1:
            			myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.Help");
            			myIntent.putExtra("content", "parliamentary_candidate_2");
            			startActivity(myIntent);
            		break;
            		
            		case 2:
            			myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.Help");
            			myIntent.putExtra("content", "parliamentary_candidate_3");
            			startActivity(myIntent);
            		break;    
            		}
                                                                      	      	    	

          	} 
            });            
    }
	/**
	 * Draws each lesson row from R.layout.row_types and keeps a reference to the same list the
	 * activity fills.
	 */
	private class MyReadingsListItemAdapter extends ArrayAdapter<MyReadingsListItem> {

        private ArrayList<MyReadingsListItem> items;

        public MyReadingsListItemAdapter(Context context, int textViewResourceId, ArrayList<MyReadingsListItem> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // A new row view is inflated only when there is no recycled one to reuse.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.row_types, null);
                }
                MyReadingsListItem o = items.get(position);
                if (o != null) {
                        ImageView icon = (ImageView) v.findViewById(R.id.icon);
                        TextView tt = (TextView) v.findViewById(R.id.toptext);
                        TextView bt = (TextView) v.findViewById(R.id.bottomtext);
                        // Each part is filled only if the layout has that view, and a null item
                        // leaves a recycled row unchanged.
                        if (icon != null) {
                            icon.setImageResource(o.getSrcIcon());
                        }
                        if (tt != null) {
                              tt.setText(o.getTopText());                            }
                        if(bt != null) {
                              bt.setText(o.getBottomText());
                        }
                }
                return v;
        }
	}



}
