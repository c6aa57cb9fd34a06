package com.yy.mobile.richtext.helper;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.media.MediaFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows chat text in a TextView: media text with its image and voice spans, other text as given.
 */
public class RichTextHelper {
    private static final List<RichTextManager.Feature> MEDIA_FEATURES = new ArrayList<RichTextManager.Feature>();

    static {
        MEDIA_FEATURES.add(RichTextManager.Feature.IMAGE);
        MEDIA_FEATURES.add(RichTextManager.Feature.VOICE);
        MEDIA_FEATURES.add(RichTextManager.Feature.EMOTICON);
        MEDIA_FEATURES.add(RichTextManager.Feature.CHANNELAIRTICKET);
    }

    private final TextView textView;
    private final boolean clickable;
    private int imageSize;
    private int imageMaxSize;

    public RichTextHelper(TextView textView, boolean clickable) {
        this.textView = textView;
        this.clickable = clickable;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * The side of an image in a message, in px.
     */
    public void setImageSize(int size) {
        this.imageSize = size;
    }

    public void setImageMaxSize(int size) {
        this.imageMaxSize = size;
    }

    public int getImageSize() {
        return imageMaxSize > 0 && imageSize > imageMaxSize ? imageMaxSize : imageSize;
    }

    public void setMediaText(String text) {
        CharSequence s = text == null ? "" : text;
        if (MediaFilter.isMediaMessage(text)) {
            // a display copy: pictures and voices shown in place of their tags
            s = RichTextManager.getInstance().parse(textView.getContext(), text, MEDIA_FEATURES, getImageSize());
        }
        setSpannedText(s, true);
    }

    public void setSpannedText(CharSequence text, boolean linkable) {
        RichTextManager.getInstance().show(textView, text);
        if (linkable && clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
