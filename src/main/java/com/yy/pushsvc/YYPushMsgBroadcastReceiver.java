/*
 * Receives push-related broadcasts and routes each to an overridable hook: message payloads,
 * tokens, bind and unbind results, tag results, and notification click or arrival events. Each
 * intent is checked for several extras in turn, so one intent can fire more than one hook. Payload
 * delivery is filtered by MsgType against a channel taken from PushService's stored ForceChannel
 * or its push type. Each delivered message is first acknowledged through a package-scoped
 * broadcast and PushMgr.onMsgReceived, and then passed to onPushMessageReceived. When no
 * PushService instance exists in the process, results are also forwarded to callbacks registered
 * with YYPushCallBackManager.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Subclasses receive events by overriding the empty hook methods; onReceive is final, so the
 * dispatch order and filtering stay fixed for every subclass.
 */
public class YYPushMsgBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "YYPushMsgBroadcastReceiver"; 
	
	/**
	 * Runs the eight sections below as independent checks rather than an else-chain; bRet records
	 * whether any of them handled the intent and only drives the final log line.
	 */
	@Override
	final public void onReceive(Context context, Intent intent) {
		// The file helper must be initialised first, because initLog reads the log config path
		// from it.
		PushFileHelper.instance().init(context.getApplicationContext());
		initLog(context.getApplicationContext());
		
		boolean bRet = false;
		
		// 1 收到透传消息
		if (intent.hasExtra("payload")) {	
			PushLog.inst().log(TAG + ".onReceive intent contens payload.");
			
			// Three routing modes follow: a service whose DB is null, a service with a DB whose
			// ForceChannel value selects the filter, and no PushService instance at all (the last
			// else).
			if (PushService.instance() != null){
				// Without a DB the channel cannot be read, so a "yypush" message is delivered
				// directly and every other type goes through the MsgID duplicate check below.
				if (PushService.instance().getDB() == null) {
					PushLog.inst().log(TAG + ".onReceive will payload custom message, current process call PushService.instance().getDB() == null");
					
					if(!intent.hasExtra("MsgType")) {
						PushLog.inst().log(TAG + ".onReceive intent has no MsgType!");
					} else{
						if(intent.getStringExtra("MsgType").equals("yypush")) {
							PushLog.inst().log(TAG + ".onReceive get message from yy");
							
							// MsgID defaults to 0 when absent, and the same value is passed to
							// both the acknowledgement and the hook.
							sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
							onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
							
							bRet = true;
							PushLog.inst().log(TAG + ".onReceive intent app finish handling");
						}else if(intent.getStringExtra("MsgType").equals("Xiaomi")) {
							PushLog.inst().log(TAG + ".onReceive get message from xiaomi");
						}else if(intent.getStringExtra("MsgType").equals("HUAWEI")){
							PushLog.inst().log(TAG + ".onReceive get message from huawei");
						} else if(intent.getStringExtra("MsgType").equals("Umeng")) {
							PushLog.inst().log(TAG + ".onReceive get message from umeng");
						}
						
						// Any MsgType other than "yypush", including unrecognised ones, is
						// delivered only if it carries a MsgID that PushMgr accepts. It is then
						// recorded through recordMsg, and checkValidMsgId decides whether a later
						// copy with the same ID is intercepted.
						if (intent.hasExtra("MsgID") && !intent.getStringExtra("MsgType").equals("yypush")) {
							if (PushMgr.getInstace().checkValidMsgId(intent.getLongExtra("MsgID", 0))) {
								sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
								onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
								PushMgr.getInstace().recordMsg(intent.getByteArrayExtra("payload"), intent.getLongExtra("MsgID", 0), true);
								bRet = true;
								PushLog.inst().log(TAG + ".onReceive intent app finish handling");
							} else {
								PushLog.inst().log(TAG + ".onReceive intercept the same msgid message");
							}	
						}
					}
				} else if (PushService.instance().getDB().getStrVal("ForceChannel") == null) {
					PushLog.inst().log(TAG + ".onReceive, no force channel");
					int mPushChannel = CommonHelper.thirdPartyPushType2Channel(PushService.instance().getMPushType());
					if(mPushChannel == CommonHelper.PUSH_CHANNEL_YYPUSH) {
						if(intent.hasExtra("MsgType")) {
							if(intent.getStringExtra("MsgType").equals("yypush")) {
								sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
								onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
								bRet = true;
								PushLog.inst().log(TAG + ".onReceive get message from yy, mPushChannel= " + mPushChannel);
								PushLog.inst().log(TAG + ".onReceive intent app finish handling");
							}else {
								PushLog.inst().log(TAG + ".onReceive intercept message from umeng or thirdparty or yy which msgtype not 300, mPushChannel= " + mPushChannel);
							}
						}
					}
					else if(mPushChannel == CommonHelper.PUSH_CHANNEL_XIAOMI) {
						if(intent.hasExtra("MsgType")) {
							if(intent.getStringExtra("MsgType").equals("Xiaomi")) {
								sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
								onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
								bRet = true;
								PushLog.inst().log(TAG + ".onReceive get message from xiaomi, mPushChannel= " + mPushChannel);
								PushLog.inst().log(TAG + ".onReceive intent app finish handling");
							}else if(intent.getStringExtra("MsgType").equals("yypush")){
								sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
								onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
								bRet = true;
								PushLog.inst().log(TAG + ".onReceive get message from yy which msgtype 300, mPushChannel= " + mPushChannel);
								PushLog.inst().log(TAG + ".onReceive intent app finish handling");
							}else {
								PushLog.inst().log(TAG + ".onReceive intercept message from umeng or huawei or yy which msgtype not 300, mPushChannel= " + mPushChannel);
							}
						}
					}
					else if(mPushChannel == CommonHelper.PUSH_CHANNEL_HUAWEI) {
						if(intent.hasExtra("MsgType")) {
							if(intent.getStringExtra("MsgType").equals("HUAWEI")) {
								sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
								onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
								bRet = true;
								PushLog.inst().log(TAG + ".onReceive get message from huawei, mPushChannel= " + mPushChannel);
								PushLog.inst().log(TAG + ".onReceive intent app finish handling");
							}else if(intent.getStringExtra("MsgType").equals("yypush")){
								sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
								onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
								bRet = true;
								PushLog.inst().log(TAG + ".onReceive get message from yy which msgtype 300, mPushChannel= " + mPushChannel);
								PushLog.inst().log(TAG + ".onReceive intent app finish handling");
							}
							else {
								PushLog.inst().log(TAG + ".onReceive intercept message from umeng , xiaomi or yy which msgtype not 300, mPushChannel= " + mPushChannel);
							}
						}
					}
					else if(mPushChannel == CommonHelper.PUSH_CHANNEL_UMENG) {
						if(intent.hasExtra("MsgType")) {
							if(intent.getStringExtra("MsgType").equals("Umeng")) {
								sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
								onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
								bRet = true;
								PushLog.inst().log(TAG + ".onReceive get message from umeng, mPushChannel= " + mPushChannel);
								PushLog.inst().log(TAG + ".onReceive intent app finish handling");
							}else if(intent.getStringExtra("MsgType").equals("yypush")){
								sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
								onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
								bRet = true;
								PushLog.inst().log(TAG + ".onReceive get message from yy, mPushChannel= " + mPushChannel);
								PushLog.inst().log(TAG + ".onReceive intent app finish handling");
							}else {
								PushLog.inst().log(TAG + ".onReceive intercept message from thirdparty or yy which msgtype not 300, mPushChannel= " + mPushChannel);
							}
						}
					}
					else if(mPushChannel == CommonHelper.PUSH_CHANNEL_MIX) {
						if(!intent.hasExtra("MsgType")) {
							PushLog.inst().log(TAG + ".onReceive intent has no MsgType!");
						}else {
							sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
							onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
							bRet = true;
							PushLog.inst().log(TAG + ".onReceive get message from umeng or thirdparty or yy, mPushChannel= " + mPushChannel);
							PushLog.inst().log(TAG + ".onReceive intent app finish handling");
						}
					}
				} else {
					PushLog.inst().log(TAG + ".onReceive, has force channel");
					
					// level-0 accepts only "yypush", whatever the device.
					if (PushService.instance().getDB().getStrVal("ForceChannel").equals("level-0")) {
						if(intent.hasExtra("MsgType")) {
							if(intent.getStringExtra("MsgType").equals("yypush")) {
								sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
								onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
								bRet = true;
								PushLog.inst().log(TAG + ".onReceive get message from yy, mPushChannel= " + 0);
								PushLog.inst().log(TAG + ".onReceive intent app finish handling");
							}else {
								PushLog.inst().log(TAG + ".onReceive intercept message from umeng or thirdparty or yy which msgtype not 300, mPushChannel= " + 0);
							}
						}
					} else if (PushService.instance().getDB().getStrVal("ForceChannel").equals("level-1")) {
						if (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("Xiaomi")) {
							if(intent.hasExtra("MsgType")) {
								if(intent.getStringExtra("MsgType").equals("Xiaomi")) {
									sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
									onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
									bRet = true;
									PushLog.inst().log(TAG + ".onReceive get message from xiaomi, mPushChannel= " + 1);
									PushLog.inst().log(TAG + ".onReceive intent app finish handling");
								}else if(intent.getStringExtra("MsgType").equals("yypush")) {
									sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
									onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
									bRet = true;
									PushLog.inst().log(TAG + ".onReceive get message from yy which msgtype 300, mPushChannel= " + 1);
									PushLog.inst().log(TAG + ".onReceive intent app finish handling");
								}else {
									PushLog.inst().log(TAG + ".onReceive intercept message from umeng or huawei or yy, mPushChannel= " + 1);
								}
							}
						} else if (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("HUAWEI")) {
							if(intent.hasExtra("MsgType")) {
								if(intent.getStringExtra("MsgType").equals("HUAWEI")) {
									sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
									onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
									bRet = true;
									PushLog.inst().log(TAG + ".onReceive get message from huawei, mPushChannel= " + 2);
									PushLog.inst().log(TAG + ".onReceive intent app finish handling");
								}else if(intent.getStringExtra("MsgType").equals("yypush")){
									sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
									onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
									bRet = true;
									PushLog.inst().log(TAG + ".onReceive get message from yy which msgtype 300, mPushChannel= " + 2);
									PushLog.inst().log(TAG + ".onReceive intent app finish handling");
								}else {
									PushLog.inst().log(TAG + ".onReceive intercept message from umeng or xiaomi or yy, mPushChannel= " + 2);
								}
							}
						} else {
							if(intent.hasExtra("MsgType")) {
								if(intent.getStringExtra("MsgType").equals("yypush")) {
									sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
									onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
									bRet = true;
									PushLog.inst().log(TAG + ".onReceive get message from yy, mPushChannel= " + 0);
									PushLog.inst().log(TAG + ".onReceive intent app finish handling");
								}else {
									PushLog.inst().log(TAG + ".onReceive intercept message from umeng or thirdparty or yy which msgtype not 300, mPushChannel= " + 0);
								}
							}
						}
					} else if (PushService.instance().getDB().getStrVal("ForceChannel").equals("level-2")) {
						if(intent.hasExtra("MsgType")) {
							if(intent.getStringExtra("MsgType").equals("Umeng")) {
								sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
								onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
								bRet = true;
								PushLog.inst().log(TAG + ".onReceive get message from umeng, mPushChannel= " + 3);
								PushLog.inst().log(TAG + ".onReceive intent app finish handling");
							}else if(intent.getStringExtra("MsgType").equals("yypush")){
								sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
								onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
								bRet = true;
								PushLog.inst().log(TAG + ".onReceive get message from yy, mPushChannel= " + 3);
								PushLog.inst().log(TAG + ".onReceive intent app finish handling");
							}else {
								PushLog.inst().log(TAG + ".onReceive intercept message from thirdparty or yy, mPushChannel= " + 3);
							}
						}
					}
					else if (PushService.instance().getDB().getStrVal("ForceChannel").equals("level-100")) {
						if(!intent.hasExtra("MsgType")) {
							PushLog.inst().log(TAG + ".onReceive intent has no MsgType!");
						}else {
							sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
							onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
							bRet = true;
							PushLog.inst().log(TAG + ".onReceive get message from umeng or thirdparty or yy, mPushChannel= " + 100);
							PushLog.inst().log(TAG + ".onReceive intent app finish handling");
						}
					}
				}
			}else {
				// Mirrors the DB-null branch: "yypush" is delivered directly, and every other type
				// is delivered only through the MsgID check and then recorded.
				PushLog.inst().log(TAG + ".onReceive will payload custom message, current process call PushService.instance() == null");
				if(!intent.hasExtra("MsgType")) {
					PushLog.inst().log(TAG + ".onReceive intent has no MsgType!");
				} else{
					if(intent.getStringExtra("MsgType").equals("yypush")) {
						PushLog.inst().log(TAG + ".onReceive get message from yy");
						
						sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
						onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
						
						bRet = true;
						PushLog.inst().log(TAG + ".onReceive intent app finish handling");
					}
					else if(intent.getStringExtra("MsgType").equals("Xiaomi")) {
						PushLog.inst().log(TAG + ".onReceive get message from xiaomi");
					}
					else if(intent.getStringExtra("MsgType").equals("HUAWEI")){
						PushLog.inst().log(TAG + ".onReceive get message from huawei");
					} else if(intent.getStringExtra("MsgType").equals("Umeng")) {
						PushLog.inst().log(TAG + ".onReceive get message from umeng");
					}
					
					if (intent.hasExtra("MsgID") && !intent.getStringExtra("MsgType").equals("yypush")) {
						if (PushMgr.getInstace().checkValidMsgId(intent.getLongExtra("MsgID", 0))) {
							sendMsgReceivedToPushService(context, intent.getLongExtra("MsgID", 0));
							onPushMessageReceived(intent.getLongExtra("MsgID", 0), intent.getByteArrayExtra("payload"), context);
							PushMgr.getInstace().recordMsg(intent.getByteArrayExtra("payload"), intent.getLongExtra("MsgID", 0), true);
							bRet = true;
							PushLog.inst().log(TAG + ".onReceive intent app finish handling");
						} else {
							PushLog.inst().log(TAG + ".onReceive intercept the same msgid message");
						}
					}
				}
			}	
		}
		
		// 2 收到token
		if (intent.hasExtra("token")) {
			// setToken runs before validation, so it also receives a null token.
			byte[] token = intent.getByteArrayExtra("token");
			PushConfig.getPushConfig().setToken(token);
			String pushType = intent.getStringExtra("PushType");
			String realTokenType = intent.getStringExtra("RealTokenType");
			// Returning here skips every later section, including the bind, tag and notification
			// handling and the final log, even if the intent carries those extras.
			if (token == null || pushType == null || realTokenType == null) {
				PushLog.inst().log(TAG + ".onReceive invalid token or push type or token type");
				return;
			} else {			
				PushLog.inst().log(TAG + ".onReceive intent contains token, token = " + ((token == null)?"null":new String(token))
						+ ", pushtype = " + new String(pushType)
						+ ", realtokentype = " + new String(realTokenType));
				
				// isInner is true for any push type other than "yypush"; the hook runs before the
				// callback check.
				onTokenReceived(pushType, token, !pushType.equals("yypush"), context);
				
				// The token callback fires only for a "yypush" real token type, only when no
				// PushService exists in this process, and only while PushMgr's callback flag is
				// unset, which setIsUseCallback then sets. An empty token reports failure and a
				// non-empty one reports success. The string is built with the platform default
				// charset.
				if(realTokenType.equals("yypush") && PushService.instance() == null  
						&& YYPushCallBackManager.getInstance().getPushTokenCallBack() != null){
					if(token.length == 0) {
						if (!PushMgr.getInstace().getIsUseCallback()) {
							PushLog.inst().log(TAG + ".onReceive, call IYYPushTokenCallback.onFailed, token = " + new String(token));
							YYPushCallBackManager.getInstance().getPushTokenCallBack().onFailed(YYPushKitErrorCodes.YY_PUSH_KIT_ERROR);
							PushMgr.getInstace().setIsUseCallback();
						}
					}else {
						if (!PushMgr.getInstace().getIsUseCallback()) {
							PushLog.inst().log(TAG + ".onReceive, call IYYPushTokenCallback.OnSuccess, token = " + new String(token));
							YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(new String(token));
							PushMgr.getInstace().setIsUseCallback();
						}
					}
				}
					
				bRet = true;
			}	
		}
		
		// 3 响应注册结果
		if (intent.hasExtra("RegPushAppRes")) {
			PushLog.inst().log(TAG + ".onReceive intent contains reg push app res.");
			// A missing extra gives -1. Only 200 counts as success for the callback, while the
			// hook receives the raw code. Example: 404 calls onFailed with YY_PUSH_KIT_ERROR, then
			// onAppBindRes(404, account, context).
			int result = intent.getIntExtra("RegPushAppRes", -1);
			String account = intent.getStringExtra("account");
			if(PushService.instance() == null && YYPushCallBackManager.getInstance().getBindYYCallBack() != null) {
				if(result == 200) {
					YYPushCallBackManager.getInstance().getBindYYCallBack().onSuccess();
				}else {
					YYPushCallBackManager.getInstance().getBindYYCallBack().onFailed(YYPushKitErrorCodes.YY_PUSH_KIT_ERROR);
				}
			}
			onAppBindRes(result, account, context);
			bRet = true;
		}
		
		// 4 响应反注册结果
		if (intent.hasExtra("UnregPushAppRes")) {
			PushLog.inst().log(TAG + ".onReceive intent contains unreg push app res.");
			// Same pattern as the bind result, using the unbind callback and hook; account may be
			// null if the extra is absent.
			int result = intent.getIntExtra("UnregPushAppRes", -1);
			String account = intent.getStringExtra("account");
			if(PushService.instance() == null && YYPushCallBackManager.getInstance().getUnBindYYCallBack() != null) {
				if(result == 200) {
					YYPushCallBackManager.getInstance().getUnBindYYCallBack().onSuccess();
				}else {
					YYPushCallBackManager.getInstance().getUnBindYYCallBack().onFailed(YYPushKitErrorCodes.YY_PUSH_KIT_ERROR);
				}
			}
			onAppUnbindRes(result, account, context);
			bRet = true;
		}
		
		// 5 响应设置tag
		if (intent.hasExtra("SetTagRes")) {
			PushLog.inst().log(TAG + ".onReceive intent contains set tag res.");
			// -1 when absent; only 200 reaches onSuccess, and onSetTagRes always receives the raw
			// code.
			int resultCode = intent.getIntExtra("SetTagRes", -1);
			
			if(PushService.instance() == null && YYPushCallBackManager.getInstance().getSetTagCallBack() != null) {
				if(resultCode == 200) {
					YYPushCallBackManager.getInstance().getSetTagCallBack().onSuccess();
				}else {
					YYPushCallBackManager.getInstance().getSetTagCallBack().onFailed(YYPushKitErrorCodes.YY_PUSH_KIT_ERROR);
				}
			}
			onSetTagRes(resultCode, context);
			bRet = true;
		}
		
		// 6 响应取消tag
		if (intent.hasExtra("DelTagRes")) {
			PushLog.inst().log(TAG + ".onReceive intent contains del tag res.");
			// Same handling as set tag, using the delete-tag callback and hook.
			int resultCode = intent.getIntExtra("DelTagRes", -1);
			
			if(PushService.instance() == null && YYPushCallBackManager.getInstance().getDelTagCallBack() != null) {
				if(resultCode == 200) {
					YYPushCallBackManager.getInstance().getDelTagCallBack().onSuccess();
				}else {
					YYPushCallBackManager.getInstance().getDelTagCallBack().onFailed(YYPushKitErrorCodes.YY_PUSH_KIT_ERROR);
				}
			}
			onDelTagRes(resultCode, context);
			bRet = true;
		}
		
		// 7 通知栏消息点击与到达事件
		String pushBoardcastType = intent.getStringExtra("PushBroadcastType");
		if (pushBoardcastType != null) {
			if (pushBoardcastType.equals("ClickedNotificationMsgID")) {
				// MsgID defaults to -1 here, unlike 0 in the payload paths; NotificationPayload
				// may be null and is passed to the hook as is.
				long msgId = intent.getLongExtra("MsgID", -1);
				byte[] notificationPayload = intent.getByteArrayExtra("NotificationPayload");
				PushLog.inst().log(TAG + ".onReceive notification is clicked=" + msgId);
				onNotificationClicked(msgId, notificationPayload, context);
				
				bRet = true;
			} else if (pushBoardcastType.equals("NotificationArrived")) {
				// Same defaults as the click case; only the hook differs.
				long msgId = intent.getLongExtra("MsgID", -1);
				byte[] notificationPayload =  intent.getByteArrayExtra("NotificationPayload");
				PushLog.inst().log(TAG + ".onReceive notification is arrived=" + msgId);
				onNotificationArrived(msgId, notificationPayload, context);
				
				bRet = true;
			}
		}
		
		// 8 log
		if (!bRet) {
			// Reached with bRet false when nothing was handled, for example a payload filtered out
			// by its channel or an unmatched ForceChannel.
			PushLog.inst().log(TAG + ".onReceive received invalid msg, intent action=" + ((intent == null)? "null" :intent.getAction()));
		}
	}

	/**
	 * Acknowledges a delivered message. The broadcast is limited to this app's package by
	 * setPackage and addressed by an action derived from the app key. PushMgr is then told of the
	 * same ID directly in this process.
	 */
	final private void sendMsgReceivedToPushService(Context context, long msgId) {
		Intent intent = new Intent();
		intent.setPackage(context.getApplicationContext().getPackageName());
		intent.putExtra("PushBroadcastType", "AppMsgReceived");
		intent.putExtra("MsgID", msgId);
		intent.setAction(CommonHelper.getPushServiceAction(AppPackageUtil.getAppKey(context.getApplicationContext())));
		context.getApplicationContext().sendBroadcast(intent);
		
		PushMgr.getInstace().onMsgReceived(msgId);
	}
	
	/**
	 * If PushLog already reports a created log, nothing happens. Otherwise the first line of the
	 * config file becomes the log directory before PushLog.init runs.
	 */
	private final void initLog(Context context) {		
		boolean isCreate = PushLog.inst().isLogCreated();
		// Any exception, such as a read error, is caught and ignored here, so it does not
		// propagate out of onReceive; logging then stays uninitialised.
		try {
			if (!isCreate) {
				String filepath = PushFileHelper.instance().getPushLogConfigFilePath();
				PushLog.inst().log(TAG + ".initLog log path=" + filepath);
		        File file = new File(filepath);
				// With no config file, PushLog.init is not called, so the next broadcast tries
				// again.
				if(!file.exists())
				{
					PushLog.inst().log(TAG + ".initLog log file not exist");
				} else {
					FileReader fileReader = new FileReader(file);
					BufferedReader bufferedReader = new BufferedReader(fileReader);
					String txtLine;
					// Only the first line is read, and the reader is closed in finally even if
					// readLine throws.
					try {
						txtLine = bufferedReader.readLine();
					} finally {
						bufferedReader.close();
					}
					// An empty file yields null, so setupLogDir is skipped but init still runs.
					if (txtLine != null) {
						PushLog.inst().setupLogDir(txtLine);
					}
					PushLog.inst().init(context);
				}
			}
		} catch (Exception e) {
		}
	}
	
	// 接收到token回调
	public void onTokenReceived(String pushType, byte[] token, boolean isInner, Context context) {
		
	}
	
	// 收到消息回调
	public void onPushMessageReceived(long serialNum, byte[] message, Context context) {
		
	}
	
	// 应用注册app回调
    public void onAppBindRes(int resultCode, String account, Context context) {
    	
    }
    
    // 应用取消注册app回调
    public void onAppUnbindRes(int resultCode, String account, Context context) {
    	
    }
    
    // 通知到达回调
    public void onNotificationArrived(long msgId, byte[] payLoad, Context context) {
    	
    }
    
    // 通知点击事件回调
    public void onNotificationClicked(long msgId, byte[] payLoad, Context context) {
    	
    }
    
    // set tag回调
    public void onSetTagRes(int resultCode, Context context) {
    	
    }
    
    // del tag回调
    public void onDelTagRes(int resultCode, Context context) {
    	
    }
}
