package com.yy.peiwan.ui.im;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.FaceHelper;
import com.garvato.core.im.ImFriendInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The friends by folder: a group row per folder (name and count), a row per friend (face, remark
 * or nick, signature). In share mode (sharing a ticket) the rows say so.
 */
public class FriendListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> folders = new ArrayList<>();
    private final Map<String, List<ImFriendInfo>> friends = new HashMap<>();
    private boolean shareMode;

    public FriendListAdapter(Context context) {
        this.context = context;
    }

    /**
     * folders: the group titles in order; friendsByFolder: the friends of each title.
     */
    public void setData(Map<String, List<ImFriendInfo>> friendsByFolder, List<String> folders, boolean shareMode) {
        this.folders.clear();
        this.friends.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
        if (friendsByFolder != null) {
            this.friends.putAll(friendsByFolder);
        }
        this.shareMode = shareMode;
    }

    public ImFriendInfo getFriend(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition);
    }

    private List<ImFriendInfo> friendsOf(int groupPosition) {
        List<ImFriendInfo> list = friends.get(folders.get(groupPosition));
        return list != null ? list : new ArrayList<ImFriendInfo>();
    }

    @Override
    public int getGroupCount() {
        return folders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return friendsOf(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return folders.get(groupPosition);
    }

    @Override
    public ImFriendInfo getChild(int groupPosition, int childPosition) {
        return friendsOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).id;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = dp(8);
        view.setPadding(pad, pad, pad, pad);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setBackgroundColor(0xFFF0F0F0);
        view.setText((isExpanded ? "▾ " : "▸ ") + getGroup(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            int pad = dp(8);
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new RecycleImageView(context), new LinearLayout.LayoutParams(dp(40), dp(40)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            texts.addView(new TextView(context));
            texts.addView(new TextView(context));
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(context));
        }
        ImFriendInfo friend = getChild(groupPosition, childPosition);
        FaceHelper.loadFace(friend.headPhotoUrl, friend.headPhotoIndex, FaceHelper.FaceType.FriendFace,
                (RecycleImageView) row.getChildAt(0), ImageOptions.faceOptions(), R.drawable.default_portrait);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        String remark = friend.reserve1;
        ((TextView) texts.getChildAt(0)).setText(remark != null && remark.length() > 0 ? remark : friend.nickName);
        ((TextView) texts.getChildAt(1)).setText(friend.sign);
        ((TextView) row.getChildAt(2)).setText(shareMode ? "分享" : "");
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
