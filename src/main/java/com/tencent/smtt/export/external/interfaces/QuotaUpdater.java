/*
 * One-method handle given to the quota callbacks in WebChromeClient2, taking a new long quota.
 */
package com.tencent.smtt.export.external.interfaces;

public interface QuotaUpdater {
	void updateQuota(long quota);
}
