/*
 * Request for the SET_PEIPEI_CATEGORY_INFO_REQ URI; its payload class carries a category id
 * together with a description and a picture string to set.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.garvato.core.ent.peiwan.PwJSONRequest;

public class SetPeipeiCategoryInfoReq extends PwJSONRequest {

    public SetPeipeiCategoryInfoReq() {
        super(UriConstants.SET_PEIPEI_CATEGORY_INFO_REQ);
    }

    public static class SetPeipeiCategoryInfoReqData {
        public long categoryID;
        public String categoryDesc;
        public String categoryPic;
    }
}
