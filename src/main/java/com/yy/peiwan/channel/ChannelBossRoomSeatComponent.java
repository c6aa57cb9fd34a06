/*
 * Shows a boss room's seats as seven fixed views: seat 0 for the boss, seat 1 for customer service
 * and seats 2 to 6 for up to five companions from the room detail's ppList. initSeats runs from
 * onCreateView, looks the views up in layout order and styles each one by its position. Room
 * detail replies and broadcasts both pass through onGetRoomDetailInfo, which either resets every
 * seat or has bindRoomDetail bind or reset each seat by index. A seat's tag holds its occupant's
 * uid as a Long, or null when the seat is empty, and both the click handler and
 * updateAudioVolumeList read that tag.
 */
package com.yy.peiwan.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.RoomCore;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.profile.view.UserInfoCard;
import com.yy.peiwan.widget.BabyViewNew;
import com.yy.peiwan.widget.timepickview.lib.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelBossRoomSeatComponent extends BaseFragment {

    public static String logTag = ChannelBossRoomSeatComponent.class.getSimpleName();

    View rootView;

    TextView bossNickNameView;  // only use for set text

    /**
     * A seat's position decides its role: index 0 is the boss, 1 is customer service and 2 to 6
     * are companions; the array size matches the seven ids below.
     */
    BabyViewNew[] seatViews = new BabyViewNew[7];
    int[] seatViewIds = {R.id.boss_view, R.id.baby_view1, R.id.baby_view2, R.id.baby_view3, R.id.baby_view4,
                        R.id.baby_view5, R.id.baby_view6};
    /**
     * Holds the same views in the same order as seatViews; binding, resetting and the volume
     * handler all walk this list, so a view's list index must stay equal to its seat role.
     */
    List<BabyViewNew> seatViewList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the view is returned for the fragment's
        // container to attach.
        rootView = inflater.inflate(R.layout.layout_channel_boss_room_seat, container, false);
        initSeats();

        return rootView;
    }

    public void initSeats() {
        bossNickNameView = (TextView) rootView.findViewById(R.id.boss_nick_name);
        // Cleared first so a repeated call rebuilds the list instead of appending a second set of
        // seven and shifting every index.
        seatViewList.clear();

        for (int i = 0;i < seatViewIds.length;++i) {
            seatViews[i] = (BabyViewNew) rootView.findViewById(seatViewIds[i]);
            // Companion seats are numbered from one, so seat 2 shows "1" and seat 6 shows "5";
            // seat 1's label is replaced further down.
            seatViews[i].setNum(String.valueOf(i-1));
            seatViewList.add(seatViews[i]);
        }

        for (int i = 0;i < seatViewList.size();++i) {
            if (i == 0) {
                seatViews[i].bottomContentView.setVisibility(View.GONE);
                seatViews[i].setAvatarStyle(7,getResources().getColor(R.color.color_ffbe29),R.drawable.p_boss_wait_bg);
                seatViews[i].bottomContentView.setVisibility(View.GONE);
            }
            else if (i == 1) {
                // customer service
                TextView numTv = seatViews[i].getNumTv();
                // The customer-service badge gets its own background and a fixed 20 x 20 dp size,
                // converted to pixels for the activity's screen density.
                numTv.setBackgroundResource(R.drawable.shape_present_full_bg);
                ViewGroup.LayoutParams layoutParams = numTv.getLayoutParams();
                layoutParams.width = ScreenUtils.dpToPx(getActivity(),20);
                layoutParams.height = ScreenUtils.dpToPx(getActivity(),20);
                numTv.setLayoutParams(layoutParams);
                seatViews[i].setNum("客服");
            }
            seatViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty seat has a null tag and ignores clicks; a bound seat's tag is the
                    // Long uid set in bindUserToSeat.
                    if (v.getTag() != null) {
                        long uid = (long) v.getTag();
                        UserInfoCard userInfoCard = UserInfoCard.newInstance(uid, RoomCore.VersionType.Version_Boss_Wait.mType);
                        userInfoCard.show(getChildFragmentManager(), "UserInfoCard");
                    }
                }
            });
        }
    }

    @NotifyObserver(clientClass = IBossRoomClient.class)
    public void onGetRoomDetailInfo(RoomDetailRspInfo rspInfo) {
        // if failed, set all seat null
        if (rspInfo == null || rspInfo.result != 0 || rspInfo.channelDetail == null) {
            // A null reply, a nonzero result or a missing channelDetail all clear every seat.
            resetAllSeats();
            return;
        }

        RoomDetailRspInfo.RoomDetailRsp roomDetail = rspInfo.channelDetail;
        bindRoomDetail(roomDetail.serviceDetail, roomDetail.bossDetail, roomDetail.ppList);
    }

    @NotifyObserver(clientClass = IBossRoomClient.class)
    public void onRoomDetailInfoBroadcast(RoomDetailRspInfo rspInfo) {
        // Pushed updates take the same path, so each broadcast replaces the whole seat state just
        // as a fetched reply does.
        onGetRoomDetailInfo(rspInfo);
    }

    private void bindRoomDetail(RoomUserEntity presentDetail, RoomUserEntity bossDetail,List<RoomUserEntity> ppList) {
        for (int i = 0;i < seatViewList.size();++i) {
            BabyViewNew seatView = seatViewList.get(i);
            if (i == 0) {
                // bind boss
                if (bossDetail == null) {
                    resetSeat(seatView,0);
                }
                else {
                    bindUserToSeat(seatView,0,bossDetail);
                }
            }
            else if (i == 1) {
                // bind customer service
                if (presentDetail == null) {
                    resetSeat(seatView,1);
                }
                else {
                    bindUserToSeat(seatView,1,presentDetail);
                }
            }
            else {
                // bind peiPei
                int peiPeiIndex = i - 2;
                // ppList[0] goes to seat 2; with three entries seats 2 to 4 are filled and seats 5
                // and 6 reset, and entries past the fifth get no seat. A null entry empties only
                // its own seat without moving later users.
                if (peiPeiIndex < ppList.size()) {
                    RoomUserEntity temp = ppList.get(peiPeiIndex);
                    if (temp != null) {
                        bindUserToSeat(seatView,i,ppList.get(peiPeiIndex));
                    }
                    else {
                        resetSeat(seatView,i);
                    }
                }
                else {
                    resetSeat(seatView,i);
                }
            }
        }
    }

    @NotifyObserver(clientClass = IRoomClient.class)
    public void updateAudioVolumeList(List<com.garvato.core.gamevoice.AudioVolume> audioVolumeList) {
        Logger.info(logTag, "AudioVolume updateAudioVolumeList audioVolumeList.size()=" +(audioVolumeList == null ? 0 : audioVolumeList.size()));
        // Radar runs only on seats whose uid appears in the reported list; every other seat,
        // including empty ones, is stopped, and a null or empty list stops them all.
        if (audioVolumeList != null && audioVolumeList.size() > 0) {
            List<Long> uidList = new ArrayList<>();
            for (com.garvato.core.gamevoice.AudioVolume audioVolume : audioVolumeList) {
                uidList.add(audioVolume.getUid());
            }
            for (BabyViewNew seatView : seatViewList) {
                if (seatView.getTag() != null) {
                    long uid = (Long) seatView.getTag();
                    if (uidList.contains(uid)) {
                        seatView.startRadar();
                    }
                    else {
                        seatView.stopRadar();
                    }
                }
                else {
                    seatView.stopRadar();
                }
            }
        }
        else {
            for (BabyViewNew seatView : seatViewList) {
                seatView.stopRadar();
            }
        }
    }

    /**
     * peiPeiIndex is the seat index, not a ppList position: 0 writes the nick into the shared boss
     * title, 1 gets the customer-service label, and higher seats are numbered index minus one, so
     * seat 4 shows 3. The Long tag set here is what clicks and the volume handler read.
     */
    public void bindUserToSeat(BabyViewNew seatView, int peiPeiIndex, RoomUserEntity userEntity) {
        String avatar = userEntity.imgUrl;
        long uid = userEntity.uid;
        String nick = userEntity.nick;
        if (peiPeiIndex == 0) {
            bossNickNameView.setText(nick);
        }
        else if (peiPeiIndex == 1) {
            seatView.setNum("客服");
            seatView.bottomContentView.setVisibility(View.VISIBLE);
        }
        else {
            seatView.setNum(peiPeiIndex -1);
            seatView.bottomContentView.setVisibility(View.VISIBLE);
        }

        seatView.setTag(Long.valueOf(uid));
        seatView.setBottomValue(userEntity);
        seatView.setAvatarAndName(avatar, nick, uid);
    }

    /**
     * Resets by list position so each seat gets the empty look of its own role.
     */
    public void resetAllSeats() {
        for (int i = 0;i < seatViewList.size();++i) {
            resetSeat(seatViewList.get(i), i);
        }
    }

    /**
     * Returns a seat to its empty look for the given seat index; the boss seat restores the fixed
     * placeholder title, and other seats hide their bottom area with INVISIBLE so it still takes
     * up space. The null tag makes clicks and the radar treat the seat as empty.
     */
    public void resetSeat(BabyViewNew seatView,int peiPeiIndex) {
        if (peiPeiIndex == 0) {
            bossNickNameView.setText("土豪老板位");
            seatView.setSeatImage("", BabyViewNew.SeatType.TYPE_BOSS);
        }
        else if (peiPeiIndex == 1) {
            seatView.setSeatImage("", BabyViewNew.SeatType.TYPE_PRESENT);
            seatView.bottomContentView.setVisibility(View.INVISIBLE);
        }
        else {
            seatView.setSeatImage("", BabyViewNew.SeatType.TYPE_PEIPEI);
            seatView.bottomContentView.setVisibility(View.INVISIBLE);
        }

        seatView.setName("");
        seatView.setTag(null);
    }
}
