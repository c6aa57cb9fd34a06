/*
 * Listener for friend cache changes; the constant holds the callback method's name.
 */
package com.garvato.core.im;

import com.garvato.core.ICoreClient;

public interface IFriendClient extends ICoreClient {

	String ON_FRIENDS_CACHE_CHANGED = "onFriendsCacheChanged";



	/**
	 * 好友缓存变化回调
	 */
	void onFriendsCacheChanged();

}
