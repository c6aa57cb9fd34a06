// Stand-in for the zalsaza media SDK (com.zalsaza.mediaprocess): the filter names and lookup
// tables by id. The SDK fills them from the filter package it ships (not in this build), so they
// start empty and an id without an entry gives null (no filter).
package com.zalsaza.mediaprocess;

import java.util.concurrent.ConcurrentHashMap;

public class FilterNameTable {
    /** Export filter names by filter id. */
    public static final ConcurrentHashMap<Integer, String> idToName = new ConcurrentHashMap<Integer, String>();
    /** Image sequence filter names by filter type id. */
    public static final ConcurrentHashMap<Integer, String> filterNames = new ConcurrentHashMap<Integer, String>();
    /** Lookup table file paths by id (100: beauty, 101: default). */
    public static final ConcurrentHashMap<Integer, String> lookupTables = new ConcurrentHashMap<Integer, String>();
}
