/*
 * Shows a titled list of group rows with two header buttons, filled with twenty placeholder groups
 * rather than loaded data. onCreateView creates the adapter, finds the views and then binds them,
 * because bindData attaches the adapter and sets listeners on the found views. Each row is a
 * GroupItem that carries its own ImGroupInfo and binds its name and logo when the list asks for a
 * view. Row taps and both buttons only show toasts.
 */
package com.yy.peiwan.ui.sociaty;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.mobile.adapter.BaseSectionAdapter;
import com.yy.mobile.adapter.BaseSectionItem;
import com.yy.mobile.adapter.SectionViewHolder;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.widget.pager.PagerFragment;
import com.garvato.core.im.ImGroupInfo;

public class SociatyHomeFragment extends PagerFragment implements View.OnClickListener {
    public static SociatyHomeFragment newInstance() {
        return new SociatyHomeFragment();
    }

    private ListView listView;
    private BaseSectionAdapter adapter;

    private SimpleTitleBar titleBar;
    private View memberButton;
    private View switchButton;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_socialty_home, container, false);

        initAdapter();
        initViews(view);

        bindData();
        return view;
    }

    private void initAdapter() {
        adapter = new BaseSectionAdapter();

    }
    
    private void initViews(View view) {
        listView = view.findViewById(R.id.listView);

        memberButton = view.findViewById(R.id.member_btn);
        switchButton = view.findViewById(R.id.switch_btn);

        titleBar = view.findViewById(R.id.title_bar);
    }

    /**
     * Needs initAdapter and initViews to have run first, or the adapter and views used here are
     * null.
     */
    private void bindData() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                toast(R.string.str_wait_a_min_plz);
            }
        });

        titleBar.setTitlte(getString(R.string.str_sociaty));

        // Each placeholder sets only groupName, which is the fixed prefix followed by the index,
        // so index 3 ends in "3". Its logoUrl and logoIndex stay at whatever ImGroupInfo starts
        // with.
        for (int i = 0; i < 20; i++) {
            ImGroupInfo info = new ImGroupInfo();
            info.groupName = "聊天详情" + i;
            adapter.addItem(new GroupItem(getContext(), info));

        }

        memberButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity against the stored views, so any other view passed in
        // does nothing.
        if (v == memberButton) {
            toast("成员");
        } else if (v == switchButton) {
            toast("切换");
        }
    }

    /**
     * One item per group. It binds from its own groupInfo, not from the position argument, so
     * every bind of this item shows the same group.
     */
    private static class GroupItem extends BaseSectionItem {
        private ImGroupInfo groupInfo;

        public GroupItem(Context context, ImGroupInfo groupInfo) {
            super(context, 0);
            this.groupInfo = groupInfo;
        }

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.sociaty_msg_list_item, parent, false);
            return new GroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SectionViewHolder holder, int position, int dataPositionOfSection) {
            super.onBindViewHolder(holder, position, dataPositionOfSection);
            GroupViewHolder vh = (GroupViewHolder) holder;

            vh.titleView.setText(groupInfo.groupName);

            // The logo is looked up as a group face from the info's URL and index, with default
            // image options and the default channel logo drawable as the last argument.
            FaceHelper.loadFace(groupInfo.logoUrl,
                    groupInfo.logoIndex,
                    FaceHelper.FaceType.GroupFace,
                    vh.logoView, ImageOptions.defaultOptions(), R.drawable.icon_mobile_channel_logo_default);
        }


        @Override
        public boolean isItemClickable() {
            return true;
        }

        /**
         * Caches the icon and primary title views found once at creation, so each bind reuses them
         * instead of searching the row again.
         */
        static class GroupViewHolder extends SectionViewHolder {
            RecycleImageView logoView;
            TextView titleView;

            public GroupViewHolder(View view) {
                super(view);

                logoView = view.findViewById(R.id.icon);
                titleView = view.findViewById(R.id.primaryTitle);
            }
        }
    }
}
