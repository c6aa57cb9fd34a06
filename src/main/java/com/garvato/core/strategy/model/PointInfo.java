/*
 * Serializable point with float x and y coordinates, used as one vertex in a PathInfo.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 点信息
 */
@DontProguardClass
public class PointInfo implements Serializable {
    public float x;
    public float y;

    public PointInfo(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
