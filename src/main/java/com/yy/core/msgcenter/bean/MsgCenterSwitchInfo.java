package com.yy.core.msgcenter.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.Map;

/**
 * The message center's switches: a flag per module.
 */
@DontProguardClass
public class MsgCenterSwitchInfo {

    public Map<String, Integer> moduleAndflags;
}
