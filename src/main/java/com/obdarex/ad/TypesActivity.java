/*
 * Lists the test categories from two parallel resource arrays and opens ThemesActivity for the one
 * tapped, passing on the "task" extra, which this screen requires. For the "audio" and "hangman"
 * tasks the list stops before the category at index 4. A tap is followed by a short animation that
 * colours the row, starts the next screen on its first repeat and restores the row when it ends. A
 * tag on the ListView ignores further taps until that animation ends. search opens the search
 * screen with the same task.
 */
package com.obdarex.ad;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class TypesActivity extends ListActivity {
	private ArrayList<MyTypesListItem> m_items = null;
	private MyTypesListItemAdapter m_adapter;
	
	String task;
			
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	task = getIntent().getExtras().getString("task");
    	setContentView(R.layout.activity_types);
    	m_items = new ArrayList<MyTypesListItem>();
        m_adapter = new MyTypesListItemAdapter(this, R.layout.activity_types_list_item, m_items);
        setListAdapter(m_adapter);
           
        MyTypesListItem model = null;
        
        // The description array runs parallel to the type array and must be at least as long.
        String[] types = getResources().getStringArray(R.array.types_menu_array);
        String[] types_descr = getResources().getStringArray(R.array.types_description_menu_array);
        for(int i=0; i<types.length; i++){
        	model = new MyTypesListItem();
        	model.setTopText(types[i].toUpperCase());
        	model.setBottomText(types_descr[i]);
        	model.setSrcIcon(i);
        	
        	// break, not skip, so every later category is dropped as well. With five types and
        	// task "audio", only the rows for indexes 0 to 3 are listed. Because rows are only
        	// ever cut from the end, a row's position stays equal to its category index.
        	if((task.equalsIgnoreCase("audio")&&i==4) 
        			|| (task.equalsIgnoreCase("hangman")&&i==4))
        		break;
        	m_items.add(model);
        }    	
    	
        final ListView listView = getListView();
        listView.setTextFilterEnabled(true); //фильтр
        //При выборе какого-то пункта
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {  
        		// The tag acts as a lock: it is set on the first tap and cleared in
        		// onAnimationEnd, and taps in between return at once.
        		if(listView.getTag() != null) return;             	            	
             	listView.setTag("itemClicked");             	
             	// Fading from 1.0 to 1.0 changes nothing visible, so the animation only serves as
             	// a timer. It runs three times at 500 ms each, and the first repeat comes after
             	// about 500 ms.
             	Animation anim = new AlphaAnimation(1.0f, 1.0f);
             	anim.setDuration(500);
             	anim.setRepeatCount(2);
             	
             	//редкие цвета в итемах типов тестов
             	final int[] colors = {0xffd32f2f, 0xff3f51b5, 0xffffc107, 0xffcddc39, 0xffd32f2f};
             	anim.setAnimationListener(new Animation.AnimationListener() {
             		// The animation repeats twice, and this flag makes only the first repeat start
             		// the next screen.
             		boolean isActionPerformed = false; 
				   @Override
				   public void onAnimationStart(Animation animation) {
					   view.setBackgroundColor(colors[position]);
					   TextView text = (TextView) view.findViewById(R.id.toptext);
					   text.setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));
				   }
				   @Override
				   public void onAnimationRepeat(Animation animation) {
				       if(!isActionPerformed){
					 	   //Переход к следующей страничке
		               	   Intent intent = new Intent();	
		               	   intent.setClass(TypesActivity.this,ThemesActivity.class);
		               	   // position is passed as the category type. This holds because the list
		               	   // keeps the resource order.
		               	   intent.putExtra("type", position);    
		               	   intent.putExtra("task", task);
		               	   startActivity(intent);    
		               	   TypesActivity.this.finish();
			 	   }
				   isActionPerformed = true;
				   }
				   @Override
				   public void onAnimationEnd(Animation animation) {
					   // Restores the row's background and thin typeface and releases the tap
					   // lock.
					   view.setBackgroundColor(Color.TRANSPARENT);
					   TextView text = (TextView) view.findViewById(R.id.toptext);
					   text.setTypeface(Typeface.create("sans-serif-thin",Typeface.NORMAL));
					   listView.setTag(null);
				   }
				});
             	
             	view.startAnimation(anim);           	
             } 
           });
        
        AdView mAdView = (AdView) findViewById(R.id.adView);
        
    }
     
	/**
	 * Opens search with the current task and finishes this screen.
	 */
	public void search(View view){
		Intent intent = new Intent();
		intent.putExtra("task", task);
		intent.setClass(TypesActivity.this, SearchActivity.class);
		startActivity(intent);
		finish();
	}

    
	private class MyTypesListItemAdapter extends ArrayAdapter<MyTypesListItem>{

		private ArrayList<MyTypesListItem> items;
		
		public MyTypesListItemAdapter(Context context, int textViewResourceId, ArrayList<MyTypesListItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;			
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v==null){
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.activity_types_list_item, null);
			}
			// Reads straight from the shared backing list.
			MyTypesListItem item = items.get(position);
			if(item!=null){
				ImageView iconImg = (ImageView) v.findViewById(R.id.icon);
				TextView topText = (TextView) v.findViewById(R.id.toptext);
				TextView bottomText = (TextView) v.findViewById(R.id.bottomtext);	
				if(iconImg!=null) iconImg.setImageResource(item.getSrcIcon());
				if(topText!=null) topText.setText(item.getTopText());
				if(bottomText!=null) bottomText.setText(item.getBottomText());
			}
			return v;
		}		
	}
}
