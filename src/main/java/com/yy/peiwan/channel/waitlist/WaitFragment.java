/*
 * Shows one room wait list in a RecyclerView and acts as the WaitView for a WaitPresenter chosen
 * by template mode. The "opt" argument selects the list and is passed to the presenter before
 * startWaiting. The presenter then pushes changes back through updateList, removeUser, refresh and
 * setCancelVisible. The row invite buttons and the cancel button call back into the presenter.
 * Removing a user recomputes the current user's rank and broadcasts it through
 * IChannelUIClient.onUpdateWaitNum.
 */
package com.yy.peiwan.channel.waitlist;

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
import com.yy.common.notification.NotificationCenter;
import com.yy.common.recyle.RecycleAdapter;
import com.yy.common.recyle.RecycleViewHolder;
import com.yy.common.template.TemplateManager;
import com.yy.common.util.CollectionUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.presenter.PpWaitPresenter;
import com.yy.peiwan.channel.presenter.UserWaitPresenter;
import com.yy.peiwan.channel.presenter.WaitPresenter;
import com.yy.peiwan.channel.view.WaitView;
import com.yy.peiwan.util.DensityUtil;

import java.util.List;

/**
 * <p> 房间等候列表
 */

public class WaitFragment extends BaseMvpFragment implements WaitView {


    /**
     * List selector taken from the arguments and returned by getOpt; it stays 0 when no arguments
     * are given.
     */
    int opt;
    View rootView;
    RecyclerView recyclerView;
    WaitAdapter adapter;
    Button cancelButton;


    @Override
    protected BasePresenter createPresenter() {
        // Every later use casts presenter to WaitPresenter, so this must return one.
        return createWaitPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_wait, container, false);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        recyclerView  = (RecyclerView) rootView.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new WaitAdapter();
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // setOpt runs before startWaiting so the presenter starts on the right list.
            opt = bundle.getInt("opt");
            ((WaitPresenter) presenter).setOpt(opt);
        }
        ((WaitPresenter) presenter).startWaiting();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WaitPresenter) presenter).stopWaiting();
            }
        });

        // The button starts hidden; the presenter reveals it through setCancelVisible.
        cancelButton.setVisibility(View.GONE);

        return rootView;

    }

    protected WaitPresenter createWaitPresenter() {
        int mode = TemplateManager.getInstance().getMode();

        // Mode 1 gets PpWaitPresenter; mode 0 and any other mode get UserWaitPresenter.
        if (mode == 0) {
            return new UserWaitPresenter();
        } else if (mode == 1) {
            return new PpWaitPresenter();
        }
        return new UserWaitPresenter();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public int getWaitCount() {
        // Returns 0 before onCreateView has created the adapter.
        return adapter != null ? adapter.getDataCount() : 0;
    }



    @Override
    public void setCancelVisible(boolean xshow) {
        // Adds 51dp of bottom padding while the cancel button is visible and removes it when the
        // button is hidden.
        if (xshow) {
            cancelButton.setVisibility(View.VISIBLE);
            recyclerView.setPadding(0, 0, 0, DensityUtil.dpToPx(getActivity(), 51));
        } else {
            cancelButton.setVisibility(View.GONE);
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void refresh() {
        // Only hides the loading indicator; the list contents change through updateList.
        hideLoading();
    }

    @Override
    public int getOpt() {
        return opt;
    }

    @Override
    public void updateList(List<RoomUserEntity> userEntityList) {
        if (adapter != null) {
            adapter.setData(userEntityList);
        }
    }

    @Override
    public void removeUser(long uid) {
        if (adapter != null) {
            adapter.removeUserByUid(uid);
        }
    }

    private class WaitAdapter extends RecycleAdapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindItem((RecycleViewHolder.Holder) holder, position);

        }

        public void removeUserByUid(long uid) {
            // Removes only the first row whose uid matches. An empty list or an unknown uid
            // changes nothing and sends no notification.
            if (getDataCount() == 0) {
                return;
            }
            int target = -1;
            for (int i = 0; i < getDataCount(); i++) {
                if (getItem(i) != null && ((RoomUserEntity) getItem(i)).uid == uid) {
                    target = i;
                    break;
                }
            }
            if (target > -1) {
                getData().remove(target);
                notifyDataSetChanged();
                // rank is the current user's 1-based position after the removal, or 1 if they are
                // not in the list. Example: removing the first of [A, me, B] gives rank 1 and a
                // count of 2.
                int rank = 1;
                for (int i = 0; i < getData().size(); i++) {
                    if (AuthManager.getInstance().getUid() == ((RoomUserEntity) getData().get(i)).uid) {
                        rank = i + 1;
                        break;
                    }
                }
                // Broadcasts with this fragment's opt, so listeners receive which list changed
                // along with the rank and the new size.
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).onUpdateWaitNum(opt, rank, getDataCount());
            }
        }

        @Override
        protected View onCreateEmptyView(ViewGroup parent) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, parent, false);
        }

        @Override
        protected View onCreateItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.layout_room_wait_item, parent, false);
        }

        @Override
        public void onBindItem(RecycleViewHolder.Holder holder, int position) {
            final RoomUserEntity user = (RoomUserEntity) getItem(position);
            // A null item binds nothing, so the recycled row keeps whatever it showed before.
            if (user != null) {
                ImageView portrait = (ImageView) holder.getView(R.id.iv_portrait);
                TextView name = (TextView) holder.getView(R.id.tv_name);
                TextView sort = (TextView) holder.getView(R.id.tv_sort);
                TextView tv_invite = (TextView) holder.getView(R.id.tv_seat);
                // The listener captures the user bound to this row now; rebinding the holder
                // replaces it.
                tv_invite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((WaitPresenter) presenter).inviteUser(user);
                    }
                });

                // Positions are shown 1-based.
                sort.setText(String.valueOf(position + 1));

                // Enabled state sets the color, the background and clickability together.
                if (((WaitPresenter) presenter).isInviteEnabled()) {
                    tv_invite.setTextColor(getResources().getColor(R.color.color_1d1d1d));
                    tv_invite.setBackgroundResource(R.drawable.selector_order_wait);
                    tv_invite.setClickable(true);
                } else {
                    tv_invite.setTextColor(getResources().getColor(R.color.text_color_tertiary));
                    tv_invite.setBackgroundResource(R.drawable.corner_bg);
                    tv_invite.setClickable(false);
                }

                // Clears the reused row first: a blank nick leaves the name empty, and invite
                // visibility is set again below from isInviteVisible.
                name.setText("");
                tv_invite.setVisibility(View.GONE);
                if (!CollectionUtils.isEmpty(user.nick)) {
                    name.setText(user.nick);
                }

                ImageLoader.getInstance().loadImage(user.imgUrl, portrait, null, R.drawable.default_portrait);
                if (((WaitPresenter) presenter).isInviteVisible()) {
                    tv_invite.setVisibility(View.VISIBLE);
                } else {
                    tv_invite.setVisibility(View.GONE);
                }
            }
        }
    }
}
