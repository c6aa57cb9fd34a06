package com.garvato.core.override;

import com.garvato.core.IBaseCore;

/**
 * 覆盖安装后导入旧版本保存的登录信息和帐号列表
 */
public interface IOverrideCore extends IBaseCore {

	void checkLastLoginInfoUpdate();

	void checkAuthAccountInfoUpdate();
}
