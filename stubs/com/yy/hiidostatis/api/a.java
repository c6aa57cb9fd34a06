// Stand-in for the Hiido statistics SDK: the listener that gives the SDK the current user id.
package com.yy.hiidostatis.api;

public interface a {
    long getCurrentUid();
}
