/*
 * Backs the online user list. Positions below users.size() are user rows, and one extra trailing
 * position, present only while loadingMore is set, is a loading row. setUsers replaces the list,
 * appendUsers adds a page, and show/hideLoadingMore toggle the trailing row, each change redrawing
 * everything. getItemCount, getItemViewType and onBindViewHolder all read the same two fields, so
 * the row count and row types agree.
 */
package com.yy.peiwan.channel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvato.core.user.UserInfo;
import com.yy.common.Image.ImageLoader;
import com.yy.peiwan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's online users, page after page, with a loading row at the end while the next page
 * is asked for.
 */
public class OnlineUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_USER = 0;
    private static final int TYPE_LOADING = 1;

    private final Context context;
    private final List<UserInfo> users = new ArrayList<>();
    /**
     * While true, exactly one loading row follows the last user.
     */
    private boolean loadingMore;

    public OnlineUserAdapter(Context context) {
        this.context = context;
    }

    public void setUsers(List<UserInfo> newUsers) {
        // A null list empties the rows, unlike appendUsers, which ignores null.
        users.clear();
        if (newUsers != null) {
            users.addAll(newUsers);
        }
        notifyDataSetChanged();
    }

    public void appendUsers(List<UserInfo> newUsers) {
        // A null or empty page changes nothing and causes no redraw.
        if (newUsers == null || newUsers.isEmpty()) {
            return;
        }
        users.addAll(newUsers);
        notifyDataSetChanged();
    }

    public void showLoadingMore() {
        // The flag check skips a full redraw when the loading row is already shown.
        if (!loadingMore) {
            loadingMore = true;
            notifyDataSetChanged();
        }
    }

    public void hideLoadingMore() {
        if (loadingMore) {
            loadingMore = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 users and the loading row shown, positions 0 to 2 are users and position 3 is
        // TYPE_LOADING.
        return position < users.size() ? TYPE_USER : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LOADING) {
            // The loading row is never bound, so an anonymous ViewHolder over the inflated layout
            // is enough.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_loading_more, parent, false)) {
            };
        }
        return new UserHolder(inflater.inflate(R.layout.item_channel_online_user, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows fail this check and are left as inflated.
        if (holder instanceof UserHolder) {
            UserInfo user = users.get(position);
            UserHolder userHolder = (UserHolder) holder;
            // When the nickname is null, the numeric user id is shown instead, for example
            // "10086".
            userHolder.nickView.setText(user.nickName != null ? user.nickName : String.valueOf(user.userId));
            ImageLoader.getInstance().displayImage(user.iconUrl, userHolder.avatarView,
                    R.drawable.default_portrait, R.drawable.default_portrait, true);
        }
    }

    @Override
    public int getItemCount() {
        return users.size() + (loadingMore ? 1 : 0);
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nickView;

        UserHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.online_user_avatar);
            nickView = (TextView) itemView.findViewById(R.id.online_user_nick);
        }
    }
}
