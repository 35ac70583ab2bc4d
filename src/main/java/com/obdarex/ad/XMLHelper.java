/*
 * Loads one multiple-choice test from the XML asset "section/testNumber.xml" and builds a TestSet
 * of Question objects from it. The constructor does all the work. A pull parser first fills
 * parallel string lists: question text, options a to d, the correct index and, for section 4, a
 * key and an answer. A second loop then turns each list position into a Question. The accessors
 * return those lists as arrays, and getComplete uses them to rebuild a question with its correct
 * answer filled in.
 */
package com.obdarex.ad;

import android.content.Context;

import com.obdarex.ad.domain.Question;
import com.obdarex.ad.domain.TestSet;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLHelper {

	private String testName;
	/**
	 * These lists are matched by position, so entry i of each list belongs to the i-th m element.
	 * optionD stays empty when the file has no d elements.
	 */
	private List<String> questions;
	private List<String> correctIndexes;
	private List<String> optionA;
	private List<String> optionB;
	private List<String> optionC;
	private List<String> optionD;
	private List<String> keys;
	private List<String> answers;

	private TestSet testSet;

	XMLHelper(Context c, int section, int testNumber) {
		String fileName = section + "/" + testNumber + ".xml";

		questions = new ArrayList<String>();
		correctIndexes = new ArrayList<String>();
		optionA = new ArrayList<String>();
		optionB = new ArrayList<String>();
		optionC = new ArrayList<String>();
		optionD = new ArrayList<String>();
		keys = new ArrayList<String>();
		answers = new ArrayList<String>();

		// Parse errors are only printed. Whatever was read before the failure is still turned into
		// questions below.
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setValidating(false);
			XmlPullParser pullParser = factory.newPullParser();
			InputStream is = c.getAssets().open(fileName);
			pullParser.setInput(is, null);

			// This skips START_DOCUMENT so the loop begins at the first real event.
			pullParser.next();
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = pullParser.getName();
					if (name.equalsIgnoreCase("test")) {
						testName = pullParser.getAttributeValue(null, "theme");
					}
					if (name.equalsIgnoreCase("q")) {
						correctIndexes.add(pullParser.getAttributeValue(null, "co"));
						// keys and answers are filled only for section 4, so getKey and getAnswer
						// are empty elsewhere.
						if (section == 4) {
							keys.add(pullParser.getAttributeValue(null, "key"));
							answers.add(pullParser.getAttributeValue(null, "answer"));
						}
					}
					if (name.equalsIgnoreCase("m")) {
						// nextText leaves the parser on the element's END_TAG, and the next() call
						// at the bottom of the loop moves past it.
						questions.add(pullParser.nextText());
					}
					if (name.equalsIgnoreCase("a")) {
						optionA.add(pullParser.nextText());
					}
					if (name.equalsIgnoreCase("b")) {
						optionB.add(pullParser.nextText());
					}
					if (name.equalsIgnoreCase("c")) {
						optionC.add(pullParser.nextText());
					}
					if (name.equalsIgnoreCase("d")) {
						optionD.add(pullParser.nextText());
					}
				}
				eventType = pullParser.next();
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		testSet = new TestSet();
		// The section number indexes the menu array. For example, section 2 and test 5 give
		// "<entry 2> #5", a newline, then the theme attribute.
		testSet.setTitle(c.getResources().getStringArray(R.array.types_menu_array)[section]
				+ " #" + testNumber + "\n" + this.testName);

		List<Question> list = new ArrayList<>();
		int i = 0;

		// i walks the option lists in step with questions. Any list shorter than questions throws
		// here, outside the try.
		for (String tempQ : questions) {
			List<String> arrayList = new ArrayList<>();
			arrayList.add(optionA.get(i));
			arrayList.add(optionB.get(i));
			arrayList.add(optionC.get(i));
			if (optionD.size() != 0) {
				arrayList.add(optionD.get(i));
			}

			Question question = new Question();
			question.setQuestion(tempQ);
			// The correct text is picked before shuffling, so it stays right after the options are
			// reordered. For example, co "2" picks option C. Section 4 keeps file order.
			question.setCorrect(arrayList.get(getCorrect()[i]));
			if (section != 4) {
				Collections.shuffle(arrayList);
			}
			question.setA(arrayList.get(0));
			question.setB(arrayList.get(1));
			question.setC(arrayList.get(2));
			if (optionD.size() != 0) {
				question.setD(arrayList.get(3));
			}

			if (section == 4) {
				String key = getKey()[i];
				int correctIndex = getCorrect()[i];
				String q = tempQ;
				// The correct braced part is replaced by the key, the other braces are stripped
				for (int z = 0; z < 4; z++) {
					if (z == correctIndex) {
						q = q.replaceFirst("\\{.[^\\}]+\\}", key.toUpperCase());
					} else {
						q = q.replaceFirst("\\{", "").replaceFirst("\\}", "");
					}
				}
				question.setCorrect(q);
			}

			list.add(question);
			i++;
		}

		testSet.setQuestions(list);
		testSet.setType(section);
		getTestSet().setTest(testNumber);
	}

	public String getTestName() {
		return testName;
	}

	public String[] getQ() {
		return this.questions.toArray(new String[0]);
	}

	public String[] getA() {
		return this.optionA.toArray(new String[0]);
	}

	public String[] getB() {
		return this.optionB.toArray(new String[0]);
	}

	public String[] getC() {
		return this.optionC.toArray(new String[0]);
	}

	/**
	 * Callers must handle null when the test has only three options.
	 */
	public String[] getD() {
		if (this.optionD.size() == 0) {
			return null;
		}
		return this.optionD.toArray(new String[0]);
	}

	/**
	 * Exactly ten entries are read. Fewer than ten indexes, or a non-numeric co, throws an
	 * exception.
	 */
	public int[] getCorrect() {
		int[] temp = new int[10];
		for (int i = 0; i < 10; i++) {
			temp[i] = Integer.parseInt(this.correctIndexes.get(i));
		}
		return temp;
	}

	public String[] getKey() {
		return keys.toArray(new String[0]);
	}

	public String[] getAnswer() {
		return answers.toArray(new String[0]);
	}

	public TestSet getTestSet() {
		return testSet;
	}

	public String getComplete(int pos, int sectionNum) {
		String q = getQ()[pos];
		String co = null;
		switch (getCorrect()[pos]) {
			case 0:
				co = getA()[pos];
				break;
			case 1:
				co = getB()[pos];
				break;
			case 2:
				co = getC()[pos];
				break;
			case 3:
				co = getD()[pos];
				break;
		}
		// Sections below 3 put the underlined correct option in place of the dotted blank. Section
		// 3 underlines the braced part and appends the option. Section 4 returns the stored answer
		// attribute.
		if (sectionNum < 3) {
			q = q.replace(".........", "<u>" + co + "</u>");
		}
		if (sectionNum == 3) {
			q = q.replace("{", "<u>").replace("}", "</u>");
			q += " (" + co + ")";
		}
		if (sectionNum == 4) {
			q = getAnswer()[pos];
		}
		return q;
	}
}
