/*
 * A user's stored setting for sub-channel entry and exit, with its id and timestamps.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * 用户的进出频道设置信息
 */
@DontProguardClass
public class InOutSettingInfo {
 public String userSettingId;
 public long uid;
 public int subChannelInOutSetting;
 public String craeteTime;
 public String updateTime;
}
