/*
 * Keeps one update offer in memory: a check stores it in updateInfo, and download and install act
 * only on that stored offer, so a check must succeed first. The checking and downloading flags
 * block overlapping requests, and forceUpdate from the last check travels with every result sent.
 * One package file at a fixed path serves all versions and counts as ready only when its MD5
 * matches the offer. Two preference keys outlive the process: the put-off version, and the version
 * handed to the installer, which checkIfNeedReportUpdateSuccess later reports.
 */
package com.garvato.core.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.RequestParamsImpl;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.UriProvider;
import com.garvato.core.uploadMedia.media.Md5;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Checks the update server for a newer version, downloads its package into the app's files and
 * hands it to the system installer. Results go to IUpdateClient. A version the user put off
 * ("remind later") is not offered again by the automatic check; a forced update always is.
 *
 * The server answers the check with a JSON object: versionCode, versionName, url, md5, note and
 * force.
 */
public class UpdateCoreImpl extends AbstractBaseCore implements IUpdateCore {

	private static final String TAG = "UpdateCoreImpl";

	private static final String CHECK_PATH = "/update/check";
	private static final String REPORT_PATH = "/update/report";

	private static final String PREFS = "UpdateCore";
	private static final String KEY_REMIND_LATER_VERSION = "remind_later_version";
	private static final String KEY_INSTALLING_VERSION = "installing_version";

	private static final String APK_DIR = "update";
	private static final String APK_NAME = "update.apk";

	/**
	 * Null before any check and after a check that found nothing newer; an unparsable answer
	 * leaves it as it was.
	 */
	private NewUpdateInfo updateInfo;

	/**
	 * Caller's force flag ORed with the server's, set by the last check that found a newer
	 * version.
	 */
	private boolean forceUpdate;

	/**
	 * True while a check request is in flight; a second check in that time is dropped with no
	 * result.
	 */
	private boolean checking;

	/**
	 * True while the package downloads; checks and downloads then answer Updating.
	 */
	private boolean downloading;

	@Override
	public NewUpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	@Override
	public void update(UpdateRequest updateRequest, boolean showDefaultDialog) {
		Logger2.info(TAG, "update " + updateRequest + ", force = " + showDefaultDialog);
		// The second argument becomes check's force flag and is ignored by the other requests.
		if (updateRequest == null) {
			return;
		}
		switch (updateRequest) {
			case Check:
				// Only the automatic check honours the put-off version; a manual check always
				// reports.
				check(true, showDefaultDialog);
				break;
			case ManualCheck:
				check(false, showDefaultDialog);
				break;
			case RemindLater:
				// Without a stored offer, RemindLater saves nothing.
				if (updateInfo != null) {
					getPrefs().edit().putInt(KEY_REMIND_LATER_VERSION, updateInfo.getVersionCode()).apply();
				}
				break;
			case Download:
				download();
				break;
			case Install:
				install();
				break;
			default:
				break;
		}
	}

	private void check(final boolean auto, final boolean force) {
		if (downloading) {
			notifyResult(UpdateResult.Updating);
			return;
		}
		if (checking) {
			return;
		}
		checking = true;
		// The server gets the package name and the installed version code.
		RequestParams params = new RequestParamsImpl();
		params.put("packageName", getContext().getPackageName());
		params.put("versionCode", String.valueOf(getVersionCode()));
		HttpClient.getInstance().request(UriProvider.UPDATE_HOST + CHECK_PATH, params, new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				// Both callbacks clear checking first, so a failed or bad answer never blocks
				// later checks.
				checking = false;
				onCheckResponse(response, auto, force);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				checking = false;
				Logger2.warn(TAG, "update check failed: " + error);
				notifyResult(UpdateResult.NetworkError);
			}
		});
	}

	private void onCheckResponse(String response, boolean auto, boolean force) {
		NewUpdateInfo info;
		try {
			JSONObject json = new JSONObject(response);
			info = new NewUpdateInfo();
			// versionCode is required: without it getInt throws and the answer counts as Error;
			// the other keys fall back to empty or false.
			info.setVersionCode(json.getInt("versionCode"));
			info.setVersionName(json.optString("versionName"));
			info.setDownloadUrl(json.optString("url"));
			info.setMd5(json.optString("md5"));
			info.setNote(json.optString("note"));
			info.setForceUpdate(json.optBoolean("force"));
		} catch (JSONException e) {
			Logger2.error(TAG, "bad update answer: " + response, e);
			notifyResult(UpdateResult.Error);
			return;
		}
		// Example: installed 120, offered 120 gives Recent and clears the stored offer; offered
		// 121 with an empty url also gives Recent.
		if (info.getVersionCode() <= getVersionCode() || TextUtils.isEmpty(info.getDownloadUrl())) {
			updateInfo = null;
			notifyResult(UpdateResult.Recent);
			return;
		}
		updateInfo = info;
		forceUpdate = force || info.isForceUpdate();
		// Example: the user put off 121; an automatic check offering 121 returns with no result at
		// all, but an offer of 122, a manual check or a forced update is reported.
		if (auto && !forceUpdate && getPrefs().getInt(KEY_REMIND_LATER_VERSION, 0) == info.getVersionCode()) {
			Logger2.info(TAG, "version " + info.getVersionCode() + " put off by the user");
			return;
		}
		// Ready when a matching package from an earlier download is already on disk, so it need
		// not be fetched again.
		notifyResult(isPackageReady() ? UpdateResult.Ready : UpdateResult.NeedDownload);
	}

	private void download() {
		if (downloading) {
			notifyResult(UpdateResult.Updating);
			return;
		}
		if (updateInfo == null) {
			notifyResult(UpdateResult.Error);
			return;
		}
		// Guards run in order: a download in progress, no offer, then a package already verified.
		if (isPackageReady()) {
			notifyResult(UpdateResult.Ready);
			return;
		}
		final File apk = getApkFile();
		// Removes any earlier file at the shared path before the new download writes there.
		if (apk.exists()) {
			apk.delete();
		}
		downloading = true;
		HttpClient.getInstance().download(updateInfo.getDownloadUrl(), apk.getAbsolutePath(), new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				downloading = false;
				// The file is checked against the offer's MD5 first; a match sends DownloadSuccess
				// then Ready, a mismatch deletes the file.
				if (isPackageReady()) {
					notifyResult(UpdateResult.DownloadSuccess);
					notifyResult(UpdateResult.Ready);
				} else {
					Logger2.warn(TAG, "downloaded package does not match md5 " + updateInfo.getMd5());
					apk.delete();
					notifyResult(UpdateResult.DownloadError);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				downloading = false;
				Logger2.warn(TAG, "update download failed: " + error);
				notifyResult(UpdateResult.DownloadError);
			}
		}, new ProgressListener() {
			@Override
			public void onProgress(ProgressInfo progressInfo) {
				// Forwards the progress and total values as reported by the download.
				notifyClients(IUpdateClient.class, "onUpdateProgress", progressInfo.getProgress(), progressInfo.getTotal());
			}
		}, false);
	}

	private void install() {
		// Installs only a package that still passes the MD5 check for the stored offer.
		if (updateInfo == null || !isPackageReady()) {
			notifyResult(UpdateResult.InstallError);
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The authority must match a FileProvider declared for this app, or getUriForFile
			// throws and the catch reports InstallError.
			Uri apk = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", getApkFile());
			intent.setDataAndType(apk, "application/vnd.android.package-archive");
			// NEW_TASK because the context is not necessarily an Activity; the read grant lets the
			// installer open the content URI.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			getContext().startActivity(intent);
			// Recorded only after startActivity returns, so a failed launch leaves no mark for the
			// success report.
			getPrefs().edit().putInt(KEY_INSTALLING_VERSION, updateInfo.getVersionCode()).apply();
		} catch (Throwable e) {
			Logger2.error(TAG, "install failed", e);
			notifyResult(UpdateResult.InstallError);
		}
	}

	/**
	 * After an installed update has started, the server is told once that it succeeded.
	 */
	@Override
	public void checkIfNeedReportUpdateSuccess() {
		// Example: recorded 121 while 120 still runs means not yet installed, so the mark stays;
		// running 121 or higher goes on.
		final int installing = getPrefs().getInt(KEY_INSTALLING_VERSION, 0);
		if (installing <= 0 || getVersionCode() < installing) {
			return;
		}
		// The mark and the package go before the request, so success is reported at most once even
		// if the request fails.
		getPrefs().edit().remove(KEY_INSTALLING_VERSION).apply();
		getApkFile().delete();
		RequestParams params = new RequestParamsImpl();
		params.put("packageName", getContext().getPackageName());
		params.put("versionCode", String.valueOf(getVersionCode()));
		HttpClient.getInstance().request(UriProvider.UPDATE_HOST + REPORT_PATH, params, new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				Logger2.info(TAG, "update success reported for version " + installing);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				Logger2.warn(TAG, "update success report failed: " + error);
			}
		});
	}

	private boolean isPackageReady() {
		File apk = getApkFile();
		// A missing, non-regular or empty file, or no stored offer, is never ready; the MD5
		// comparison ignores case.
		if (updateInfo == null || !apk.isFile() || apk.length() == 0) {
			return false;
		}
		String md5 = updateInfo.getMd5();
		return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(Md5.fileMd5(apk.getAbsolutePath()));
	}

	/**
	 * Creates the directory under the app's files when needed; the fixed name means each download
	 * overwrites the last.
	 */
	private File getApkFile() {
		File dir = new File(getContext().getFilesDir(), APK_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, APK_NAME);
	}

	private void notifyResult(UpdateResult result) {
		// Every result carries the forceUpdate value left by the last check.
		notifyClients(IUpdateClient.class, "onUpdateResult", result, forceUpdate);
	}

	@SuppressWarnings("deprecation")
	private int getVersionCode() {
		Context context = getContext();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			Logger2.error(TAG, "no package info", e);
			return 0;
		}
	}

	private SharedPreferences getPrefs() {
		return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
