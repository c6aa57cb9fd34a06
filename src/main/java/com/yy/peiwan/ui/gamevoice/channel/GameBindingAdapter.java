/*
 * Keeps the games chosen for a new channel, keyed by gamePackage so each package appears at most
 * once. addGame appends a new package or replaces the entry that has the same package. updateGame
 * and removeGame act only when the package is present. getSelectedGames lists the packages in row
 * order. Each row is a two-text column showing the game name and its areas joined by 、.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.peiwan.ui.utils.DimensionUtils;
import com.yy.peiwan.ui.utils.ListRows;

import java.util.ArrayList;
import java.util.List;

/**
 * The games bound to a channel being made, one per package: name and areas.
 */
public class GameBindingAdapter extends BaseAdapter {
    private final Context context;
    private final List<GameBindingInfo> games = new ArrayList<>();

    public GameBindingAdapter(Context context) {
        this.context = context;
    }

    /**
     * For a duplicate package the new info replaces the old one in place and keeps its row
     * position. For example, adding a package already at index 2 sets index 2.
     */
    public void addGame(GameBindingInfo info) {
        if (indexOf(info.gamePackage) < 0) {
            games.add(info);
            notifyDataSetChanged();
        } else {
            updateGame(info);
        }
    }

    /**
     * An unknown package is ignored and the view is not refreshed.
     */
    public void updateGame(GameBindingInfo info) {
        int index = indexOf(info.gamePackage);
        if (index >= 0) {
            games.set(index, info);
            notifyDataSetChanged();
        }
    }

    public void removeGame(GameBindingInfo info) {
        int index = indexOf(info.gamePackage);
        if (index >= 0) {
            games.remove(index);
            notifyDataSetChanged();
        }
    }

    public List<GameBindingInfo> getGames() {
        // Returns the live list, not a copy. Changes made through it are not followed by
        // notifyDataSetChanged unless the caller calls it.
        return games;
    }

    /**
     * The packages of the bound games.
     */
    public ArrayList<String> getSelectedGames() {
        ArrayList<String> packages = new ArrayList<>();
        for (GameBindingInfo game : games) {
            packages.add(game.gamePackage);
        }
        return packages;
    }

    /**
     * A linear scan. TextUtils.equals lets a null package match another null package.
     */
    private int indexOf(String gamePackage) {
        for (int i = 0; i < games.size(); i++) {
            if (TextUtils.equals(games.get(i).gamePackage, gamePackage)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public GameBindingInfo getItem(int position) {
        return games.get(position);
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
            // Padding is set only when the row is new; a recycled row keeps the padding it already
            // has.
            int pad = (int) DimensionUtils.dpToPx(context, 8);
            row = ListRows.textColumn(context, 2);
            row.setPadding(pad, pad, pad, pad);
        }
        // A null areas list shows an empty text. For example, areas [A, B] show as A、B.
        GameBindingInfo game = getItem(position);
        ((TextView) row.getChildAt(0)).setText(game.gameName);
        ((TextView) row.getChildAt(1)).setText(game.areas == null ? "" : TextUtils.join("、", game.areas));
        return row;
    }
}
