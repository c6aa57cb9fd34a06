/*
 * Collects shared-preference key strings in one place, so PreferenceHelper callers use a constant
 * instead of a literal. Every constant's value spells its own name exactly, lower-case ones
 * included. EnvUriSetting reads PREF_URI_SETTING here as an int.
 */
package com.garvato.core;

/**
 * @FileName com.garvato.core.PrefKeys.java
 * @Description 用到PreferenceHelper（shared preference）的接口，应该在这里声明key，不要散落在各个Preference层。
 * 
 */
public interface PrefKeys {

    /**
     * Interface fields are implicitly public static final, so the modifiers add nothing. The
     * string value, not the constant name, is what gets stored. Renaming a constant is harmless,
     * but changing its value leaves previously saved data under the old key.
     */
    public static final String PREF_SVC_SETTING = "PREF_SVC_SETTING";
    /**
     * Longitude and latitude are two separate entries. Writing one does not write the other, so a
     * reader may find only one of them set.
     */
    public static final String PRE_CAMERA_RECORD_CUSTOM_LONGITUDE = "PRE_CAMERA_RECORD_CUSTOM_LONGITUDE";
	public static final String PRE_CAMERA_RECORD_CUSTOM_LATITUDE = "PRE_CAMERA_RECORD_CUSTOM_LATITUDE";
	public static final String PREF_SVC_BROADCAST_SETTING = "PREF_SVC_BROADCAST_SETTING";
    /**
     * Uri设置
     */
    public static final String PREF_URI_SETTING = "PREF_URI_SETTING";

    /**
     * 套餐设置
     */
    public static final String PREF_COMBO_SETTING = "PREF_COMBO_SETTING";
    
    /**
     * Turntable设置
     */
    public static final String PREF_TURNTABLE_SETTING = "PREF_TURNTABLE_SETTING";
    /**
     * 解码器设置
     */
    public static final String PREF_MEDIA_DECODER_SETTING = "PREF_MEDIA_DECODER_SETTING";
    /**
     * webview 设置
     */
    public static final String PREF_WEB_SETTING = "PREF_WEB_SETTING";

	/**
	 * These keys use the PRE_ prefix, not PREF_. The value repeats that prefix, so a hand-typed
	 * PREF_ literal would point at a different entry.
	 */
	public static final String PRE_MOBILE_LIVE_BIT_RATE_MIN = "PRE_MOBILE_LIVE_BIT_RATE_MIN";
	public static final String PRE_MOBILE_LIVE_BIT_RATE_MAX = "PRE_MOBILE_LIVE_BIT_RATE_MAX";
	public static final String PRE_MOBILE_LIVE_REVOLUTION_WIDTH = "PRE_MOBILE_LIVE_REVOLUTION_WIDTH";
	public static final String PRE_MOBILE_LIVE_REVOLUTION_HEIGHT = "PRE_MOBILE_LIVE_REVOLUTION_HEIGHT";
	public static final String PRE_MOBILE_LIVE_FRAME_RATE = "PRE_MOBILE_LIVE_FRAME_RATE";
	public static final String PRE_MOBILE_LIVE_VIDEO_ENCODE_PRESET = "PRE_MOBILE_LIVE_VIDEO_ENCODE_PRESET";
	public static final String PRE_MOBILE_LIVE_BEAUTY_FILTER_TIPS_FRAME_RATE = "PRE_MOBILE_LIVE_BEAUTY_FILTER_TIPS_FRAME_RATE";
	
	/**
	 * Lower-case constants follow the same rule as the others: the value equals the name and is
	 * what gets persisted.
	 */
	public static final String pre_camera_record_bit_rate = "pre_camera_record_bit_rate";
	
	public static final String pre_camera_record_frame_rate = "pre_camera_record_frame_rate";
	
	public static final String pre_camera_capture_frame_rate = "pre_camera_capture_frame_rate";
	
	public static final String pre_camera_record_crf = "pre_camera_record_crf";
	
	public static final String pre_camera_record_crf_cb = "pre_camera_record_crf_cb";
	
	public static final String pre_camera_record_capture_max_time = "pre_camera_record_capture_max_time";
	
	public static final String pre_camera_record_upload_max_time = "pre_camera_record_upload_max_time";
	
	/**
	 * This entry is separate from the width and height keys below. Updating one does not update
	 * the others.
	 */
	public static final String pre_camera_record_resolution = "pre_camera_record_resolution";
	
	public static final String pre_upload_video_dns = "pre_upload_video_dns";
	
	/**
	 * Each retry key is its own entry. A reader should supply a default for each, as EnvUriSetting
	 * does with getInt and -1.
	 */
	public static final String pre_upload_video_retry = "pre_upload_video_retry";
	public static final String pre_upload_video_retry_interval = "pre_upload_video_retry_interval";
	public static final String pre_upload_video_retry_counts = "pre_upload_video_retry_counts";
	
	public static final String pre_camera_record_resolution_width = "pre_camera_record_resolution_width";
	public static final String pre_camera_record_resolution_height = "pre_camera_record_resolution_height";
	
	public static final String PREF_ENABLE_FAST_PLAY_HIGH_QUALITY_MODE = "PREF_ENABLE_FAST_PLAY_HIGH_QUALITY_MODE";

	public static final String PREF_TEST_WRONG_VIDEO_VIEW = "PREF_TEST_WRONG_VIDEO_VIEW"; 
	public static final String PREF_TEST_VERIFY_ERROR = "PREF_TEST_VERIFY_ERROR";
	
	public static final String PREF_MOBILE_LIVE_PRODUCT_CHANNEL = "PREF_MOBILE_LIVE_PRODUCT_CHANNEL";

	public static final String PREF_HARDWARE_DECODE_CRASH_TEST = "PREF_HARDWARE_DECODE_CRASH_TEST";
	public static final String PREF_HARDWARE_DECODE_NO_FRAME_COUNT = "PREF_HARDWARE_DECODE_NO_FRAME_COUNT";

	public static final String PREF_FORCE_HARDWARE_ENCODE = "PREF_FORCE_HARDWARE_ENCODE";
	
	public static final String PRE_SETTING_JUMP_TO_FPS = "PRE_SETTING_JUMP_TO_FPS";
	public static final String PRE_SETTING_JUMP_TO_CHANNELVIEW = "PRE_SETTING_JUMP_TO_CHANNELVIEW";

	public static final String PREF_ENABLE_MOBILE_LIVE_VIDEO_CONTROL = "PREF_ENABLE_MOBILE_LIVE_VIDEO_CONTROL";

	public static final String PREF_VIDEO_ENCODER_TYPE = "PREF_VIDEO_ENCODER_TYPE";
	public static final String PREF_COLORIMETRIC_CARD_ENCODER_TYPE = "PREF_COLORIMETRIC_CARD_ENCODER_TYPE";
	public static final String PREF_FORBID_SERVER_ENCODER_TYPE = "PREF_FORBID_SERVER_ENCODER_TYPE";

	public static final String PREF_DESCANT_LIVE_ENTRANCE_FORCE_ON = "PREF_DESCANT_LIVE_ENTRANCE_FORCE_ON";

	/**
	 * Values must stay unique, because two constants with the same string would read and write the
	 * same entry.
	 */
	public static final String PREF_ENABLE_RECORD_RTMP_STREAM = "PREF_ENABLE_RECORD_RTMP_STREAM";
}
