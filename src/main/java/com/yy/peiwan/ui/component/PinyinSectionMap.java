/*
 * Keeps section titles in a TreeMap keyed by row position, so keyAt, valueAt and getCharArray walk
 * the sections in ascending position whatever order put was called in. writeToParcel stores the
 * count, then each position and title pair, then lastVal, and the Parcel constructor reads them
 * back in that order.
 */
package com.yy.peiwan.ui.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The section headers of a pinyin-sorted list: row position -> section title (a pinyin or its
 * first letter), kept in row order. getCharArray gives the upper-case first letter of each
 * title, in the same order, for the index bar.
 */
public class PinyinSectionMap implements Parcelable {

    private final TreeMap<Integer, String> sections = new TreeMap<>();
    private String lastVal;

    public PinyinSectionMap() {
    }

    public void put(int position, String title) {
        // A second put at the same position replaces that position's title.
        sections.put(position, title);
        // Holds the title of the latest put call, not of the highest position: put(10, "b") then
        // put(0, "a") leaves "a".
        lastVal = title;
    }

    public String getLastVal() {
        return lastVal;
    }

    public int size() {
        return sections.size();
    }

    public int keyAt(int index) {
        // Copies all keys into a new list on each call, so each keyAt or valueAt takes time linear
        // in the number of sections.
        return keys().get(index);
    }

    public String valueAt(int index) {
        return sections.get(keyAt(index));
    }

    private List<Integer> keys() {
        return new ArrayList<>(sections.keySet());
    }

    public char[] getCharArray() {
        char[] chars = new char[sections.size()];
        int i = 0;
        for (String title : sections.values()) {
            // A null or empty title gives '#'; titles "ba" and "c" give 'B' and 'C'.
            chars[i++] = title == null || title.isEmpty() ? '#' : Character.toUpperCase(title.charAt(0));
        }
        return chars;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sections.size());
        for (Map.Entry<Integer, String> entry : sections.entrySet()) {
            dest.writeInt(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(lastVal);
    }

    protected PinyinSectionMap(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            int key = in.readInt();
            sections.put(key, in.readString());
        }
        lastVal = in.readString();
    }

    public static final Creator<PinyinSectionMap> CREATOR = new Creator<PinyinSectionMap>() {
        @Override
        public PinyinSectionMap createFromParcel(Parcel in) {
            return new PinyinSectionMap(in);
        }

        @Override
        public PinyinSectionMap[] newArray(int size) {
            return new PinyinSectionMap[size];
        }
    };
}
