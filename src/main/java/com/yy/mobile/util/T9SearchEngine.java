package com.yy.mobile.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 本地搜索引擎：按原文、拼音或 T9 数字键匹配已加入的句子，返回句子的 token。
 * A sentence added with the number flag (bit 9) matches only as digits.
 */
public class T9SearchEngine {
    /**
     * Search flag: match the keyword in the text or its pinyin.
     */
    public static final int SEARCH_TEXT = 0x01;
    /**
     * Search flag: match a keyword of digits as phone keys (2 = ABC ... 9 = WXYZ) on the pinyin.
     */
    public static final int SEARCH_T9 = 0x02;
    private static final int SENTENCE_FLAG_NUMBER = 1 << 9;
    private static final String T9_KEYS = "22233344455566677778889999";

    private static class Sentence {
        final String text;
        final String pinyin;
        final String t9;
        final boolean number;
        final int token;

        Sentence(String text, boolean number, int token) {
            this.text = text.toUpperCase(Locale.US);
            this.number = number;
            this.token = token;
            this.pinyin = number ? this.text : StringUtils.getPinyin(text, "");
            this.t9 = number ? this.text : toT9(pinyin);
        }
    }

    private final List<Sentence> sentences = new ArrayList<>();

    /**
     * Starts an empty index.
     */
    public synchronized void create() {
        sentences.clear();
    }

    /**
     * Drops the index.
     */
    public synchronized void close() {
        sentences.clear();
    }

    public synchronized void removeAllSentences() {
        sentences.clear();
    }

    public synchronized void addSentence(String text, int flag, int token) {
        if (text == null || text.length() == 0) {
            return;
        }
        sentences.add(new Sentence(text, (flag & SENTENCE_FLAG_NUMBER) != 0, token));
    }

    /**
     * The tokens of the matching sentences, each once, in the order they were added; null for an
     * empty keyword.
     */
    public synchronized int[] search(String keyword, int flags) {
        if (keyword == null || keyword.trim().length() == 0) {
            return null;
        }
        String key = keyword.trim().toUpperCase(Locale.US);
        boolean digits = key.matches("[0-9]+");
        Set<Integer> tokens = new LinkedHashSet<>();
        for (Sentence sentence : sentences) {
            boolean hit;
            if (sentence.number) {
                hit = digits && sentence.text.contains(key);
            } else {
                hit = (flags & SEARCH_TEXT) != 0 && (sentence.text.contains(key) || sentence.pinyin.contains(key))
                        || (flags & SEARCH_T9) != 0 && digits && sentence.t9.contains(key);
            }
            if (hit) {
                tokens.add(sentence.token);
            }
        }
        int[] result = new int[tokens.size()];
        int i = 0;
        for (Integer token : tokens) {
            result[i++] = token;
        }
        return result;
    }

    /**
     * The upper-case pinyin of the text, to sort names by; "" for null.
     */
    public static String getPinyinSortKeyOfHanziString(String text) {
        if (text == null) {
            return "";
        }
        String pinyin = StringUtils.getPinyin(text, "");
        return pinyin.length() > 0 ? pinyin : text.toUpperCase(Locale.US);
    }

    private static String toT9(String pinyin) {
        StringBuilder sb = new StringBuilder(pinyin.length());
        for (int i = 0; i < pinyin.length(); i++) {
            char c = pinyin.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                sb.append(T9_KEYS.charAt(c - 'A'));
            } else if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
