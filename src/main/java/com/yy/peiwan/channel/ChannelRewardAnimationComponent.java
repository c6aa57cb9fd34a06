/*
 * Plays a reward effect made of a star flash and a text banner that names the user who was
 * rewarded. showReward makes both views visible, starts their animations and sets the banner text.
 * When the star animation finishes, the callback set in onCreateView hides both views and clears
 * the banner's shown flag, so the effect can run again. onCreateView must run before showReward,
 * because that is where the two view fields are assigned.
 */
package com.yy.peiwan.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.widget.view.StarViewContainer;
import com.yy.peiwan.baseui.widget.view.TextContainer;
import com.yy.peiwan.channel.presenter.ChannelRewardAnimationPresenter;
import com.yy.peiwan.channel.view.ChannelRewardAnimationView;
import com.yy.peiwan.util.TextSpanBuilder;

public class ChannelRewardAnimationComponent extends BaseMvpFragment implements ChannelRewardAnimationView {
  StarViewContainer starContainer;
  TextContainer textContainer;

  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  protected ChannelRewardAnimationPresenter newPresenter() {
    return new ChannelRewardAnimationPresenter();
  }

  public static ChannelRewardAnimationComponent newInstance() {
    ChannelRewardAnimationComponent component = new ChannelRewardAnimationComponent();
    return component;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_reward_animation_layout, container, false);
    starContainer = (StarViewContainer) rootView.findViewById(R.id.view_container);
    textContainer = (TextContainer) rootView.findViewById(R.id.text_container);

    // Fires when the star flash ends, returning both views to hidden and reversing the visibility
    // and show flag that showReward set.
    starContainer.setAnimationFinishedCallback(new StarViewContainer.AnimationFinishedCallback() {
      @Override
      public void onFinished() {
        starContainer.setVisibility(View.GONE);
        textContainer.setVisibility(View.GONE);
        textContainer.setShow(false);
      }
    });

    return rootView;
  }

  @Override public void showReward(int rewardType, String nickName) {
    starContainer.setVisibility(View.VISIBLE);
    textContainer.setVisibility(View.VISIBLE);
    // The reward type is passed to the star container to choose its flash.
    starContainer.startFlash(rewardType);
    textContainer.animateIn();
    textContainer.setShow(true);
    String simuzeNickname = nickName;
    // Names longer than 8 characters are cut to their first 8 followed by "...", so a 10-character
    // name keeps its first 8 characters plus "..."; empty or null names pass through unchanged.
    if (!TextUtils.isEmpty(simuzeNickname) && simuzeNickname.length() > 8) {
      simuzeNickname = simuzeNickname.substring(0, 8) + "...";
    }
    // Builds a two-part spanned text: the nickname in 16sp yellow, followed by a fixed suffix in
    // 16sp white.
    textContainer.setShowText(TextSpanBuilder.with(getActivity())
        .append(simuzeNickname, R.dimen.sp_16,
            R.color.color_ffdd00)
        .append("收到打赏", R.dimen.sp_16, R.color.white)
        .build());
  }
}
