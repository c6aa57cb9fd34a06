/*
 * Fragment that lists the bosses in the waiting queue and lets the current user leave it.
 * onCreateView builds the RecyclerView with a BossWaitAdapter and sends queryWaitingBossListReq.
 * The reply arrives in onQueryWaitingBossList, which fills the adapter, toggles the cancel button,
 * and reports the user's index and the list size through IChannelUIClient. The cancel button sends
 * removeBossFromWaitingListReq. Its reply, onRemoveBossFromWaitingList, removes the user locally
 * on result 1, stops the waiting heartbeat, and asks the hosting popup to hide.
 */
package com.yy.peiwan.channel.old;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.Image.ImageLoader;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.recyle.BaseRecyclerAdapter;
import com.yy.common.recyle.BaseViewHolder;
import com.yy.common.util.CollectionUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.function.PwServiceApiCore;
import com.yy.core.ent.peiwan.protocols.QueryWaitingBossResp;
import com.yy.core.room.RoomV2Core;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.util.DensityUtil;

import java.util.List;

public class WaitOldFragment extends BaseFragment {

    View rootView;
    int position;

    Button cancelButton;
    RecyclerView recyclerView;
    BossWaitAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_wait, container, false);

        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BossWaitAdapter();
        recyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(divider);

        // Must run after the adapter is created, because it reads adapter.getDataCount().
        refreshCancelButton();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outcome comes back asynchronously through onRemoveBossFromWaitingList.
                PwServiceApiCore.getInstance().removeBossFromWaitingListReq();
            }
        });
        cancelButton.setVisibility(View.GONE);
        loadWaitingList();
        return rootView;
    }

    /**
     * Shows the cancel button and reserves 51 dp of bottom padding on the list while the adapter
     * has rows. With no rows it hides the button and removes the padding.
     */
    private void refreshCancelButton() {
        if (adapter.getDataCount() > 0) {
            cancelButton.setVisibility(View.VISIBLE);
            recyclerView.setPadding(0, 0, 0, DensityUtil.dip2px(getActivity(), 51));
        } else {
            cancelButton.setVisibility(View.GONE);
            recyclerView.setPadding(0, 0, 0, 0);

        }
    }

    private void loadWaitingList() {
       PwServiceApiCore.getInstance().queryWaitingBossListReq();
    }

    @NotificationBinding.NotifyObserver(
            value = IRoomClient.class
    )
    public void onQueryWaitingBossList(
            int result, List<QueryWaitingBossResp.BossItem> bosses) {

        // The data is set before refreshCancelButton, so the button state follows the new list.
        adapter.setData(bosses);
        //TODO 优化 判断list 是否包含自己
        refreshCancelButton();
        // number stays 0 when the list is null or empty, or when the user is not in it, so being
        // first and being absent both report 0. For example, with bosses [A, me, B] it becomes 1
        // and the count sent is 3.
        int number = 0;
        if (bosses != null && bosses.size() > 0) {
            long uid = AuthManager.getInstance().getUid();
            for (int i = 0; i < bosses.size(); i++) {
                QueryWaitingBossResp.BossItem bossItem = bosses.get(i);
                // Null entries are skipped, and the first matching uid wins.
                if (bossItem != null && bossItem.uid == uid) {
                    number = i;
                    break;
                }
            }
        }

        NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class)
                .onUpdateWaitNum(number, bosses == null ? 0 : bosses.size());
    }

    @NotificationBinding.NotifyObserver(
            value = IRoomClient.class
    )
    public void onRemoveBossFromWaitingList(int result) {
        // Result 1 is treated as success.
        if (result == 1) {
            long uid = AuthManager.getInstance().getUid();
            // Local removal happens only when the uid is positive. The heartbeat stop and the hide
            // request below run either way on success.
            if (uid > 0) {
                adapter.removeBoss(uid);
            }
            RoomV2Core.getInstance().stopInBossWaitingHeart();
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).hideWaitList();
        } else {
            // Any other result only shows a toast. The list, the heartbeat and the popup stay as
            // they are.
            ToastUtils.show("");
        }
    }

    /**
     * Adapter over the QueryWaitingBossResp.BossItem entries held by the base adapter. Every item
     * is cast to that type.
     */
    private class BossWaitAdapter extends BaseRecyclerAdapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Relies on the base adapter creating BaseViewHolder.Holder instances, otherwise this
            // cast throws.
            bindItem((BaseViewHolder.Holder) holder, position);
        }

        /**
         * Linear scan for the first item with this uid. The item is removed from the list returned
         * by getData(), the whole list is refreshed, and the new size is reported. If no item
         * matches, nothing is changed or reported.
         */
        public void removeBoss(long uid) {
            if (getDataCount() == 0) {
                return;
            }
            int deletePosition = -1;
            for (int i = 0; i < getDataCount(); i++) {
                if (getItem(i) != null && ((QueryWaitingBossResp.BossItem) getItem(i)).uid == uid) {
                    deletePosition = i;
                    break;
                }
            }
            if (deletePosition > -1) {
                getData().remove(deletePosition);
                notifyDataSetChanged();
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class)
                        .onUpdateWaitNum(WaitOldFragment.this.position, getDataCount());
            }
        }

        @Override
        protected View createEmptyView(ViewGroup parent) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, parent, false);
        }

        @Override
        protected View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.layout_room_wait_item, parent, false);
        }

        @Override
        public void bindItem(BaseViewHolder.Holder holder, int position) {
            QueryWaitingBossResp.BossItem bossItem = (QueryWaitingBossResp.BossItem) getItem(position);
            if (bossItem == null) {
                return;
            }
            ImageView portraitImageView = (ImageView) holder.getView(R.id.iv_portrait);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_sort = (TextView) holder.getView(R.id.tv_sort);
            TextView tv_seat = (TextView) holder.getView(R.id.tv_seat);
            // The seat label is hidden in every row.
            tv_seat.setVisibility(View.GONE);
            // Shown rank is 1-based, so position 0 displays 1.
            tv_sort.setText(String.valueOf(position + 1));
            // Cleared first, so that a recycled row does not keep a previous nickname when this
            // item's nickname is empty.
            tv_name.setText("");
            if (!CollectionUtils.isEmpty(bossItem.nickname)) {
                tv_name.setText(bossItem.nickname);
            }
            ImageLoader.getInstance().displayImage(bossItem.avatar, portraitImageView, null, R.drawable.default_portrait);

        }
    }


}
