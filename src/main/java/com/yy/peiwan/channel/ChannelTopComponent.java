/*
 * Builds the channel screen's top bar, with back, share, more and child-list buttons and text
 * views for the name, ID, online count and sub-channel. In onCreateView, the presenter parses the
 * fragment arguments and initialises only after all views are found, then updates the bar through
 * showChannelInfo, showOnlineCount, clearInfo and setChildListVisibility. onClick tells the
 * buttons apart by identity and sends each to a presenter action. The lock icon next to the name
 * is used only under template type 1.
 */
package com.yy.peiwan.channel;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.template.TemplateManager;
import com.yy.common.util.FileUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.channel.presenter.ChannelTopPresenter;
import com.yy.peiwan.channel.view.ChannelTopView;

public class ChannelTopComponent extends BaseMvpFragment implements View.OnClickListener, ChannelTopView {
  public static final String TAG = ChannelTopComponent.class.getSimpleName();

  public static ChannelTopComponent newInstance() {
    ChannelTopComponent component = new ChannelTopComponent();
    return component;
  }

  View rootView;
  ImageView backIv, shareIv, moreIv;
  TextView nameTv, channelIdTv, onlineTv, subChannelTv, childListTv;
  /**
   * Loaded the first time updateNameLock needs it; its bounds are set once so setCompoundDrawables
   * can draw it at its minimum size.
   */
  Drawable lockDrawable;

  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  protected ChannelTopPresenter newPresenter() {
    // The host activity must be a BaseActivity, or this cast throws.
    return new ChannelTopPresenter((BaseActivity) getActivity());
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.layout_top_container, container, false);
    backIv = (ImageView) rootView.findViewById(R.id.back_iv);
    nameTv = (TextView) rootView.findViewById(R.id.channel_name_tv);
    channelIdTv = (TextView) rootView.findViewById(R.id.channel_id_tv);
    onlineTv = (TextView) rootView.findViewById(R.id.channel_online_tv);
    shareIv = (ImageView) rootView.findViewById(R.id.share_iv);
    moreIv = (ImageView) rootView.findViewById(R.id.open_more_iv);
    subChannelTv = (TextView) rootView.findViewById(R.id.sub_channel_name_tv);
    childListTv = (TextView) rootView.findViewById(R.id.child_channel_list_tv);

    ((ChannelTopPresenter) presenter).parseArguments(getArguments());
    ((ChannelTopPresenter) presenter).init();
    // Listeners are attached after the presenter is initialised, so clicks arrive only once the
    // presenter is ready.
    bindClickListeners();

    return rootView;
  }

  private void bindClickListeners() {
    backIv.setOnClickListener(this);
    shareIv.setOnClickListener(this);
    moreIv.setOnClickListener(this);
    childListTv.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // The clicked view is compared by reference with the stored fields; views not listed here are
    // ignored.
    if (v == backIv) {
      ((ChannelTopPresenter) presenter).exit();
    } else if (v == shareIv) {
      // Sharing goes on to the network check only if the login check passes.
      if (requireLogin()) {
        checkNetwork();
      }
    } else if (v == moreIv) {
      ((ChannelTopPresenter) presenter).openMore();
    } else if (v == childListTv) {
      ((ChannelTopPresenter) presenter).showChildChannelList();
    }
  }

  @Override
  public void showOnlineCount(long onlineCount) {
    if (onlineTv != null) {
      onlineTv.setText("在线: " + onlineCount);
    }
  }

  @Override
  public void showChannelInfo(String name, long displayChannelId, int onlineCount) {
    // Each value is written only when it is meaningful, meaning a non-empty name, an ID above 0 or
    // a count above 0; for example, showChannelInfo("", 123, 0) changes only the ID text.
    if (!FileUtils.isEmpty(name) && nameTv != null) {
      setChannelName(name);
    }

    if (displayChannelId > 0 && channelIdTv != null) {
      channelIdTv.setText("ID: " + displayChannelId);
    }

    if (onlineCount > 0 && onlineTv != null) {
      onlineTv.setText("在线: " + onlineCount);
    }
  }

  @Override
  public void clearInfo() {
    if (nameTv != null) {
      // An empty name takes setChannelName's else branch, so the name text is not overwritten;
      // only the lock state is updated.
      setChannelName("");
    }

    if (channelIdTv != null) {
      channelIdTv.setText("");
    }

    if (onlineTv != null) {
      onlineTv.setText("");
    }

    if (subChannelTv != null) {
      subChannelTv.setText("");
    }
  }

  @Override
  public void setChildListVisibility(int isVisible) {
    // The int is passed straight to setVisibility, so callers supply a View constant such as
    // View.VISIBLE or View.GONE.
    if (childListTv != null) {
      childListTv.setVisibility(isVisible);
    }
  }

  @Override
  public void updateNameLock(boolean hasName) {
    int versionType = TemplateManager.getInstance().getTemplateType();
    // Under any template type other than 1, the name's compound drawables are left unchanged.
    if (versionType == 1) {
      if (lockDrawable == null) {
        lockDrawable = getResources().getDrawable(R.drawable.boos_room_lock);
        lockDrawable.setBounds(0, 0, lockDrawable.getMinimumWidth(), lockDrawable.getMinimumHeight());
      }
      // The lock is drawn at the right of the name only when hasName is false and is removed
      // otherwise.
      if (nameTv != null && lockDrawable != null) {
        //显示锁
        nameTv.setCompoundDrawables(null, null, hasName ? null : lockDrawable, null);
      }
    }
  }

  public void setChannelName(String name) {
    // A non-empty name is shown and the lock removed; a null nameTv or an empty name leaves the
    // text alone and shows the lock.
    if (nameTv != null && !FileUtils.isEmpty(name)) {
      nameTv.setText(name);
      updateNameLock(true);
    } else {
      updateNameLock(false);
    }
  }

  @Override
  public void confirmExit() {
    // Confirming calls the presenter's forceExit; cancelling does nothing and keeps the user in
    // the channel.
    getDialog().showConfirm("当前正在派单中，是否退出？", "确定", "取消", new ConfirmDialog.ChoiceCallback() {
      @Override public void onCancel() {

      }

      @Override public void onConfirm() {
        ((ChannelTopPresenter) presenter).forceExit();
      }
    });
  }
}
