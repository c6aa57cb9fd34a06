package com.garvato.core.setting;

import com.garvato.core.IBaseCore;

/**
 * Both cache calls return before the work finishes, and results arrive through client callbacks.
 */
public interface ISettingCore extends IBaseCore {
    /**
     * 清除缓存
     */
    void cleanCache();

    /**
     * 延迟收缩图片和http缓存
     */
    void delayCacheShrink();

    /**
     * Sends the query and returns at once; read the result later through getPushStatus.
     */
    void reqQueryPushStatus(long uid);

    void reqUpdatePushStatus(int status);

    long getPushStatus();

    /**
     * 设置页面新消息返回对应的page 和params
     * @param page page的key
     * @param params 打开对应页面所需要的参数
     */
    public void setPageBackMode(String page, String params);
}
