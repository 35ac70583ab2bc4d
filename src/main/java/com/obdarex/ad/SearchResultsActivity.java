/*
 * Lists search matches passed in the launching intent, each entry a "type|test|text" string, and
 * records the search query in the "search" string set of the "pref" preferences. Each entry
 * becomes a row whose third field is rendered as HTML on an alternating background. Tapping a row
 * re-parses that same entry to build a confirm dialog. Choosing Run loads the test set and opens
 * one of three test screens, chosen by the optional "task" extra.
 */
package com.obdarex.ad;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class SearchResultsActivity extends ListActivity {
	
	private ArrayList<MyResultsListItem> m_items = null;
	private MyResultsListItemAdapter m_adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_results);
		
		// The intent must carry extras with a "list" array, or getExtras() yields null and this
		// line throws; an empty array just gives an empty list.
		final String list[] = getIntent().getExtras().getStringArray("list");
		
		String search_query = getIntent().getExtras().getString("search");
		
    	SharedPreferences myData = getSharedPreferences("pref", Context.MODE_PRIVATE);
    	
    	// The set from getStringSet must not be modified in place, so it is copied into a new
    	// LinkedHashSet before the query is added; adding a query already present leaves the set
    	// unchanged.
    	Set<String> searchList = myData.getStringSet("search", new LinkedHashSet<String>());
    	Set<String> tmpList =  new LinkedHashSet<String>(searchList);
    	
    	SharedPreferences.Editor editor = myData.edit();
    	tmpList.add(search_query);
    	
    	editor.putStringSet("search", tmpList);
    	editor.commit();
		
		final String typeArray[] = getResources().getStringArray(R.array.types_menu_array);
		Utils u = new Utils(this);
		m_items = new ArrayList<MyResultsListItem>();
		// The adapter is given the same m_items list object, so rows added by the loop below
		// appear without a separate update.
		m_adapter = new MyResultsListItemAdapter(this, R.layout.activity_search_results_list_item, m_items);
		setListAdapter(m_adapter);
		// each entry is "type|test|text"
		for (int i=0; i<list.length; i++) {
			MyResultsListItem item = new MyResultsListItem();
			String tmp = list[i];
			// split takes a regex, so the pipe is escaped; "2|5|some text" gives ["2", "5", "some
			// text"], and anything after a third pipe in the text is dropped.
			String data[] = tmp.split("\\|");
			@SuppressWarnings("unused")
			int type = Integer.valueOf(data[0]).intValue();
			@SuppressWarnings("unused")
			int test = Integer.valueOf(data[1]).intValue();
			String search = data[2];
			item.setText(search);
			// Rows alternate colours: white and light grey.
			if (i % 2 == 0) item.setBackgroundColor(Color.WHITE);
			else item.setBackgroundColor(0xFFF5F5F5);
			m_items.add(item);
		}
		TextView title = (TextView) findViewById(R.id.title);
		// For 3 entries and the query "go" this shows "SEARCH RESULTS \n3 match(es) of 'go' ".
		title.setText("SEARCH RESULTS \n" + list.length + " match(es) of '" + search_query + "' ");
			
		ListView lv = getListView();
		lv.setFastScrollEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  		  @Override
		  public void onItemClick (AdapterView<?> parent, View v, int position, long id) {
  			// The row position indexes list directly because the loop added exactly one item per
  			// entry, in order.
  			String tmp = list[position];
  			
			  String data[] = tmp.split("\\|");
			  int category = Integer.valueOf(data[0]).intValue();
			  int test = Integer.valueOf(data[1]).intValue();
			  // Category 1 and test 7 give typeArray[1] + "/test #7"; the category must be a valid
			  // index into types_menu_array.
			  String title = typeArray[category] + "/test #" + test;
			  AlertDialog dialog = getDialog(test, category, title);
			  dialog.show();
		  }
		});
	}
	
	public AlertDialog getDialog(final int test, final int type, String title) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(title);
		 builder.setMessage("Run this test?");
		 // Back or an outside touch will not dismiss the dialog; only Run or Cancel closes it.
		 builder.setCancelable(false);
		 builder.setPositiveButton("Run", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				   
					XMLHelper xl = new XMLHelper(SearchResultsActivity.this.getApplicationContext(), type, test);
					
					Intent intent = new Intent();
					intent.setClass(SearchResultsActivity.this, TestSheetActivity.class);
				
					intent.putExtra("testset", xl.getTestSet());
					// This activity is finished before the test starts, so leaving the test does
					// not return to these results.
					SearchResultsActivity.this.finish();
					
					// A missing "task" becomes "", so the switch gets no null and
					// TestSheetActivity stays the target; "audio" and "hangman" swap in their own
					// activities.
					String task = getIntent().getExtras().getString("task", ""); 
					
					switch (task) {
					case "audio": 
						intent.setClass(SearchResultsActivity.this, SpokenTestActivity.class);
						break;
					case "hangman": 
						intent.setClass(SearchResultsActivity.this, GameHangmanActivity.class);
						break;
					}
					
					startActivity(intent);
			   }
		 });
				
		 builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
			   }
		 });

		 return builder.create();
	}


	/**
	 * Renders each MyResultsListItem into the list item layout, reusing recycled row views.
	 */
	class MyResultsListItemAdapter extends ArrayAdapter<MyResultsListItem> {
		
		private ArrayList<MyResultsListItem> items;

		public MyResultsListItemAdapter (Context context, int textViewResourceId, ArrayList<MyResultsListItem> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

		@Override
		public View getView (int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.activity_search_results_list_item, null);
			}
			MyResultsListItem item = items.get(position);
			if (item != null) {

				TextView tt = (TextView) v.findViewById(R.id.text);
				if (tt != null)
				{
					// The text goes through Html.fromHtml, so tags in the third field are styled
					// rather than shown literally.
					tt.setText(Html.fromHtml(item.getText()));
				}

				// The background is set on every call because a recycled view still carries the
				// previous row's colour.
				v.setBackgroundColor(item.getBackgroundColor());
				
			}
			return v;
		}

	}
}
