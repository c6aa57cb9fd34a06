package com.yy.common.richtext.view;

import android.widget.TextView;

import com.yy.mobile.richtext.helper.RichTextHelper;

/**
 * Shows chat text with its rich-text pieces in a TextView, images at most a given width.
 */
public class RichTextViewHelper extends RichTextHelper {

    public RichTextViewHelper(TextView textView, boolean clickable) {
        super(textView, clickable);
    }

    /**
     * The widest an image in the text may be, in px.
     */
    public void setMaxWidth(int maxWidth) {
        setImageMaxSize(maxWidth);
    }
}
