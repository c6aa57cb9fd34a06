package com.yy.core.reward.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * The rewards of a channel: result 0 for success, and each reward given.
 */
@DontProguardClass
public class RewardListBean {
    public int result;
    public List<RewardOrderBean> rewards;
}
