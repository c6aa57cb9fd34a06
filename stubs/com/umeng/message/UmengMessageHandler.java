// Stand-in for the Umeng push SDK (com.umeng.message): base of the app's handler of Umeng messages.
package com.umeng.message;

public class UmengMessageHandler {
}
