/*
 * Lists the games bound to a channel. When editable, there is one extra position past the games,
 * for which getItem returns null and getView shows a hidden logo with an add-game label. getCount,
 * getItem and getItems all follow that layout, so in editable mode a position equal to
 * games.size() means the add row. setEditable and setData both refresh the view, and removeItem
 * removes only real games.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ListRows;
import com.garvato.core.gamevoice.channel.MobileChannelBindGamesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The games bound to the channel: logo and name. For a user who may manage the channel
 * (editable) a last "add game" row follows the games.
 */
public class MobileChannelBindGamesAdapter extends BaseAdapter {
    private final Context context;
    private final List<MobileChannelBindGamesInfo> games = new ArrayList<>();
    /**
     * Defaults to false, so no add row shows until setEditable(true) is called.
     */
    private boolean editable;

    public MobileChannelBindGamesAdapter(Context context) {
        this.context = context;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setData(List<MobileChannelBindGamesInfo> list) {
        games.clear();
        if (list != null) {
            games.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The bound games.
     */
    public List<MobileChannelBindGamesInfo> getData() {
        return games;
    }

    /**
     * The rows: the games, then null for the "add game" row when editable.
     */
    public List<MobileChannelBindGamesInfo> getItems() {
        // Works on a copy, so the null marker is added to the copy and not to the stored games.
        // For example, 2 games in editable mode give [g0, g1, null].
        List<MobileChannelBindGamesInfo> rows = new ArrayList<>(games);
        if (editable) {
            rows.add(null);
        }
        return rows;
    }

    public void removeItem(int position) {
        // The add row's position, games.size(), is out of range here, so the add row cannot be
        // removed.
        if (position >= 0 && position < games.size()) {
            games.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // For example, 3 games in editable mode give 4 rows: positions 0 to 2 are games and 3 is
        // the add row.
        return games.size() + (editable ? 1 : 0);
    }

    @Override
    public MobileChannelBindGamesInfo getItem(int position) {
        // Any position past the games gives null, not only the add row's position.
        return position < games.size() ? games.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = ListRows.iconRow(context, 8, new RecycleImageView(context), 5, new TextView(context), null);
        }
        MobileChannelBindGamesInfo game = getItem(position);
        RecycleImageView logo = (RecycleImageView) row.getChildAt(0);
        TextView name = (TextView) row.getChildAt(1);
        // A null item is the add row. The logo is made INVISIBLE rather than GONE, so it keeps its
        // space and the label stays in line with the games' names.
        if (game == null) {
            logo.setVisibility(View.INVISIBLE);
            name.setText("+ 添加游戏");
        } else {
            // Visibility must be reset here, because a recycled add row may come back to show a
            // game.
            logo.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(game.bindGameLogo, logo, ImageOptions.defaultOptions(),
                    R.drawable.default_live_drawable);
            name.setText(game.bindGameName);
        }
        return row;
    }
}
