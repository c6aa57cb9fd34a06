/*
 * Env is one shared object that holds the chosen server environments and the tuning values for
 * short-video recording and upload and for mobile live, all kept in the default CacheStore. The
 * six environment enums pass through getEnum and putEnum, which only read and write the store in a
 * debuggable build. All other values are read and written directly in every build type. init hands
 * the URI and service choices to UriProvider and SvcUtils. setUriSetting applies its choice at
 * once, while the other setters only save, so their values take effect only when a caller reads
 * them later.
 */
package com.garvato.core;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.util.cache.CacheStore;
import com.garvato.core.utils.SvcUtils;

/**
 * 运行环境的设置（接口、服务、IM、网页等），由环境设置页修改并保存在 CacheStore 里。
 * Release builds ignore the stored choices and always use Product (Normal for the web setting).
 * The enums are stored by ordinal, so constants must not be reordered.
 */
public class Env {

	/**
	 * Created eagerly when the class loads; with the private constructor, instance() is the only
	 * way to reach it.
	 */
	private static final Env INSTANCE = new Env();

	/**
	 * Keys of the enum settings; each holds the constant's ordinal as an int.
	 */
	private static final String PREF_URI_SETTING = "PREF_URI_SETTING";
	private static final String PREF_SVC_SETTING = "PREF_SVC_SETTING";
	private static final String PREF_IM_SETTING = "PREF_IM_SETTING";
	private static final String PREF_COMBO_SETTING = "PREF_COMBO_SETTING";
	private static final String PREF_TURNTABLE_SETTING = "PREF_TURNTABLE_SETTING";
	private static final String PREF_WEB_SETTING = "PREF_WEB_SETTING";

	/**
	 * Keys of the plain values; a renamed key finds nothing stored, so its getter falls back to
	 * the default written in the getter.
	 */
	private static final String PREF_UPLOAD_VIDEO_RETRY = "PREF_UPLOAD_VIDEO_RETRY";
	private static final String PREF_VIDEO_UPLOAD_RETRY_INTERVAL = "PREF_VIDEO_UPLOAD_RETRY_INTERVAL";
	private static final String PREF_VIDEO_UPLOAD_RETRY_COUNTS = "PREF_VIDEO_UPLOAD_RETRY_COUNTS";
	private static final String PREF_UPLOAD_VIDEO_DNS = "PREF_UPLOAD_VIDEO_DNS";
	private static final String PREF_CAMERA_RECORD_RESOLUTION = "PREF_CAMERA_RECORD_RESOLUTION";
	private static final String PREF_CAMERA_RECORD_RESOLUTION_WIDTH = "PREF_CAMERA_RECORD_RESOLUTION_WIDTH";
	private static final String PREF_CAMERA_RECORD_RESOLUTION_HEIGHT = "PREF_CAMERA_RECORD_RESOLUTION_HEIGHT";
	private static final String PREF_CAMERA_VIDEO_LONGITUDE = "PREF_CAMERA_VIDEO_LONGITUDE";
	private static final String PREF_CAMERA_VIDEO_LATITUDE = "PREF_CAMERA_VIDEO_LATITUDE";
	private static final String PREF_CAMERA_CRF = "PREF_CAMERA_CRF";
	private static final String PREF_CAMERA_CRF_CB = "PREF_CAMERA_CRF_CB";
	private static final String PREF_CAMERA_RECORD_BITRATE = "PREF_CAMERA_RECORD_BITRATE";
	private static final String PREF_CAMERA_RECORD_FRAMERATE = "PREF_CAMERA_RECORD_FRAMERATE";
	private static final String PREF_CAMERA_CAPTURE_FRAMERATE = "PREF_CAMERA_CAPTURE_FRAMERATE";
	private static final String PREF_CAMERA_CAPTURE_MAX_TIME = "PREF_CAMERA_CAPTURE_MAX_TIME";
	private static final String PREF_CAMERA_UPLOAD_MAX_TIME = "PREF_CAMERA_UPLOAD_MAX_TIME";
	private static final String PREF_MOBILE_LIVE_BITRATE_MIN = "PREF_MOBILE_LIVE_BITRATE_MIN";
	private static final String PREF_MOBILE_LIVE_BITRATE_MAX = "PREF_MOBILE_LIVE_BITRATE_MAX";
	private static final String PREF_MOBILE_LIVE_WIDTH = "PREF_MOBILE_LIVE_WIDTH";
	private static final String PREF_MOBILE_LIVE_HEIGHT = "PREF_MOBILE_LIVE_HEIGHT";
	private static final String PREF_MOBILE_LIVE_FRAMERATE = "PREF_MOBILE_LIVE_FRAMERATE";
	private static final String PREF_MOBILE_LIVE_ENCODE_PRESET = "PREF_MOBILE_LIVE_ENCODE_PRESET";

	/** Coordinates are kept in millionths of a degree. */
	private static final double COORDINATE_SCALE = 1000000d;

	public enum UriSetting {
		Dev, Product, Test
	}

	public enum SvcSetting {
		Dev, Product, Test
	}

	public enum ImSetting {
		Dev, Product
	}

	public enum ComboSetting {
		Dev, Product, Custom
	}

	public enum TurnTableSetting {
		Test, Product
	}

	public enum WebSetting {
		Debug, Normal
	}

	private Env() {
	}

	public static Env instance() {
		return INSTANCE;
	}

	/**
	 * Points the URLs and the service type at the stored environment.
	 */
	public void init() {
		// Both lookups go through getEnum, so a release build always sets up Product here,
		// whatever the store holds.
		UriProvider.init(getUriSetting());
		SvcUtils.initSvc(getSvcSetting());
	}

	private boolean isDebuggable() {
		return AppInfo.instance().isDebuggable();
	}

	private <E extends Enum<E>> E getEnum(String key, E[] values, E def) {
		// Outside a debuggable build the stored int is never read. For example, a stored 0 for
		// PREF_URI_SETTING still yields Product.
		if (isDebuggable()) {
			// -1 marks a missing key. The bounds check turns a negative or too-large index into
			// the default, e.g. a stored 2 read against ImSetting's two constants returns def.
			int i = CacheStore.getDefault().getInt(key, -1);
			if (i > -1 && i < values.length) {
				return values[i];
			}
		}
		return def;
	}

	private void putEnum(String key, Enum<?> value) {
		// A null value or a release build writes nothing, so the setters below do nothing there.
		if (value != null && isDebuggable()) {
			CacheStore.getDefault().putInt(key, value.ordinal());
		}
	}

	public UriSetting getUriSetting() {
		return getEnum(PREF_URI_SETTING, UriSetting.values(), UriSetting.Product);
	}

	/**
	 * Saves the choice and switches the URLs at once.
	 */
	public void setUriSetting(UriSetting setting) {
		putEnum(PREF_URI_SETTING, setting);
		// The same guard as putEnum, so the URLs switch only when the choice was actually stored.
		if (setting != null && isDebuggable()) {
			UriProvider.init(setting);
		}
	}

	public boolean isUriDev() {
		return getUriSetting() == UriSetting.Dev;
	}

	public SvcSetting getSvcSetting() {
		return getEnum(PREF_SVC_SETTING, SvcSetting.values(), SvcSetting.Product);
	}

	public void setSvcSetting(SvcSetting setting) {
		putEnum(PREF_SVC_SETTING, setting);
	}

	public ImSetting getImSetting() {
		return getEnum(PREF_IM_SETTING, ImSetting.values(), ImSetting.Product);
	}

	public void setImSetting(ImSetting setting) {
		putEnum(PREF_IM_SETTING, setting);
	}

	public ComboSetting getComboSetting() {
		return getEnum(PREF_COMBO_SETTING, ComboSetting.values(), ComboSetting.Product);
	}

	public void setComboSetting(ComboSetting setting) {
		putEnum(PREF_COMBO_SETTING, setting);
	}

	public TurnTableSetting getTurnTableSetting() {
		return getEnum(PREF_TURNTABLE_SETTING, TurnTableSetting.values(), TurnTableSetting.Product);
	}

	public void setTurnTableSetting(TurnTableSetting setting) {
		putEnum(PREF_TURNTABLE_SETTING, setting);
	}

	public WebSetting getWebSetting() {
		return getEnum(PREF_WEB_SETTING, WebSetting.values(), WebSetting.Normal);
	}

	public void setWebSetting(WebSetting setting) {
		putEnum(PREF_WEB_SETTING, setting);
	}

	// 短视频上传与录制

	public boolean getUploadVideoRetry() {
		// From here on the values are read and written in every build type, without the
		// isDebuggable check the enums have. Retry is on unless a setter turned it off.
		return CacheStore.getDefault().getBoolean(PREF_UPLOAD_VIDEO_RETRY, true);
	}

	public void setUploadVideoRetry(boolean retry) {
		CacheStore.getDefault().putBoolean(PREF_UPLOAD_VIDEO_RETRY, retry);
	}

	/** 秒 */
	public int getVideoUploadRetryInterval() {
		// Default of 5 seconds between upload retries.
		return CacheStore.getDefault().getInt(PREF_VIDEO_UPLOAD_RETRY_INTERVAL, 5);
	}

	public void setVideoUploadRetryInterval(int interval) {
		CacheStore.getDefault().putInt(PREF_VIDEO_UPLOAD_RETRY_INTERVAL, interval);
	}

	public int getVideoUploadRetryCounts() {
		// Default of 3 retries.
		return CacheStore.getDefault().getInt(PREF_VIDEO_UPLOAD_RETRY_COUNTS, 3);
	}

	public void setVideoUploadRetryCounts(int counts) {
		CacheStore.getDefault().putInt(PREF_VIDEO_UPLOAD_RETRY_COUNTS, counts);
	}

	public boolean getUploadVideoDNS() {
		return CacheStore.getDefault().getBoolean(PREF_UPLOAD_VIDEO_DNS, false);
	}

	public void setUploadVideoDNS(boolean dns) {
		CacheStore.getDefault().putBoolean(PREF_UPLOAD_VIDEO_DNS, dns);
	}

	/** 是否使用自定义的录制分辨率 */
	public boolean getCameraRecordResolution() {
		return CacheStore.getDefault().getBoolean(PREF_CAMERA_RECORD_RESOLUTION, false);
	}

	public void setCameraRecordResolution(boolean custom) {
		CacheStore.getDefault().putBoolean(PREF_CAMERA_RECORD_RESOLUTION, custom);
	}

	public int getCameraRecordResolutionWidth() {
		// The defaults 480 by 640 are returned until a setter stores a value, whatever the
		// custom-resolution flag holds.
		return CacheStore.getDefault().getInt(PREF_CAMERA_RECORD_RESOLUTION_WIDTH, 480);
	}

	public void setCameraRecordResolutionWidth(int width) {
		CacheStore.getDefault().putInt(PREF_CAMERA_RECORD_RESOLUTION_WIDTH, width);
	}

	public int getCameraRecordResolutionHeight() {
		return CacheStore.getDefault().getInt(PREF_CAMERA_RECORD_RESOLUTION_HEIGHT, 640);
	}

	public void setCameraRecordResolutionHeight(int height) {
		CacheStore.getDefault().putInt(PREF_CAMERA_RECORD_RESOLUTION_HEIGHT, height);
	}

	public double getCameraVideoLongitude() {
		// The int in the store is divided back into degrees, e.g. 116397128 gives 116.397128. The
		// default 0 gives 0.0.
		return CacheStore.getDefault().getInt(PREF_CAMERA_VIDEO_LONGITUDE, 0) / COORDINATE_SCALE;
	}

	public void setCameraVideoLongitude(double longitude) {
		// Rounds to the nearest millionth, e.g. 39.9087654 becomes 39908765. The int range of
		// about ±2147 degrees covers any real coordinate.
		CacheStore.getDefault().putInt(PREF_CAMERA_VIDEO_LONGITUDE, (int) Math.round(longitude * COORDINATE_SCALE));
	}

	public double getCameraVideoLatitude() {
		return CacheStore.getDefault().getInt(PREF_CAMERA_VIDEO_LATITUDE, 0) / COORDINATE_SCALE;
	}

	public void setCameraVideoLatitude(double latitude) {
		CacheStore.getDefault().putInt(PREF_CAMERA_VIDEO_LATITUDE, (int) Math.round(latitude * COORDINATE_SCALE));
	}

	public int getCameraCrf() {
		// Default CRF value 23. Whether CRF is used at all is the separate flag read by
		// getCameraCrfCB.
		return CacheStore.getDefault().getInt(PREF_CAMERA_CRF, 23);
	}

	public void setCameraCrf(int crf) {
		CacheStore.getDefault().putInt(PREF_CAMERA_CRF, crf);
	}

	/** 是否使用 crf 码率控制 */
	public boolean getCameraCrfCB() {
		return CacheStore.getDefault().getBoolean(PREF_CAMERA_CRF_CB, false);
	}

	public void setCameraCrfCB(boolean crf) {
		CacheStore.getDefault().putBoolean(PREF_CAMERA_CRF_CB, crf);
	}

	/** 录制码率，bps；设置页按 kbps 显示和输入 */
	public int getCameraRecordBitRate() {
		// Default 1,000,000 bps, which the settings page shows as 1000 kbps.
		return CacheStore.getDefault().getInt(PREF_CAMERA_RECORD_BITRATE, 1000 * 1000);
	}

	/**
	 * @param kbps the value the settings page shows, getCameraRecordBitRate() / 1000
	 */
	public void setCameraRecordBitRate(int kbps) {
		// Stored in bps, e.g. 800 kbps becomes 800000. Inputs above 2147483 kbps overflow the int
		// product.
		CacheStore.getDefault().putInt(PREF_CAMERA_RECORD_BITRATE, kbps * 1000);
	}

	public int getCameraRecordFrameRate() {
		// The recording and capture frame rates are separate keys that both default to 24.
		return CacheStore.getDefault().getInt(PREF_CAMERA_RECORD_FRAMERATE, 24);
	}

	public void setCameraRecordFrameRate(int frameRate) {
		CacheStore.getDefault().putInt(PREF_CAMERA_RECORD_FRAMERATE, frameRate);
	}

	public int getCameraCaptureFrameRate() {
		return CacheStore.getDefault().getInt(PREF_CAMERA_CAPTURE_FRAMERATE, 24);
	}

	public void setCameraCaptureFrameRate(int frameRate) {
		CacheStore.getDefault().putInt(PREF_CAMERA_CAPTURE_FRAMERATE, frameRate);
	}

	/** 秒 */
	public int getCameraCaptureMaxTime() {
		// Capture stops by default at 15 seconds; the upload limit below defaults to 60.
		return CacheStore.getDefault().getInt(PREF_CAMERA_CAPTURE_MAX_TIME, 15);
	}

	public void setCameraCaptureMaxTime(int seconds) {
		CacheStore.getDefault().putInt(PREF_CAMERA_CAPTURE_MAX_TIME, seconds);
	}

	/** 秒 */
	public int getCameraUploadMaxTime() {
		return CacheStore.getDefault().getInt(PREF_CAMERA_UPLOAD_MAX_TIME, 60);
	}

	public void setCameraUploadMaxTime(int seconds) {
		CacheStore.getDefault().putInt(PREF_CAMERA_UPLOAD_MAX_TIME, seconds);
	}

	// 手机直播

	public int getMobileLiveBitRateMin() {
		// The live bit rates are stored as given, with no kbps conversion as in
		// setCameraRecordBitRate. The two bounds are stored separately, with no check of one
		// against the other.
		return CacheStore.getDefault().getInt(PREF_MOBILE_LIVE_BITRATE_MIN, 300);
	}

	public void setMobileLiveBitRateMin(int bitRate) {
		CacheStore.getDefault().putInt(PREF_MOBILE_LIVE_BITRATE_MIN, bitRate);
	}

	public int getMobileLiveBitRateMax() {
		return CacheStore.getDefault().getInt(PREF_MOBILE_LIVE_BITRATE_MAX, 800);
	}

	public void setMobileLiveBitRateMax(int bitRate) {
		CacheStore.getDefault().putInt(PREF_MOBILE_LIVE_BITRATE_MAX, bitRate);
	}

	public int getMobileLiveRevolutionWidth() {
		// Default live frame size of 368 by 640.
		return CacheStore.getDefault().getInt(PREF_MOBILE_LIVE_WIDTH, 368);
	}

	public void setMobileLiveRevolutionWidth(int width) {
		CacheStore.getDefault().putInt(PREF_MOBILE_LIVE_WIDTH, width);
	}

	public int getMobileLiveRevolutionHeight() {
		return CacheStore.getDefault().getInt(PREF_MOBILE_LIVE_HEIGHT, 640);
	}

	public void setMobileLiveRevolutionHeight(int height) {
		CacheStore.getDefault().putInt(PREF_MOBILE_LIVE_HEIGHT, height);
	}

	public int getMobileLiveFrameRate() {
		// Default live frame rate of 15, lower than the 24 used for recording.
		return CacheStore.getDefault().getInt(PREF_MOBILE_LIVE_FRAMERATE, 15);
	}

	public void setMobileLiveFrameRate(int frameRate) {
		CacheStore.getDefault().putInt(PREF_MOBILE_LIVE_FRAMERATE, frameRate);
	}

	/** 编码预设的序号 */
	public int getMobileLiveVideoEncodePreset() {
		// Default index 0; the value is stored and returned as given, with no range check.
		return CacheStore.getDefault().getInt(PREF_MOBILE_LIVE_ENCODE_PRESET, 0);
	}

	public void setMobileLiveVideoEncodePreset(int preset) {
		CacheStore.getDefault().putInt(PREF_MOBILE_LIVE_ENCODE_PRESET, preset);
	}
}
