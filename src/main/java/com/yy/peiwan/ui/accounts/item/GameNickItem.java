/*
 * Binds one GameNickInfo to a view holder that is built entirely in code: a logo, a column of two
 * texts and a delete mark in one LinearLayout. The holder is created once per view and filled
 * again by onBindViewHolder for each item it shows. Because a holder may be reused by an item with
 * a different masonry or deletable flag, the bind sets both the orientation and the mark's
 * visibility every time. All sizes come from one 8dp padding value.
 */
package com.yy.peiwan.ui.accounts.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.adapter.SectionViewHolder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.list.ListItem;
import com.yy.peiwan.R;
import com.garvato.core.strategy.model.GameNickInfo;

/**
 * A game nickname of a user: the game's logo and name, and the nick in it. masonry lays it out
 * as a tile (logo over the texts) instead of a row; deletable shows the delete mark.
 */
public class GameNickItem extends ListItem {
    private final GameNickInfo info;
    private final boolean masonry;
    private final boolean deletable;

    /**
     * itemType goes to ListItem unchanged; masonry and deletable are fixed for the item's
     * lifetime.
     */
    public GameNickItem(Context context, int itemType, GameNickInfo info, boolean masonry, boolean deletable) {
        super(context, itemType);
        this.info = info;
        this.masonry = masonry;
        this.deletable = deletable;
    }

    public GameNickInfo getGameNickInfo() {
        return info;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Holder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(SectionViewHolder viewHolder, int position, int dataPositionOfSection) {
        // The cast holds because onCreateViewHolder always returns a Holder.
        Holder holder = (Holder) viewHolder;
        ((LinearLayout) holder.itemView).setOrientation(masonry ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // Loads the logo URL into the holder's image and also passes
        // R.drawable.default_live_drawable to the loader.
        ImageLoader.getInstance().loadImage(info.gameLogo, holder.logo, ImageOptions.defaultOptions(),
                R.drawable.default_live_drawable);
        holder.game.setText(info.gameName);
        holder.nick.setText(info.gameNick);
        // GONE rather than INVISIBLE, so a row without the mark gives its width back to the texts.
        holder.delete.setVisibility(deletable ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isItemClickable() {
        // Every game nick row reports itself as clickable, whether deletable or not.
        return true;
    }

    private static class Holder extends SectionViewHolder {
        final RecycleImageView logo;
        final TextView game;
        final TextView nick;
        final TextView delete;

        Holder(Context context) {
            super(new LinearLayout(context));
            // pad is 8dp in pixels; at density 2.0 it is 16px, which makes the logo 80x80px.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            LinearLayout row = (LinearLayout) itemView;
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            logo = new RecycleImageView(context);
            // The logo is a square of 5 × pad, which is 40dp.
            row.addView(logo, new LinearLayout.LayoutParams(pad * 5, pad * 5));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // Horizontal padding only, which keeps the texts apart from the logo and the mark in
            // either orientation.
            texts.setPadding(pad, 0, pad, 0);
            game = new TextView(context);
            nick = new TextView(context);
            texts.addView(game);
            texts.addView(nick);
            row.addView(texts);
            delete = new TextView(context);
            delete.setText("×");
            row.addView(delete);
        }
    }
}
