/*
 * Decodes the service-version reply; getData parses the inherited data field into version details
 * on each call.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

public class GetServiceVersionResp extends PwJSONResponse<GetServiceVersionResp.GetServiceVersionRespData> {

    public GetServiceVersionResp() {
        super(UriConstants.GET_SERVICE_VERSION_RESP);
    }

    @Override
    public GetServiceVersionRespData getData() {
        return JsonParser.parseJsonObject(data, GetServiceVersionRespData.class);
    }

    public static class GetServiceVersionRespData {
        public int version;
        public String versionName;
        public String apk_url;
        public String tip;
        /**
         * An int, not a boolean; this class does not map its values.
         */
        public int forceupdate;
    }
}
