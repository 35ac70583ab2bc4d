package com.obdarex.ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class randomly chooses a test and keeps the info
 * 
 * 
 */

class RandomGenerator {
	private int type;
	private int test;

	/**
	 * Picks one test uniformly from types 0 to 3 and tests 1 to getSize(i) - 1, leaving out tests
	 * 59 and 60 of type 0.
	 */
	RandomGenerator() {

		List<TypeTest> list = new ArrayList<TypeTest>();

		for (int i = 0; i < 4; ++i)

			for (int j = 1; j < Const.getSize(i); ++j)
				
				if (i==0&&(j>58&&j<61)) {
					// skip tests 59 and 60 of the first type
				}else
					list.add(new TypeTest(i, j));

		// Shuffling the whole list and taking the first entry gives each listed test the same
		// chance.
		Collections.shuffle(list);
		// pick the first one
		type = list.get(0).type;
		test = list.get(0).test;

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTest() {
		return test;
	}

	public void setTest(int test) {
		this.test = test;
	}

}
