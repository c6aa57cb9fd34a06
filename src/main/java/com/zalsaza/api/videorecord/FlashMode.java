package com.zalsaza.api.videorecord;

/**
 * flash mode<br/>
 * 短视频拍摄设置Setting
 *
 */
public class FlashMode {
	/**
	 * @see Camera.Parameters#FLASH_MODE_AUTO<br/>
	 * 设置闪光灯为自动模式
	 */
	public static final String FLASH_AUTO = "auto";
	
	/**
	 * @see Camera.Parameters#FLASH_MODE_OFF
	 * 设置闪光灯为关闭模式
	 */
	public static final String FLASH_OFF = "off";
	
	/**
	 * @see Camera.Parameters#FLASH_MODE_ON
	 * 设置闪光灯为'on'模式
	 */
	public static final String FLASH_ON = "on";
	
	/**
	 * @see Camera.Parameters#FLASH_MODE_RED_EYE
	 * 设置闪光灯为'red-eye'模式
	 */
	public static final String FLASH_RED_EYE = "red-eye";
	
	/**
	 * @see Camera.Parameters#FLASH_MODE_TORCH
	 * 设置闪光'torch'模式
	 */
	public static final String FLASH_TORCH = "torch";
	
}
