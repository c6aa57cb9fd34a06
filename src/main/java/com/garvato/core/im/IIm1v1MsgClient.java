package com.garvato.core.im;

import android.util.Pair;

import com.garvato.core.ICoreClient;
import com.garvato.core.ent.peiwan.protocols.GetBs2TokenMsgResp;

import java.util.List;
import java.util.Map;

public interface IIm1v1MsgClient extends ICoreClient {
    /**
     * 接收到消息
     */
    final static String ON_RECV_MSG = "onReceiveMsg";

    /**
     * Each Integer key maps to a pair of two Im1v1MsgInfo lists.
     */
    void onReceiveMsg(Map<Integer, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> msgMap, boolean continued);

    /**
     * The upload token of a voice or picture message arrived.
     */
    void onGetBs2TokenMsg(GetBs2TokenMsgResp.GetBs2TokenMsgRespData data);
}
