/*
 * An enum whose lone semicolon ends an empty constant list, so it has no values.
 */
package com.yy.pushsvc;

public enum YYPushKitCodes {
    ;
}
