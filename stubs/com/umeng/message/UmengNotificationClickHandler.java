// Stand-in for the Umeng push SDK (com.umeng.message): base of the app's handler of tapped notifications.
package com.umeng.message;

public class UmengNotificationClickHandler {
}
