package com.yy.core.reward;

import android.os.Handler;
import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwProtoClient;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.util.json.JsonUtil;
import com.yy.core.ent.peiwan.PwJsonSender;
import com.yy.core.ent.peiwan.protocols.UriConstants;
import com.yy.core.reward.bean.RewardChannelBCBean;
import com.yy.core.reward.bean.RewardGetInfoBean;
import com.yy.core.reward.bean.RewardListBean;
import com.yy.core.reward.bean.RewardOrderBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rewards (打赏): the presents on offer, a reward given to a companion (on an order or in a room,
 * paid from the balance) and the rewards list. Requests go over the program's peiwan protocol;
 * the answers and the room's reward broadcast reach the RewardClient observers. A request left
 * unanswered for TIMEOUT ms ends in its timeout callback.
 */
public class RewardCore {

    private static final String TAG = "RewardCore";

    /*
     * The reward service of this version. The codes follow the last ones of UriConstants; each
     * answer is its request plus 0x0100.
     */
    public static final long RW_GET_INFO_REQ = 0x17c00 | UriConstants.UINFO_SVID;
    public static final long RW_GET_INFO_RESP = 0x17d00 | UriConstants.UINFO_SVID;

    public static final long RW_REWARD_ORDER_REQ = 0x17e00 | UriConstants.UINFO_SVID;
    public static final long RW_REWARD_ORDER_RESP = 0x17f00 | UriConstants.UINFO_SVID;

    public static final long RW_REWARD_LIST_REQ = 0x18000 | UriConstants.UINFO_SVID;
    public static final long RW_REWARD_LIST_RESP = 0x18100 | UriConstants.UINFO_SVID;

    /** A reward given in the room, told to everyone in it. */
    public static final long RW_CHANNEL_BROADCAST = 0x18200 | UriConstants.UINFO_SVID;

    private static final long TIMEOUT = 10000L;

    private static final RewardCore INSTANCE = new RewardCore();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable getInfoTimeout = new Runnable() {
        @Override
        public void run() {
            NotificationCenter.INSTANCE.getObserver(RewardClient.class).rewardGetInfoTimeOut();
        }
    };

    private final Runnable rewardOrderTimeout = new Runnable() {
        @Override
        public void run() {
            NotificationCenter.INSTANCE.getObserver(RewardClient.class).rewardOrderTimeOut();
        }
    };

    private final Runnable rewardListTimeout = new Runnable() {
        @Override
        public void run() {
            NotificationCenter.INSTANCE.getObserver(RewardClient.class).rewardOrderListTimeOut();
        }
    };

    public static RewardCore getInstance() {
        return INSTANCE;
    }

    private RewardCore() {
        CoreManager.addClient(this);
    }

    /** The presents that can be given (answered in notifyRewardGetInfo). */
    public void queryRewards() {
        send(RW_GET_INFO_REQ, new JSONObject(), getInfoTimeout);
    }

    /**
     * uid gives amount of the present presentId to benefitUid, paid from uid's balance
     * (answered in notifyRewardOrder). orderId 0 and categoryId 0: a reward in the room, outside
     * any order.
     */
    public void rewardOrder(long uid, long benefitUid, long orderId, int categoryId, long presentId, int amount) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("benefitUid", benefitUid);
            params.put("order_id", orderId);
            params.put("categoryId", categoryId);
            params.put("presentId", presentId);
            params.put("amount", amount);
        } catch (JSONException e) {
            Logger.error(TAG, "rewardOrder: " + e);
        }
        send(RW_REWARD_ORDER_REQ, params, rewardOrderTimeout);
    }

    /** The rewards uid received in the category categoryId, pageSize from offset (notifyRewardList). */
    public void queryRewardList(long uid, long categoryId, int offset, int pageSize) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("categoryId", categoryId);
            params.put("offset", offset);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            Logger.error(TAG, "queryRewardList: " + e);
        }
        send(RW_REWARD_LIST_REQ, params, rewardListTimeout);
    }

    private void send(long uri, JSONObject params, Runnable timeout) {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIMEOUT);
        PwJsonSender.send(uri, params);
    }

    @CoreEvent(coreClientClass = IPwProtoClient.class)
    public void onReceive(String json, long uri, long seq, int result, String reason) {
        RewardClient client = NotificationCenter.INSTANCE.getObserver(RewardClient.class);
        if (uri == RW_GET_INFO_RESP) {
            handler.removeCallbacks(getInfoTimeout);
            client.notifyRewardGetInfo(parse(json, result, reason, RewardGetInfoBean.class));
        } else if (uri == RW_REWARD_ORDER_RESP) {
            handler.removeCallbacks(rewardOrderTimeout);
            client.notifyRewardOrder(parse(json, result, reason, RewardOrderBean.class));
        } else if (uri == RW_REWARD_LIST_RESP) {
            handler.removeCallbacks(rewardListTimeout);
            client.notifyRewardList(parse(json, result, reason, RewardListBean.class));
        } else if (uri == RW_CHANNEL_BROADCAST) {
            RewardChannelBCBean bean = parse(json, result, reason, RewardChannelBCBean.class);
            if (bean != null) {
                client.notifyRewardChannelBC(bean);
            }
        }
    }

    private static <T> T parse(String json, int result, String reason, Class<T> type) {
        return JsonUtil.fromJson(PwJsonSender.answerData(json, result, reason).toString(), type);
    }
}
