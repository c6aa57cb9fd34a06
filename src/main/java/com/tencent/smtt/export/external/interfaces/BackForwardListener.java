/*
 * Declares three callbacks, each given a HistoryItem; onItemChanged also receives an int index.
 */
package com.tencent.smtt.export.external.interfaces;

public interface BackForwardListener {

	void onItemAdded(HistoryItem item);

	void onItemChanged(HistoryItem item, int index);

	void onItemRemoved(HistoryItem item);

}
