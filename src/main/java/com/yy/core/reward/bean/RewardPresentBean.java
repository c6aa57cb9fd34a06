package com.yy.core.reward.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * Element type of RewardGetInfoBean.present.
 */
@DontProguardClass
public class RewardPresentBean {
    public long id;//ID
    /**
     * A long, unlike amount, which is an int field of its own.
     */
    public long price;//价格
    public String name;//名称
    public String logo;//logo
    public int amount;//金币数
}
