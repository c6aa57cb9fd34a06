/*
 * Static pass-through layer over FilterMatch: each java-prefixed method and its unprefixed twin
 * forward the same arguments to the matching FilterMatch method and return its result unchanged,
 * so building the dictionary, searching it and freeing it all follow FilterMatch's rules.
 */
package com.yy.mobile.util;

/**
 * Java 与 c++ 交互类
 *
 */
@DontProguardClass
public class AhoCorasickUtils {

    public AhoCorasickUtils() {
    }

    public static void javaDestroyDict() {
        FilterMatch.destroyDict();
    }

    /**
     * Passing lastWord as true makes FilterMatch compile the words added so far; until then
     * containsSensitiveWord reports false.
     */
    public static void javaAddWord(String key, boolean lastWord) {
        FilterMatch.addWord(key, lastWord);
    }

    public static boolean javaContainsSensitiveWord(String result) {
        return FilterMatch.containsSensitiveWord(result);
    }

    public static String javaShieldWord(String sensitiveWord) {
        return FilterMatch.shieldWord(sensitiveWord);
    }

    // Names the sensitive-word core calls; they do the same as the java* forms.

    public static void destroyDict() {
        FilterMatch.destroyDict();
    }

    public static void addWord(String key, boolean lastWord) {
        FilterMatch.addWord(key, lastWord);
    }

    public static boolean containsSensitiveWord(String result) {
        return FilterMatch.containsSensitiveWord(result);
    }

    public static String shieldWord(String sensitiveWord) {
        return FilterMatch.shieldWord(sensitiveWord);
    }
}
