/*
 * Configuration listener whose register and getConfig return the ConfigBase subtype named by their
 * Class argument; requestConfig takes a config instance.
 */
package com.yy.core.config;

import com.yy.common.notification.NotifyListener;

public interface IConfigCore extends NotifyListener {

	<T extends ConfigBase> T register(final Class<T> configType);
	
	<T extends ConfigBase> T getConfig(final Class<T> configType);
	
	void requestConfig(final ConfigBase config);
}
