/*
 * Response wrapper for the UriConstants.QUERY_WAITING_BOSS_LIST_RESP id. getData parses the
 * inherited payload into a total plus an array of BossItem entries, each with uid, nickname and
 * avatar.
 */
package com.yy.core.ent.peiwan.protocols;

import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class QueryWaitingBossResp extends PwJSONResponse<QueryWaitingBossResp.QueryWaitingBossRespData>
{
    public static class BossItem
    {
        public long uid;
        public String nickname;
        public String avatar;

    }

    public static class QueryWaitingBossRespData
    {
        /**
         * total is read as its own field and is not derived from bosses.length.
         */
        public int total;
        public BossItem[] bosses;

    }


    public QueryWaitingBossResp()
    {
        super(UriConstants.QUERY_WAITING_BOSS_LIST_RESP);
    }

    @Override
    public QueryWaitingBossRespData getData()
    {
        // Parses again on every call and caches nothing, so callers should keep the result.
        return JsonUtil.fromJson(data, QueryWaitingBossRespData.class);
    }
}
