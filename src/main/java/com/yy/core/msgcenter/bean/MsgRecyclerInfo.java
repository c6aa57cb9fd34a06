package com.yy.core.msgcenter.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * A message the server took back: its module and push id.
 */
@DontProguardClass
public class MsgRecyclerInfo {

    public int module;
    public long pushId;
}
