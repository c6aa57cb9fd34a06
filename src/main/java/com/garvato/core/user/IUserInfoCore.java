/*
 * Declares requests for another user's content and status, each taking only that user's id and
 * returning nothing.
 */
package com.garvato.core.user;

import com.garvato.core.IBaseCore;

/**
 * 获取他人信息模块封装
 */
public interface IUserInfoCore extends IBaseCore {
    void requestLiveTieziInfo(long uid);
    void requestShenquInfo(long uid);
    void requestQupaiInfo(long uid);
    void requestTieziInfo(long uid);
    void requestTaLikeCount(long uid);
    void requesetGalleryInfo(long uid);
    void requesetVerifyStatus(long uid);
}
