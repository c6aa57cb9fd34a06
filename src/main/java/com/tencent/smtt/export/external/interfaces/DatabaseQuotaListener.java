/*
 * Declares one quota callback and four long constants; the QUOTA_ and DEFAULT_QUOTA_ pairs hold
 * equal values, 2 and 4.
 */
package com.tencent.smtt.export.external.interfaces;

public interface DatabaseQuotaListener {
	public static final long QUOTA_SMALL = 2;

	public static final long QUOTA_LARGE = 4;

	public static final long DEFAULT_QUOTA_SMALL = 2;

	public static final long DEFAULT_QUOTA_LARGE = 4;

	void onExceededDatabaseQuota(String url, long totalquota, boolean isDown);
}
