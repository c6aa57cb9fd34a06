/*
 * Backs the rewards list. Positions below rewards.size() are reward records, and one extra
 * trailing position, present only while loadingMore is set, is a loading row. setRewards replaces
 * the records (null empties them), appendRewards adds a non-empty page, and the footer methods
 * toggle the trailing row; each change redraws the whole list. Each record shows a description
 * built from the amount and present name, a price, and the present's logo.
 */
package com.yy.peiwan.channel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.core.reward.bean.RewardOrderBean;
import com.yy.peiwan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rewards list, page after page, with a loading row at the end while the next page is asked
 * for.
 */
public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_REWARD = 0;
    private static final int TYPE_LOADING = 1;

    private final Context context;
    private final List<RewardOrderBean> rewards = new ArrayList<>();
    /**
     * While true, getItemCount is one more than getRewardCount.
     */
    private boolean loadingMore;

    public RewardAdapter(Context context) {
        this.context = context;
    }

    public void setRewards(List<RewardOrderBean> newRewards) {
        // A null list empties the records, unlike appendRewards, which ignores null.
        rewards.clear();
        if (newRewards != null) {
            rewards.addAll(newRewards);
        }
        notifyDataSetChanged();
    }

    public void appendRewards(List<RewardOrderBean> newRewards) {
        // A null or empty page is ignored without a redraw.
        if (newRewards == null || newRewards.isEmpty()) {
            return;
        }
        rewards.addAll(newRewards);
        notifyDataSetChanged();
    }

    /** The rewards shown, without the loading row. */
    public int getRewardCount() {
        return rewards.size();
    }

    public void showLoadMoreFooter() {
        // Toggling only on a real change avoids a full redraw on repeated calls.
        if (!loadingMore) {
            loadingMore = true;
            notifyDataSetChanged();
        }
    }

    public void hideLoadMoreFooter() {
        if (loadingMore) {
            loadingMore = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 rewards and the footer shown, position 10 is TYPE_LOADING and positions 0 to 9
        // are records.
        return position < rewards.size() ? TYPE_REWARD : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LOADING) {
            // The footer is never bound, so an anonymous ViewHolder is enough.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_loading_more, parent, false)) {
            };
        }
        return new RewardHolder(inflater.inflate(R.layout.item_reward_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders fail this check and stay unbound.
        if (holder instanceof RewardHolder) {
            RewardOrderBean reward = rewards.get(position);
            RewardHolder rewardHolder = (RewardHolder) holder;
            // An amount of 3 with present name X reads "打赏3个X". A null present name leaves the
            // text ending at "个".
            rewardHolder.descView.setText("打赏" + reward.rewardAmount + "个" + (reward.presentName != null ? reward.presentName : ""));
            // The price is in thousandths, as in the order's reward message.
            rewardHolder.priceView.setText("¥" + reward.presentPrice * reward.rewardAmount / 1000L);
            // The logo loads with the default image config and the default portrait drawable.
            ImageLoader.getInstance().loadImage(reward.presentLogo, rewardHolder.logoView,
                    ImageConfig.defaultConfig(), R.drawable.default_portrait);
        }
    }

    @Override
    public int getItemCount() {
        return rewards.size() + (loadingMore ? 1 : 0);
    }

    static class RewardHolder extends RecyclerView.ViewHolder {
        final ImageView logoView;
        final TextView descView;
        final TextView priceView;

        RewardHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.reward_logo);
            descView = (TextView) itemView.findViewById(R.id.reward_desc);
            priceView = (TextView) itemView.findViewById(R.id.reward_price);
        }
    }
}
