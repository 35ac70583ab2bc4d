/*
 * Lets the user type a query, choose between theme-name and full-text search with whole-word and
 * case options, and runs the search off the UI thread. onCreate wires the search box: the keyboard
 * search action, taps on suggestions, and a clear icon shown while text is present. search reads
 * the options and starts BackgroundAsyncTask. That task scans theme names from Const or the XML
 * test assets, marks matches with <b> tags and reports percent progress to a dialog. When it
 * finishes, a single theme match opens that test directly, no match shows a toast, and any other
 * result goes to SearchResultsActivity with the encoded list.
 */
package com.obdarex.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Search over theme names or test files. The task extra ("audio", "hangman") narrows the
 * suggestions and the types searched, and picks the activity a single match opens.
 */
public class SearchActivity extends Activity {

    AutoCompleteTextView searchBox;
    SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        preferences = getSharedPreferences("pref", MODE_PRIVATE);

        searchBox = (AutoCompleteTextView) findViewById(R.id.search_box);

        // Starts with the theme-name suggestions, as if the theme radio button were selected.
        searchBox.setAdapter(getAdapter(R.id.search_theme));

        // Focus goes to this helper view so the search box does not start out focused.
        TextView focus = (TextView) findViewById(R.id.focus);
        focus.setFocusable(true);
        focus.setFocusableInTouchMode(true);
        focus.requestFocus();

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(null);
                    handled = true;
                }
                return handled;
            }
        });

        searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the soft keyboard before running the search for the chosen suggestion.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                search(null);
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text puts the menu_clear icon at the right end, set only when none is
                // there yet; empty text removes all compound drawables.
                if(s != null && s.length() > 0) {

                    if(searchBox.getCompoundDrawables()[2] == null) {
                        SearchActivity.this.runOnUiThread(new Runnable(){
                            public void run(){
                                Drawable drawable = getResources().getDrawable(R.drawable.menu_clear);
                                searchBox.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                            }
                        });
                    }
                } else {
                    SearchActivity.this.runOnUiThread(new Runnable(){
                        public void run(){
                            searchBox.setCompoundDrawables(null, null, null, null);
                        }
                    });
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });


        searchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the finger lifts, a touch whose raw X lies within the icon's width of the
                // box's right edge counts as a tap on the clear icon: it closes the suggestions
                // and empties the box. Returning false in every case leaves the view's own touch
                // handling in place.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(searchBox.getCompoundDrawables()[2] == null) return false;
                    if(event.getRawX() >= (searchBox.getRight() - searchBox.getCompoundDrawables()[2].getBounds().width())) {
                        searchBox.dismissDropDown();
                        searchBox.setText("");
                        return false;
                    }
                }
                return false;
            }

        });

        AdView adView = (AdView) findViewById(R.id.adView);
    }

    /**
     * The View argument is never read; the editor and suggestion listeners call this with null.
     */
    public void search(View view) {
        String searchStr = searchBox.getText().toString();
        // An empty query would match at one place for ever (see getHighlightedText).
        if (searchStr.isEmpty()) return;

        // A checked theme radio button selects theme-name search and an unchecked one selects file
        // search; the two check boxes set getHighlightedText's whole-word and case rules.
        RadioButton rb = (RadioButton) findViewById(R.id.search_theme);
        CheckBox cb1 = (CheckBox) findViewById(R.id.search_whole_words);
        CheckBox cb2 = (CheckBox) findViewById(R.id.search_case_sensitive);

        new BackgroundAsyncTask(searchStr, rb.isChecked(), cb1.isChecked(), cb2.isChecked()).execute();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Switching search mode clears the box and swaps in the suggestions that match the chosen
     * button's id.
     */
    public void radioSwitch(View view) {
        searchBox.setText("");
        searchBox.setAdapter(getAdapter(view.getId()));
    }

    /**
     * Full-text mode suggests the strings saved in the "search" set of the "pref" file, and an
     * absent set gives no suggestions. The other mode suggests Const.getTestNamesLang(5), or
     * getTestNamesLang(6) when the task extra is hangman or audio.
     */
    private ArrayAdapter<String> getAdapter(int checkedId) {

        ArrayAdapter<String> adapter = null;
        if(checkedId == R.id.search_fulltext) {
            SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
            Set<String> searchSet = pref.getStringSet("search", new LinkedHashSet<String>());
            adapter = new ArrayAdapter<String>(SearchActivity.this, android.R.layout.select_dialog_item, new ArrayList<String>(searchSet));
            searchBox.setAdapter(adapter);
        } else {
            adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, Const.getTestNamesLang(5));
            if (getIntent().getExtras() != null) {
                String task = getIntent().getExtras().getString("task", "");
                switch (task) {
                    case "hangman":
                        adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, Const.getTestNamesLang(6));
                        break;
                    case "audio":
                        adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, Const.getTestNamesLang(6));
                        break;
                }
            }
        }
        return adapter;
    }

    /**
     * Each entry in resultsList is "type|test|html"; onPostExecute and the results screen
     * split on '|'.
     */
    private class BackgroundAsyncTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Created in onPreExecute, and updated and dismissed on the UI thread.
         */
        ProgressDialog pd;

        List<String> resultsList;
        /**
         * Percent done, written by the scan in doInBackground and read by onProgressUpdate,
         * because publishProgress is called with no values.
         */
        int progress = 0;

        String searchStr;
        boolean searchThemes;
        boolean wholeWords;
        boolean caseSensitive;

        public BackgroundAsyncTask(String searchStr, boolean searchThemes, boolean wholeWords, boolean caseSensitive) {

            this.searchStr = searchStr;
            this.searchThemes = searchThemes;
            this.wholeWords = wholeWords;
            this.caseSensitive = caseSensitive;

        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pd = new ProgressDialog(SearchActivity.this);
            pd.setMessage("Please, wait...");
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if(searchThemes) {
                searchThemes();
            } else {
                searchFile();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // Example: progress 25 with 3 results shows "searching: 25 %" followed by "found 3
            // matches so far"; with zero results no second line is added.
            String message = "searching: " + progress + " %";
            if (resultsList != null) {
                if (resultsList.size() == 1) {
                    message += "\n found " + resultsList.size() + " match so far";
                }

                if (resultsList.size() > 1) {
                    message += "\n found " + resultsList.size() + " matches so far";
                }
            }
            pd.setMessage(message);

        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();

            // A single theme match opens that test directly: tokens[0] is the type and
            // tokens[1] is the test number given to XMLHelper.
            if(resultsList.size() == 1 && searchThemes) {

                //search results found only in one theme. Start it;
                String[] tokens = resultsList.get(0).split("\\|");

                int i = Integer.valueOf(tokens[0]); //current type
                int j = Integer.valueOf(tokens[1]); //current test
                XMLHelper xmlHelper = new XMLHelper(getApplicationContext(), i, j);
                Intent intent = new Intent();
                // TestSheetActivity is the default target; the audio and hangman tasks replace it
                // while keeping the same testset extra.
                intent.setClass(SearchActivity.this, TestSheetActivity.class);
                intent.putExtra("testset", xmlHelper.getTestSet());

                if (getIntent().getExtras() != null) {
                    String task = getIntent().getExtras().getString("task", "");
                    switch (task) {
                        case "audio" :
                            intent.setClass(SearchActivity.this, SpokenTestActivity.class);
                            break;
                        case "hangman" :
                            intent.setClass(SearchActivity.this, GameHangmanActivity.class);
                            break;

                    }
                }

                // finish runs before startActivity so this screen leaves the back stack, and going
                // back from the next screen does not return here.
                finish();
                startActivity(intent);

            } else if(resultsList.size() == 0) {
                Toast.makeText(SearchActivity.this, "Sorry, no results for '" + searchStr +  "'...", Toast.LENGTH_LONG).show();
            } else {

                //show search results
                final String[] resultsArray = resultsList.toArray(new String[resultsList.size()]);
                // The results screen gets the query, every encoded entry and, when present, the
                // task extra unchanged.
                Intent intent = new Intent();
                intent.setClass(SearchActivity.this, SearchResultsActivity.class);
                intent.putExtra("search", searchStr);
                intent.putExtra("list", resultsArray);

                if (getIntent().getExtras() != null) {
                    String task = getIntent().getExtras().getString("task", "");
                    intent.putExtra("task", task);
                }


                finish();
                startActivity(intent);

            }
        }

        private void searchThemes() {
            resultsList = new ArrayList<String>();
            int counter = 0;
            int total = 0;
            // Audio and hangman search the themes of types 0 to 3 only, as searchFile does;
            // all other cases search types 0 to 4.
            String task = getIntent().getExtras() != null ? getIntent().getExtras().getString("task", "") : "";
            int typeCount = task.equals("audio") || task.equals("hangman") ? 4 : 5;
            for(int i = 0; i < typeCount; i++) {
                // total counts every theme to be scanned so progress can be a percentage; example:
                // with 40 themes, after 10 checks progress = 10 * 100 / 40 = 25.
                total += Const.getTestNamesLang(i).length;
            }

            String[] typeNames = getResources().getStringArray(R.array.types_menu_array);

            for(int i = 0; i < typeCount; i++) {
                for(int j = 0; j < Const.getTestNamesLang(i).length; j++) {
                    String themeName = Const.getTestNamesLang(i)[j];

                    // indexOf is a quick filter that honours only the case setting;
                    // getHighlightedText then applies the whole-word rule, and an entry is kept
                    // only if at least one <b> tag remains.
                    int index = -1;
                    if(caseSensitive) {
                        index = themeName.indexOf(searchStr);
                    } else {
                        index = themeName.toLowerCase().indexOf(searchStr.toLowerCase());
                    }
                    if(index > -1) {
                        String text = getHighlightedText(themeName, searchStr);

                        if(text.indexOf("<b>") > -1) {
                            text += "/" + typeNames[i];
                            // Entry format is type|test|html with a one-based test number, j+1,
                            // which matches the k.xml numbering that searchFile uses.
                            String element = i + "|" + (j+1) + "|" + text;
                            resultsList.add(element);
                        }

                    }

                    counter++;
                    progress = (counter * 100) / total;
                    publishProgress();
                }
            }
        }

        private void searchFile() {
            resultsList = new ArrayList<String>();
            AssetManager assetManager = getAssets();

            int typeCount = 5;
            if (getIntent().getExtras() != null) {
                String task = getIntent().getExtras().getString("task", "");
                switch (task) {
                    case "audio" :
                        typeCount = 4;
                        break;
                    case "hangman" :
                        typeCount = 4;
                        break;
                    default:
                        typeCount = 5;
                }
            }

            int total = 0;
            for(int i = 0; i < typeCount; i++) {
               total += Const.getTestNamesLang(i).length;
            }

            String fileText;
            InputStream is = null;

            String[] typeNames = getResources().getStringArray(R.array.types_menu_array);

            int counter = 0;
            try {
                for (int i = 0; i < typeCount; i++) {

                    // Test files are numbered from 1: the asset path is type/k.xml and the
                    // matching theme name sits at index k-1.
                    for (int k = 1; k <= Const.getTestNamesLang(i).length; k++) {

                        is = assetManager.open(i + "/" + k + ".xml");
                        // The whole asset is read into one buffer sized by available() and decoded
                        // with the platform default charset.
                        byte[] buffer = new byte[is.available()];
                        is.read(buffer);
                        is.close();
                        fileText = new String(buffer);

                        int index = -1;
                        // The raw XML text is only a prefilter; a hit that lies only in markup
                        // yields no <b> in getResult's output, and the file is dropped.
                        if(caseSensitive) {
                            index = fileText.indexOf(searchStr);
                        } else {
                            index = fileText.toLowerCase().indexOf(searchStr.toLowerCase());
                        }
                        if(index > -1) {
                            String text = getResult(i, k);
                            if(text.indexOf("<b>") > -1) {
                                text += "<br><i>(test: " + Const.getTestNamesLang(i)[k-1];
                                text += "/" + typeNames[i] + ")</i>";
                                String element = i + "|" + k + "|" + text;
                                resultsList.add(element);
                            }
                        }

                        counter++;
                        progress = (counter * 100) / total;
                        publishProgress();
                    }

                }

            } catch (IOException e) {
                // One try wraps both loops, so an IOException on any asset ends the whole scan;
                // entries already found stay in resultsList.
                e.printStackTrace();
            }
        }

        /**
         * Rebuilds test j of type i through XMLHelper as HTML, one block for each of questions 0
         * to 9: "Qn: question<br />{a, b, c, d}<br />", with d left out when getD returns null.
         * Only blocks where getHighlightedText marks a match are appended, and the result starts
         * with a single space. The lowercase check is just a cheap prefilter before the case and
         * whole-word rules are applied.
         */
        private String getResult(int i, int j) {

            String result = " ";
            String text;
            XMLHelper xmlHelper = new XMLHelper(getApplicationContext(), i, j);

            String q[] = xmlHelper.getQ();
            String a[] = xmlHelper.getA();
            String b[] = xmlHelper.getB();
            String c[] = xmlHelper.getC();
            String d[] = xmlHelper.getD();

            for(int k = 0; k < 10; k++) {
                text = "Q" + (k+1) + ": " + q[k] + "<br />" +
                        "{" + a[k] + ", " + b[k] + ", " + c[k];
                if(d != null) {
                    text += ", " + d[k];
                }
                text += "}<br />";

                if(text.toLowerCase().indexOf(searchStr.toLowerCase()) >= 0) {
                    if(getHighlightedText(text,  searchStr).indexOf("<b>") > -1) {
                        result += getHighlightedText(text, searchStr);
                    }
                }
            }
            return result;
        }

        /**
         * Copies text and wraps each accepted occurrence of substring in <b></b>, keeping the
         * original letters; with no accepted occurrence the text comes back unchanged. Example:
         * text "Cat cat", substring "cat", case-insensitive: index 0 adds "<b>Cat</b>" and sets
         * startIndex to 3, index 4 adds " <b>cat</b>" and sets startIndex to 7, then index -1
         * appends the empty tail.
         */
        private String getHighlightedText(String text, String substring) {

            String newText = "";
            int startIndex = 0;
            int index = 0;
            boolean isFound = true;
            while (index > -1) {

                if(caseSensitive) {
                    index = text.indexOf(substring, startIndex);
                } else {
                    index = text.toLowerCase().indexOf(substring.toLowerCase(), startIndex);
                }

                if(wholeWords && index > -1) {

                    // A match counts as a whole word only when neither neighbour is a letter; the
                    // edges of the text count as spaces, and digits or punctuation next to it are
                    // allowed. Example: "cat" in "cats" has next char 's', so it is copied without
                    // tags and the caller's <b> check rejects the result.
                    char previousChar = ' ';
                    if(index > 0) previousChar = text.charAt(index - 1);

                    char nextChar = ' ';
                    if(substring.length() + index < text.length()) {
                        nextChar = text.charAt(substring.length() + index);
                    }

                    if(Character.isLetter(previousChar) || Character.isLetter(nextChar)) {

                        Log.d("fail", previousChar + substring + nextChar);
                        Log.d("question", text);
                        isFound = false;
                    }
                }

                if(index > -1) {

                    if(isFound) {
                        Log.d("text", text);
                        Log.d("start,index", startIndex + "," + index);
                        newText += text.substring(startIndex, index) + "<b>" + text.substring(index, substring.length() + index) + "</b>";
                    } else {
                        newText += text.substring(startIndex, index + substring.length());
                    }
                    // Searching resumes after the whole occurrence, so overlapping matches are not
                    // counted: "aa" in "aaa" is marked once, and the last "a" is copied as the
                    // tail.
                    startIndex = index + substring.length();
                    // each occurrence is checked for whole-word separately
                    isFound = true;
                } else {
                    // No more matches: the remaining tail is appended, and index -1 ends the loop.
                    newText += text.substring(startIndex, text.length());
                }
            }
            return newText;
        }
    }

}
