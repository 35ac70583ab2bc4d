/*
 * Robolectric tests of type 4, error correction. The first test takes test 1 through the themes
 * list with task "write" and answers ten TestSheetActivity screens, each started by the one
 * before. On each screen it taps a part, steps the collapse animations until the entry field
 * shows, and types a replacement. It then checks the 8/10 score and the typed-against-right rows.
 * The second test checks that every type 4 test's right sentence comes from the file's answer and
 * that options A and D keep their file order.
 */
package com.obdarex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.ad.domain.Question;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ErrorCorrectionTest {
	private static final int[] PARTS = {R.id.a, R.id.b, R.id.c, R.id.d};

	@Test
	public void correctsTheSentencesAndShowsTypedAgainstRight() {
		// Row 0 of the themes list opens test 1 of type 4.
		ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class, new Intent().putExtra("type", 4).putExtra("task", "write")).setup().get();
		themes.getListView().performItemClick(null, 0, 0);
		Intent next = shadowOf(themes).getNextStartedActivity();
		// Read separately to know the right part and the key of each question.
		XMLHelper xml = new XMLHelper(themes, 4, 1);

		for (int i = 0; i < 10; i++) {
			// Built from the intent the previous screen started, so answers and the index carry
			// over.
			TestSheetActivity sheet = Robolectric.buildActivity(TestSheetActivity.class, next).setup().get();
			TextView question = sheet.findViewById(R.id.question);
			EditText entry = sheet.findViewById(R.id.entry);
			int right = xml.getCorrect()[i];
			// question 2: the right word in a wrong part; question 3: a wrong word in the right part
			int part = i == 1 ? (right + 1) % 4 : right;
			String typed = i == 2 ? "is" : xml.getKey()[i];
			if (i == 0) {
				assertEquals("She go to work by bus every day.", question.getText().toString());
				// Before a tap all four parts are underlined.
				assertEquals(4, underlines(question).length);
				assertEquals("by bus", ((TextView) sheet.findViewById(R.id.c)).getText().toString());
			}
			sheet.findViewById(PARTS[part]).performClick();
			// Tapping a part does not show the field at once. It appears only once the collapse
			// has run.
			assertEquals(View.GONE, entry.getVisibility());
			// each option's collapse is an endlessly repeating timer, which Robolectric steps
			// for one period only: step it as the frames would until the entry field shows
			for (int frame = 0; frame < 50 && entry.getVisibility() != View.VISIBLE; frame++) {
				for (int id : PARTS) {
					Animation timer = sheet.findViewById(id).getAnimation();
					// Asking for the transformation at the current uptime moves the animation on
					// as a drawn frame would.
					if (!timer.hasEnded())
						timer.getTransformation(SystemClock.uptimeMillis(), new Transformation());
				}
				ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			}
			assertEquals(View.VISIBLE, entry.getVisibility());
			if (i == 0) {
				// "go" alone, at 4 to 6
				UnderlineSpan[] only = underlines(question);
				assertEquals(1, only.length);
				// In "She go to...", "go" spans offsets 4 to 6, so the span ends at 6.
				assertEquals(6, ((Spanned) question.getText()).getSpanEnd(only[0]));
				assertEquals("replace 'go'", entry.getHint().toString());
				for (int id : PARTS)
					assertTrue(sheet.findViewById(id).getHeight() < 20);
				// Done with an empty field does not finish the screen.
				entry.onEditorAction(EditorInfo.IME_ACTION_DONE);
				assertFalse(sheet.isFinishing());
				// "$" and "\" show as typed
				entry.setText("$5\\");
				// The typed text replaces the word live.
				assertEquals("She $5\\ to work by bus every day.", question.getText().toString());
			}
			// the field asks the keyboard for capitals (textCapCharacters)
			entry.setText(typed.toUpperCase());
			if (i == 0)
				assertEquals("She GOES to work by bus every day.", question.getText().toString());
			entry.onEditorAction(EditorInfo.IME_ACTION_DONE);
			// Done with text finishes this screen and starts the next question's screen, or the
			// results after the tenth.
			assertTrue(sheet.isFinishing());
			next = shadowOf(sheet).getNextStartedActivity();
		}

		TestResultsActivity results = Robolectric.buildActivity(TestResultsActivity.class, next).setup().get();
		assertEquals("YOUR SCORE: 8/10", ((TextView) results.findViewById(R.id.score)).getText().toString());
		ListView rows = results.getListView();
		// A right answer shows one line. A wrong one shows the typed sentence, then the right one.
		assertEquals("She GOES to work by bus every day.", row(rows, 0).toString());
		assertEquals("Yesterday we buyed BOUGHT.\nYesterday we BOUGHT a new car.", row(rows, 1).toString());
		Spanned wrong = (Spanned) row(rows, 2);
		// "They IS at home last night." is 27 characters, so the strike must end there, before the
		// newline.
		assertEquals("They IS at home last night.\nThey WERE at home last night.", wrong.toString());
		// the typed sentence, the first line, is struck through
		assertEquals(27, wrong.getSpanEnd(wrong.getSpans(0, wrong.length(), StrikethroughSpan.class)[0]));
	}

	@Test
	public void rightSentenceSwapsTheWrongPartForTheKeyAndKeepsOptionsInOrder() {
		XMLHelper first = new XMLHelper(RuntimeEnvironment.getApplication(), 4, 1);
		// Question 9's right sentence has the key "RAINS" put in place of the marked part.
		assertEquals("If it RAINS tomorrow, we will stay at home.", first.getTestSet().getQuestions().get(8).getCorrect());
		for (int test = 1; test <= Const.getSize(4); test++) {
			XMLHelper xml = new XMLHelper(RuntimeEnvironment.getApplication(), 4, test);
			for (int i = 0; i < 10; i++) {
				Question q = xml.getTestSet().getQuestions().get(i);
				assertEquals(xml.getAnswer()[i], q.getCorrect());
				// Comparing the joined A and D texts checks both positions in one assert.
				assertEquals(xml.getA()[i] + xml.getD()[i], q.getA() + q.getD());
			}
		}
	}

	private static UnderlineSpan[] underlines(TextView question) {
		return ((Spanned) question.getText()).getSpans(0, question.length(), UnderlineSpan.class);
	}

	private static CharSequence row(ListView rows, int position) {
		// Row text is read by asking the adapter for a fresh view, so rows off screen can be read
		// too.
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.taxt)).getText();
	}
}
