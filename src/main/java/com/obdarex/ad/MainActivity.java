package com.obdarex.ad;

import android.app.Application;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * This Activity extends ListActivity, shows Main Menu List and handles the listeners<br>
 *
 *
 */
public class MainActivity extends ListActivity {

	// declarations for custom adapter
	private MyMainListItemAdapter m_adapter;
	private ArrayList<MyMainListItem> m_items = null;
	private InterstitialAd interstitialAd = null;

	private Application app;

	// The consent form.
	private ConsentForm form;

	// read xml for millionaire mode
	private String[] questions, optionA, optionB, optionC, optionD;
	private int[] correct;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// set the app version on view
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			// set the app version on view
			((TextView) findViewById(R.id.version)).setText("v"
					+ packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// set up custom adapter
		m_items = new ArrayList<MyMainListItem>();
		m_adapter = new MyMainListItemAdapter(this,
				R.layout.activity_main_list_item, m_items);
		// bind the adapter with view
		setListAdapter(m_adapter);

		// read text from resources
		String[] menuItems = getResources().getStringArray(
				R.array.main_menu_array);
		// The order of main_menu_array fixes each row's position, which also picks its icon in
		// MyMainListItem, its highlight colour and its case in performAction. All four must stay
		// aligned.
		for (int i = 0; i < menuItems.length; i++) {
			MyMainListItem item = new MyMainListItem();
			item.setTopText(menuItems[i]); // set top line text
			item.setSrcIcon(i); // set the icon from the array

			// add item to the list
			// this will trigger the adapter to update the view
			m_items.add(item);
		}

		// create list on the view
		final ListView listView = getListView();
		listView.setTextFilterEnabled(true);

		// let each item do something on click
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,final View view,
					final int position, long id) {

				// discard quick double taps
				if (listView.getTag() != null) {
					return;
				}

				// The tag acts as a busy flag. It is cleared only in onAnimationEnd, so further
				// taps are ignored until the highlight finishes.
				listView.setTag("itemClicked");
				
				// From 1 to 1 gives no visible fade, so the animation works only as a timer. 500
				// ms repeated twice runs three times, 1500 ms in all.
				Animation animation = new AlphaAnimation(1, 1);
				animation.setDuration(500);
				animation.setRepeatCount(2);
				// Indexed by row position, so it needs at least as many entries as the menu. It
				// has 13 and the menu uses positions 0 to 11.
				final  int[] colors={0xFFFFC107,0xFFFF4081,0xFF3F51B5,0xFF4CAF50,0xFFFF5722,0xFF673AB7,0xFF9C27B0,0xFF009688,0xFF795548,0xFF03A9F4,0xFF607D8B,0xFFFF5722,0xFFFF5252};
				animation.setAnimationListener(new Animation.AnimationListener() {
					boolean isActionPerformed = false;
					@Override
					public void onAnimationStart(Animation animation) {
						// highlight the item with its color and use the regular font
						view.setBackgroundColor(colors[position]);
						((TextView)view.findViewById(R.id.toptext)).setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						// perform the action only once, during the animation
						if(!isActionPerformed)
							performAction(position);
						// onAnimationRepeat fires twice, once per repeat. The flag makes the
						// action run once, after the first 500 ms.
						isActionPerformed=true;
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// reset background to transparent
						view.setBackgroundColor(Color.TRANSPARENT);
						// reset text to thin font
						((TextView)view.findViewById(R.id.toptext)).setTypeface(Typeface.create("sans-serif-thin",Typeface.NORMAL));
						// enable accepting clicks again
						listView.setTag(null);
					}
				});
				
				// start the highlight animation
				view.startAnimation(animation);
				
			}
		});

		// Create an ad.
		loadNewAd();

		// disable click action during list show-up animation
		Animation animation = new AlphaAnimation(0, 1);
		// The list fades in over 3000 ms and accepts clicks only after that.
		animation.setDuration(3000);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				listView.setEnabled(true);
			}
		});
		listView.setEnabled(false);
		listView.startAnimation(animation);

		// Create a splash screen
		showSplashScreen();
	}

	/**
	 * Called when user clicks a menu item
	 * 
	 * @param position index of the clicked menu item
	 */
	private void performAction(final int position) {
		Intent intent = new Intent();

		// Cases follow the order of main_menu_array. A position with no case does nothing.
		switch (position) {
		case 0:
			intent.setClass(MainActivity.this, TypesActivity.class);
			intent.putExtra("task", "write");

			adLauncher(intent);
			break;

		case 1:
			intent.setClass(MainActivity.this, ReadingsActivity.class);
			adLauncher(intent);
			break;

		case 2:
			// generate random test
			RandomGenerator random = new RandomGenerator();

			XMLHelper xmlHelper = new XMLHelper(getApplicationContext(),
					random.getType(), random.getTest());
			// create new intent for the test sheet
			intent.setClass(MainActivity.this, TestSheetActivity.class);

			// transfer data to testsheet activity
			intent.putExtra("testset", xmlHelper.getTestSet());

			// open testsheet activity
			adLauncher(intent);

			break;

		case 3:
			intent.setClass(MainActivity.this, MultiplayerActivity.class);

			adLauncher(intent);

			break;

		case 4:
			intent.setClass(MainActivity.this, ScoresMenuActivity.class);
			adLauncher(intent);
			break;

		case 5:
			// generate 15 random question for millionaire mode
			MilGenerator shuffler = new MilGenerator(getApplicationContext());

			// The six arrays are parallel: index i across q, a, b, c, d and correct is one
			// question.
			questions = shuffler.q;
			optionA = shuffler.a;
			optionB = shuffler.b;
			optionC = shuffler.c;
			optionD = shuffler.d;
			correct = shuffler.correct;

			// generate 15 questions and pass them to the activity

			intent.setClass(MainActivity.this, GameMillionaireActivity.class);

			
			// set initial level 0
			intent.putExtra("question", 0);

			// send the questions
			intent.putExtra("q", questions);
			intent.putExtra("a", optionA);
			intent.putExtra("b", optionB);
			intent.putExtra("c", optionC);
			intent.putExtra("d", optionD);
			intent.putExtra("correct", correct);

			

			// start millionaire activity
			adLauncher(intent);

			break;

		case 6:
			intent.setClass(MainActivity.this, TypesActivity.class);
			intent.putExtra("task", "hangman");
			// start activity
			adLauncher(intent);

			break;

		case 7:
			// select audio tests
			intent.setClass(MainActivity.this, TypesActivity.class);
			intent.putExtra("task", "audio");
			// start activity
			adLauncher(intent);

			break;

		case 8:
			intent.setClass(MainActivity.this, UserSettingsActivity.class);
			adLauncher(intent);
			break;

		case 9:
			intent.setClass(MainActivity.this, HelpActivity.class);
			intent.putExtra("content", "about");

			adLauncher(intent);
			break;

		case 10:
			intent.setClass(MainActivity.this, SearchActivity.class);
			adLauncher(intent);
			break;

		case 11:
			// The last menu row closes the main screen instead of opening another one.
			finish();
			break;
		}
	}

	/**
	 * Shown as a long, vertically centred toast with a custom layout, so it never blocks input.
	 */
	private void showSplashScreen() {
		Toast toast = new Toast(this);
		View view = getLayoutInflater().inflate(R.layout.splash,
				(ViewGroup) findViewById(R.id.splash));
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(interstitialAd!=null){
			Log.d("adlog", "RESUME -- ad already loaded!!!");
		}
		// After an ad is closed its field is null, so returning here creates a fresh one. While
		// one exists the call does nothing.
		loadNewAd();
		
	}

	/**
	 * Create a new ad in interstitialAd object if it is null
	 */
	private void loadNewAd() {
		// A non-null field is treated as an ad in place, so at most one InterstitialAd exists at a
		// time.
		if(interstitialAd!=null){
			Log.d("adlog", "ad already loaded!!!");
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Instantiate an InterstitialAd object.
				interstitialAd = new InterstitialAd(MainActivity.this);
				interstitialAd
						.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				interstitialAd.loadAd(new AdRequest.Builder().build());
				Log.d("adlog", "add loaded!!");
			}
		});
	}

	/**
	 * Launch Interstitial ad and start new intent once it is closed
	 * 
	 * @param intent the intent to start
	 */
	private void adLauncher(final Intent intent) {
		// With no ad ready, the target opens at once, so navigation never waits on an ad.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();

			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Clearing the field lets the next loadNewAd create a new ad. The target opens
					// only after the ad is closed.
					interstitialAd = null;
					startActivity(intent);
				}
			});
		} else {
			startActivity(intent);
		}
	}

	private class MyMainListItemAdapter extends ArrayAdapter<MyMainListItem> {

		private ArrayList<MyMainListItem> items;

		public MyMainListItemAdapter(Context context, int textViewResourceId,
				ArrayList<MyMainListItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.activity_main_list_item, null);
			}

			MyMainListItem item = items.get(position);
			if (item != null) {
				ImageView img = (ImageView) v.findViewById(R.id.icon);
				TextView tt = (TextView) v.findViewById(R.id.toptext);
				if (img != null) {
					img.setImageResource(item.getSrcIcon());
				}
				if (tt != null) {
					tt.setText(item.getTopText());
				}
			}
			return v;
		}
	}
}
