package com.garvato.core.sociaty;

import com.garvato.core.IBaseCore;

/**
 * 公会消息的数据库(im库)，结果通过ISociatyDbClient回调
 */
public interface SociatyMsgDbCore extends IBaseCore {

    /**
     * 保存一条公会消息，同一公会只保留最新的一条并累计未读数；完成后回调onSociatyMsgDbUpdate
     */
    void saveMsg(SociatyMsgInfo info);

    /**
     * 按时间倒序查询所有公会的最新消息，回调onGetMsgList
     */
    void queryMsgList();
}
