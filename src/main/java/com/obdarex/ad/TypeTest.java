/*
 * Plain holder pairing a category number with a test number.
 */
package com.obdarex.ad;

class TypeTest {
	public int type;
	public int test;
	
	TypeTest(int ty, int te){
		type = ty;
		test = te;
	}
}
