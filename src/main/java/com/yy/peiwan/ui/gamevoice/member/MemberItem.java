package com.yy.peiwan.ui.gamevoice.member;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvato.core.user.UserInfo;
import com.yy.mobile.adapter.SectionViewHolder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.list.ListItem;

/**
 * A user in the room's member grid: avatar with a green ring while the user speaks (asked from
 * the SpeakingStateProvider at each bind), and the nick name below. A tap on the avatar goes to
 * the OnAvatarClickListener.
 */
public class MemberItem extends ListItem {

    public interface OnAvatarClickListener {
        void onAvatarClick(UserInfo userInfo);
    }

    public interface SpeakingStateProvider {
        boolean isUserSpeaking(UserInfo userInfo);
    }

    private final UserInfo userInfo;
    private final SpeakingStateProvider speakingStateProvider;
    private OnAvatarClickListener avatarClickListener;

    public MemberItem(Context context, int itemType, UserInfo userInfo, SpeakingStateProvider provider) {
        super(context, itemType);
        this.userInfo = userInfo;
        this.speakingStateProvider = provider;
    }

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        this.avatarClickListener = listener;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent != null ? parent.getContext() : getContext();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(context, 6);
        cell.setPadding(pad, pad, pad, pad);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = dp(context, 48);
        int ring = dp(context, 2);
        avatar.setPadding(ring, ring, ring, ring);
        cell.addView(avatar, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setSingleLine(true);
        name.setGravity(Gravity.CENTER);
        cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell, avatar, name);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position, int dataPositionOfSection) {
        if (!(holder instanceof Holder) || userInfo == null) {
            return;
        }
        Holder h = (Holder) holder;
        h.name.setText(TextUtils.isEmpty(userInfo.nickName) ? String.valueOf(userInfo.userId) : userInfo.nickName);
        if (!TextUtils.isEmpty(userInfo.iconUrl)) {
            ImageLoader.getInstance().loadImage(userInfo.iconUrl, h.avatar, ImageOptions.faceOptions());
        } else {
            h.avatar.setImageDrawable(null);
        }
        boolean speaking = speakingStateProvider != null && speakingStateProvider.isUserSpeaking(userInfo);
        if (speaking) {
            GradientDrawable ringDrawable = new GradientDrawable();
            ringDrawable.setShape(GradientDrawable.OVAL);
            ringDrawable.setColor(Color.parseColor("#4CD964"));
            h.avatar.setBackgroundDrawable(ringDrawable);
        } else {
            h.avatar.setBackgroundDrawable(null);
        }
        h.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarClickListener != null) {
                    avatarClickListener.onAvatarClick(userInfo);
                }
            }
        });
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    private static class Holder extends SectionViewHolder {
        final ImageView avatar;
        final TextView name;

        Holder(View itemView, ImageView avatar, TextView name) {
            super(itemView);
            this.avatar = avatar;
            this.name = name;
        }
    }
}
