/*
 * Gift info response: a result code and a present list that is null until filled, so check it
 * before iterating.
 */
package com.yy.core.reward.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * 获取礼物信息的返回数据
 */
@DontProguardClass
public class RewardGetInfoBean {
    public int result;//result
    public List<RewardPresentBean> present = null;//present
}
