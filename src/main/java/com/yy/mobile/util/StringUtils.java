/*
 * Gathers null-tolerant string helpers: emptiness and blank checks, equality with optional case
 * folding, number parsing that either throws or falls back to 0, text cleanup, joining and a
 * pinyin conversion. Several methods are aliases that forward to one implementation, so changes in
 * behaviour belong in the target method. getPinyin keeps one shared transliterator in a static
 * field, built lazily under the class lock.
 */
package com.yy.mobile.util;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

/**
 * 字符串工具：判空、比较、安全的数字解析、拼接以及拼音首字母。
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        // Only null or length zero counts; a single space is not empty, unlike isBlank.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        return isEmpty(str);
    }

    /**
     * Null, empty and whitespace-only strings are blank.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            // Two nulls are equal; one null never equals a string.
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    public static boolean equal(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean equal(String a, String b, boolean ignoreCase) {
        return isEqual(a, b, ignoreCase);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    /**
     * True for a non-empty string of decimal digits only.
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII decimal digits such as full-width ones, and
            // no length limit applies, so a numeric string can still be too large for int or long.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------ number parsing ------------------------------

    /**
     * Throws NumberFormatException like Integer.parseInt; surrounding blanks are trimmed.
     */
    public static int parseInt(String str) {
        // A null string fails with NullPointerException at trim, not NumberFormatException.
        return Integer.parseInt(str.trim());
    }

    public static long parseLong(String str) {
        return Long.parseLong(str.trim());
    }

    /**
     * Returns 0 for null, empty or malformed text.
     */
    public static int safeParseInt(String str) {
        if (isBlank(str)) {
            return 0;
        }
        try {
            // Out-of-range text such as "3000000000" fails parseInt and also yields 0, so a result
            // of 0 cannot tell a failure from a real zero.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long safeParseLong(String str) {
        if (isBlank(str)) {
            return 0;
        }
        try {
            // Same rules as safeParseInt, but for the long range.
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseIntSafe(String str) {
        return safeParseInt(str);
    }

    public static int toInt(String str) {
        return safeParseInt(str);
    }

    public static long toLong(String str) {
        return safeParseLong(str);
    }

    // ------------------------------ transforms ------------------------------

    /**
     * Removes every whitespace character, not only the leading and trailing ones.
     */
    public static String trimAll(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Inner spaces go too, so "a b c" becomes "abc".
            if (!Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Drops control characters (line breaks included) and trims, so the text fits on one line.
     */
    public static String sanitize(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Tabs and line breaks are removed outright rather than turned into spaces, so "a\nb"
            // becomes "ab".
            if (!Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    /**
     * Cuts the text to maxLength characters and marks the cut with "...".
     */
    public static String truncate(String str, int maxLength) {
        if (str == null || str.length() <= maxLength) {
            return str;
        }
        // The marker is added after the cut, so the result has maxLength + 3 characters: "abcdef"
        // with 4 gives "abcd...".
        return str.substring(0, maxLength) + "...";
    }

    /**
     * URL-decodes the text as UTF-8; text that cannot be decoded is returned as it is.
     */
    public static String decode(String str) {
        if (str == null) {
            return null;
        }
        try {
            // A plus sign becomes a space, and a malformed percent escape makes decode throw
            // IllegalArgumentException, which returns the input unchanged.
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return str;
        }
    }

    public static String join(Iterable<?> items, String separator) {
        return items == null ? "" : join(items.iterator(), separator);
    }

    /**
     * The separator goes between items only, and StringBuilder.append shows a null item as "null".
     */
    public static String join(Iterator<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items == null) {
            return "";
        }
        boolean first = true;
        while (items.hasNext()) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(items.next());
            first = false;
        }
        return sb.toString();
    }

    public static String join(Object[] items, String separator) {
        // Arrays.asList wraps the array without copying, then the Iterable overload joins it.
        return items == null ? "" : join(Arrays.asList(items), separator);
    }

    public static String join(long[] items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    // ------------------------------ pinyin ------------------------------

    private static Object hanLatin;

    /**
     * Upper-case pinyin of the text (Han characters through the ICU transliterator, API 29+).
     * Text that does not start with a latin letter after the conversion gets defaultKey.
     */
    public static String getPinyin(String str, String defaultKey) {
        if (isBlank(str)) {
            return defaultKey;
        }
        String latin = str.trim();
        // Before API 29 no transliteration happens, so Han text stays as it is, fails the
        // leading-letter test and returns defaultKey.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The lock guards both the lazy creation and each transliterate call on the shared
            // instance.
            synchronized (StringUtils.class) {
                if (hanLatin == null) {
                    // Han-Latin gives pinyin with tone marks and Latin-ASCII reduces them to plain
                    // letters; trimAll later removes the spaces between syllables.
                    hanLatin = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
                }
                latin = ((android.icu.text.Transliterator) hanLatin).transliterate(latin);
            }
        }
        latin = trimAll(latin).toUpperCase(Locale.US);
        // Only an ASCII capital first letter counts, so text starting with a digit or symbol, such
        // as "1abc", returns defaultKey.
        if (latin.length() == 0 || latin.charAt(0) < 'A' || latin.charAt(0) > 'Z') {
            return defaultKey;
        }
        return latin;
    }

    public static String toPinyin(String str, String defaultKey) {
        return getPinyin(str, defaultKey);
    }
}
