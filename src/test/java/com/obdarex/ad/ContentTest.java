/*
 * Loads every test listed in Const for types 0 to 4 through XMLHelper and checks it. Each test
 * must match its listed name, hold ten questions, and keep the file's options after the shuffle.
 * It must also meet its type's rule for the question text and the right answer.
 */
package com.obdarex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obdarex.ad.domain.Question;
import com.obdarex.ad.domain.TestSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	@Test
	public void everyListedTestOpensWithWhatItsTypeNeeds() {
		Context context = RuntimeEnvironment.getApplication();
		// Matches a brace, any one character, one or more characters other than a closing brace,
		// then a closing brace. So a match holds at least two characters between the braces.
		Pattern braced = Pattern.compile("\\{.[^\\}]+\\}");
		for (int type = 0; type < 5; type++) {
			for (int test = 1; test <= Const.getSize(type); test++) {
				String name = type + "/" + test;
				XMLHelper xml = new XMLHelper(context, type, test);
				TestSet set = xml.getTestSet();
				// The listed name loses its number, so "1. Present simple" must equal the file's
				// "Present simple".
				assertEquals(name, Const.getTestNamesLang(type)[test - 1].replaceFirst("\\d+\\. ", ""), xml.getTestName());
				assertEquals(name, 10, set.getQuestions().size());
				for (int i = 0; i < 10; i++) {
					Question q = set.getQuestions().get(i);
					String[] file = {xml.getA()[i], xml.getB()[i], xml.getC()[i], xml.getD()[i]};
					String[] shown = {q.getA(), q.getB(), q.getC(), q.getD()};
					// the shuffle keeps the options and the right one is the file's co
					assertEquals(name, new HashSet<>(Arrays.asList(file)), new HashSet<>(Arrays.asList(shown)));
					// In the file, the right option is picked by index. After the shuffle it can
					// only be compared by text.
					String right = file[xml.getCorrect()[i]];
					if (type < 3)
						assertTrue(name, q.getQuestion().contains("........."));
					Matcher parts = braced.matcher(q.getQuestion());
					if (type == 3)
						assertTrue(name, parts.find());
					// Types 0 to 3 keep the right option's text as the answer. Type 4 instead
					// needs all four options braced in the question, a non-empty key, and the
					// file's answer as the correct text.
					if (type < 4) {
						assertEquals(name, right, q.getCorrect());
						continue;
					}
					// find resumes after the previous match, so the braced parts must appear in
					// the order a to d.
					for (String part : file) {
						assertTrue(name, parts.find());
						assertEquals(name, "{" + part + "}", parts.group());
					}
					assertTrue(name, xml.getKey()[i].length() > 0);
					assertEquals(name, xml.getAnswer()[i], q.getCorrect());
				}
			}
		}
	}
}
