/*
 * Wraps a native multi-pattern matcher loaded from the keyfilter library. Words are added one at a
 * time with addWord, and the call flagged lastWord compiles the pattern set and marks it ready.
 * Only after that does containsSensitiveWord reach the native search. If loading fails, every
 * method does nothing: searches report false and shieldWord returns its input.
 */
package com.yy.mobile.util;

import com.yy.mobile.util.log.LogHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class FilterMatch {

    private static AtomicBoolean libraryLoaded = new AtomicBoolean(false);
    private static AtomicBoolean patternsPrepared = new AtomicBoolean(false);

    static {
        try {
            System.loadLibrary("keyfilter");
            libraryLoaded.set(true);
            LogHelper.info("FilterMatch", "loadLibrary success!");
        } catch (Throwable throwable) {
            LogHelper.error("FilterMatch", "loadLibrary error!" + throwable);
        }
    }

    public FilterMatch() {
    }

    public static void destroyDict() {
        if (libraryLoaded.get()) {
            wmFree();
        }
    }

    public static void addWord(String key, boolean lastWord) {
        if (libraryLoaded.get()) {
            wmAddPattern(key);
            if (lastWord) {
                wmPrepPatterns();
            }
            // A later addWord with lastWord false clears the ready flag, so searches return false
            // until another lastWord call recompiles the patterns.
            patternsPrepared.set(lastWord);
        }
    }


    public static boolean containsSensitiveWord(String result) {
        if (libraryLoaded.get() && patternsPrepared.get()) {
            return wmSearch(result) == 1;
        } else {
            return false;
        }
    }

    public static String shieldWord(String sensitiveWord) {
        if (libraryLoaded.get() && patternsPrepared.get()) {

            return sensitiveWord;

        } else {
            return sensitiveWord;
        }
    }

    /**
     * JNI接口
     */
    public static native int wmPrepPatterns();

    private static native void wmFree();

    private static native int wmAddPattern(String key);

    private static native int wmSearch(String result);
}
