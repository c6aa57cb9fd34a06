// Stand-in for the YY push SDK (com.yy.pushsvc): result codes of YYPushKit calls.
package com.yy.pushsvc;

public enum YYPushKitErrorCodes {
    YY_PUSH_KIT_SUCCESS,
    YY_PUSH_KIT_ERROR
}
