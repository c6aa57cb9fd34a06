/*
 * Profile data of a user plus values derived from its birthday. getAge and both getXingzuo
 * overloads split a year-month-day string on hyphens. The star sign comes from getConstellation,
 * which reads two parallel static tables. Each parser gives a fallback of -1 for age or an empty
 * string for the sign when the string is empty or does not split into exactly three parts.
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
public class PeiwanProfileInfo {
    public long uid;// uid
    public int userType;//用户类型
    public String hobby;//兴趣爱好
    public String school;//毕业大学
    public String area;//范围
    public List<SkillInfo> skillInfoList = new ArrayList<SkillInfo>();

    // 每个月中进入下一星座的起始日
    private static final int[] dayArr = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * Has 13 entries, one more than dayArr. Index m-1 is the sign for days before the cutoff in
     * month m, and index m is the sign from the cutoff on. December's later days reach the last
     * entry, which repeats the first.
     */
    private static final String[] constellationArr = new String[]{"摩羯座", "水瓶座", "双鱼座",
            "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    public String personalSign; // 个人签名
    public String birthday; // 生日
    public String sex; // 性别

    @Override
    public String toString() {
        return "PeiwanProfileInfo{" +
                "uid=" + uid +
                ", userType=" + userType +
                ", hobby='" + hobby + '\'' +
                ", school='" + school + '\'' +
                ", area='" + area + '\'' +
                ", skillInfoList=" + skillInfoList +
                '}';
    }

    /**
     * Gives whole years: the year difference, minus one if this year's birthday has not yet come.
     * For example, birth month 8 day 15 checked on month 8 day 10 turns a difference of 24 into
     * 23.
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
                // The month is compared first; the day decides only when the months are equal.
                if (currentMonth < month) {
                    age--;
                } else {
                    if (currentMonth == month) {
                        if (currentDay < day) {
                            age--;
                        }
                    }
                }
                Logger.info("PeiwanProfileInfo", "year=" + year + "month=" + month + "day=" + day
                        + "currentYear=" + currentYear + "currentMonth=" + currentMonth + "currentDay=" + currentDay);

            }
        }
        return age;
    }

    /**
     * Reads only the month and day of this object's birthday. The year part must exist for the
     * three-part check but plays no further role.
     */
    public String getXingzuo() {
        if (!CollectionUtils.isEmpty(birthday)) {
            String[] birdays = birthday.split("-");
            if (birdays != null && 3 == birdays.length) {
                int month = NumberUtils.parseInt(birdays[1]);
                int day = NumberUtils.parseInt(birdays[2]);
                Logger.info("PeiwanProfileInfo", "month=" + month + "day=" + day);
                return getConstellation(month, day);
            }
        }
        return "";
    }

    /**
     * Same parsing as the no-argument form, but on a string from the caller; the birthday field is
     * not read or changed.
     */
    public String getXingzuo(String birdayStr) {
        if (!CollectionUtils.isEmpty(birdayStr)) {
            String[] birdays = birdayStr.split("-");
            if (birdays != null && 3 == birdays.length) {
                int month = NumberUtils.parseInt(birdays[1]);
                int day = NumberUtils.parseInt(birdays[2]);
                Logger.info("PeiwanProfileInfo", "month=" + month + "day=" + day);
                return getConstellation(month, day);
            }
        }
        return "";
    }

    /**
     * Months outside 1 to 12 return an empty string before any array access; the day is not
     * range-checked. For example, month 1 day 25 is not below dayArr[0], which is 20, so the
     * result is constellationArr[1]. Day 5 would give constellationArr[0].
     */
    public static String getConstellation(int month, int day) {
        if (month > 12 || month < 1) {
            return "";
        }
        return day < dayArr[month - 1] ? constellationArr[month - 1] : constellationArr[month];
    }
}
