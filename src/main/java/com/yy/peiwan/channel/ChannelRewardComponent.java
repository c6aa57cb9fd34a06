/*
 * Hosts a circular reward menu in the bottom-right corner that lists room users; tapping one asks
 * ChannelRewardPresenter to reward that user. The first time the menu opens on this install, a
 * guide overlay appears, and a stored "hasRewardGuide" flag stops it from appearing again. The
 * presenter drives the view through showRewardUsers, setAwardIconVisible and setMenuEnabled. Views
 * are found in onActivityCreated, so these calls do nothing until then, and the presenter is
 * released when the view is destroyed.
 */
package com.yy.peiwan.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.util.pref.PreferenceUtil;
import com.yy.core.room.BossRoomCore;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.circlemenu.CycleMenuWidget;
import com.yy.peiwan.baseui.widget.circlemenu.OnMenuItemClickListener;
import com.yy.peiwan.baseui.widget.circlemenu.OnMenuStateChangeListener;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.presenter.ChannelRewardPresenter;
import com.yy.peiwan.channel.view.ChannelRewardView;

import java.util.ArrayList;
import java.util.List;

public class ChannelRewardComponent extends BaseMvpFragment implements ChannelRewardView {
  private CycleMenuWidget menuWidget;
  private RelativeLayout guideLayout;
  /**
   * True only while the guide shown by the current menu opening may still be up, so closing the
   * menu hides it; it is false whenever the menu opened without showing the guide.
   */
  private boolean guideShown;

  private View rootView;

  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  public static ChannelRewardComponent newInstance() {
    ChannelRewardComponent component = new ChannelRewardComponent();
    return component;
  }

  protected ChannelRewardPresenter newPresenter() {
    // The host activity must be a BaseActivity, or this cast throws.
    return new ChannelRewardPresenter((BaseActivity) getActivity());
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_reward_layout, container, false);

    return rootView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Views are found here rather than in onCreateView, which is why the view-update methods below
    // check menuWidget for null first.
    guideLayout = (RelativeLayout) rootView.findViewById(R.id.reward_guide_layout);
    guideLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tap on the overlay dismisses the guide before the menu closes.
        guideLayout.setVisibility(View.GONE);
      }
    });
    menuWidget = (CycleMenuWidget) rootView.findViewById(R.id.itemCycleMenuWidget);
    menuWidget.setCorner(CycleMenuWidget.CORNER.RIGHT_BOTTOM);
    menuWidget.setOnMenuItemClickListener(new OnMenuItemClickListener() {

      @Override
      public void onItemClick(View v, RoomUserEntity item) {
        // The tapped menu entry's RoomUserEntity is logged and handed unchanged to the presenter.
        Logger.info(this, "view=" + v.getId() + ",entity = " + item);
        ((ChannelRewardPresenter) presenter).rewardUser(item);
      }

      @Override
      public void onItemLongClick(View v, RoomUserEntity item) {

      }
    });

    menuWidget.setStateChangeListener(new OnMenuStateChangeListener() {
      @Override
      public void onStateChanged(CycleMenuWidget.STATE state) {
      }

      @Override
      public void onMenuOpened() {
        // the guide is shown only once
        if (!PreferenceUtil.getInstance().getBoolean("hasRewardGuide", false)) {
          guideLayout.setVisibility(View.VISIBLE);
          guideShown = true;
          // The flag is written as soon as the guide is shown, so it never appears again, even if
          // the user never closes it.
          PreferenceUtil.getInstance().putBoolean("hasRewardGuide", true);
        } else {
          guideShown = false;
        }
      }

      @Override
      public void onMenuClosed() {
        // Hides the guide only if this opening showed it; a later opening with the flag already
        // set leaves the overlay alone.
        if (guideShown) {
          guideShown = false;
          guideLayout.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override public void showRewardUsers(List<RoomUserEntity> rewardUsers) {
    if (menuWidget != null) {
      if (rewardUsers.size() > 0) {
        // Whether the room counts as a boss room depends only on the first user's uid being a
        // service uid.
        boolean isBossRoom = BossRoomCore.getInstance().isServiceUid(rewardUsers.get(0).uid);
        menuWidget.setUsers(rewardUsers, isBossRoom);
      } else {
        // An empty list clears the menu and always passes false for the boss-room flag.
        List<RoomUserEntity> emptyUsers = new ArrayList<>();
        menuWidget.setUsers(emptyUsers, false);
      }
    }
  }

  @Override public void setAwardIconVisible(boolean visible) {
    if (menuWidget != null) {
      menuWidget.setVisibility(visible ? View.VISIBLE : View.GONE);
      // Other components registered for IChannelUIClient are told about the change, so they can
      // follow the icon's visibility.
      NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class)
          .onToggleAwardIcon(visible);
    }
  }

  @Override public void setMenuEnabled(boolean enabled) {
    if (menuWidget != null) {
      // Sets the widget's public field directly; nothing is redrawn here.
      menuWidget.menuEnabled = enabled;
    }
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
  public void onDestroyView() {
    // The presenter is released each time the view is torn down, after the base class cleanup.
    super.onDestroyView();
    ((ChannelRewardPresenter) presenter).release();
  }
}
