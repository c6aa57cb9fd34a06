package com.yy.core.im;

import com.garvato.core.CoreManager;
import com.garvato.core.im.IIm1v1Core;
import com.yy.common.mLog.Logger;
import com.yy.core.room.RoomCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order side of 1v1 chat: once an order starts, both enter its room (the channel roomId);
 * order events (paid, service time, rewards) are told to the other side as chat messages, through
 * the program's 1v1 core.
 */
public class ImManager {

    private static final String TAG = "ImManager";

    private static final ImManager INSTANCE = new ImManager();

    public static ImManager getInstance() {
        return INSTANCE;
    }

    private IIm1v1Core im1v1Core() {
        return CoreManager.getCore(IIm1v1Core.class);
    }

    /** Joins the room of the order served with uid; type is where the join comes from. */
    public void enterRoom(long uid, long roomId, int type) {
        if (roomId <= 0) {
            Logger.warn(TAG, "enterRoom without a room, uid = " + uid);
            return;
        }
        Logger.info(TAG, "enterRoom of the order with " + uid + ": " + roomId);
        RoomCore.getInstance().joinChannel(roomId, roomId, type);
    }

    /** The boss goes to the service's room once the companion started it. */
    public void enterServiceChat(long servicerUid, long roomId, int type) {
        enterRoom(servicerUid, roomId, type);
    }

    /** Tells the companion in chat that the order is paid and how long it is served (minutes). */
    public void notifyOrderPaid(long servicerUid, int operaTime) {
        sendSystemMessage(servicerUid, "老板已付款，服务时长" + operaTime + "分钟");
    }

    /** Tells the companion in chat the service time of the order (minutes). */
    public void updateOrderTime(long servicerUid, int operaTime) {
        sendSystemMessage(servicerUid, "订单服务时长" + operaTime + "分钟");
    }

    /** A reward message to benefitUid: the gift, its words, what it cost and the order's game. */
    public void sendRewardMessage(long benefitUid, String giftUrl, String desc, String spend, String category) {
        IIm1v1Core core = im1v1Core();
        if (core == null) {
            Logger.warn(TAG, "sendRewardMessage without the 1v1 core");
            return;
        }
        JSONObject reward = new JSONObject();
        try {
            reward.put("type", "reward");
            reward.put("giftUrl", giftUrl);
            reward.put("desc", desc);
            reward.put("spend", spend);
            reward.put("category", category);
        } catch (JSONException e) {
            Logger.error(TAG, "sendRewardMessage: " + e);
            return;
        }
        core.send1v1Msg(benefitUid, reward.toString());
    }

    private void sendSystemMessage(long uid, String content) {
        IIm1v1Core core = im1v1Core();
        if (core == null) {
            Logger.warn(TAG, "system message without the 1v1 core: " + content);
            return;
        }
        core.sendSystemMsg(uid, content);
    }
}
