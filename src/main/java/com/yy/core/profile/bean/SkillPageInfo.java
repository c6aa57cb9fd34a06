/*
 * Response holder for a skill page: a result code and message, the host's identity and birthday,
 * the host's skills as SkillInfo entries, share texts and an online field. getAge uses the same
 * year-month-day parsing as PeiwanProfileInfo and returns -1 when the birthday is empty or does
 * not split into three parts.
 */
package com.yy.core.profile.bean;

import com.yy.common.mLog.Logger;
import com.yy.common.util.CollectionUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.core.im.util.DateUtils;
import com.yy.core.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class SkillPageInfo {

    public int result;//返回值
    public String msg;//消息
    public long uid; //主播UID
    public String attrAvatar; //主播头像
    public String attrNick; //主播昵称
    public String sex; //主播性别
    public String birthday;//主播生日
    /**
     * Starts as an empty list rather than null.
     */
    public List<SkillInfo> categorys = new ArrayList<SkillInfo>();
    /**
     * The three share fields default to empty strings rather than null.
     */
    public String shareHead = "";
    public String shareSubHead = "";
    public String shareUrl = "";

    /**
     * Subtracts one from the year difference when the current month is before the birth month, or
     * is the same month with an earlier day. For example, birth month 12 checked in month 3 gives
     * the difference minus one.
     */
    public int getAge() {
        int age = -1;
        if (!CollectionUtils.isEmpty(birthday)) {
            String[] birdays = birthday.split("-");
            if (birdays != null && 3 == birdays.length) {
                int year = NumberUtils.parseInt(birdays[0]);
                int month = NumberUtils.parseInt(birdays[1]);
                int day = NumberUtils.parseInt(birdays[2]);
                int currentYear = DateUtils.getYear(System.currentTimeMillis());
                int currentMonth = DateUtils.getMonth(System.currentTimeMillis());
                int currentDay = DateUtils.getDay(System.currentTimeMillis());
                age = currentYear - year;
                if (currentMonth < month) {
                    age--;
                } else {
                    if (currentMonth == month) {
                        if (currentDay < day) {
                            age--;
                        }
                    }
                }
                Logger.info("SkillPageInfo", "year=" + year + "month=" + month + "day=" + day
                        + "currentYear=" + currentYear + "currentMonth=" + currentMonth + "currentDay=" + currentDay);

            }
        }
        return age;
    }

    @Override
    public String toString() {
        return "SkillPageInfo{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", uid=" + uid +
                ", attrAvatar='" + attrAvatar + '\'' +
                ", attrNick='" + attrNick + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", categorys=" + categorys +
                ", shareHead='" + shareHead + '\'' +
                ", shareSubHead='" + shareSubHead + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", online=" + online +
                '}';
    }

    /**
     * Declared after toString but still printed by it; where a field sits in the source does not
     * change that.
     */
    public int online; //是否在线
}
