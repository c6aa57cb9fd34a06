/*
 * Turns a raw IM message text into a short preview by replacing special content with localized
 * placeholder strings from resources. The if/else chain applies at most one of the voice, ticket,
 * image, channel-ticket or protocol-method replacements, chosen by the first check that matches.
 * Emoticons are then replaced in every case.
 */
package com.garvato.core.sociaty;

import android.content.Context;

import com.yy.mobile.richtext.ChannelTicketFilter;
import com.yy.mobile.richtext.EmoticonFilter;
import com.yy.mobile.richtext.TicketFilter;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.richtext.media.ProtocolFilter;
import com.yy.mobile.richtext.media.VoiceFilter;
import com.garvato.core.im.gvpprotocol.base.GvpProtocolFactory;
import com.garvato.core.im.gvpprotocol.base.Method;
import com.garvato.core.im.gvpprotocol.method.InviteJoinTeamMethod;
import com.yymobilecore.R;

public class ImMessageUtils {

    public static String replaceProtocolMsg(Context context,String text){
        // Order matters. A text that is a voice message and also contains a ticket is handled only
        // as voice, and the whole text is swapped for the voice placeholder, not just a part of
        // it.
        if (VoiceFilter.isVoiceMessage(text)) {
            text = context.getResources().getString(R.string.msg_voice);
        } else if(TicketFilter.containsTicket(text)){
            // Both ticket kinds, here and in the ChannelTicketFilter branch, use the same
            // msg_channel_ticket string.
            text = TicketFilter.replaceTicket(text,context.getResources().getString(R.string.msg_channel_ticket));
        } else if(ImageFilter.isImageMessage(text)){
            text = ImageFilter.replaceImage(text,context.getResources().getString(R.string.msg_image));
        }else if(ChannelTicketFilter.containsTicket(text)){
            text = ChannelTicketFilter.replaceTicket(text,context.getResources().getString(R.string.msg_channel_ticket));
        } else {
            // A null result from parseMethod leaves the text unchanged until the emoticon pass.
            Method method = GvpProtocolFactory.parseMethod(text);
            if (method != null) {
                if ("inviteJoinTeam".equals(method.getName())) {
                    // The cast assumes any method named inviteJoinTeam is an InviteJoinTeamMethod;
                    // any other class with that name would throw ClassCastException.
                    InviteJoinTeamMethod.InviteJoinTeamMethodParams params = (InviteJoinTeamMethod.InviteJoinTeamMethodParams) ((InviteJoinTeamMethod) method).getParams();
                    int teamType = params.teamType;
                    // teamType 0 gives the team-invitation text and 1 the guess-invitation text.
                    // Any other value leaves the protocol text in place.
                    if (teamType == 0) {// 邀请组队
                        text = ProtocolFilter.replaceProtocol(text, context.getResources().getString(R.string.msg_team_invitation));
                    } else if (teamType == 1) { // 邀请猜水果
                        text = ProtocolFilter.replaceProtocol(text, context.getResources().getString(R.string.msg_guess_invitation));
                    }
                } else if ("inviteJoinChannel".equals(method.getName())) { //邀请加入领地
                    // Other method names fall through with the text unchanged.
                    text = ProtocolFilter.replaceProtocol(text, context.getResources().getString(R.string.msg_channel_invitation));

                }
            }
        }
        // Runs after every branch, so even the voice placeholder passes through the emoticon
        // filter.
        text = EmoticonFilter.replaceEmoticon(text,context.getResources().getString(R.string.msg_emoticon));
        return text;
    }
}
