/*
 * Shows the current channel's online users as a popup list that loads one page at a time.
 * onCreateView stores the current ChannelInfo, initialises the presenter, wires the right-swipe
 * close gesture and builds the list. onViewCreated then asks RoomCore for the first page. Each
 * batch that arrives through showUsers is added to the list and moves userOffset forward, so every
 * later request, fired when scrolling reaches the end, asks for the next slice. The popup closes
 * on a right swipe or when closeOnlinePage is called.
 */
package com.yy.peiwan.channel;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.yy.common.Image.ImageLoader;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.recyle.EndlessRecycleViewOnScrollListener;
import com.yy.common.swipe.SwipeDetector;
import com.yy.common.swipe.SwipeEvent;
import com.yy.common.template.TemplateManager;
import com.garvato.core.channel.ChannelInfo;
import com.yy.core.room.RoomCore;
import com.garvato.core.user.UserInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.mvp.BaseMvpPopupFragment;
import com.yy.peiwan.ui.PeiClassicFrameLayout;
import com.yy.peiwan.channel.adapter.OnlineUserAdapter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.presenter.ChannelOnlineUserPresenter;
import com.yy.peiwan.channel.view.ChannelOnlineUserView;
import com.yy.peiwan.util.DensityUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ChannelOnlineUserComponent extends BaseMvpPopupFragment implements ChannelOnlineUserView {

  private PeiClassicFrameLayout refreshLayout;
  private RecyclerView membersRecycler;
  private OnlineUserAdapter onlineAdapter;
  private EndlessRecycleViewOnScrollListener scrollListener;
  private ChannelInfo channelInfo;

  private SwipeDetector swipeDetector;

  /**
   * Holds every user received so far; while it is empty, the next batch is treated as the first
   * page and replaces the adapter contents.
   */
  List<UserInfo> users = new ArrayList<>();
  /**
   * Counts the users received so far and is sent as the offset of the next request; for example,
   * batches of 10 and then 7 leave it at 17.
   */
  int userOffset = 0;
  /**
   * Number of users asked for in each request, for both the first page and each scrolled page.
   */
  int pageSize = 10;
  private View rootView;

  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  protected ChannelOnlineUserPresenter newPresenter() {
    // The host activity must be a BaseActivity, or this cast throws; the presenter also gets this
    // fragment's child fragment manager.
    BaseActivity baseActivity = (BaseActivity) getActivity();

    return new ChannelOnlineUserPresenter(baseActivity, getChildFragmentManager());
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Touching outside the popup cancels it, and the window slides with the right-popup animation.
    dialog.setCanceledOnTouchOutside(true);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    dialog.getWindow().setWindowAnimations(R.style.right_popup_menu_animation);
    // Template type 1 and type 0 get different background drawables under the same key; any other
    // template type keeps the dialog's default window background.
    if (TemplateManager.getInstance().getTemplateType() == 1) {
      ImageLoader.getInstance().setWindowBackground(R.drawable.my_room_bg, "boss_room_background_key", dialog.getWindow());
    } else if (TemplateManager.getInstance().getTemplateType() == 0) {
      ImageLoader.getInstance().setWindowBackground(R.drawable.room_background, "boss_room_background_key",
          dialog.getWindow());
    }

    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Portrait uses the fullscreen style and landscape uses the translucent one.
    if (isPortrait()) {
      setStyle(STYLE_NO_TITLE, R.style.fullscreen_micgragment);
    } else {
      setStyle(STYLE_NO_TITLE, R.style.translucent_micgragment);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.layout_channel_online_user, container, false);

    refreshLayout = (PeiClassicFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
    refreshLayout.setEnabled(false);

    membersRecycler = (RecyclerView) rootView.findViewById(R.id.online_members);

    // Stored here because both the first request in onViewCreated and every paged request read its
    // subSid and topSid, so it must be set before either runs.
    channelInfo = RoomCore.getInstance().getCurrentChannelInfo();

    ((ChannelOnlineUserPresenter) presenter).init();
    // Must run after rootView is inflated, because the touch listener is attached to it.
    setupSwipe();
    setupList();

    return rootView;
  }

  public void setupList() {
    // The same adapter instance goes to the presenter and to the RecyclerView, so changes made
    // through either show in the one list.
    onlineAdapter = new OnlineUserAdapter(getContext());
    ((ChannelOnlineUserPresenter) presenter).setAdapter(onlineAdapter);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    membersRecycler.setLayoutManager(layoutManager);

    scrollListener = new EndlessRecycleViewOnScrollListener() {
      @Override
      public void onLoadMore(RecyclerView rv) {
        // The loading footer and the 3000 ms presenter timeout are used only once the list holds
        // more than 9 items, that is, once at least a full page of 10 has loaded; with fewer
        // items, only the request is sent.
        if (onlineAdapter.getItemCount() > 9) {
          onlineAdapter.showLoadingMore();
          ((ChannelOnlineUserPresenter) presenter).startLoadingTimeout(3000L);
        }

        // Asks for the page that starts at the current userOffset, which showUsers advances after
        // each batch arrives.
        RoomCore.getInstance()
            .requestChannelOnlineUserList(userOffset, pageSize,
                String.valueOf(channelInfo.subSid),
                String.valueOf(channelInfo.topSid));
      }
    };
    membersRecycler.addOnScrollListener(scrollListener);
    membersRecycler.setAdapter(onlineAdapter);
  }

  private void setupSwipe() {
    // Returning true consumes every touch on the root view, so the detector receives the whole
    // gesture; no touch can reach it before the field below is assigned.
    rootView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        swipeDetector.onTouchEvent(event);
        return true;
      }
    });
    // A swipe must travel at least 60 dp, converted here to pixels for the current screen density.
    swipeDetector = new SwipeDetector(DensityUtil.dip2px(getContext(), 60.0F));
    // a right swipe closes the popup
    swipeDetector.observeSwipes()
        .compose(bindToLifecycle())
        .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Consumer<SwipeEvent>() {
          @Override
          public void accept(SwipeEvent swipeEvent) {
            try {
              if (swipeEvent == SwipeEvent.SWIPED_RIGHT) {
                // Dismissing while allowing state loss means a swipe that lands after the state
                // has been saved does not throw.
                ChannelOnlineUserComponent.this.dismissAllowingStateLoss();
              }
            } catch (Exception e) {
              com.yy.common.mLog.Logger.error(this, e);
            }
          }
        });
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // First page: userOffset is still 0 here, so this asks for users 0 to 9.
    RoomCore.getInstance()
        .requestChannelOnlineUserList(userOffset, pageSize, String.valueOf(channelInfo.subSid),
            String.valueOf(channelInfo.topSid));
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // Unregisters this fragment from NotificationCenter, which delivers closeOnlinePage.
    NotificationCenter.INSTANCE.removeObserver(this);
    super.onDestroy();
  }

  @Override
  public void showUsers(List<UserInfo> newUsers) {
    // Hides the loading footer that onLoadMore may have shown, whether or not the batch is empty.
    onlineAdapter.hideLoadingMore();
    // First batch: setUsers replaces the adapter contents; every later batch is appended instead.
    if (users.size() == 0) {
      users.addAll(newUsers);
      onlineAdapter.setUsers(newUsers);
    } else {
      users.addAll(newUsers);
      onlineAdapter.appendUsers(newUsers);
    }
    // For example, after a first batch of 10, the offset becomes 10 and the next scroll requests
    // users 10 to 19.
    userOffset += newUsers.size();
  }

  @NotifyObserver(clientClass = IChannelUIClient.class)
  public void closeOnlinePage() {
    dismissAllowingStateLoss();
  }

  @Override
  public void onShowLoadingProgressbar() {

  }

  @Override
  public void onHideLoadingProgressbar() {

  }
}
