/*
 * Picks fifteen quiz questions, each from a different test chosen in random order. The constructor
 * lists every type-and-test pair except tests 59 and 60 of type 0, shuffles the pairs, and parses
 * each in turn with XMLHelper. It fills slot i of the six parallel public arrays from one
 * question, and callers read those arrays once construction returns.
 */
package com.obdarex.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

class MilGenerator {

	public String[] q = new String[15], a = new String[15],
			b = new String[15], c = new String[15],
			d = new String[15];

	public int[] correct = new int[15];

	MilGenerator(Context context) {

		List<TypeTest> list = new ArrayList<TypeTest>();

		for (int i = 0; i < 4; ++i)

			for (int j = 1; j < Const.getSize(i); ++j)

				if (i == 0 && (j > 58 && j < 61)) {
					// skip tests 59 and 60 of the first type
				} else
					list.add(new TypeTest(i, j));

		Collections.shuffle(list);

		int index = 0;
		XMLHelper xmlParseHelper;

		// initialize random number generator
		Random rand = new Random();
		int i = 0;
		while (i < 15) {
			xmlParseHelper = new XMLHelper(context, list.get(index).type,
					list.get(index).test);

			// skip the tests without option d
			if (xmlParseHelper.getD() != null) {
				// pick one random question from the test
				int rIndex = rand.nextInt(10);

				// rIndex runs from 0 to 9, so every test that is used must supply at least ten
				// entries in each array.
				q[i] = xmlParseHelper.getQ()[rIndex];
				a[i] = xmlParseHelper.getA()[rIndex];
				b[i] = xmlParseHelper.getB()[rIndex];
				c[i] = xmlParseHelper.getC()[rIndex];
				d[i] = xmlParseHelper.getD()[rIndex];
				correct[i] = xmlParseHelper.getCorrect()[rIndex];

				++i;
			}

			// index moves on even when a test is skipped, so no test is read twice.
			++index;
		}

	}

}
