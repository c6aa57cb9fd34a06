/*
 * A parcelable submit step for the selector component. The builder hands it content through
 * setContent, and submit turns that content, or failing it the current channel, into one text sent
 * to each selected entry through the 1v1 IM core. Only the content is written to a Parcel, so it
 * is the only state that survives when the action is passed between screens.
 */
package com.yy.peiwan.ui.gamevoice;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.im.IIm1v1Core;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.ui.component.IEntryItem;
import com.yy.peiwan.ui.component.action.SubmitAction;
import com.yy.peiwan.ui.component.builder.ComponentBuilder;
import com.yy.peiwan.ui.sociaty.share.TeamShareContent;

import java.util.List;

/**
 * Sends the share to each chosen friend as a private message: the builder's content if it is a
 * TeamShareContent, else the channel the user is in. Reports success when at least one message
 * went out, then closes the selector.
 */
public class ShareCountAction extends SubmitAction implements ComponentBuilder.ContentAware {

    private Parcelable content;

    public ShareCountAction() {
    }

    @Override
    public void setContent(Parcelable content) {
        this.content = content;
    }

    String buildShareText() {
        // Shared team content carries its own text and takes priority; the current channel is used
        // only when the content is not a TeamShareContent.
        if (content instanceof TeamShareContent) {
            return ((TeamShareContent) content).getShareText();
        }
        MobileChannelInfo channel = null;
        // A RuntimeException from the game voice core is treated like having no channel, so submit
        // reports failure instead of throwing.
        try {
            channel = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        } catch (RuntimeException e) {
            channel = null;
        }
        if (channel == null) {
            return null;
        }
        // When present, the channel name is wrapped in 【】 and placed before the topSid. For
        // example, name "abc" and topSid 123 give the fixed text with 【abc】 and then 123; an empty
        // name leaves out the bracket part.
        String name = TextUtils.isEmpty(channel.channelName) ? "" : "【" + channel.channelName + "】";
        return "快来频道" + name + "一起开黑，频道ID：" + channel.topSid;
    }

    @Override
    public void submit(Context context, List<IEntryItem> items) {
        String text = buildShareText();
        // Having no text to send or no one to send it to ends the submit as a failure at once.
        if (TextUtils.isEmpty(text) || items == null || items.isEmpty()) {
            onSubmitResult(false);
            return;
        }
        int sent = 0;
        IIm1v1Core core = CoreManager.getCore(IIm1v1Core.class);
        for (IEntryItem item : items) {
            // Null entries are skipped. With no IM core every entry is skipped, so sent stays 0
            // and the submit fails.
            if (item == null || core == null) {
                continue;
            }
            // A failing send is logged and does not stop the others. For example, 3 items with 1
            // failure give sent = 2 and a successful result.
            try {
                core.send1v1Msg(item.getId(), text);
                sent++;
            } catch (RuntimeException e) {
                Logger2.error("ShareCountAction", "share to " + item.getId() + " failed: " + e);
            }
        }
        onSubmitResult(sent > 0);
        // Only a success closes the screens; after a failure they stay open.
        if (sent > 0) {
            finishAll();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(content, flags);
    }

    /**
     * Reads back what writeToParcel wrote. The class loader lets the Parcel rebuild content types
     * such as TeamShareContent.
     */
    protected ShareCountAction(Parcel in) {
        content = in.readParcelable(ShareCountAction.class.getClassLoader());
    }

    public static final Creator<ShareCountAction> CREATOR = new Creator<ShareCountAction>() {
        @Override
        public ShareCountAction createFromParcel(Parcel in) {
            return new ShareCountAction(in);
        }

        @Override
        public ShareCountAction[] newArray(int size) {
            return new ShareCountAction[size];
        }
    };
}
