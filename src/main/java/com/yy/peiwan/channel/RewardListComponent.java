/*
 * Popup fragment that lists reward records, loading them page by page through a RewardPresenter in
 * an MVP base. The static show method packs uid and categoryID into the arguments. onCreateView
 * hands those arguments to the presenter, gives it the adapter and starts the first load. More
 * pages load as the list scrolls to its end, and setEmptyViewVisible switches the empty
 * placeholder.
 */
package com.yy.peiwan.channel;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.yy.common.recyle.EndlessRecycleViewOnScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BaseMvpPopupFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.adapter.RewardAdapter;
import com.yy.peiwan.channel.presenter.RewardPresenter;
import com.yy.peiwan.channel.view.RewardView;
import com.yy.peiwan.util.FragmentUtil;

public class RewardListComponent extends BaseMvpPopupFragment implements RewardView {

    private Bundle arguments;
    private View rootView;

    private SimpleTitleBar titleBar;

    private RecyclerView recyclerView;

    private RewardAdapter rewardAdapter;

    private EndlessRecycleViewOnScrollListener scrollListener;

    private RelativeLayout emptyView;


    /**
     * Shown under the tag "reward_list". RewardPresenter.parseArguments reads the two longs back
     * in onCreateView.
     */
    public static void show(Activity activity, FragmentManager fragmentManager, long uid,long categoryID) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putLong("categoryID", categoryID);
        FragmentUtil.showFragment(activity, fragmentManager, args, RewardListComponent.class, "reward_list");
    }

    @Override
    protected BasePresenter createPresenter() {
        return createRewardPresenter();
    }

    @Override
    public void onShowLoadingProgressbar() {

    }

    @Override
    public void onHideLoadingProgressbar() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.right_popup_menu_animation);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait uses a full-screen style and landscape a translucent one; neither has a title.
        if (isPortrait()) {
            setStyle(STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.translucent_micgragment);
        }
    }

    /**
     * The cast requires the host activity to be a BaseActivity; any other host makes presenter
     * creation throw ClassCastException.
     */
    protected RewardPresenter createRewardPresenter() {
        return new RewardPresenter((BaseActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments reach the presenter before the first load below. Without arguments,
        // parseArguments is skipped.
        if (getArguments() != null) {
            arguments = getArguments();
            ((RewardPresenter) presenter).parseArguments(arguments);
        }

        rootView = inflater.inflate(R.layout.fragment_reward_list_layout, container, false);
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.reward_list_title);
        titleBar.setTitlte("打赏记录");
        titleBar.setLeftButton(R.drawable.ico_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.reward_list);
        rewardAdapter = new RewardAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        scrollListener = new EndlessRecycleViewOnScrollListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {

                // Called when scrolling reaches the end of the list. With more than 9 items, the
                // footer is shown and the presenter gets a 3000 ms load-more delay before loading.
                // With 9 or fewer, for example 5, it loads straight away with no footer.
                if (rewardAdapter.getItemCount() > 9) {
                    rewardAdapter.showLoadMoreFooter();
                    ((RewardPresenter) presenter).setLoadMoreDelay(3000l);
                }

                ((RewardPresenter) presenter).loadRewardList();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // The adapter is handed to the presenter before the first loadRewardList call, which
        // requests the first page as soon as the view is created.
        recyclerView.setAdapter(rewardAdapter);
        ((RewardPresenter) presenter).setAdapter(rewardAdapter);
        ((RewardPresenter) presenter).loadRewardList();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setEmptyViewVisible(boolean isShow) {
        // GONE rather than INVISIBLE, so the hidden placeholder takes up no space.
        if(isShow) emptyView.setVisibility(View.VISIBLE);
        else emptyView.setVisibility(View.GONE);
    }
}
