/*
 * Shows one chat line in a TextView. An optional "nick: " prefix stays plain text, while only the
 * content goes to the RichTextManager singleton with a fixed feature list and is then spliced back
 * behind the prefix. Each call replaces the whole text of the view.
 */
package com.yy.mobile.richtext.binder;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.yy.mobile.richtext.RichTextManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a chat line (nick and content) to a TextView, with the content's rich text spanned.
 */
public class RichTextBinder {
    private static final List<RichTextManager.Feature> FEATURES = new ArrayList<RichTextManager.Feature>();

    static {
        FEATURES.add(RichTextManager.Feature.EMOTICON);
        FEATURES.add(RichTextManager.Feature.IMAGE);
        FEATURES.add(RichTextManager.Feature.VOICE);
        FEATURES.add(RichTextManager.Feature.CHANNELAIRTICKET);
    }

    private final TextView view;

    public RichTextBinder(TextView view) {
        this.view = view;
    }

    public TextView getView() {
        return view;
    }

    /**
     * Shows the content; with showNick a non-empty nick goes before it as "nick: ".
     */
    public void setContent(String nick, String content, boolean showNick) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (showNick && nick != null && nick.length() > 0) {
            sb.append(nick).append(": ");
        }
        // This is the offset where the content begins: 5 for nick "Ann" with showNick ("Ann: "),
        // otherwise 0.
        int start = sb.length();
        sb.append(content == null ? "" : content);
        // The content is copied out so the features see offsets starting at 0 and never reach into
        // the nick.
        SpannableStringBuilder body = new SpannableStringBuilder(sb.subSequence(start, sb.length()));
        RichTextManager.getInstance().applyFeatures(view.getContext(), body, FEATURES);
        sb.replace(start, sb.length(), body);
        view.setText(sb);
        // Without this movement method, clickable spans in the text do not react to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
