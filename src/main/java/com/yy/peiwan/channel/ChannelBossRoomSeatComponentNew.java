/*
 * Shows a boss room's seats: fixed boss and customer-service views, plus one companion view per
 * ppList entry, rebuilt on each update and placed in an EllipseLayout. Room detail replies and
 * broadcasts reach onGetRoomDetailInfo, which either clears everything or has updateSeats rebind
 * the fixed views and build new companion views. animateSeatChanges compares old and new companion
 * views by uid tag, fades out leavers before removing them and adds newcomers. bossUser and
 * presentUser remember the last occupants so arrivals and departures fade, and seatViews feeds the
 * speaking radar in updateAudioVolumeList; call notifications switch between callRadarLayout and
 * the boss view's radar.
 */
package com.yy.peiwan.channel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.room.RoomCore;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.protocol.BossCallServerInfo;
import com.yy.core.room.protocol.RoomDetailRspInfo;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.EllipseLayout;
import com.yy.peiwan.order.speedorder.view.widget.RadarLayout;
import com.yy.peiwan.profile.view.UserInfoCard;
import com.yy.peiwan.util.DensityUtil;
import com.yy.peiwan.widget.RoomBabyView;

import java.util.ArrayList;
import java.util.List;

public class ChannelBossRoomSeatComponentNew extends BaseFragment {

    public static String logTag = ChannelBossRoomSeatComponentNew.class.getSimpleName();

    /**
     * Hosts the companion views; they are added as lists and removed by index through addBabyViews
     * and removeBabyViews.
     */
    EllipseLayout seatLayout;

    RoomBabyView bossView;
    RoomBabyView presentView;

    /**
     * Every seat currently shown: boss first, then customer service, then companions; rebuilt at
     * the end of updateSeats and read by updateAudioVolumeList.
     */
    List<RoomBabyView> seatViews = new ArrayList<>();
    /**
     * The companion views that are in seatLayout, or will be once the running fade-out ends.
     */
    List<RoomBabyView> peiViews = new ArrayList<>();

    RadarLayout callRadarLayout;

    /**
     * Occupants from the previous update, or null; updateSeats compares them with the new details
     * to decide whether to fade a fixed seat in or out.
     */
    RoomUserEntity bossUser;
    RoomUserEntity presentUser;

    public static ChannelBossRoomSeatComponentNew newInstance() {
        ChannelBossRoomSeatComponentNew fragment = new ChannelBossRoomSeatComponentNew();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.layout_channel_boss_room_seat_new, container, false);
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy, the ellipse layout releases its views and both fixed seats stop their radar.
        if (seatLayout != null) {
            seatLayout.releaseViews();
        }

        if (bossView != null) {
            bossView.stopRadar();
        }
        if (presentView != null) {
            presentView.stopRadar();
        }
    }

    public void initViews(View rootView) {

        bossView = (RoomBabyView) rootView.findViewById(R.id.boss_view);
        presentView = (RoomBabyView)rootView.findViewById(R.id.present_baby_view);

        seatLayout = (EllipseLayout) rootView.findViewById(R.id.ellipse_layout);
        callRadarLayout = (RadarLayout)rootView.findViewById(R.id.call_radar_layout);

        // set initial view's style
        bossView.updateLayout();
        bossView.nameView.setVisibility(View.GONE);
        bossView.numView.setVisibility(View.GONE);
        bossView.setBorder(DensityUtil.dpToPx(getActivity(),2),getResources().getColor(R.color.boss_round_color),
                R.drawable.my_room_boss_bg);

        // Both fixed seats start hidden; playFadeScale makes a view visible when its first
        // occupant fades it in.
        bossView.setVisibility(View.INVISIBLE);
        presentView.setVisibility(View.INVISIBLE);

        presentView.setNum("客服");
        presentView.nameView.setVisibility(View.VISIBLE);
        presentView.setBorder(DensityUtil.dpToPx(getActivity(), 2), getResources().getColor(R.color.pei_round_color),
                R.drawable.my_room_pei_bg);
        // The customer-service badge is resized to wrap its text label and centred in its parent;
        // the cast holds only while numView sits in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)presentView.numView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        presentView.numView.setLayoutParams(layoutParams);

        bossView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag means an empty seat; a bound seat's tag is the occupant's uid as a
                // Long.
                if (v.getTag() != null) {
                    long uid = (long) v.getTag();
                    UserInfoCard userInfoCard = UserInfoCard.newInstance(uid, RoomCore.VersionType.Version_Boss_Wait.mType);
                    userInfoCard.show(getChildFragmentManager(), "UserInfoCard");
                }
            }
        });

        presentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    long uid = (long) v.getTag();
                    UserInfoCard userInfoCard = UserInfoCard.newInstance(uid, RoomCore.VersionType.Version_Boss_Wait.mType);
                    userInfoCard.show(getChildFragmentManager(), "UserInfoCard");
                }
            }
        });
    }

    @NotifyObserver(clientClass = IBossRoomClient.class)
    public void onGetRoomDetailInfo(RoomDetailRspInfo rspInfo) {

        // if failed, set all seat null
        if (rspInfo == null || rspInfo.result != 0 || rspInfo.channelDetail == null) {

            // Failure clears both remembered occupants without fading, so the next successful
            // reply that has an occupant fades that seat in again.
            bossUser = null;
            presentUser = null;
            // Copied before the clears, because peiViews is emptied here and again inside
            // resetSeats.
            List<RoomBabyView> previousPeiViews = new ArrayList<>(peiViews);
            peiViews.clear();
            seatViews.clear();
            // reset boss and present seats
            resetSeats();
            List<RoomBabyView> newPeiViews = new ArrayList<>();

            // previousPeiViews holds the pei views still in seatLayout, so animateSeatChanges
            // fades them out and removes them.
            animateSeatChanges(previousPeiViews, newPeiViews);

            return;
        }

        RoomDetailRspInfo.RoomDetailRsp roomDetail = rspInfo.channelDetail;
        RoomUserEntity presentDetail = roomDetail.serviceDetail;
        RoomUserEntity bossDetail = roomDetail.bossDetail;
        List<RoomUserEntity> ppList = roomDetail.ppList;
        // seatViews is emptied before rebinding and refilled at the end of updateSeats.
        seatViews.clear();

        updateSeats(presentDetail, bossDetail, ppList);
    }

    @NotifyObserver(clientClass = IBossRoomClient.class)
    public void onRoomDetailInfoBroadcast(RoomDetailRspInfo rspInfo) {
        onGetRoomDetailInfo(rspInfo);
    }


    private void updateSeats(RoomUserEntity presentDetail, RoomUserEntity bossDetail,List<RoomUserEntity> ppList) {

        // bind boss
        if (bossDetail == null) {
            // An empty boss seat loses its tag, so clicks and the radar ignore it.
            bossView.setSeatAvatar("", RoomBabyView.SeatType.TYPE_BOSS);
            bossView.setTag(null);

        }
        else {
            bossView.bindSeat(bossDetail, RoomBabyView.SeatType.TYPE_BOSS, "");
            bossView.setTag(Long.valueOf(bossDetail.uid));
        }

        // play fade scale animation when boss come or leave
        if (bossUser == null && bossDetail != null) {
            // Example: the previous reply had no boss and this one has one, so the view grows and
            // fades from 0 to 1 over 500 ms; the opposite case shrinks it to 0 while leaving it
            // VISIBLE.
            playFadeScale(bossView, 0f, 1f, 500, null);
        }

        if (bossUser != null && bossDetail == null) {
            playFadeScale(bossView, 1f, 0f, 500, null);
        }

        // keep current boss
        bossUser = bossDetail;

        // bind present detail
        if (presentDetail == null) {
            presentView.setName("");
            presentView.setSeatAvatar("", RoomBabyView.SeatType.TYPE_PRESENT);
            presentView.setTag(null);
        }
        else {
            presentView.setName(presentDetail.nick);
            presentView.bindSeat(presentDetail, RoomBabyView.SeatType.TYPE_PRESENT, "客服");
            presentView.setTag(Long.valueOf(presentDetail.uid));
        }

        // play fade scale animation when present come or leave
        if (presentUser == null && presentDetail != null) {
            playFadeScale(presentView, 0f, 1f, 500, null);
        }

        if (presentUser != null && presentDetail == null) {
            playFadeScale(presentView, 1f, 0f, 500, null);
        }

        // keep current present
        presentUser = presentDetail;

        // bind pei detail
        List<RoomBabyView> newPeiViews = new ArrayList<>();
        if (ppList != null && ppList.size() > 0) {
            for (int i = 0;i < ppList.size();++i) {
                final RoomUserEntity entity = ppList.get(i);
                if (entity != null) {
                    // A new view is created for every non-null entry on every update;
                    // animateSeatChanges decides whether it is placed or dropped.
                    final RoomBabyView peiView = new RoomBabyView(getActivity());
                    // Labels follow ppList positions from one, and null entries are skipped but
                    // still use up a number: [A, null, B] yields views labelled 1 and 3.
                    peiView.bindSeat(entity, RoomBabyView.SeatType.TYPE_PEIPEI, String.valueOf(i+1));
                    peiView.setTag(Long.valueOf(entity.uid));
                    peiView.setBorder(DensityUtil.dpToPx(getActivity(), 2), getResources().getColor(R.color.pei_round_color), R.drawable.my_room_pei_bg);

                    peiView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() != null) {
                                long uid = (long) v.getTag();
                                UserInfoCard userInfoCard = UserInfoCard.newInstance(uid,
                                        RoomCore.VersionType.Version_Boss_Wait.mType);
                                userInfoCard.show(getChildFragmentManager(), "UserInfoCard");
                            }
                        }
                    });
                    newPeiViews.add(peiView);
                }
            }
        }

        // animate edit seat layout
        animateSeatChanges(peiViews, newPeiViews);
        // keep current seat views
        peiViews.clear();
        // When both the old and new lists are non-empty, animateSeatChanges rewrites newPeiViews
        // in place to the staying old views plus the newcomers, so peiViews takes exactly the
        // views seatLayout keeps.
        peiViews.addAll(newPeiViews);

        // Order is boss, customer service, then companions; the volume handler walks this list.
        seatViews.clear();
        seatViews.add(bossView);
        seatViews.add(presentView);
        seatViews.addAll(peiViews);
    }

    /**
     * Moves seatLayout from the previous companion views to the new ones in one of three ways:
     * with no previous views all new ones are added at once, with no new views all previous ones
     * fade out and are then removed, and otherwise views are matched by uid.
     */
    private void animateSeatChanges(List<RoomBabyView> previousPeiViews, List<RoomBabyView> peiViews) {
        // if previous seats is empty,just add all pei view to seat layout
        if (previousPeiViews.size() == 0) {
            if (peiViews.size() > 0) {
                // add views
                seatLayout.addBabyViews(peiViews);
            }
        }
        // just remove
        else if (peiViews.size() == 0){
            final List<Integer> removedIndices = new ArrayList<>();
            for (int i = 0;i < previousPeiViews.size();++i) {
                // Indices are collected from last to first, e.g. [2, 1, 0] for three views, and
                // handed to removeBabyViews when the last fade ends.
                removedIndices.add(previousPeiViews.size()-1-i);
                // Only the last fade removes the views, so the removal runs once.
                playFadeScale(previousPeiViews.get(i), 1.0f, 0.0f, 500, i < previousPeiViews.size() - 1 ? null : new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // remove views
                        seatLayout.removeBabyViews(removedIndices);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
        // have remove and refresh task
        else {
            // removed seat indices
            final List<Integer> removedIndices = new ArrayList<>();
            // removed pei views
            final List<RoomBabyView> removedViews = new ArrayList<>();

            // staying pei views in seatLayout
            List<RoomBabyView> remStayViews = new ArrayList<>();
            // just add to seatLayout,no animation needed
            final List<RoomBabyView> addedViews = new ArrayList<>();

            // A previous view stays when some new view carries the same uid; a previous view with
            // a null tag never matches and is removed. Indices recorded here are positions in the
            // previous list, in ascending order.
            for (int i = 0;i < previousPeiViews.size();++i) {
                RoomBabyView previousRequestView = previousPeiViews.get(i);
                boolean isRemoved = true;

                for (int j = 0;j < peiViews.size();++j) {
                    if (previousRequestView.getTag() != null) {
                        Long previousUserId = (Long) previousRequestView.getTag();
                        RoomBabyView requestView = peiViews.get(j);
                        if (requestView.getTag() != null) {
                            Long userId = (Long) requestView.getTag();
                            if (previousUserId.longValue() == userId.longValue()) {
                                isRemoved = false;
                                break;
                            }
                        }
                    }
                }


                if (isRemoved) {
                    removedIndices.add(i);
                    removedViews.add(previousRequestView);
                }
                else {
                    remStayViews.add(previousRequestView);
                }
            }

            // find added view
            for (int i = 0;i < peiViews.size();++i) {
                // A new view whose uid matches a staying view is dropped and the existing view
                // keeps its place. Example: previous [A, B, C] and new [B, D] give removed indices
                // [0, 2], staying [old B] and added [D], so the list ends as [old B, D].
                RoomBabyView requestView = peiViews.get(i);
                // Tags here are non-null because updateSeats tags every view it creates.
                Long userId = (Long) requestView.getTag();
                boolean isAdded = true;
                for (int j = 0;j < remStayViews.size();++j) {
                    Long previousUserId = (Long) remStayViews.get(j).getTag();
                    if (userId.longValue() == previousUserId.longValue()) {
                        isAdded = false;
                        break;
                    }
                }

                if (isAdded) {
                    addedViews.add(requestView);
                }
            }

            // Newcomers are added only in the last removal fade's end callback, so they appear
            // after the leavers are gone; with no removals they are added at once.
            if (removedIndices.size() > 0) {
                // if we removed some seat views,we animate it finally
                for (RoomBabyView v : removedViews) {
                    playFadeScale(v, 1f, 0f, 500, v != removedViews.get(removedViews.size() - 1) ? null : new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            seatLayout.removeBabyViews(removedIndices);
                            // add views
                            seatLayout.addBabyViews(addedViews);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
            // didn't remove any views
            else {
                // add views
                seatLayout.addBabyViews(addedViews);
            }
            // Leave the new list holding the views that are in seatLayout after this update.
            peiViews.clear();
            peiViews.addAll(remStayViews);
            peiViews.addAll(addedViews);
        }
    }

    @NotifyObserver(clientClass = IRoomClient.class)
    public void updateAudioVolumeList(List<com.garvato.core.gamevoice.AudioVolume> audioVolumeList) {
        // A null list is logged as the word null rather than a count.
        Logger.info(logTag, "AudioVolume updateAudioVolumeList audioVolumeList.size()=" +(audioVolumeList == null ? "null" : String.valueOf(audioVolumeList.size())));
        if (audioVolumeList != null && audioVolumeList.size() > 0) {
            // Radar runs only on seats whose uid is in the reported list; other seats and empty
            // ones are stopped, and a null or empty list stops every seat in seatViews.
            List<Long> uidList = new ArrayList<>();
            for (com.garvato.core.gamevoice.AudioVolume audioVolume : audioVolumeList) {
                uidList.add(audioVolume.getUid());
            }
            for (RoomBabyView seatView : seatViews) {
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
            for (RoomBabyView seatView : seatViews) {
                seatView.stopRadar();
            }
        }
    }


    /**
     * Resets the two fixed views and forgets the companion views; the views inside seatLayout are
     * not touched here.
     */
    public void resetSeats() {
        resetSeat(bossView, RoomBabyView.SeatType.TYPE_BOSS);
        resetSeat(presentView, RoomBabyView.SeatType.TYPE_PRESENT);
        peiViews.clear();
    }

    /**
     * Shows the empty avatar for the given seat type and clears the name and the uid tag.
     */
    public void resetSeat(RoomBabyView seatView, RoomBabyView.SeatType seatType) {
        if (seatType == RoomBabyView.SeatType.TYPE_BOSS) {
            seatView.setSeatAvatar("", RoomBabyView.SeatType.TYPE_BOSS);
        }
        else if (seatType == RoomBabyView.SeatType.TYPE_PRESENT) {
            seatView.setSeatAvatar("", RoomBabyView.SeatType.TYPE_PRESENT);
        }
        else {
            seatView.setSeatAvatar("", RoomBabyView.SeatType.TYPE_PEIPEI);
        }
        seatView.setName("");
        seatView.setTag(null);
    }

    /**
     * Makes target visible, then animates its alpha, scaleX and scaleY together from one value to
     * the other over duration milliseconds, e.g. 0 to 1 for a fade-in. A non-null listener is
     * attached to the whole set, so its end callback fires once all three animations finish.
     */
    public void playFadeScale(View target,float from, float to,long duration,Animator.AnimatorListener listener) {
        target.setVisibility(View.VISIBLE);
        ObjectAnimator fadeObjectAnimator  = ObjectAnimator.ofFloat(target, "alpha", from,to);
        ObjectAnimator scalexObjectAnimator = ObjectAnimator.ofFloat(target, "scaleX", from,to);
        ObjectAnimator scaleyObjectAnimator = ObjectAnimator.ofFloat(target, "scaleY", from,to);
        AnimatorSet set = new AnimatorSet();
        set.play(fadeObjectAnimator).with(scalexObjectAnimator);
        set.play(scalexObjectAnimator).with(scaleyObjectAnimator);
        set.setDuration(duration);
        set.start();
        if (listener != null) {
            set.addListener(listener);
        }
    }

    @NotifyObserver(clientClass = IBossRoomClient.class)
    public void onBossCallServer(BossCallServerInfo callServerInfo) {
        // Only logs; no seat state changes.
        Logger.info(this, "onBossCallServer");
    }

    @NotifyObserver(clientClass = IBossRoomClient.class)
    public void onTimerFinish() {
        Logger.info(this, "onTimerFinish");
        // Ends the call animation and hands the radar back to the boss view; callPresentStop does
        // the same.
        callRadarLayout.stop();
        callRadarLayout.setVisibility(View.GONE);
        bossView.radarView.setVisibility(View.VISIBLE);
    }

    @NotifyObserver(clientClass = IChannelUIClient.class)
    public void callPresentStop() {
        Logger.info(this, "callPresentStop");
        callRadarLayout.stop();
        callRadarLayout.setVisibility(View.GONE);
        bossView.radarView.setVisibility(View.VISIBLE);
    }

    @NotifyObserver(clientClass = IChannelUIClient.class)
    public void callPresentStart() {
        Logger.info(this, "callPresentStart");
        // The call radar replaces the boss view's own radar while the call runs; onTimerFinish or
        // callPresentStop restores it.
        callRadarLayout.setVisibility(View.VISIBLE);
        callRadarLayout.start();
        bossView.radarView.setVisibility(View.INVISIBLE);
    }
}
