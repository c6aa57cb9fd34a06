/*
 * Declares the same config query and flag getter that IProtocol declares.
 */
package com.garvato.core.strategy;

import com.garvato.core.IBaseCore;

public interface ISysConfig extends IBaseCore {
	/**获取系统配置
	 * @return
	 */
	public boolean getHttpSys();
	
	/**获取系统配置接口
	 */
	public void querySysConfig();

}
