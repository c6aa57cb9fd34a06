/*
 * Describes this device's push setup for message type 0x17: platform, token and device
 * identifiers, client version, MAC, a broadcast id, app keys, brand and version strings, channel
 * type, third-party and non-system tokens, and a channel support mask. marshall writes these
 * fields in declaration order after marshallInit, and that order is the wire layout, so inserting
 * or reordering a push changes the format.
 */
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

import java.util.TreeSet;

public class PushSvcInfo extends Marshallable {
	public byte mPlatformID;

	public byte[] mTokenID;

	public byte[] mDeviceID;

	public byte[] mDeviceModel;

	public int mCliVer;

	public byte[] mMac;

	public long mLocalmaxbroadid;

	public TreeSet<Integer> mAppKeys = new TreeSet<Integer>();

	public String mBrand; // 设备厂商信息
	public String mModel; // 设备型号信息
	public String mAndroidSDKVersion; // Android SDK版本号
	public String mSystemVersion; // 系统版本号

	public int mPushChannelType;

	public byte[] mThirdPartyToken = null; // 第三方PUSH通道的TOKEN

	// 用户设备的Push通道支持情况
	public int mTokenTypeMask;

	public byte[] mTokenNonSys = null; // 非第三方PUSH通道的TOKEN
	
	public PushSvcInfo() {
		super.setType(0x17);
	}

	public byte[] marshall() {
		marshallInit();
		pushByte(mPlatformID);
		pushBytes(mTokenID);
		pushBytes(mDeviceID);
		pushBytes(mDeviceModel);
		pushInt(mCliVer);
		pushBytes(mMac);
		pushInt64(mLocalmaxbroadid);
		pushCollection(mAppKeys, Integer.class);
		pushString16(mBrand);
		pushString16(mModel);
		pushString16(mAndroidSDKVersion);
		pushString16(mSystemVersion);
		pushInt(mPushChannelType);
		pushBytes(mThirdPartyToken);
		pushInt(mTokenTypeMask);
		pushBytes(mTokenNonSys);
		
		return super.marshall();
	}
}
