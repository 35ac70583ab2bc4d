package com.obdarex.ad;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdarex.ad.domain.TestSet;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Activity that displays the whole list of incorrect answers<br>
 * 
 * User can take tests again from here<br>
 */
public class IncorrectsActivity extends ListActivity {

	private IncorrectItemAdapter m_adapter;
	private ArrayList<IncorrectItem> m_items = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_incorrects);

		// show little tip
		boolean isFontLarge = getSharedPreferences("pref", MODE_PRIVATE)
				.getBoolean("largeFont", false);
		// The tip is shown on every open, sized by the "largeFont" preference, which defaults to
		// false when unset.
		new Utils(getApplicationContext()).showToast(isFontLarge,
				"Tip: Repeat a test and score high to clear this list!",
				Toast.LENGTH_LONG);

		// set up custom adapter
		m_items = new ArrayList<IncorrectItem>();
		// The adapter wraps m_items itself, so items added to m_items below are the rows shown.
		m_adapter = new IncorrectItemAdapter(this,
				R.layout.activity_incorrects_list_item, m_items);
		// bind the adapter with view
		setListAdapter(m_adapter);

		// fetch the tree set of incorrect answers
		TreeSet<Incorrect> incorrectSet = Utils.readIncorrect(this);

		// Indexed by Incorrect.type, so this array's order must match the type numbering used when
		// the incorrect answers were saved.
		String[] testTypes = getResources().getStringArray(
				R.array.types_menu_array);

		// add each item to the list
		for (Incorrect incorrect : incorrectSet) {
			// Incorrect.test is 1-based (hence test - 1), while Incorrect.question is 0-based and
			// is shown plus one.
			IncorrectItem item = new IncorrectItem();

			// translate test number to test name and display only the name
			// without prefix
			item.setTestName(testTypes[incorrect.type] + " #" + incorrect.test
					+ " "
					+ Const.getTestNamesLang(incorrect.type)[incorrect.test - 1]
							.replaceFirst("\\d+", "").substring(1));
			item.setTestQuestion("Question #" + (incorrect.question + 1));
			item.type = incorrect.type;
			item.test = incorrect.test;
			item.question = incorrect.question;

			// add item to the list
			m_items.add(item);
		}

		final ListView listView = getListView();
		listView.setTextFilterEnabled(true);
		listView.setFastScrollEnabled(true);
		listView.setSmoothScrollbarEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks the row up in m_items by position, relying on the adapter and m_items
				// holding the same list in the same order.
				getDialog(m_items.get(position).test, m_items.get(position).type)
						.show();
			}
		});
	}

	/**
	 * Create alert dialog to prompt when user taps on the list<br>
	 */
	public AlertDialog getDialog(final int test, final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("Run this test?");
		// Not cancelable, so the dialog closes only through Run or Cancel.
		builder.setCancelable(false);
		builder.setPositiveButton("Run", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// load the test set of the chosen test from xml
				XMLHelper xmlHelper = new XMLHelper(getApplicationContext(),
						type, test);
				// create new intent for the test sheet
				Intent intent = new Intent();
				intent.setClass(IncorrectsActivity.this,
						TestSheetActivity.class);
				TestSet set = xmlHelper.getTestSet();
				// The prefix lets the test sheet show that this run is a retest.
				set.setTitle("Retest: " + set.getTitle());

				// transfer data to testsheet activity
				intent.putExtra("testset", set);
				// start testsheet activity
				startActivity(intent);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		return builder.create();
	}

	/**
	 * Rows are recycled through convertView, so every field of a row is set again each time it is
	 * reused.
	 */
	private class IncorrectItemAdapter extends ArrayAdapter<IncorrectItem> {

		private ArrayList<IncorrectItem> items;

		public IncorrectItemAdapter(Context context, int textViewResourceId,
				ArrayList<IncorrectItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.activity_incorrects_list_item, null);
			}

			IncorrectItem item = items.get(position);
			if (item != null) {
				TextView tt = (TextView) v.findViewById(R.id.toptext);
				TextView bt = (TextView) v.findViewById(R.id.bottomtext);
				if (tt != null) {
					tt.setText(item.getTestName());
				}
				if (bt != null) {
					bt.setText(item.getTestQuestion());
				}

				// Both branches must set a colour, or a recycled odd row would keep its tint.
				// 0x11FFFFFF is white at alpha 0x11; 0xFFFFFF has alpha 0, so it is fully
				// transparent.
				if (position % 2 == 1) {
					v.setBackgroundColor(0x11FFFFFF);
				} else {
					v.setBackgroundColor(0xFFFFFF);
				}
			}
			return v;
		}
	}

}
