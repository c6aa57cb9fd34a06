package com.yy.mobile.util;

/**
 * 编辑距离。
 */
public class EditDistanceUtil {

    /**
     * Levenshtein distance: the fewest single-character inserts, deletes and replaces turning a
     * into b. Null counts as "".
     */
    public static int editDistance(String a, String b) {
        String s = a == null ? "" : a;
        String t = b == null ? "" : b;
        int[] previous = new int[t.length() + 1];
        int[] current = new int[t.length() + 1];
        for (int j = 0; j <= t.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= s.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= t.length(); j++) {
                int cost = s.charAt(i - 1) == t.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[t.length()];
    }
}
