/*
 * Serializable drawing message that pairs a user and a channel with one path and its id.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 画的形状信息
 */
@DontProguardClass
public class PaintInfo implements Serializable {
    public String uid;
    public String topSid;
    public String pathId;
    public PathInfo path;
}
