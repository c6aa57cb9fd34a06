// Stand-in for the YY push SDK (com.yy.pushsvc.thirdparty): the SDK's Umeng message handler.
package com.yy.pushsvc.thirdparty;

import com.umeng.message.UmengMessageHandler;

public class PushUmengPushReceiver extends UmengMessageHandler {
}
