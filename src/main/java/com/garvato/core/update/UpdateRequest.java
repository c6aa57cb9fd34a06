package com.garvato.core.update;

/**
 * What IUpdateCore.update is asked to do.
 */
public enum UpdateRequest {
	/** 自动检查更新（启动时），最近选择"稍后"的版本不再提示 */
	Check,
	/** 用户手动检查更新 */
	ManualCheck,
	/** 稍后提醒：本版本暂不提示 */
	RemindLater,
	/** 下载新版本 */
	Download,
	/** 安装已下载的新版本 */
	Install
}
