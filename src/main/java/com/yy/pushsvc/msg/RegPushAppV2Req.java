/*
 * Registers one app for push as message type 19, carrying device id, app id, account, ticket, a
 * multi flag, channel, token, app and SDK versions, a non-system token and the channel support
 * mask, serialized in exactly that fixed order.
 */
package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

public class RegPushAppV2Req extends Marshallable{
	
	public byte[] mDeviceID; 
	
	public int mAppID; 
	
	public String mAccount; 
	
	public byte[] mTicket; 
	
	public boolean mMulti; 
	
	public int mPushChannel;
	
	public byte[] mToken; 
	
	public String mAppVer;
	
	public String mSdkVer;
	
	public byte[] mThirdTokenForNonSys;
	
	// 用户设备的Push通道支持情况
	public int m_uTokenTypeMask; 
	
	public RegPushAppV2Req() {
		setType(19);
	}
	
	public byte[] marshall() {

		marshallInit();
		
		pushBytes(mDeviceID);
		pushInt(mAppID);
		pushString16(mAccount);
		pushBytes(mTicket);
		pushBool(mMulti);
		pushInt(mPushChannel);
		pushBytes(mToken);
		pushString16(mAppVer);
		pushString16(mSdkVer);
		pushBytes(mThirdTokenForNonSys);
		pushInt(m_uTokenTypeMask);
		
		return super.marshall();
	}
}
