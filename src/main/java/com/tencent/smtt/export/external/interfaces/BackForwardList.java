package com.tencent.smtt.export.external.interfaces;

/**
 * Holds history as HistoryItem entries addressed by an int index.
 */
public interface BackForwardList {

	/** 
	 * Gets the current list size.
	 */
	int getSize();

	/** 
	 * Gets the current index.
	 */
	int getCurrentIndex();

	/** 
	 * Gets the history item at the given index
	 */
	HistoryItem getItemAt(int index);

	/** 
	 * Gets the current history item
	 */
	HistoryItem getCurrentItem();

}
