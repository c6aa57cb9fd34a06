/*
 * Filled by UpdateCoreImpl from the server's check answer and kept as its current offer; toString
 * leaves out md5 and note.
 */
package com.garvato.core.update;

/**
 * The newer version the update server offers.
 */
public class NewUpdateInfo {

	/**
	 * Compared with the installed version code; only a larger value counts as an update.
	 */
	private int versionCode;

	private String versionName;

	/**
	 * When empty, the check reports no update.
	 */
	private String downloadUrl;

	/**
	 * With an empty md5, any non-empty downloaded file passes the package check.
	 */
	private String md5;

	private String note;

	/**
	 * Server's flag; UpdateCoreImpl ORs it with the caller's force flag.
	 */
	private boolean forceUpdate;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * Lower-case hex MD5 of the package; empty when the server gives none.
	 */
	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * 更新说明
	 */
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	@Override
	public String toString() {
		return "NewUpdateInfo{versionCode=" + versionCode + ", versionName=" + versionName + ", url=" + downloadUrl
				+ ", force=" + forceUpdate + "}";
	}
}
