package com.garvato.core.channel.miccard;

import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * 麦卡查询结果回调
 */
public interface IMicCardClient extends ICoreClient {
    /**
     * @param micCardUrlList 麦卡图片地址，最多一个；没有时为空列表
     */
    void onQueryMicCard(long topCid, long subCid, long anchorId, List<String> micCardUrlList);
}
