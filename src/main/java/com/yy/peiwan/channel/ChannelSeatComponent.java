/*
 * Shows a fixed layout of ten seats: index 0 is the presenter, index 1 is the boss, and indices 2
 * to 9 are companions. Every room detail response, whether requested or broadcast, rebinds all
 * seats. bindSeat fills a seat from a user entity and stores the uid as the view tag, while
 * resetSeat restores an empty placeholder and clears the tag. That tag is shared state: a click
 * opens a user card only for tagged seats, and audio volume updates start the radar animation only
 * on seats whose tag matches a speaking uid. bossUid follows the boss seat.
 */
package com.yy.peiwan.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.util.FileUtils;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.garvato.core.gamevoice.AudioVolume;
import com.yy.core.room.RoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.profile.view.UserInfoCard;
import com.yy.peiwan.widget.BabyViewNew;

import java.util.ArrayList;
import java.util.List;

public class ChannelSeatComponent extends BaseFragment {

  public static String TAG = ChannelSeatComponent.class.getSimpleName();

  public static ChannelSeatComponent newInstance() {
    ChannelSeatComponent component = new ChannelSeatComponent();
    return component;
  }

  View rootView;
  /**
   * Sized to match the ten entries of seatIds; seatViewList holds the same views in the same
   * order.
   */
  BabyViewNew[] seatViews = new BabyViewNew[10];
  TextView presentIntroTv, presentNameTv, bossNickTv;
  /**
   * The order fixes the roles: the first id is the presenter seat, the second is the boss seat,
   * and the remaining eight are companion seats.
   */
  int[] seatIds =
      new int[] { R.id.present_baby_view, R.id.boss_view, R.id.baby_view1, R.id.baby_view2,
          R.id.baby_view3, R.id.baby_view4, R.id.baby_view5, R.id.baby_view6, R.id.baby_view7,
          R.id.baby_view8 };
  public long bossUid;
  List<BabyViewNew> seatViewList = new ArrayList<>();

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.layout_channel_seat_new, container, false);
    initSeats();
    return rootView;
  }

  public void initSeats() {
    presentIntroTv = (TextView) rootView.findViewById(R.id.present_introduce_tv);
    presentNameTv = (TextView) rootView.findViewById(R.id.present_name_tv);
    bossNickTv = (TextView) rootView.findViewById(R.id.boss_nick_name);

    for (int i = 0; i < seatIds.length; i++) {
      seatViews[i] = (BabyViewNew) rootView.findViewById(seatIds[i]);
      // Initial labels are i - 1, as bindSeat labels them: index 0 gets "-1", index 2 gets "1".
      seatViews[i].setNum(String.valueOf(i - 1));

      seatViewList.add(seatViews[i]);
    }

    for (int i = 0; i < seatViewList.size(); i++) {
      // The boss seat gets its own avatar style, colour and waiting background, and hides its
      // bottom area.
      if (i == 1) {
        seatViews[i].setAvatarStyle(7, getResources().getColor(R.color.color_ffbe29),
            R.drawable.p_boss_wait_bg);
        seatViews[i].bottomContentView.setVisibility(View.GONE);
        seatViews[i].setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            //跳转老板信息
            if (v.getTag() != null) {
              UserInfoCard.newInstance((Long) v.getTag(), RoomCore.VersionType.Version_New.mType)
                  .show(getChildFragmentManager(), "UserInfoCard");
            }
          }
        });
      } else {
        if (i == 0) {
          // The presenter seat also hides its bottom area, while companion seats keep theirs until
          // resetSeat or bindSeat changes it.
          seatViews[i].bottomContentView.setVisibility(View.GONE);
        }

        seatViews[i].setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            //跳转用户信息
            if (v.getTag() != null) {
              UserInfoCard.newInstance((Long) v.getTag(), RoomCore.VersionType.Version_New.mType)
                  .show(getChildFragmentManager(), "UserInfoCard");
            }
          }
        });
      }
    }
  }

  @NotifyObserver(clientClass = IRoomV2Client.class)
  public void onGetRoomDetailInfo(RoomDetailRspInfo baseResponse) {
    // The heartbeat is restarted with every response before it is checked, including a null or
    // failed one.
    RoomV2Core.getInstance().restartHeartBeat(baseResponse);
    // A missing response, a non-zero result or a missing channel detail clears all seats.
    if (baseResponse == null || baseResponse.result != 0 || baseResponse.channelDetail == null) {
      resetSeats();
    } else {
      RoomDetailRspInfo.RoomDetailRsp roomDetailRsp = baseResponse.channelDetail;
      refreshSeats(roomDetailRsp.receiveDetail, roomDetailRsp.bossDetail, roomDetailRsp.ppList);
    }
  }

  @NotifyObserver(clientClass = IRoomV2Client.class)
  public void onRoomDetailInfoBroadcast(RoomDetailRspInfo baseResponse) {
    // Broadcast updates are handled exactly like requested ones.
    onGetRoomDetailInfo(baseResponse);
  }

  private void refreshSeats(RoomUserEntity receiveEntity, RoomUserEntity bossEntity,
      List<RoomUserEntity> peiList) {
    for (int i = 0; i < seatViewList.size(); i++) {
      BabyViewNew cView = seatViewList.get(i);

      if (i == 0) {
        if (receiveEntity == null) {
          resetSeat(cView, 0);
        } else {
          bindSeat(cView, 0, receiveEntity);
        }
        continue;
      } else if (i == 1) {
        if (bossEntity == null) {
          resetSeat(cView, 1);
        } else {
          bindSeat(cView, 1, bossEntity);
        }
        continue;
      }
      // Companion seats map into the list by offset: index 2 shows ppList[0] and index 9 shows
      // ppList[7]; entries past the eighth are not shown, and a null entry or a short list leaves
      // the remaining seats empty.
      int position = i - 2;

      if (position < peiList.size()) {
        RoomUserEntity entity = peiList.get(position);
        if (entity != null) {
          bindSeat(cView, i, peiList.get(position));
        } else {
          resetSeat(cView, i);
        }
      } else {
        resetSeat(cView, i);
      }
    }
  }

  @NotifyObserver(clientClass = IRoomClient.class)
  public void updateAudioVolumeList(List<AudioVolume> audioVolumeList) {
    Logger.debug(TAG, "AudioVolume updateAudioVolumeList audioVolumeList.size()="
        + (audioVolumeList == null ? 0 : audioVolumeList.size()));
    if (audioVolumeList != null && audioVolumeList.size() > 0) {
      // Collects the uids of the users now in the volume list; a seat's radar runs only if its tag
      // equals one of them.
      List userIds = new ArrayList<>();
      for (AudioVolume audioVolume : audioVolumeList) {
        userIds.add(audioVolume.getUid());
      }
      for (BabyViewNew cView : seatViewList) {
        if (cView.getTag() != null) {
          if (userIds.contains(cView.getTag())) {
            cView.startRadar();
          } else {
            cView.stopRadar();
          }
        } else {
          // Empty seats, which have no tag, always have their radar stopped.
          cView.stopRadar();
        }
      }
    } else {
      // A null or empty volume list stops the radar on every seat.
      for (BabyViewNew cView : seatViewList) {
        cView.stopRadar();
      }
    }
  }

  /**
   * 绑定用户信息到座位↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
   */
  public void bindSeat(BabyViewNew cView, int seatNo, RoomUserEntity entity) {
    String imgUrl = entity.imgUrl;
    long uid = entity.uid;
    String name = entity.nick;

    // For the presenter seat, the intro and name texts change only when the new values are
    // non-empty; otherwise they keep their previous content and visibility.
    if (seatNo == 0) {
      if (!FileUtils.isEmpty(entity.sign)) {
        presentIntroTv.setVisibility(View.VISIBLE);
        presentIntroTv.setText(entity.sign);
      }
      if (!FileUtils.isEmpty(name)) {
        presentNameTv.setText(name);
      }
    } else if (seatNo == 1) {
      // Records the boss uid and shows the boss nickname in its separate text view.
      bossUid = uid;
      bossNickTv.setText(name);
    } else {
      // Companion seats are numbered seatNo - 1, so index 2 shows 1 and index 9 shows 8, and their
      // bottom area is shown again after a reset hid it.
      cView.setNum(seatNo - 1);
      cView.bottomContentView.setVisibility(View.VISIBLE);
    }

    // The uid tag is what the click handlers and the radar update read to identify the seat's
    // user.
    cView.setTag(uid);
    cView.setAvatarAndName(imgUrl, name, uid);
    cView.setBottomValue(entity);
  }

  /**
   * 重置座位信息↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
   */
  public void resetSeats() {
    // Each seat's list index is passed as its seat number, so each seat is reset according to its
    // role.
    for (int i = 0; i < seatViewList.size(); i++) {
      resetSeat(seatViewList.get(i), i);
    }
  }

  public void resetSeat(BabyViewNew cView, int seatNo) {
    if (seatNo == 0) {
      // Resetting the presenter seat only clears the seat view; the separate intro and name texts
      // keep their last values.
      cView.setSeatImage("", BabyViewNew.SeatType.TYPE_PRESENT);
    } else if (seatNo == 1) {
      // The boss label returns to its fixed placeholder text and bossUid returns to 0.
      bossNickTv.setText("土豪老板位");
      bossUid = 0;
      cView.setSeatImage("", BabyViewNew.SeatType.TYPE_BOSS);
    } else {
      cView.setSeatImage("", BabyViewNew.SeatType.TYPE_PEIPEI);
      // INVISIBLE, not GONE, keeps the empty companion seat's bottom area taking up layout space.
      cView.bottomContentView.setVisibility(View.INVISIBLE);
    }
    cView.setName("");
    // Clearing the tag turns off the seat's user-card click and its radar matching.
    cView.setTag(null);
  }
}
