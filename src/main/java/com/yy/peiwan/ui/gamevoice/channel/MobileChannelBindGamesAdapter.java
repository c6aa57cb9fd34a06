package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.peiwan.R;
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
        List<MobileChannelBindGamesInfo> rows = new ArrayList<>(games);
        if (editable) {
            rows.add(null);
        }
        return rows;
    }

    public void removeItem(int position) {
        if (position >= 0 && position < games.size()) {
            games.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return games.size() + (editable ? 1 : 0);
    }

    @Override
    public MobileChannelBindGamesInfo getItem(int position) {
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
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new RecycleImageView(context), new LinearLayout.LayoutParams(pad * 5, pad * 5));
            TextView name = new TextView(context);
            name.setPadding(pad, 0, pad, 0);
            row.addView(name);
        }
        MobileChannelBindGamesInfo game = getItem(position);
        RecycleImageView logo = (RecycleImageView) row.getChildAt(0);
        TextView name = (TextView) row.getChildAt(1);
        if (game == null) {
            logo.setVisibility(View.INVISIBLE);
            name.setText("+ 添加游戏");
        } else {
            logo.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(game.bindGameLogo, logo, ImageOptions.defaultOptions(),
                    R.drawable.default_live_drawable);
            name.setText(game.bindGameName);
        }
        return row;
    }
}
