/*
 * Shows a menu of score-related rows built from two parallel string arrays, and briefly highlights
 * a tapped row before acting on it. onCreate fills m_items and hands that same list to the
 * adapter, whose getView draws each row's icon and two texts. The click listener uses the list
 * view's tag as a busy flag and runs a short animation as a timer. On the animation's first repeat
 * it acts by row position: it opens statistics, shows the millionaire-score dialog, opens the
 * incorrect-answers list or asks to delete all scores. The two getDialog overloads build those
 * dialogs.
 */
package com.obdarex.ad;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.TreeSet;

public class ScoresMenuActivity extends ListActivity {

    /**
     * Backing list shared with m_adapter; rows added to it in onCreate appear through the adapter.
     */
    private ArrayList<MyScoresListItem> m_items = null;
    private MyScoresListItemAdapter m_adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scores_menu);

        m_items = new ArrayList<MyScoresListItem>();
        m_adapter = new MyScoresListItemAdapter(this, R.layout.activity_scores_menu_list_item, m_items);
        setListAdapter(m_adapter);

        final String[] names = getResources().getStringArray(R.array.scores_menu_array);
        final String[] descriptions = getResources().getStringArray(R.array.scores_description_menu_array);
        // names and descriptions are read as parallel arrays: row i pairs names[i] with
        // descriptions[i], so descriptions needs at least as many entries as names.
        for(int i = 0; i < names.length; i++) {

            MyScoresListItem item = new MyScoresListItem();
            item.setTopText(names[i]);
            item.setBottomText(descriptions[i]);
            item.setSrcIcon(i);
            m_items.add(item);

        }

        final ListView listView = getListView();
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                //to prevent multiple click duplication
                if(listView.getTag() != null) return;
                else listView.setTag("itemClicked");

                // Alpha stays at 1.0 from start to end, so the animation changes nothing visible
                // and only times the highlight: one 500 ms run plus two repeats gives about 1.5 s,
                // and onAnimationRepeat first fires after about 500 ms.
                Animation animation = new AlphaAnimation(1.0f, 1.0f);
                animation.setDuration(500);
                animation.setRepeatCount(2);

                // One highlight colour for each of positions 0 to 3, indexed directly by the
                // tapped position.
                final int[] colors = {0xFFFF5722, 0xFF673AB7, 0xFFFFEB3B, 0xFFE91E63};

                animation.setAnimationListener(new Animation.AnimationListener() {

                    // onAnimationRepeat fires once per repeat, which is twice here; this flag lets
                    // the action run only on the first repeat.
                    boolean isActionPerformed = false;

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The row is coloured and its top text switched to the regular sans-serif
                        // face while the animation runs; onAnimationEnd restores a transparent
                        // background and the thin face.
                        view.setBackgroundColor(colors[position]);
                        TextView tv = (TextView) view.findViewById(R.id.toptext);
                        tv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                        if(isActionPerformed) return;
                        else isActionPerformed = true;

                        // Position selects the action: 0 opens the statistics screen, 1 shows the
                        // millionaire score, 2 opens the incorrect-answers list, 3 asks to delete
                        // all scores; any other position does nothing.
                        switch (position) {
                            case 0: {
                                Intent intent = new Intent();
                                intent.setClass(ScoresMenuActivity.this, StatsActivity.class);
                                startActivity(intent);

                                break;
                            }
                            case 1: {

                                String millionaireScore = new Utils(getApplicationContext()).getMillionaireScore();
                                getDialog(millionaireScore).show();
                                break;
                            }
                            case 2: {

                                TreeSet<Incorrect> incorrectsList = Utils.readIncorrect(getApplicationContext());
                                // An empty stored list shows a toast instead of opening an empty
                                // screen; the toast size follows the largeFont flag in the "pref"
                                // preferences.
                                if(incorrectsList.size() == 0) {

                                    SharedPreferences preferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
                                    boolean isLargeFont = preferences.getBoolean("largeFont", false);
                                    new Utils(getApplicationContext()).showToast(isLargeFont, "The list of incorrect answers is empty!", Toast.LENGTH_LONG);

                                } else {

                                    Intent intent = new Intent();
                                    intent.setClass(ScoresMenuActivity.this, IncorrectsActivity.class);
                                    startActivity(intent);

                                }

                                break;
                            }
                            case 3: {


                                getDialog().show();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setBackgroundColor(Color.TRANSPARENT);
                        TextView tv = (TextView) view.findViewById(R.id.toptext);
                        tv.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                        // Clearing the tag ends the busy state set on click, so the list accepts a
                        // new tap only after the whole animation has finished.
                        listView.setTag(null);
                    }
                });

                view.startAnimation(animation);
            }

        });


        AdView adView = (AdView) findViewById(R.id.adView);
    }


    /**
     * Builds a confirmation dialog without showing it, and the caller must call show(); it cannot
     * be dismissed by back, Yes calls Utils.deleteScore and No only closes it.
     */
    public AlertDialog getDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Delete all scores?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new Utils(getApplicationContext()).deleteScore();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        return builder.create();
    }

    /**
     * Builds, without showing, a dialog that shows the given text under the title "Millionaire
     * score" and can be closed only with OK.
     */
    public AlertDialog getDialog(String millionaireScore) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(millionaireScore);
        builder.setCancelable(false);
        builder.setTitle("Millionaire score");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        return builder.create();
    }

    /**
     * Row adapter that keeps its own reference to the list it was given and reads rows from it in
     * getView.
     */
    private class MyScoresListItemAdapter extends ArrayAdapter<MyScoresListItem> {

        private ArrayList<MyScoresListItem> items;

        public MyScoresListItemAdapter(Context context, int textViewResourceId, ArrayList<MyScoresListItem> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row view when one is passed in; otherwise it inflates the row
            // layout with no parent.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.activity_scores_menu_list_item, null);
            }

            MyScoresListItem myScoresListItem = items.get(position);
            // Each view lookup is null-checked, so a row layout lacking one of the ids still fills
            // the fields it does have.
            if (myScoresListItem != null) {

                ImageView icon = (ImageView) v.findViewById(R.id.icon);
                TextView topText = (TextView) v.findViewById(R.id.toptext);
                TextView bottomText = (TextView) v.findViewById(R.id.bottomtext);

                if (icon != null) {
                    icon.setImageResource(myScoresListItem.getSrcIcon());
                }

                if (topText != null) {
                    topText.setText(myScoresListItem.getTopText());
                }

                if (bottomText != null) {
                    bottomText.setText(myScoresListItem.getBottomText());
                }

            }
            return v;
        }

    }
}
