package com.yy.core.msgcenter.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;
import java.util.Map;

/**
 * The message center's answer to a sync: result 0 for success, and the new messages by module.
 */
@DontProguardClass
public class MsgCenterListBean {

    public int result;
    public Map<String, List<MsgCenterInfo>> contents;
}
