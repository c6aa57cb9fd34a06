/*
 * Database operations on join-sociaty requests: a paged query by sid, inserting a request,
 * updating a request's status, logo or nickname by sid and bid, and counting waiting requests.
 */
package com.garvato.core.sociaty;

import com.garvato.core.IBaseCore;

public interface JoinSociatyDbCore extends IBaseCore {

    /**
     * Paging is driven by lastRequestId and pageSize. Nothing is returned directly.
     */
    void queryList(long sid, long lastRequestId, long pageSize);

    void insertRecord(JoinSociatyReqInfo info);

    void updateStatus(long sid, long bid, JoinSociatyReqInfo.Status status);

    void updateLogoUrl(long sid, long bid, int logoIndex, String logoUrl);

    void updateNick(long sid, long bid, String nick);
	
	 void queryWaitingReqNum(long sid);
}
