/*
 * Callbacks for profile content and verification answers; the five content callbacks share one
 * shape: a result code, the uid it concerns, a url and a string map of content details.
 */
package com.garvato.core.user;

import com.garvato.core.ICoreClient;

import java.util.Map;

/**
 * 个人主页各类内容（趣拍、神曲、帖子、直播帖、相册）和实名认证状态的应答
 */
public interface IUserInfoClient extends ICoreClient {

	void onQupaiInfoRsp(int result, long uid, String url, Map<String, String> contentInfo);

	void onShenquInfoRsp(int result, long uid, String url, Map<String, String> contentInfo);

	void onTieziInfoRsp(int result, long uid, String url, Map<String, String> contentInfo);

	void onLiveTieziInfoRsp(int result, long uid, String url, Map<String, String> contentInfo);

	void onGalleryInfoRsp(int result, long uid, String url, Map<String, String> contentInfo);

	void onRequestVerifyStatus(int errcode, long uid, int status);
}
