package com.yy.peiwan.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Colours (and optionally bolds) the sender part of a room chat line; keeps the sender's uid.
 */
public class ChatTextSpan extends CharacterStyle {
    private final boolean bold;
    private final long uid;
    private final int color;

    /**
     * @param color a "#rrggbb" or "#aarrggbb" colour
     */
    public ChatTextSpan(boolean bold, long uid, String color) {
        this.bold = bold;
        this.uid = uid;
        this.color = Color.parseColor(color);
    }

    public long getUid() {
        return uid;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setFakeBoldText(bold);
    }
}
