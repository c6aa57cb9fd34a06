/*
 * Hand-off screen that decides which room to open for a channel id and then closes itself.
 * onCreate shows a loading overlay and reads the transfer type from the intent. An unknown type
 * asks RoomV2Core for the channel type, whose answer arrives in onGetChannelType. The boss-room
 * type goes straight to enterBossRoom, which picks a user type from the intent, the entry source
 * and the bits of the user's room info, and BossRoomCore replies through onEnterBossRoom. Every
 * reply and timeout handler ends with finish, except the boss-room branch of onGetChannelType,
 * which waits for onEnterBossRoom.
 */
package com.yy.peiwan.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.mobile.util.DontProguardClass;
import com.yy.core.room.BossRoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.ChannelTypeRspInfo;
import com.yy.core.room.protocol.UserRoomInfo;
import com.yy.core.room.protocol.UserType;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.ui.utils.LoadingView;
import com.yy.peiwan.util.NavigationUtils;

public class TransferActivity extends BaseActivity {
    public static final String TAG = TransferActivity.class.getSimpleName();

    /**
     * Each constant's mType is the role code passed to BossRoomCore.enterBossRoom.
     */
    @DontProguardClass
    public enum BossRoomUsetType{
        Normal(0),
        KeFu(1),           //客服进boss房
        Boss(2),                //老板进boss房
        PeiPei(3),             //陪陪进boss房
        KeFuPeipei(4);       //客服使用陪陪身份进boss房

        public int mType = 0;

        BossRoomUsetType(int type) {
            mType = type;
        }
    }

    /**
     * 类型的判断
     */
    @DontProguardClass
    public static enum TransferType {
        Unknow(0),	    //服务器判定进入的类型
        BossRoomType(1);//boss房的类型

        public int mtype = 0;

        TransferType(int type) {
            mtype = type;
        }
    }

    @DontProguardClass
    public static enum BossRoomFromType{
        Other(0),	    //其他入口进入boss房
        Im(1),          //im进入boss房
        ServerPush(2);  //服务器推送进入boss房

        public int mType = 0;

        BossRoomFromType(int type) {
            mType = type;
        }
    }

    LoadingView enteringLoadingView;

    @Override
    public void hideLoading() {
        if(enteringLoadingView != null){
            enteringLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tranfer);

        showLoadingView();

        handleTransferIntent();
    }

    private void handleTransferIntent() {
        if (getIntent() == null) {
            ToastUtils.show("频道有误");
            finish();
            return;
        }

        // A missing extra defaults to Unknow, so an intent without a type still resolves the
        // channel through the server.
        int transferType = getIntent().getIntExtra("extra_transfer_type", TransferType.Unknow.mtype);

        showLoadingStatus();
        if (transferType == TransferType.Unknow.mtype) {
            // The sid defaults to 0 when the extra is absent.
            long mSid = getIntent().getLongExtra("channel_sid", 0);
            RoomV2Core.getInstance().requestChannelType(mSid);
            Logger.debug(TAG, "穿进来的sid =" + mSid);
        }else if (transferType == TransferType.BossRoomType.mtype) {
            enterBossRoom(getIntent().getLongExtra("channel_sid", 0),getIntent().getIntExtra("extra_user_type", BossRoomUsetType.Normal.mType));
        }else{
            ToastUtils.show("频道有误");
            finish();
        }
    }

    /**
     * A sid of 0 enters the user's own boss room as Boss. For any other id, entries from IM or a
     * server push compare the id with the user's own boss room: a match enters as Boss, otherwise
     * the role is derived from room info. Entries from anywhere else use the passed user type,
     * unless it is Normal, in which case the role is derived as well.
     */
    private void enterBossRoom(long sid,int userType) {
        /**
         * sid为0时默认进自己的boss房
         */
        if(sid == 0){
            BossRoomCore.getInstance().enterBossRoom(0, BossRoomUsetType.Boss.mType);
        }else {
            //im和push进入boss房时，在enterBossRoomByUserType中重新计算当前角色

            int bossRoomFromType = getIntent().getIntExtra("extra_boss_room_from", BossRoomFromType.Other.mType);

            if(bossRoomFromType == BossRoomFromType.Im.mType || bossRoomFromType == BossRoomFromType.ServerPush.mType){
                long myBossSid = BossRoomCore.getInstance().getMyBossRoomChannelId();
                if(myBossSid == sid){
                    //进入自己的boss房
                    BossRoomCore.getInstance().enterBossRoom(0,BossRoomUsetType.Boss.mType);
                }else {
                    enterBossRoomByUserType(sid);
                }
            }else {
                if(userType == BossRoomUsetType.Normal.mType){
                    enterBossRoomByUserType(sid);
                    return;
                }
                BossRoomCore.getInstance().enterBossRoom(sid,userType);
            }
        }
    }

    /**
     * The role comes from two bits of the cached UserType. Bits 1 and 8 together give KeFuPeipei,
     * bit 1 alone PeiPei, bit 8 alone KeFu; neither bit, or missing room info, gives Normal.
     * Example: type 9 has both bits and enters as KeFuPeipei, while type 8 enters as KeFu.
     */
    private void enterBossRoomByUserType(long sid) {
        UserRoomInfo roomInfo = RoomV2Core.getInstance().getMyRoomInfo();

        if(null != roomInfo){
            UserType biUserType = roomInfo.userType;
            if((biUserType.getType() & 1) > 0 && (biUserType.getType() & 8) > 0){
                BossRoomCore.getInstance().enterBossRoom(sid,BossRoomUsetType.KeFuPeipei.mType);
                return;
            }else if((biUserType.getType() & 1) > 0){
                BossRoomCore.getInstance().enterBossRoom(sid,BossRoomUsetType.PeiPei.mType);
                return;
            }else if((biUserType.getType() & 8) > 0){
                BossRoomCore.getInstance().enterBossRoom(sid,BossRoomUsetType.KeFu.mType);
                return;
            }else{
                BossRoomCore.getInstance().enterBossRoom(sid,BossRoomUsetType.Normal.mType);
            }
        }else {
            BossRoomCore.getInstance().enterBossRoom(sid,BossRoomUsetType.Normal.mType);
        }
    }

    @NotificationBinding.NotifyObserver(interfaceType = IRoomV2Client.class)
    public void onGetChannelType(ChannelTypeRspInfo rspInfo) {
        if (rspInfo != null) {
            Logger.debug(TAG, "最终的sid =" + rspInfo.channelId + "    channelType =" + rspInfo.flag);
        }
        // A null reply or a non-zero result shows the server's message if there is one, otherwise
        // a generic failure toast, and closes the screen.
        if (rspInfo == null || rspInfo.result != 0) {
            if (rspInfo != null && !TextUtils.isEmpty(rspInfo.msg)) {
                ToastUtils.show(rspInfo.msg);
            } else {
                ToastUtils.show("进入频道失败");
            }
            finish();
            return;
        }
        //如果是跳转boss房
        if (rspInfo.flag == 3) {
            // This path returns without finish, leaving the screen open until onEnterBossRoom or
            // its timeout arrives.
            int bossRoomUserType = getIntent().getIntExtra("extra_user_type", BossRoomUsetType.Normal.mType);
            enterBossRoom(rspInfo.channelId, bossRoomUserType);
            return;
        }

        // Any flag other than 3 goes to NavigationUtils, which opens the matching room version;
        // then the screen closes.
        NavigationUtils.toChannelRoomByVersion(this, rspInfo.flag, rspInfo.channelId, 0);
        finish();
    }



    @NotificationBinding.NotifyObserver(interfaceType = IBossRoomClient.class)
    public void onEnterBossRoom(UserRoomInfo roomInfo) {
        if(null == roomInfo){
            ToastUtils.show("进入频道失败");
            finish();
            return;
        }
        // Result 0 opens the channel only when flag is non-zero; flag 0 shows a not-open toast
        // instead. Result 2 has its own toast, and other results show the server message or a
        // generic failure. The screen finishes in every case.
        if(roomInfo.result == 0){
            if(roomInfo.flag == 0){
                ToastUtils.show("该频道未开放");
            }else {
                startChannelActivity(this,roomInfo.channelId);
            }
        }else if(roomInfo.result == 2){
            ToastUtils.show("订单已被抢，请继续加油");
        }else if(!TextUtils.isEmpty(roomInfo.msg)){
            ToastUtils.show(roomInfo.msg);
        }else {
            ToastUtils.show("进入频道失败");
        }
        finish();
    }

    private void startChannelActivity(Context context, long channelId) {
        // The entry source from the original intent is forwarded to ChannelActivity, together with
        // the channel id and a fixed temple_id of 1.
        int from = getIntent().getIntExtra("extra_boss_room_from", BossRoomFromType.Other.mType);
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra("channel_sid", channelId);
        intent.putExtra("temple_id", 1);
        intent.putExtra("extra_boss_room_from", from);
        NavigationUtils.startActivityWithSlide(context,intent);
    }

    @NotificationBinding.NotifyObserver(interfaceType = IBossRoomClient.class)
    public void onEnterBossRoomTimeout(){
        ToastUtils.show("进入频道超时，请重新进入");
        finish();
    }

    @NotificationBinding.NotifyObserver(interfaceType = IRoomV2Client.class)
    public void onGetChannelTypeTimeout(){
        ToastUtils.show("获取频道类型超时，请重新进入");
        finish();
    }

    private void showLoadingView() {
        // The overlay is attached during onCreate before any request is sent, and hideLoading
        // hides it.
        enteringLoadingView = new LoadingView(this);
        enteringLoadingView.setMessage("进入中...");
        enteringLoadingView.attachToActivity(this);
        enteringLoadingView.setVisibility(View.VISIBLE);
    }
}
