/*
 * Copies one live search result from a flat string map into public string fields, filling in sCid
 * from entLiveSid when the map has no usable "entScid". Any exception is logged, and fields
 * already assigned before it keep their new values.
 */
package com.garvato.core.search.model;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;

import java.util.Map;

/**
 * 搜索结果SearchLiveResult实体
 *
 */
public class SearchLiveResult {

    public String uid;
    public String name;
    public String headurl;
    public String entLiveSid;
    public String entLiveSsid;
    public String sCid;
    public String liveOn;
    public String headidx;
    public String type;
    public String shenqu1;
    public String shenqu1resid;
    public String shenqu1url;
    public String shenqu1hot;
    public String poster1url;
    public String shenqu2;
    public String shenqu2resid;
    public String shenqu2url;
    public String shenqu2hot;
    public String poster2url;

    /**
     * 转换数据
     */
    public void setValue(Map<String, String> valueMap) {
        try {
            uid = valueMap.get("uid");
            name = valueMap.get("name");
            headurl = valueMap.get("headurl");
            entLiveSid = valueMap.get("entLiveSid");
            entLiveSsid = valueMap.get("entLiveSsid");
            liveOn = valueMap.get("liveOn");
            headidx = valueMap.get("headidx");
            type = valueMap.get("type");
            shenqu1 = valueMap.get("shenqu1");
            shenqu1resid = valueMap.get("shenqu1resid");
            shenqu1url = valueMap.get("shenqu1url");
            shenqu1hot = valueMap.get("shenqu1hot");
            poster1url = valueMap.get("poster1url");
            shenqu2 = valueMap.get("shenqu2");
            shenqu2resid = valueMap.get("shenqu2resid");
            shenqu2url = valueMap.get("shenqu2url");
            shenqu2hot = valueMap.get("shenqu2hot");
            poster2url = valueMap.get("poster2url");
            // sCid is read after entLiveSid, so the fallback below always sees this call's
            // entLiveSid and not one left over from an earlier call.
            sCid = valueMap.get("entScid");
            // For example, a map holding entLiveSid "100" and no "entScid" ends with sCid "100".
            if(StringUtils.isEmpty(sCid)){
                sCid = entLiveSid;
            }
            Logger2.info(this,"[nexa] [searchv3] sCid="+ sCid+",cid="+entLiveSid +", scid="+entLiveSsid) ;
        } catch (Exception e) {
            Logger2.error("Tavio", "[Search].[Result].[Live].[ERROR]", e);
        }
    }
}
