/*
 * Receives binder calls from client processes and turns each one into work for the PushService it
 * wraps. Registration, bind, unbind and tag calls are packed into request objects and handed to
 * sendEventToServiceOnMainThread. The two report calls go straight to the service's network
 * transceiver instead. appBind also settles shared service state that later calls read: the cached
 * non-system and third-party tokens, the token type mask and the push channel, which appUnbind
 * reuses. Bind and unbind each save or clear the stored account info, then replace any pending
 * bind or unbind timer task with a new one of their own kind.
 */
package com.yy.pushsvc.impl;

import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.IPushSvc;
import com.yy.pushsvc.PushConfig;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.msg.InternalRegCaredAppKey;
import com.yy.pushsvc.msg.PushDelTagReq;
import com.yy.pushsvc.msg.PushMsgStateInfo;
import com.yy.pushsvc.msg.PushNewMsgStat;
import com.yy.pushsvc.msg.PushSetTagReq;
import com.yy.pushsvc.msg.RegPushAppV2Req;
import com.yy.pushsvc.msg.UnRegPushAppV2Req;
import com.yy.pushsvc.timertask.PushAppBindTimerTask;
import com.yy.pushsvc.timertask.PushAppUnbindTimerTask;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

// Push Service的Binder实现
public class PushBinderSvcStub extends IPushSvc.Stub {
    private static final String TAG = "PushBinderSvcStub";
	/**
	 * Every call reads or changes state on this service; the stub keeps no state of its own.
	 */
	private PushService m_service;

	public PushBinderSvcStub(PushService service) {
		m_service = service;
	}

	@Override
	public int getVersion() throws RemoteException {
		return m_service.serviceGetVersion();
	}

	@Override
	public void appRegister(int appKey, byte[] reserved) throws RemoteException {
		PushLog.inst().log("PushBinderSvcStub IPushSvc.Stub.appRegister appkey="+appKey);
		// The reserved bytes travel as the registration's mTicket, and nothing here checks them.
		InternalRegCaredAppKey obj = new InternalRegCaredAppKey();
		obj.mAppKey = appKey;
		obj.mTicket = reserved;
		m_service.sendEventToServiceOnMainThread(EventType.INTERNAL_EVENT_APP_REGISTER, obj);
	}
	
	@Override
	public void appDeregister(int appKey) throws RemoteException {
		PushLog.inst().log("PushBinderSvcStub IPushSvc.Stub.appDeregister appkey="+appKey);
		// The deregistration event carries only the boxed app key as its payload.
		m_service.sendEventToServiceOnMainThread(EventType.INTERNAL_EVENT_APP_DEREGISTER, new Integer(appKey));
	}

	@Override
	public void appBind(int appID, String account, byte[] ticket, boolean isMultipleLogin, String appVer, byte[] thirdTokenForNonSys) throws RemoteException {
		RegPushAppV2Req obj = new RegPushAppV2Req();
		obj.mAppID = appID;
		// The device ID comes from the global PushConfig, not from the caller.
		obj.mDeviceID = PushConfig.getPushConfig().getDeviceID();
		obj.mAccount = account;
		obj.mTicket = ticket;
		obj.mMulti = isMultipleLogin;
		obj.mAppVer = appVer;
		obj.mSdkVer = String.valueOf(CommonHelper.getVersion());
		// The ticket and app version are kept on the service as well as in the request.
		m_service.setTicket(ticket);
        m_service.setAppVer(appVer);

		// 获取NonSys token
		if(null == thirdTokenForNonSys) {
			if(null != m_service.mTokenNonSys) {
				obj.mThirdTokenForNonSys = m_service.mTokenNonSys;
				PushLog.inst().log("PushBinderSvcStub.appBind, thirdTokenForNonSys == null, mTokenNonSys != null.");
			} else {
				if(null != m_service.mDbHelper && m_service.mDbHelper.hasStrKey("DBKeyThirdPartyUmengToken")) {
					obj.mThirdTokenForNonSys = m_service.mDbHelper.getStrVal("DBKeyThirdPartyUmengToken").getBytes();
					m_service.mTokenNonSys = obj.mThirdTokenForNonSys;
					PushLog.inst().log("PushBinderSvcStub.appBind, thirdTokenForNonSys == null, mTokenNonSys == null, get the umeng token from db");
				} else {
					obj.mThirdTokenForNonSys = m_service.mTokenNonSys;
				}
			}
		} else {
			obj.mThirdTokenForNonSys = thirdTokenForNonSys;

			if(null == m_service.mTokenNonSys) {
				m_service.mTokenNonSys = thirdTokenForNonSys;
				PushLog.inst().log("PushBinderSvcStub.appBind, thirdTokenForNonSys != null, mTokenNonSys = " + new String(m_service.mTokenNonSys));
			}
		}
		// A token whose text is the literal "null" is sent as an empty array, while the cached
		// copy stays unchanged.
		if(null != obj.mThirdTokenForNonSys && new String(obj.mThirdTokenForNonSys).equals("null")) {
			obj.mThirdTokenForNonSys = "".getBytes(); // if thirdTokenForNonSys == "null", treat it as wrong
		}

		// The mask is computed only here, after the non-system token is settled, because
		// getTokenTypeMask reads mTokenNonSys to decide whether to add 4.
		m_service.mTokenTypeMask = getTokenTypeMask();
		obj.m_uTokenTypeMask = m_service.mTokenTypeMask;

        // 强制通道
        if (m_service.mDbHelper.getStrVal("ForceChannel") == null) {
            if(m_service.mPushType.equals("Xiaomi")){
                m_service.mPushChannel = CommonHelper.PUSH_CHANNEL_XIAOMI;
            }else if(m_service.mPushType.equals("HUAWEI")){
                m_service.mPushChannel = CommonHelper.PUSH_CHANNEL_HUAWEI;
			}else if(m_service.mPushType.equals("OPPO")){
				m_service.mPushChannel = CommonHelper.PUSH_CHANNEL_OPPO;
			}else if(m_service.mPushType.equals("Meizu")){
				m_service.mPushChannel = CommonHelper.PUSH_CHANNEL_MEIZU;
            }else {
                m_service.mPushChannel = CommonHelper.PUSH_CHANNEL_UMENG;
            }
        } else if (m_service.mDbHelper.getStrVal("ForceChannel").equals("level-0")) {
            // level-0 forces the service's own channel whatever the push type.
            m_service.mPushChannel = CommonHelper.PUSH_CHANNEL_YYPUSH;
        } else if (m_service.mDbHelper.getStrVal("ForceChannel").equals("level-1")) {
            // level-1 keeps the vendor channels but falls back to the service's own channel
            // instead of the third-party one.
            if(m_service.mPushType.equals("Xiaomi")){
                m_service.mPushChannel = CommonHelper.PUSH_CHANNEL_XIAOMI;
			}else if(m_service.mPushType.equals("HUAWEI")){
				m_service.mPushChannel = CommonHelper.PUSH_CHANNEL_HUAWEI;
			}else if(m_service.mPushType.equals("OPPO")){
				m_service.mPushChannel = CommonHelper.PUSH_CHANNEL_OPPO;
			}else if(m_service.mPushType.equals("Meizu")){
				m_service.mPushChannel = CommonHelper.PUSH_CHANNEL_MEIZU;
			}
			else {
                m_service.mPushChannel = CommonHelper.PUSH_CHANNEL_YYPUSH;
            }
        } else if (m_service.mDbHelper.getStrVal("ForceChannel").equals("level-2")) {
            m_service.mPushChannel = CommonHelper.PUSH_CHANNEL_UMENG;
        } else if (m_service.mDbHelper.getStrVal("ForceChannel").equals("level-100")) {
            // level-100 selects the mixed channel.
            m_service.mPushChannel = CommonHelper.PUSH_CHANNEL_MIX;
        }
        obj.mPushChannel = m_service.mPushChannel;

        PushLog.inst().log("PushBinderSvcStub appBind, acc=" + account + ", allowed to use third party push=" + CommonHelper
                .getThirdPartyPush() + ", true push channel = " + obj.mPushChannel +
                ", mThirdPartyPushToken = " + new String(m_service.mThirdPartyPushToken == null ? "null".getBytes() : m_service.mThirdPartyPushToken)
                + ", thirdTokenForNonSys = " + new String(obj.mThirdTokenForNonSys == null ? "null".getBytes() : obj.mThirdTokenForNonSys));;
        // 获取第三方通道token
        if (null == m_service.mThirdPartyPushToken) {
            if (null != m_service.mDbHelper && m_service.mDbHelper.hasStrKey("DBKeyThirdPartyPushToken")) {
                // 华为设备仅在HMS可用时使用已保存的token
                if (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("HUAWEI")) {
                    int resultcode = HuaweiApiAvailability.getInstance()
                            .isHuaweiMobileServicesAvailable(m_service.getApplicationContext());
                    if (resultcode == 0) {
                        m_service.mThirdPartyPushToken = m_service.mDbHelper.getStrVal("DBKeyThirdPartyPushToken").getBytes();
                        PushLog.inst().log("PushBinderSvcStub.appBind, mThirdPartyPushToken == null,"
                                + " get the thirdparty token from db, mThirdPartyPushToken = " + new String(m_service.mThirdPartyPushToken == null ? "null".getBytes() : m_service.mThirdPartyPushToken));
                    }else {
                        PushLog.inst().log("PushBinderSvcStub.appBind huawei phone is not support hms");
                    }
                } else {
                    m_service.mThirdPartyPushToken = m_service.mDbHelper.getStrVal("DBKeyThirdPartyPushToken").getBytes();
                    PushLog.inst().log("PushBinderSvcStub.appBind, mThirdPartyPushToken == null,"
                            + " get the thirdparty token from db, mThirdPartyPushToken = " + new String(m_service.mThirdPartyPushToken == null ? "null".getBytes() : m_service.mThirdPartyPushToken));
                }
            } else {
                PushLog.inst().log("PushBinderSvcStub.appBind,"
                        + " mThirdPartyPushToken == null, db has not save mThirdPartyPushToken");
            }
        }

        if (null == m_service.mThirdPartyPushToken) {
            PushLog.inst().log("PushBinderSvcStub.appBind, mThirdPartyPushToken = null");
        } else {
            PushLog.inst().log("PushBinderSvcStub.appBind, mThirdPartyPushToken " + new String(m_service.mThirdPartyPushToken));
        }

		// obj.mToken refers to the same array as the service field; only the literal-"null" case
		// below swaps in a new empty array.
		obj.mToken = m_service.mThirdPartyPushToken;
		if(null != m_service.mThirdPartyPushToken && new String(m_service.mThirdPartyPushToken).equals("null")) {
			obj.mToken = "".getBytes(); // if mThirdPartyPushToken == "null", treat it as wrong
		}
		
		// The request is queued as an event first and then saved as account info; the timer work
		// follows.
		m_service.sendEventToServiceOnMainThread(obj.getType(), obj);
		m_service.mDbHelper.savePushAccountInfoToDB(obj);
		// Both task kinds are cleared by class name before the new bind task, tagged with this app
		// ID and account, is added.
		m_service.mTimerWorker.removeThisKindOfTask(PushAppBindTimerTask.class.getName());
		m_service.mTimerWorker.removeThisKindOfTask(PushAppUnbindTimerTask.class.getName());
		PushAppBindTimerTask pe = new PushAppBindTimerTask(PushAppBindTimerTask.INTERVAL, false);
		pe.setAppID(appID);
		pe.setAccount(account);
		m_service.mTimerWorker.addTask(pe);
	}

	@Override
	public void appUnbind(int appID, String account, byte[] ticket, boolean isMultipleLogin) throws RemoteException {
		UnRegPushAppV2Req obj = new UnRegPushAppV2Req();
		obj.mAppID = appID;
		obj.mDeviceID = PushConfig.getPushConfig().getDeviceID();
		obj.mAccount = account;
		obj.mTicket = ticket;
		obj.mMulti = isMultipleLogin;

        if (CommonHelper.getThirdPartyPush()) {
            obj.mPushChannel = CommonHelper.thirdPartyPushType2Channel(CommonHelper.getPushType());
        } else {
            obj.mPushChannel = CommonHelper.PUSH_CHANNEL_YYPUSH;
        }
        // The request's channel is the service's current mPushChannel, which appBind sets, so
        // unbind reports the channel chosen at bind time.
        obj.mPushChannel = m_service.mPushChannel;

		PushLog.inst().log("PushBinderSvcStub appUnbind, acc=" + account + ", allowed to use third party push=" + CommonHelper
                .getThirdPartyPush() + ", true push channel=" + obj.mPushChannel + ", third party token="+m_service.mThirdPartyPushToken);
		// Unlike appBind, the token is sent as it is, with no literal-"null" check and no database
		// lookup.
		obj.mToken = m_service.mThirdPartyPushToken;
		
		m_service.sendEventToServiceOnMainThread(obj.getType(), obj);
		// Unbind clears the stored account info, then mirrors appBind's timer handling with an
		// unbind task delayed 60 * 1000 = 60000 instead of PushAppBindTimerTask.INTERVAL.
		m_service.mDbHelper.removePushAccountInfoFromDB();
		m_service.mTimerWorker.removeThisKindOfTask(PushAppUnbindTimerTask.class.getName());
		m_service.mTimerWorker.removeThisKindOfTask(PushAppBindTimerTask.class.getName());
		PushAppUnbindTimerTask pe = new PushAppUnbindTimerTask(60 * 1000L, false);
		pe.setAppID(appID);
		pe.setAccount(account);
		m_service.mTimerWorker.addTask(pe);
	}

	@Override
	public String getToken() throws RemoteException {
		return m_service.tokenID;
	}
	
	@Override
	public void test() throws RemoteException {
		Log.e("test", "test!!! PushBinderSvcStub test");
	}

	@Override
	public void setTag(List<String> tags, byte[] ticket, String appVer,boolean isAppend) throws RemoteException {
		PushLog.inst().log("PushBinderSvcStub setTag");
		// Validation failures are only logged and the call returns normally, so the binder caller
		// gets no error. The list must hold 1 to 10 tags, so for example 11 tags are refused.
		if(tags == null || tags.size() == 0 || tags.size() > 10){
			PushLog.inst().log("PushBinderSvcStub setTag invalid tags: " + (tags == null ? "tags == null" : (tags.size() == 0 ?
                    "no tag in tags" : ("tags.size is " + tags.size() + ", it should not be more than 10"))));
			return;
		}
		// The app key comes from the service's own package, not from the caller, and a key of 0 or
		// below stops the request.
		int appID = AppPackageUtil.getAppKey(m_service.mPushService);
		if(appID <= 0){
			PushLog.inst().log("PushBinderSvcStub setTag invalid appID" + appID);
			return;
		}
		// Each non-null tag must be at most 50 chars with no space byte; for example "news sport"
		// stops the whole request. Null entries pass and are copied into the request.
		for(String tag: tags){
			if(tag != null){
				if(tag.length() > 50){
					PushLog.inst().log("PushBinderSvcStub setTag tag.length=" + tag.length());
					return;
				}
				// getBytes uses the platform default charset, and spaces are matched byte by byte.
				byte[] bytes = tag.getBytes();
				if(bytes != null){
					for(byte byteInTag : bytes){
						if(byteInTag == ' ')
						{
							PushLog.inst().log("PushBinderSvcStub setTag space in tag");
							return;
						}
					}
				}
			}
		}
		PushSetTagReq setTagReq = new PushSetTagReq();
		setTagReq.mAppID = appID;
		// The request holds its own ArrayList copy of the tags.
		setTagReq.mTags = new ArrayList<String>(tags);
		setTagReq.mAppend = isAppend;
		setTagReq.mTicket = ticket;
		setTagReq.mAppVer = appVer;
		m_service.sendEventToServiceOnMainThread(setTagReq.getType(), setTagReq);
	}

	@Override
	public void delTag(List<String> tags,byte[] ticket) throws RemoteException {
		PushLog.inst().log("PushBinderSvcStub delTag");
		// These are the same checks as setTag: 1 to 10 tags, a positive app key, and each non-null
		// tag at most 50 chars with no spaces. Failures are only logged.
		if(tags == null || tags.size() == 0 || tags.size() > 10){
			PushLog.inst().log("PushBinderSvcStub delTag invalid tags: " + (tags == null ? "tags == null" : (tags.size() == 0 ?
                    "no tag in tags" : ("tags.size is " + tags.size() + ", it should not be more than 10"))));
			return;
		}
		int appID = AppPackageUtil.getAppKey(m_service.mPushService);
		if(appID <= 0){
			PushLog.inst().log("PushBinderSvcStub delTag invalid appID" + appID);
			return;
		}
		for(String tag: tags){
			if(tag != null){
				if(tag.length() > 50){
					PushLog.inst().log("PushBinderSvcStub delTag tag.length=" + tag.length());
					return;
				}
				byte[] bytes = tag.getBytes();
				if(bytes != null){
					for(byte byteInTag : bytes){
						if(byteInTag == ' ')
						{
							PushLog.inst().log("PushBinderSvcStub delTag space in tag");
							return;
						}
					}
				}
			}
		}
		PushDelTagReq delTagReq = new PushDelTagReq();
		delTagReq.mAppID = appID;
		delTagReq.mTags = new ArrayList<String>(tags);
		delTagReq.mTicket = ticket;
		m_service.sendEventToServiceOnMainThread(delTagReq.getType(), delTagReq);
	}

	@Override
	public void reportPushDeviceInfoToPsr(int uri, byte[] body) {
		PushLog.inst().log("PushBinderSvcStub.reportPushDeviceInfoToPsr");
		// Device info skips the event queue: uri and body go unchanged to the network transceiver,
		// and are silently dropped when the service or transceiver is missing.
		if(null == m_service || null == m_service.getNetworkTransceiver()) {
			return;
		}
		m_service.getNetworkTransceiver().sendRequest(uri, body);
	}

	@Override
	public void reportPushMsgStatInfosToPsr(String channel, long uMsgid,
											long uPushid, long uStat, String strExt) {
		if(null == m_service) {
			PushLog.inst().log("PushBinderSvcStub.reportPushMsgStatInfosToPsr, m_service is null");
			return;
		}

		if(null == m_service.getNetworkTransceiver()) {
			PushLog.inst().log("PushBinderSvcStub.reportPushMsgStatInfosToPsr, networkTransceiver is null");
			return;
		}

		PushMsgStateInfo info = new PushMsgStateInfo();
		PushNewMsgStat mstat = new PushNewMsgStat();

		Vector<PushMsgStateInfo> msInfos = new Vector<>();
		// Nothing is reported without a token ID, because the stat message carries that token.
		if(null == m_service.getTokenID()) {
			PushLog.inst().log("PushBinderSvcStub.reportPushMsgStatInfosToPsr, yytoken is null");
			return;
		}

		// The channel name maps to a short code via getShortValueFromStr, so "yypush" gives 0 and
		// an unknown name gives -1.
		info.uChannel = getShortValueFromStr(channel);
		// The app key here comes from the application context, while the tag calls read it from
		// mPushService.
		info.uAppId = AppPackageUtil.getAppKey(m_service.getApplicationContext());
		info.uMsgid = uMsgid;
		info.uPushid = uPushid;
		info.uStat = uStat;
		info.strExt = strExt;
		// Each report sends a vector holding exactly one stat record.
		msInfos.add(info);

		mstat.token = m_service.getTokenID();
		mstat.mVecMsgStat = msInfos;
		PushLog.inst().log("PushBinderSvcStub.reportPushMsgStatInfosToPsr, report to push server, channel:" + channel + ", msgid:" + uMsgid);
		// The stat is marshalled and sent with its own type as the request uri.
		m_service.getNetworkTransceiver().sendRequest(mstat.getType(), mstat.marshall());
	}

	/**
	 * Maps a channel name to its numeric code by exact, case-sensitive match. The codes 1, 2, 4,
	 * 16 and 32 are the same bits that getTokenTypeMask combines.
	 */
	private Short getShortValueFromStr(String channel) {
		if (channel.equals("Xiaomi")) {
			return 1;
		} else if (channel.equals("HUAWEI")) {
			return 2;
		} else if (channel.equals("Umeng")) {
			return 4;
		} else if (channel.equals("OPPO")) {
			return 32;
		} else if (channel.equals("Meizu")) {
			return 16;
		} else if (channel.equals("yypush")) {
			return 0;
		} else {
			return -1; // 未分类
		}
	}

	/**
	 * Builds the token type bitmask. A vendor push type sets its channel code (1, 2, 32 or 16) and
	 * adds 4 when a non-system token is cached, so 32 becomes 36. Any other type gives 4 when that
	 * token exists and 0 otherwise.
	 */
	private int getTokenTypeMask() {
		int tokenTypeMask = 0;
		if (m_service.mPushType.equals("Xiaomi")) {
			tokenTypeMask = m_service.mTokenNonSys == null ? 1 : 5;
		}
		else if (m_service.mPushType.equals("HUAWEI")) {
			tokenTypeMask = m_service.mTokenNonSys == null ? 2 : 6;
		}
		else if (m_service.mPushType.equals("OPPO")) {
			tokenTypeMask = m_service.mTokenNonSys == null ? 32 : 36;
		}
		else if (m_service.mPushType.equals("Meizu")) {
			tokenTypeMask = m_service.mTokenNonSys == null ? 16 : 20;
		}
		else if (m_service.mTokenNonSys != null) {
			tokenTypeMask = 4;
		}
		return tokenTypeMask;
	}
}
