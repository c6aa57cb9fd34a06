/*
 * Turns each channel ticket match into a ticket picture plus a click span that carries the channel
 * ids. parse puts both spans on the same range, so a tap reports an AirTicketInfo to the listener
 * set on this filter. The static helpers test for ticket text, or replace it, in plain strings
 * without adding spans.
 */
package com.yy.common.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.yy.mobile.richtext.RichTextPatterns;

import java.util.regex.Matcher;

/**
 * Channel air tickets (yy://pd-[sid=..&subid=..]): each becomes a ticket picture that opens the
 * channel when clicked.
 */
public class RichTextClick extends RichTextFilter {

    /**
     * Drawable resource id used for every ticket picture.
     */
    private final int ticketDrawable;

    /**
     * A channel to go to: its top channel and sub channel (0 for none).
     */
    public static class AirTicketInfo implements RichTextMessage.AirTicket {
        private final long channelId;
        private final long subChannelId;

        public AirTicketInfo(long channelId, long subChannelId) {
            this.channelId = channelId;
            this.subChannelId = subChannelId;
        }

        @Override
        public long getChannelId() {
            return channelId;
        }

        @Override
        public long getSubChannelId() {
            return subChannelId;
        }
    }

    public RichTextClick(int ticketDrawable) {
        this.ticketDrawable = ticketDrawable;
    }

    public static boolean hasClickableText(String text) {
        // Null text counts as having no ticket.
        return text != null && RichTextPatterns.CHANNEL_TICKET.matcher(text).find();
    }

    public static String replaceClickableText(String text, String replacement) {
        if (text == null) {
            // Null input returns null, not an empty string.
            return null;
        }
        return RichTextPatterns.CHANNEL_TICKET.matcher(text).replaceAll(replacement);
    }

    @Override
    public void parse(Context context, Spannable spannable, int maxMediaCount, int maxParseCount) {
        Matcher matcher = RichTextPatterns.CHANNEL_TICKET.matcher(spannable.toString());
        int count = 0;
        // One counter serves both limits, so the smaller of the two caps the number of tickets;
        // every match handled gets both spans.
        while (matcher.find() && count < maxMediaCount && count < maxParseCount) {
            // Groups 2 and 4 of the pattern hold the two ids; a missing or unparseable group
            // becomes 0.
            long sid = parseLong(matcher.group(2));
            long subSid = parseLong(matcher.group(4));
            Drawable drawable = context.getResources().getDrawable(ticketDrawable);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The click span covers the same range as the picture, so tapping the picture reports
            // this ticket.
            spannable.setSpan(new ClickSpan(new AirTicketInfo(sid, subSid)), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            count++;
        }
    }

    private static long parseLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // "123" gives 123; "12a", or a number beyond Long.MAX_VALUE, gives 0.
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
