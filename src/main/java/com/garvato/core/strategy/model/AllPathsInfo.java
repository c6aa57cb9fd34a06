/*
 * Holds a list of PathInfo drawing paths as one Serializable object; the list may be null.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 所有路径信息
 */
@DontProguardClass
public class AllPathsInfo implements Serializable {
    public ArrayList<PathInfo> paths;
}
