/*
 * Shows the reading menu as a list of rows, each with an icon, a title and a description taken
 * from two string-array resources. Tapping one of the first three rows opens HelpActivity with a
 * different "content" extra. The private adapter shares the activity's item list and draws each
 * row from it.
 */
package com.obdarex.ad;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ReadingsActivity extends ListActivity {
	private MyReadingsListItemAdapter m_adapter;
	/**
	 * The same list object is handed to the adapter, so items added here appear in the list view.
	 */
	private ArrayList<MyReadingsListItem> m_items = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reading);

		// set up custom adapter
		m_items = new ArrayList<MyReadingsListItem>();
		m_adapter = new MyReadingsListItemAdapter(this,
				R.layout.activity_reading_list_item, m_items);

		// bind the adapter with view
		setListAdapter(m_adapter);

		// read text from resources
		String[] menuItems = getResources().getStringArray(
				R.array.read_menu_array);
		// Descriptions are read by the same index as the titles, so this array must be at least as
		// long as read_menu_array.
		String[] menuItemDescriptions = getResources().getStringArray(
				R.array.readings_description_menu_array);

		for (int i = 0; i < menuItems.length; i++) {
			MyReadingsListItem item = new MyReadingsListItem();
			item.setTopText(menuItems[i]); // set top line text
			item.setBottomText(menuItemDescriptions[i]); // set bottom line text
			// The row index, such as 2 for the third row, is passed as the icon position.
			item.setSrcIcon(i); // set the icon from the array

			// add item to the list
			// this will trigger the adapter to update the view
			m_items.add(item);
		}

		// create list on the view
		ListView listView = getListView();
		// Lets typing filter the rows through the adapter.
		listView.setTextFilterEnabled(true);

		// let each item do something on click
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();

				// Only positions 0, 1 and 2 start an activity. A tap on any later row builds an
				// empty intent and does nothing.
				switch (position) {

				case 0:
					intent.setClass(ReadingsActivity.this, HelpActivity.class);
					intent.putExtra("content", "parliamentary_candidate");

					startActivity(intent);
					break;
				case 1:
					intent.setClass(ReadingsActivity.this, HelpActivity.class);
					intent.putExtra("content", "parliamentary_candidate_2");

					startActivity(intent);
					break;

				case 2:
					intent.setClass(ReadingsActivity.this, HelpActivity.class);
					intent.putExtra("content", "parliamentary_candidate_3");

					startActivity(intent);
					break;

				}
			}
		});

		// find the ad view
		AdView mAdView = (AdView) findViewById(R.id.adView);
	}

	private class MyReadingsListItemAdapter extends
			ArrayAdapter<MyReadingsListItem> {

		private ArrayList<MyReadingsListItem> items;

		public MyReadingsListItemAdapter(Context context, int textViewResourceId,
				ArrayList<MyReadingsListItem> items) {
			super(context, textViewResourceId, items);
			// Keeps a reference to the caller's list rather than a copy, so getView sees every
			// item added afterwards.
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as is. A new row is inflated only when the list has none to
			// give back.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.activity_reading_list_item, null);
			}

			MyReadingsListItem item = items.get(position);
			// Each text or image is set only if the row layout has the matching id, so a layout
			// without bottomtext still renders.
			if (item != null) {
				ImageView img = (ImageView) v.findViewById(R.id.icon);
				TextView tt = (TextView) v.findViewById(R.id.toptext);
				TextView bt = (TextView) v.findViewById(R.id.bottomtext);
				if (img != null) {
					img.setImageResource(item.getSrcIcon());
				}
				if (tt != null) {
					tt.setText(item.getTopText());
				}
				if (bt != null) {
					bt.setText(item.getBottomText());
				}
			}
			return v;
		}
	}
}
