/*
 * Record of a gift broadcast in a channel: gift id, name and coin amount, the peipei and boss uids
 * with their nicknames, and an ext map that starts as null.
 */
package com.yy.core.reward.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.Map;

@DontProguardClass
public class RewardChannelBCBean {

    public long presentID;//ID
    public String presentName;//名称
    public int presentAmount;//金币数
    public long peipeiuid;//PeipeiUid
    public String peipeinick;//用户昵称
    public long boosuid;//BossUid
    public String bossnick;//Boss昵称
    public Map<String, String> ext = null;//扩展信息
}
