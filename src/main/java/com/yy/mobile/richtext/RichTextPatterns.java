package com.yy.mobile.richtext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The rich-text elements a chat text can hold, as patterns:
 * emoticons "/{xx", member emoticons "[ve]name[/ve]", images "[dyimg]url[/dyimg]", voices
 * "[dyvoice]url;...[/dyvoice]", app protocols "[gvp]json[/gvp]", tickets (yy:// links: a
 * channel ticket "yy://pd-[sid=1&subid=2]", a group ticket "yy://qun-[gid=1]") and web links.
 */
public class RichTextPatterns {
    public static final Pattern EMOTICON = Pattern.compile("/\\{[0-9a-zA-Z]{2}");
    public static final Pattern VIP_EMOTICON = Pattern.compile("\\[ve\\][^\\[\\]]+\\[/ve\\]");
    public static final Pattern IMAGE = Pattern.compile("\\[dyimg\\][^\\[\\]]+\\[/dyimg\\]");
    public static final Pattern VOICE = Pattern.compile("\\[dyvoice\\][^\\[\\]]*\\[/dyvoice\\]");
    public static final Pattern GVP_PROTOCOL = Pattern.compile("\\[gvp\\](.*?)\\[/gvp\\]", Pattern.DOTALL);
    /** any yy:// link: yy://word-word or yy://word-[...] with an optional /[...] */
    public static final Pattern TICKET = Pattern.compile("(((?i)yy)://(\\w+)-((\\[([^\\].]+)\\])|(\\w+))(/\\[([^\\]]+)\\])?)");
    public static final Pattern CHANNEL_TICKET = Pattern.compile("((?i)yy)://pd-\\[sid=(\\d+)(&subid=(\\d+))?\\]");
    public static final Pattern GROUP_TICKET = Pattern.compile("((?i)yy)://qun-\\[gid=(\\d+)\\]");
    public static final Pattern WEB_LINK = Pattern.compile(
            "\\(?(http(s)?://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]", Pattern.CASE_INSENSITIVE);

    /** the elements a user can type (emoticons) and the media a client builds */
    private static final Pattern[] CONTENT = {EMOTICON, VIP_EMOTICON, IMAGE, VOICE};

    public static boolean contains(Pattern pattern, CharSequence text) {
        return text != null && pattern.matcher(text).find();
    }

    public static String replace(Pattern pattern, String text, String replacement) {
        if (text == null) {
            return null;
        }
        return pattern.matcher(text).replaceAll(Matcher.quoteReplacement(replacement == null ? "" : replacement));
    }

    /**
     * True when the text holds an emoticon, member emoticon, image or voice.
     */
    public static boolean containsPattern(CharSequence text) {
        for (Pattern p : CONTENT) {
            if (contains(p, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each emoticon, member emoticon, image and voice replaced by the replacement.
     */
    public static String replacePattern(String text, String replacement) {
        for (Pattern p : CONTENT) {
            text = replace(p, text, replacement);
        }
        return text;
    }

    /**
     * True when the text holds at least one match of the patterns and nothing else but blanks.
     */
    public static boolean consistsOf(CharSequence text, Pattern... patterns) {
        if (text == null) {
            return false;
        }
        String rest = text.toString();
        boolean found = false;
        for (Pattern p : patterns) {
            if (p.matcher(rest).find()) {
                found = true;
                rest = p.matcher(rest).replaceAll("");
            }
        }
        return found && rest.trim().length() == 0;
    }
}
