/*
 * User kinds, each carrying a fixed number that getType returns. @SerializedName makes Gson read
 * and write each constant as the text of that number, so "4" maps to jiedai and back. The sixteen
 * constants are declared so that each value equals its position, from normal(0) to aLL(15).
 */
package com.yy.core.room.protocol;

import com.google.gson.annotations.SerializedName;

public enum UserType {
    // 0 普通用户(没有成为老板)
    @SerializedName("0")
    normal(0),

    // 1 普通用户(成为老板)（有技能）
    @SerializedName("1")
    normalNoSkill(1),

    // 2 (没有成为老板)（无技能）
    @SerializedName("2")
    voicePeipei(2),

    // 3 成为老板（无技能）
    @SerializedName("3")
    peipeiHasSkill(3),

    // 4 普通老板（有技能）（接待）
    @SerializedName("4")
    jiedai(4),

    // 5 成为老板（接待）（技能老板）
    @SerializedName("5")
    jiedaiAndPeipei(5),

    // 6 老板(无技能陪陪)+(接待)
    @SerializedName("6")
    jiedaiAndVoicePeipei(6),

    // 7 老板(有技能陪陪)+(接待)
    @SerializedName("7")
    jiedaiAndSkillPeipei(7),

    // 8 运营老板
    @SerializedName("8")
    server(8),

    // 9 运营（有技能）（陪陪）
    @SerializedName("9")
    serverAndPeipei(9),

    // 10 运营（有技能陪陪）+（接待）
    @SerializedName("10")
    serverAndSkillPeipei(10),

    // 11  只作为业务的客服老板
    @SerializedName("11")
    peipeiServer(11),

    // 12  运营老板
    @SerializedName("12")
    jiedaiServer(12),

    // 13 指定的老板-（陪陪接待）
    @SerializedName("13")
    peiJiedaiServer(13),

    // 14 只作为技能的客户老板
    @SerializedName("14")
    allNotPeipei(14),

    // 15 任何老板
    @SerializedName("15")
    aLL(15);

    private int value;

    UserType(int value) {
        this.value = value;
    }

    /**
     * Returns the number given in the constructor; UserRoomInfo parcels the ordinal instead, which
     * equals this only while declaration order matches the values.
     */
    public int getType() {
        return this.value;
    }
}
