/*
 * Contract for the version-update check: callers record whether the main screen is shown, read
 * that flag and the service-ready flag, and call checkRequest or reqUpdateCurrentVersion to ask
 * the server for version information.
 */
package com.garvato.core.updateversion;

import android.content.Context;

import com.garvato.core.IBaseCore;

/**
 * 在服务连接就绪且处于主界面时，发送协议请求当前版本信息更新
 */

public interface IUpdateVersionCore extends IBaseCore {
    /**
     * 得到当前的主页面的状态，（因为一定要先切换到主页面，才会发送协议请求更新）
     */
    public boolean getMainClassState();

    /**
     * 得到当前服务连接是否已就绪
     */
    boolean getForceState();

    /**
     * 设置当前是不是在主界面
     *
     * @param isMain 是否在主界面
     */
    void setMainClssState(boolean isMain);

    /**
     * 进行更新版本的协议请求
     *
     * @param context 上下文
     */
    void reqUpdateCurrentVersion(Context context);

    void checkRequest();
}
