package com.yy.core.reward.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * The answer to a reward given on an order: result 0 for success, the present (name, logo,
 * price in thousandths), how many were given and who got them.
 */
@DontProguardClass
public class RewardOrderBean {
    public int result;
    public String presentName;
    public String presentLogo;
    public long presentPrice;
    public int rewardAmount;
    public long benefitUid;
}
