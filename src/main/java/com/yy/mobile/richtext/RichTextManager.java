package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.airticket.AirTicketInfo;
import com.yy.mobile.richtext.listener.SpanClickListener;
import com.yy.mobile.richtext.media.MediaFilter;
import com.yy.mobile.richtext.media.VoiceMsgText;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Puts the spans of the chosen features on a text: emoticons become their images (a drawable
 * named "emoticon_" plus the code, when the app has one), tickets, images and voices become
 * clickable and report to the feature's listener. Display copies (parse) show a picture tag as the
 * picture and a voice tag as a voice mark with its seconds.
 */
public class RichTextManager {
    /** The side of a picture in a display copy when none is given. */
    private static final int IMAGE_DP = 120;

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
     * A spanned copy of the text for display, pictures 120dp a side.
     */
    public Spannable parse(Context context, CharSequence text, List<Feature> features) {
        return parse(context, text, features, 0);
    }

    /**
     * A spanned copy of the text for display: with VOICE each voice tag reads as a voice mark and
     * its seconds, with IMAGE each picture tag as a square imageSize px a side (0: 120dp) that
     * shows the picture once show() has loaded it. The tags' tap spans cover what replaces them.
     */
    public Spannable parse(Context context, CharSequence text, List<Feature> features, int imageSize) {
        SpannableStringBuilder result = new SpannableStringBuilder(text == null ? "" : text);
        applyFeatures(context, result, features);
        if (features != null && features.contains(Feature.VOICE)) {
            List<MatchResult> voices = new ArrayList<MatchResult>();
            Matcher m = RichTextPatterns.VOICE.matcher(result.toString());
            while (m.find()) {
                voices.add(m.toMatchResult());
            }
            // from the last tag, so the earlier ones keep their indices
            for (int i = voices.size() - 1; i >= 0; i--) {
                int seconds = VoiceMsgText.parse(voices.get(i).group()).duration;
                replaceTag(result, voices.get(i).start(), voices.get(i).end(), "\uFFFC " + seconds + "\"", voiceMark(context));
            }
        }
        if (features != null && features.contains(Feature.IMAGE)) {
            int size = imageSize > 0 ? imageSize : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_DP,
                    context.getResources().getDisplayMetrics());
            List<MediaFilter.MediaInfo> images = MediaFilter.findImages(result.toString());
            for (int i = images.size() - 1; i >= 0; i--) {
                MediaFilter.MediaInfo image = images.get(i);
                replaceTag(result, image.start, image.end, "\uFFFC",
                        new ImageSpan(new PictureDrawable(image.content, size), ImageSpan.ALIGN_BOTTOM));
            }
        }
        return result;
    }

    /**
     * Sets the text on the view and loads the pictures of a display copy into it; the view is
     * redrawn as each arrives.
     */
    public void show(TextView view, CharSequence text) {
        view.setText(text);
        if (!(text instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned) text;
        for (ImageSpan span : spanned.getSpans(0, spanned.length(), ImageSpan.class)) {
            if (span.getDrawable() instanceof PictureDrawable) {
                ((PictureDrawable) span.getDrawable()).load(view);
            }
        }
    }

    // the tag [start, end) becomes shown, its first char carrying mark; its tap spans move over it
    private static void replaceTag(SpannableStringBuilder text, int start, int end, String shown, Object mark) {
        List<ClickableSpan> taps = new ArrayList<ClickableSpan>();
        for (ClickableSpan span : text.getSpans(start, end, ClickableSpan.class)) {
            if (text.getSpanStart(span) == start && text.getSpanEnd(span) == end) {
                taps.add(span);
                text.removeSpan(span);
            }
        }
        text.replace(start, end, shown);
        text.setSpan(mark, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (ClickableSpan span : taps) {
            text.setSpan(span, start, start + shown.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // the voice image, as high as a line of the text it stands in
    private static ImageSpan voiceMark(Context context) {
        final Drawable d = context.getResources().getDrawable(com.yy.mobile.framework.R.drawable.audio_play);
        return new ImageSpan(d, ImageSpan.ALIGN_BOTTOM) {
            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                int h = paint.getFontMetricsInt(null);
                int w = d.getIntrinsicHeight() > 0 ? h * d.getIntrinsicWidth() / d.getIntrinsicHeight() : h;
                d.setBounds(0, 0, w, h);
                return super.getSize(paint, text, start, end, fm);
            }
        };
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

    /**
     * A picture in a display copy (content its url, or its local path while it uploads): a grey
     * square until the picture is loaded, then the picture fitted into the square.
     */
    public static class PictureDrawable extends Drawable {
        private final String content;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private Bitmap bitmap;

        PictureDrawable(String content, int size) {
            this.content = content;
            paint.setColor(Color.LTGRAY);
            setBounds(0, 0, size, size);
        }

        /** The loaded picture, or null. */
        public Bitmap getBitmap() {
            return bitmap;
        }

        // loads the picture (a url or a file) at the square's size, then redraws the view
        void load(final TextView view) {
            if (!ImageLoader.canLoad(view.getContext())) {
                return;
            }
            int size = getBounds().width();
            Glide.with(view.getContext()).load(content).asBitmap().into(new SimpleTarget<Bitmap>(size, size) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                    bitmap = resource;
                    view.invalidate();
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    // Glide takes the bitmap back
                    bitmap = null;
                }
            });
        }

        @Override
        public void draw(Canvas canvas) {
            Rect r = getBounds();
            if (bitmap == null) {
                canvas.drawRect(r, paint);
                return;
            }
            float scale = Math.min((float) r.width() / bitmap.getWidth(), (float) r.height() / bitmap.getHeight());
            int w = Math.round(bitmap.getWidth() * scale);
            int h = Math.round(bitmap.getHeight() * scale);
            int left = r.left + (r.width() - w) / 2;
            int top = r.top + (r.height() - h) / 2;
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
