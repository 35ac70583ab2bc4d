/*
 * Holds one result row: its answer text and a drawable id chosen by index, 0 for icon_ok, 1 for
 * icon_no.
 */
package com.obdarex.ad;

class ResultItem { 	
	private String wordText; 
	private int[] srcIconArray = {R.drawable.icon_ok, R.drawable.icon_no};
	private int srcIcon;

	public String getWordText() { 
		return wordText; 
	} 	
	public void setWordText(String wordText) { 
		this.wordText = wordText; 
	} 
	
	public int getSrcIcon() {
		return srcIcon;
	}
	public void setSrcIcon(int index) { 
		srcIcon = srcIconArray[index]; 
	} 
}
