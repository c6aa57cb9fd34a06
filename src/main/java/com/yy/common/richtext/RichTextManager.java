/*
 * Holds a registry of rich-text filters keyed by Feature value and applies them to one Spannable,
 * which each filter modifies in place. getInstance lazily creates a shared instance, though the
 * public constructor also allows separate ones. render runs only the requested features' filters,
 * in list order and without limits. renderAll runs every registered filter in ascending key order
 * with caller-supplied limits. setListener and clearListener reach the filter registered for a
 * feature.
 */
package com.yy.common.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.SparseArray;

import com.yy.common.R;
import com.yy.common.richtext.media.GvpProtocolFilter;
import com.yy.common.richtext.media.MediaPathUtil;
import com.yy.common.richtext.media.MediaTextParser;

import java.util.List;

/**
 * 按功能对文本应用富文本解析
 */
public class RichTextManager {

    /**
     * Created on the first getInstance call; the synchronized method keeps concurrent first calls
     * from creating two.
     */
    private static RichTextManager instance;

    /**
     * Keys are Feature.value(); GROUPTICKET, VIPEMOTICON, NUMBER, NOBLEEMOTION and NOBLEGIFEMOTION
     * have no entry, so render, setListener and clearListener skip them.
     */
    private SparseArray<RichTextFilter> renderers;

    public static synchronized RichTextManager getInstance() {
        if (instance == null) {
            instance = new RichTextManager();
        }
        return instance;
    }

    /**
     * The int value is the SparseArray key, so it also fixes renderAll's order: EMOTICON 0,
     * CHANNELAIRTICKET 1, IMAGE 3, VOICE 4, GVPPROTOCOL 9, TEXT 10.
     */
    public enum Feature {
        EMOTICON(0),
        CHANNELAIRTICKET(1),
        GROUPTICKET(2),
        IMAGE(3),
        VOICE(4),
        VIPEMOTICON(5),
        NUMBER(6),
        NOBLEEMOTION(7),
        NOBLEGIFEMOTION(8),
        GVPPROTOCOL(9),

        TEXT(10),
        ;

        private int value;

        private Feature(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * The order of the puts does not matter, because SparseArray keeps entries sorted by key.
     */
    public RichTextManager() {
        renderers = new SparseArray<RichTextFilter>();

        //添加图片显示
        renderers.put(Feature.IMAGE.value(), new MediaPathUtil());

        //添加我的飞机票
        renderers.put(Feature.CHANNELAIRTICKET.value(), new RichTextClick(R.drawable.feijipiao_bg));

        //添加表情
        renderers.put(Feature.EMOTICON.value(), EmoticonFilter.getInstance());

        //添加语音消息
        renderers.put(Feature.VOICE.value(), new MediaTextParser());

        //gvp协议格式
        renderers.put(Feature.GVPPROTOCOL.value(), new GvpProtocolFilter());

        //添加文本
        renderers.put(Feature.TEXT.value(), new TextFilter());

    }

    /**
     * Filters run in the order of the features list, and a duplicate entry runs its filter twice;
     * a null list throws NullPointerException in the for-each loop.
     */
    public Spannable render(Context context, CharSequence text, List<Feature> features) {
        // A Spannable input is returned as the same object, so the caller's text is changed.
        Spannable spannable = buildSpannable(text);
        for (Feature feature : features) {
            RichTextFilter parser = renderers.get(feature.value());
            if (parser != null) {
                parser.parse(context, spannable, Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
        }
        return spannable;
    }

    /**
     * parse text with all renderers
     *
     * @param maxMediaCount   less 1 represent no limit
     */
    public Spannable renderAll(Context context, CharSequence text, int maxMediaCount, int maxParseCount, Object mediaConfigList) {
        // A maxMediaCount of zero or less becomes Integer.MAX_VALUE (0 means unlimited, 3 stays
        // 3), while maxParseCount is passed unchanged; a non-null mediaConfigList selects the
        // five-argument parse.
        Spannable spannable = buildSpannable(text);

        // SparseArray.valueAt takes an index, so this loop visits every registered filter in
        // ascending key order.
        long size = renderers.size();

        for (int index = 0; index < size; index++) {
            RichTextFilter parser = renderers.valueAt(index);
            if (parser != null) {
                // Re-evaluated on every pass, but after the first pass the value is already
                // positive and stays the same.
                maxMediaCount = maxMediaCount <= 0 ? Integer.MAX_VALUE : maxMediaCount;
                if (mediaConfigList == null) {
                    parser.parse(context, spannable, maxMediaCount, maxParseCount);
                } else {
                    parser.parse(context, spannable, maxMediaCount, maxParseCount, mediaConfigList);
                }
            }
        }
        return spannable;
    }

    public void setListener(Feature feature, RichTextFilter.RichTextClickListener listener) {
        RichTextFilter parser = renderers.get(feature.value());
        if (parser != null) {
            parser.setListener(listener);
        }
    }

    /**
     * Passes null to the filter's setListener; a feature with no filter is a no-op.
     */
    public void clearListener(Feature feature) {
        RichTextFilter parser = renderers.get(feature.value());
        if (parser != null) {
            parser.setListener(null);
        }
    }

    private Spannable buildSpannable(CharSequence text) {
        return (text instanceof Spannable) ? (Spannable) text : new SpannableString(text);
    }

}
