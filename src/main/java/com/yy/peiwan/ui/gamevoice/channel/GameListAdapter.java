/*
 * Shows installed apps as rows of icon, name and a checkbox that ignores clicks, and tracks one
 * choice through the checked flags of the LocalGameEntry objects it holds. toggleSelection changes
 * those flags and refuses entries already bound (selected), and getSelectedGame returns the first
 * checked entry. The entries are held by reference, so the flags are seen by anything else holding
 * the same objects.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.peiwan.ui.utils.ListRows;

import java.util.ArrayList;
import java.util.List;

/**
 * The local games to bind: one may be chosen; those already bound show ticked and cannot be.
 */
public class GameListAdapter extends BaseAdapter {
    /** toggleSelection: a game is chosen now */
    public static final int STATE_CHOSEN = 1;
    /** toggleSelection: nothing is chosen now */
    public static final int STATE_NONE = 2;
    /** toggleSelection: the game was already bound, nothing changed */
    public static final int STATE_UNCHANGED = 0;

    private final Context context;
    private final List<LocalGameEntry> games = new ArrayList<>();

    public GameListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The entries are added to the adapter's own list but not cloned; a null list clears it.
     */
    public void setData(List<LocalGameEntry> list) {
        games.clear();
        if (list != null) {
            games.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Chooses the game at position (and unchooses the others), or unchooses it when it was chosen.
     */
    public int toggleSelection(int position) {
        // The position is not range-checked here, so callers must pass one inside the list.
        LocalGameEntry entry = games.get(position);
        if (entry.selected) {
            return STATE_UNCHANGED;
        }
        // Clearing every flag first keeps at most one entry checked. For example, with entry 1
        // checked, a tap on entry 3 clears all, checks entry 3 and returns STATE_CHOSEN. Tapping
        // entry 3 again makes choose false, clears all and returns STATE_NONE.
        boolean choose = !entry.checked;
        for (LocalGameEntry game : games) {
            game.checked = false;
        }
        entry.checked = choose;
        notifyDataSetChanged();
        return choose ? STATE_CHOSEN : STATE_NONE;
    }

    public LocalGameEntry getSelectedGame() {
        for (LocalGameEntry game : games) {
            if (game.checked) {
                return game;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public LocalGameEntry getItem(int position) {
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
            CheckBox check = new CheckBox(context);
            // The checkbox takes no clicks or focus, so the tap reaches the list row instead.
            check.setClickable(false);
            check.setFocusable(false);
            row = ListRows.iconRow(context, 8, new ImageView(context), 5, new TextView(context), check);
        }
        LocalGameEntry game = getItem(position);
        ((ImageView) row.getChildAt(0)).setImageDrawable(game.icon);
        ((TextView) row.getChildAt(1)).setText(game.gameName);
        CheckBox check = (CheckBox) row.getChildAt(2);
        // Bound games show ticked and greyed out; the others show their checked flag.
        check.setChecked(game.selected || game.checked);
        check.setEnabled(!game.selected);
        return row;
    }
}
