/*
 * Decodes the channel query reply; getData parses the inherited data field into a channel array
 * and a has_more int on each call.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class QueryChannelResp extends PwJSONResponse<QueryChannelResp.QueryChannelRespData> {
    public QueryChannelResp() {
        super(UriConstants.QUERY_CHANNEL_RESP);
    }

    public QueryChannelResp.QueryChannelRespData getData() {
        return JsonParser.parseJsonObject(data, QueryChannelResp.QueryChannelRespData.class);
    }

    public static class ChannelData {
        public long asid;
        public long sid;
        public int online;
        public String name;
        /**
         * A String here, while QueryMainPageResp.ChannelItem holds kaibo as an int.
         */
        public String kaibo;
        public String logo;
    }

    public static class QueryChannelRespData {
        public ChannelData[] channels;
        public int has_more;
    }

}
