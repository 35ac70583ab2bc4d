/*
 * Robolectric tests for the search screen. A theme-name search opens the only match directly,
 * shows a toast when nothing matches and lists several matches in SearchResultsActivity. Full-text
 * mode searches question text, and whole-word and case-sensitive options narrow the matches.
 * search fills the screen as a user would and returns the intent it started. hits returns that
 * intent's "list" extra, where each entry reads type|test|text with every match in bold. Before
 * each test AsyncTasks run inline, so a search's background work ends inside the editor action and
 * idling runs what it posts.
 */
package com.obdarex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.ad.domain.TestSet;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * A taller screen makes the result lists lay out enough rows for getChildAt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SearchTest {

	@Before
	public void runTasksInPlace() {
		// Runs each AsyncTask on the calling thread, so a search's results exist before the looper
		// is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	// taps the view that shows this text
	private static void tap(Activity a, String text) {
		ArrayList<View> views = new ArrayList<View>();
		// Collects views whose text contains the label and clicks the first one found.
		a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	// types the query, sets the options as a user would and presses the keyboard's search key;
	// returns the intent the search started, or null
	private static Intent search(SearchActivity a, String query, boolean fullText, boolean whole, boolean caseSensitive) {
		// Options are set by clicking their labels, as on a freshly opened screen.
		if (fullText) tap(a, "Full text");
		if (whole) tap(a, "Whole words");
		if (caseSensitive) tap(a, "Case sensitive");
		AutoCompleteTextView box = a.findViewById(R.id.search_box);
		box.setText(query);
		// Sends the keyboard's search action, which starts the search just as pressing the key
		// would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowLooper.idleMainLooper();
		// Null when the search started nothing, as for no match or an empty box.
		return shadowOf(a).getNextStartedActivity();
	}

	private static String[] hits(String query, boolean fullText, boolean whole, boolean caseSensitive) {
		// An intent with no extras opens the search without a task.
		return search(open(new Intent()), query, fullText, whole, caseSensitive).getStringArrayExtra("list");
	}

	private static SearchActivity open(Intent intent) {
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	@Test
	public void suggestsThemeNames() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		ListView menu = main.getListView();
		// Row 10 of the main menu opens the search screen.
		menu.performItemClick(menu.getChildAt(10), 10, 10);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		ListAdapter names = ((AutoCompleteTextView) open(intent).findViewById(R.id.search_box)).getAdapter();
		// From the main menu all 73 theme names are suggested; the hangman task below offers only
		// 70.
		assertEquals(73, names.getCount());
		assertEquals("1. Present simple", names.getItem(0));
		assertEquals("3. Prepositions", names.getItem(72));

		TypesActivity types = Robolectric.buildActivity(TypesActivity.class,
				new Intent().putExtra("task", "hangman")).setup().get();
		tap(types, "Search");
		names = ((AutoCompleteTextView) open(shadowOf(types).getNextStartedActivity()).findViewById(R.id.search_box)).getAdapter();
		assertEquals(70, names.getCount());
		assertEquals("3. Idioms about people", names.getItem(69));
	}

	@Test
	public void themeSearchOpensOneTestToastsNoneListsSeveral() {
		// from a type's menu in audio mode: the only match opens the spoken test
		ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class,
				new Intent().putExtra("type", 0).putExtra("task", "audio")).setup().get();
		tap(themes, "Menu");
		// Item 5 of the Menu dialog opens the search screen for this type and task.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 5, 5);
		SearchActivity search = open(shadowOf(themes).getNextStartedActivity());
		assertEquals(70, ((AutoCompleteTextView) search.findViewById(R.id.search_box)).getAdapter().getCount());
		// "travel" has one match, type 1 test 3, so the spoken test opens directly and the search
		// screen finishes.
		Intent test = search(search, "travel", false, false, false);
		assertEquals(SpokenTestActivity.class.getName(), test.getComponent().getClassName());
		TestSet set = (TestSet) test.getSerializableExtra("testset");
		assertEquals(1, set.getType());
		assertEquals(3, set.getTest());
		assertTrue(search.isFinishing());

		search = open(new Intent());
		// No match: no activity starts, a toast names the query and the screen stays open for
		// another try.
		assertNull(search(search, "xyz", false, false, false));
		assertEquals("Sorry, no results for 'xyz'...", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
		// an empty box starts no search: no wait dialog (the test drops any search it starts)
		ShadowPausedAsyncTask.overrideExecutor(task -> {});
		assertNull(search(search, "", false, false, false));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		// Four matches, so the intent goes to the results list rather than to a test.
		Intent results = search(search, "Reading", false, false, false);
		SearchResultsActivity list = Robolectric.buildActivity(SearchResultsActivity.class, results).setup().get();
		assertEquals("SEARCH RESULTS \n4 match(es) of 'Reading' ",
				((TextView) list.findViewById(R.id.title)).getText().toString());
		ListView rows = list.getListView();
		assertEquals(4, rows.getAdapter().getCount());
		TextView row = rows.getChildAt(1).findViewById(R.id.text);
		String type0 = list.getResources().getStringArray(R.array.types_menu_array)[0];
		assertEquals("59. <b>Reading</b>: the campaign/" + type0,
				Html.toHtml((Spanned) row.getText()).replaceAll("<[/]?p[^>]*>|\\n", ""));
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Run this test?", shadowOf(dialog).getMessage().toString());
		// The dialog title names the type and test number of the tapped row.
		assertEquals(type0 + "/test #59", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		test = shadowOf(list).getNextStartedActivity();
		assertEquals(TestSheetActivity.class.getName(), test.getComponent().getClassName());
		set = (TestSet) test.getSerializableExtra("testset");
		assertEquals(0, set.getType());
		assertEquals(59, set.getTest());
	}

	@Test
	public void themeSearchKeepsToTheTypesOfTheTask() {
		// a Find-the-error theme: not in audio, a test sheet in write
		SearchActivity search = open(new Intent().putExtra("task", "audio"));
		// Audio mode leaves out the type this theme belongs to, so the same query finds nothing
		// there.
		assertNull(search(search, "Nouns and articles", false, false, false));
		assertEquals("Sorry, no results for 'Nouns and articles'...", ShadowToast.getTextOfLatestToast());
		Intent test = search(open(new Intent().putExtra("task", "write")), "Nouns and articles", false, false, false);
		assertEquals(TestSheetActivity.class.getName(), test.getComponent().getClassName());
		TestSet set = (TestSet) test.getSerializableExtra("testset");
		// In write mode the theme is found as type 4 test 2 and opens a test sheet.
		assertEquals(4, set.getType());
		assertEquals(2, set.getTest());
	}

	@Test
	public void fullTextSearchFindsQuestionsAndKeepsTheQuery() {
		Intent results = search(open(new Intent()), "widow", true, false, false);
		SearchResultsActivity list = Robolectric.buildActivity(SearchResultsActivity.class, results).setup().get();
		assertEquals(1, list.getListView().getAdapter().getCount());
		// A full-text hit carries type 1, test 1 and the question number and text, with the
		// options in braces and the match in bold.
		assertTrue(results.getStringArrayExtra("list")[0].startsWith(
				"1|1| Q10: A woman whose husband has died is a ......... until she marries again.<br />{<b>widow</b>"));

		// the next search suggests it in full-text mode
		SearchActivity search = open(new Intent());
		// Switching to full text fills the suggestions with past full-text queries: here only
		// "widow".
		tap(search, "Full text");
		ListAdapter kept = ((AutoCompleteTextView) search.findViewById(R.id.search_box)).getAdapter();
		assertEquals(1, kept.getCount());
		assertEquals("widow", kept.getItem(0));
	}

	@Test
	public void fullTextHitIsLabelledWithItsTestAndLastTestsAreRead() {
		String[] types = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.types_menu_array);
		// in 0/1.xml and 3/3.xml, the last test of type 3
		String[] hits = hits("watches", true, false, false);
		assertEquals(2, hits.length);
		assertTrue(hits[0].startsWith("0|1|"));
		// A full-text hit ends with its test's number, theme and type name in italics.
		assertTrue(hits[0].endsWith("<br><i>(test: 1. Present simple/" + types[0] + ")</i>"));
		assertTrue(hits[1].startsWith("3|3|"));
		assertTrue(hits[1].endsWith("<br><i>(test: 3. Idioms about people/" + types[3] + ")</i>"));
	}

	@Test
	public void wholeWordsSkipsMatchesInsideWords() {
		String[] hits = hits("the", false, true, false);
		// Six titles contain "the" in some case, but two have it only inside words, leaving 4.
		assertEquals(4, hits.length); // not "There is and there are", "Either and neither"
		assertTrue(hits[0].startsWith("0|25|25. Articles: <b>the</b>/"));
		assertTrue(hits[3].startsWith("0|61|"));
		// every match inside a word: no result
		assertNull(search(open(new Intent()), "count", false, true, false));
		// a match inside a word stays in the text, plain
		hits = hits("widow", true, true, false);
		assertEquals(1, hits.length);
		// "widower" still shows in the option list but is not bold, because whole-word mode skips
		// it.
		assertTrue(hits[0], hits[0].contains("{<b>widow</b>, widower, bride, groom}"));
	}

	@Test
	public void caseSensitiveMatchesOnlyTheSameCase() {
		assertEquals(5, hits("present", false, false, false).length);
		String[] hits = hits("Present", false, false, true);
		// Case-sensitive search drops the lowercase title, so 5 becomes 4.
		assertEquals(4, hits.length); // not "16. Passive voice: present"
		assertTrue(hits[3].startsWith("0|6|6. <b>Present</b> perfect continuous/"));
		// full text: "The twins" in 0/51.xml, "Twins" in 1/1.xml
		assertEquals(2, hits("twins", true, false, false).length);
		hits = hits("Twins", true, false, true);
		assertEquals(1, hits.length);
		// Only the capitalised option matches, and its bold keeps the text's own case.
		assertTrue(hits[0].contains("{Cousins, Parents, <b>Twins</b>, Nieces}"));
	}

	@Test
	public void everyMatchInATextIsBold() {
		String[] hits = hits("the", false, false, false);
		assertEquals(6, hits.length);
		// Matching ignores case, and each match, even inside a word, is wrapped in bold with its
		// original letters.
		assertTrue(hits[1].startsWith("0|43|43. <b>The</b>re is and <b>the</b>re are/"));
		assertTrue(hits[2].startsWith("0|50|50. Ei<b>the</b>r and nei<b>the</b>r/"));
		assertTrue(hits("widow", true, false, false)[0].contains("{<b>widow</b>, <b>widow</b>er, bride, groom}"));
	}
}
