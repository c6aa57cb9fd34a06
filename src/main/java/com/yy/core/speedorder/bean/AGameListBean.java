package com.yy.core.speedorder.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * The games a quick order can be placed for: result 0 for success, and each game with its options.
 */
@DontProguardClass
public class AGameListBean {
    public int result;
    public List<GameContent> content;
}
