/*
 * Identifies one question by its type, test and question numbers, so it can be sorted and
 * serialized.
 */
package com.obdarex.ad;

import java.io.Serializable;

 class Incorrect implements Comparable<Incorrect>, Serializable {
	
	private static final long serialVersionUID = -5257004796389614746L;
	public int type, test, question;
	 
	 Incorrect(int type, int test, int question) {
	    	this.type = type;
	    	this.test = test;
	    	this.question = question;
	    }

	
	/**
	 * Orders by type, then test, then question, e.g. (1,2,5) before (1,3,0).
	 */
	@Override
	public int compareTo(Incorrect another) {
		int result = type - another.type;
		
		if (result == 0) {
			result = test - another.test;
		}
		
		if (result == 0) {
			result = question - another.question;
		}		
		
		return result;
	}

}
