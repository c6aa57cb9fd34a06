/*
 * Request-style contract for the user's private and system messages: listing, counting unread,
 * inserting, deleting and clearing, plus URL lookups and a scroll flag.
 */
package com.garvato.core.im;

import com.garvato.core.IBaseCore;

import java.util.List;
import java.util.Map;

public interface IImMineMessageCore extends IBaseCore{
    void requestQueryAllMineMessageList();


    void requestQueryAllSysMessageList();

    void requestQueryAllMineMessageTipCount();

    void requestQueryAllMineMessageUnReadCount();

    void requestInsertOrUpdatePrivateMsg(MineMessageInfo message);

    void requestBatchInsertOrUpdateSysMessage(List<SysMessageInfo> sysMessageInfoList);

    void requestDeleteSysMessage(long id);

    void requestWaitCheckBud2(final int score, final int type , final String answer , final String extra , String question , byte isWpa);

    void requestDeletePrivateMsgMessage();

    void requestInsertOrUpdateMineMessage(List<MineMessageInfo> list);

    void requestWapMsgUrl(String type);

    /**
     * Returns Integer values keyed by String, while the overload below returns the int for one
     * type string.
     */
    Map<String,Integer> getWapMsgUrl();

    int getWapMsgUrl(String type);

    void requestClearMineMessageUnReadCountById(long id);

    void requestDeleteMineMessageById(long id);

    void requestUpdateMineMsgCount();

    void deleteAllSysMessages();

    int requestUnReadCache();

    void requestUpdateCacheData(long id, long operateTime, MineMsgType type);

    /**
     * setScroll and getScroll form a plain flag pair.
     */
    void setScroll(boolean scroll);

    boolean getScroll();
}
