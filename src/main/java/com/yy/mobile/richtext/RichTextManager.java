package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.yy.mobile.richtext.airticket.AirTicketInfo;
import com.yy.mobile.richtext.listener.SpanClickListener;
import com.yy.mobile.richtext.media.MediaFilter;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Puts the spans of the chosen features on a text: emoticons become their images (a drawable
 * named "emoticon_" plus the code, when the app has one), tickets, images and voices become
 * clickable and report to the feature's listener.
 */
public class RichTextManager {
    private static RichTextManager instance;

    private final Map<Feature, SpanClickListener> listeners = new EnumMap<Feature, SpanClickListener>(Feature.class);

    public enum Feature {
        EMOTICON,
        CHANNELAIRTICKET,
        GROUPTICKET,
        IMAGE,
        VOICE,
        VIPEMOTICON,
        NUMBER,
        GVPPROTOCOL,
        TEXT
    }

    public static synchronized RichTextManager getInstance() {
        if (instance == null) {
            instance = new RichTextManager();
        }
        return instance;
    }

    public synchronized void setFeatureListener(Feature feature, SpanClickListener listener) {
        listeners.put(feature, listener);
    }

    /**
     * Drops the feature's listener; its spans then do nothing when tapped.
     */
    public synchronized void releaseFeature(Feature feature) {
        listeners.remove(feature);
    }

    private synchronized SpanClickListener listener(Feature feature) {
        return listeners.get(feature);
    }

    /**
     * Spans the text in place (an input box's Editable); text that cannot hold spans is left
     * as it is.
     */
    public void applyFeatures(Context context, CharSequence input, List<Feature> features) {
        if (!(input instanceof Spannable) || features == null) {
            return;
        }
        Spannable text = (Spannable) input;
        for (Feature f : features) {
            switch (f) {
                case EMOTICON:
                    applyEmoticons(context, text);
                    break;
                case CHANNELAIRTICKET:
                    applyClickable(text, RichTextPatterns.CHANNEL_TICKET, Feature.CHANNELAIRTICKET);
                    break;
                case GROUPTICKET:
                    applyClickable(text, RichTextPatterns.GROUP_TICKET, Feature.GROUPTICKET);
                    break;
                case IMAGE:
                    applyClickable(text, RichTextPatterns.IMAGE, Feature.IMAGE);
                    break;
                case VOICE:
                    applyClickable(text, RichTextPatterns.VOICE, Feature.VOICE);
                    break;
                default:
                    break;
            }
        }
    }

    public void parseText(Context context, CharSequence text, List<Feature> features) {
        applyFeatures(context, text, features);
    }

    public void parseFeatures(Context context, CharSequence text, List<Feature> features) {
        applyFeatures(context, text, features);
    }

    /**
     * A spanned copy of the text.
     */
    public Spannable parse(Context context, CharSequence text, List<Feature> features) {
        SpannableString result = new SpannableString(text == null ? "" : text);
        applyFeatures(context, result, features);
        return result;
    }

    private void applyEmoticons(Context context, Spannable text) {
        Matcher m = RichTextPatterns.EMOTICON.matcher(text);
        while (m.find()) {
            String name = "emoticon_" + m.group().substring(2).toLowerCase(java.util.Locale.US);
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Drawable d = context.getResources().getDrawable(resId);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            text.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void applyClickable(Spannable text, Pattern pattern, final Feature feature) {
        String s = text.toString();
        Matcher m = pattern.matcher(s);
        java.util.List<MediaFilter.MediaInfo> images = feature == Feature.IMAGE ? MediaFilter.findImages(s) : null;
        int index = 0;
        while (m.find()) {
            final Object data = dataOf(feature, m, images, index++);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    SpanClickListener l = listener(feature);
                    if (l != null) {
                        l.onSpanClick(widget, data);
                    }
                }
            }, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static Object dataOf(Feature feature, Matcher m, java.util.List<MediaFilter.MediaInfo> images, int index) {
        switch (feature) {
            case CHANNELAIRTICKET:
                return new AirTicketInfo(parseLong(m.group(2)), parseLong(m.group(4)), m.group());
            case IMAGE:
                return images != null && index < images.size() ? images.get(index) : m.group();
            default:
                return m.group();
        }
    }

    private static long parseLong(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
