/*
 * Replaces each emoticon match in the spannable with an image span. The drawable is looked up by
 * name in the app package: emoticon_ plus the lowercased code, taken from the third character of
 * the match on.
 */
package com.yy.common.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.yy.mobile.richtext.RichTextPatterns;

import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Emoticon codes (/{xx) become their pictures: the drawable named "emoticon_" plus the code, when
 * the app has one; other codes stay text.
 */
public class EmoticonFilter extends RichTextFilter {

    private static final EmoticonFilter INSTANCE = new EmoticonFilter();

    public static EmoticonFilter getInstance() {
        return INSTANCE;
    }

    @Override
    public void parse(Context context, Spannable spannable, int maxMediaCount, int maxParseCount) {
        Matcher matcher = RichTextPatterns.EMOTICON.matcher(spannable.toString());
        int count = 0;
        int mediaCount = 0;
        // The loop stops at the first limit reached. mediaCount counts only the pictures placed,
        // while count counts every match looked at, so unknown codes use up the parse limit but
        // not the media limit.
        while (matcher.find() && mediaCount < maxMediaCount && count < maxParseCount) {
            // A match of /{AB gives the code ab.
            String code = matcher.group().substring(2).toLowerCase(Locale.US);
            int resId = context.getResources().getIdentifier("emoticon_" + code, "drawable", context.getPackageName());
            // A resource id of 0 means no such drawable exists, and the code stays as text.
            if (resId != 0) {
                Drawable drawable = context.getResources().getDrawable(resId);
                // An ImageSpan needs bounds to draw; the intrinsic size shows the picture at its
                // own size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mediaCount++;
            }
            count++;
        }
    }
}
