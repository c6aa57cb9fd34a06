package com.yy.common.richtext;

import android.content.Context;

import com.yy.common.R;
import com.yy.common.util.ContextHolder;
import com.yy.mobile.richtext.RichTextMatcher;
import com.yy.mobile.richtext.RichTextPatterns;
import com.yy.mobile.richtext.RichTextUtil;

/**
 * Rich text (emoticons, images, voice, tickets) in channel chat.
 */
public class RichTextParser {

    private static RichTextParser instance;

    public static synchronized RichTextParser getInstance() {
        if (instance == null) {
            instance = new RichTextParser();
        }
        return instance;
    }

    private RichTextParser() {
    }

    public static boolean containsRichText(String text) {
        return text != null && (RichTextPatterns.containsPattern(text) || RichTextMatcher.matches(text));
    }

    /**
     * Reads a chat text for a plain row: images, voices, emoticons and channel tickets become
     * their labels ("[图片]", "[语音]", "[表情]", "[频道]"), app protocol blocks are dropped.
     */
    public static RichTextMessage parse(String text) {
        if (text == null) {
            return new RichTextMessage("");
        }
        Context context = ContextHolder.getInstance().getAppContext();
        String result = RichTextPatterns.replace(RichTextPatterns.GVP_PROTOCOL, text, "");
        result = RichTextPatterns.replace(RichTextPatterns.IMAGE, result, context.getString(R.string.msg_image));
        result = RichTextPatterns.replace(RichTextPatterns.VOICE, result, context.getString(R.string.msg_voice));
        result = RichTextPatterns.replace(RichTextPatterns.CHANNEL_TICKET, result, context.getString(R.string.msg_channel_ticket));
        String emoticon = context.getString(R.string.msg_emoticon);
        result = RichTextPatterns.replace(RichTextPatterns.VIP_EMOTICON, result, emoticon);
        result = RichTextPatterns.replace(RichTextPatterns.EMOTICON, result, emoticon);
        return new RichTextMessage(result.trim());
    }

    /**
     * The chat type sent with a channel text: its length as the svc counts it.
     */
    public int getChatType(String text) {
        return RichTextUtil.getTextLength(text);
    }
}
