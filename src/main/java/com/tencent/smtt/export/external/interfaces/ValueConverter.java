/*
 * Converts between long values, int indexes and String labels, with the index as the pivot.
 */
package com.tencent.smtt.export.external.interfaces;

public interface ValueConverter {
    public int convertToIndex(long value);

    public String convertToLabel(int index);

    public long convertToValue(int index);
}
