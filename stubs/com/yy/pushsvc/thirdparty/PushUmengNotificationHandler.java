// Stand-in for the YY push SDK (com.yy.pushsvc.thirdparty): the SDK's Umeng notification tap handler.
package com.yy.pushsvc.thirdparty;

import com.umeng.message.UmengNotificationClickHandler;

public class PushUmengNotificationHandler extends UmengNotificationClickHandler {
}
