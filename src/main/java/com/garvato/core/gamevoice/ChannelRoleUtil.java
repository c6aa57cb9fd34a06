/*
 * Maps numeric channel role codes to the mobile role enum and to Chinese display titles.
 */
package com.garvato.core.gamevoice;

import com.garvato.core.gamevoice.api.MobileChannelRole;

public class ChannelRoleUtil {
    /**
     * 255 gives Chair, 200 and 230 give Admin, and 100, 150 and 175 give Member; any other code,
     * including 88, 66 and 400, falls through to JustVisitor.
     */
    public static MobileChannelRole trans2MobileChannelRole(int role) {

        if (role == 255) {
            return MobileChannelRole.Chair;
        } else if (role == 200) {
            return MobileChannelRole.Admin;
        } else if (role == 230) {
            return MobileChannelRole.Admin;
        } else if (role == 100) {
            return MobileChannelRole.Member;
        } else if (role == 150 || role == 175) {
            return MobileChannelRole.Member;
        } else {
            return MobileChannelRole.JustVisitor;
        }
    }

    public static String getRoleName(int role) {
        // Codes outside the switch keep this visitor title; 88, 66 and 400 get their own titles
        // here even though trans2MobileChannelRole treats them as JustVisitor.
        String title = "游客";
        switch (role) {
            case 255:
                title = "频道会长";
                break;
            case 230:
                title = "频道总管理";
                break;
            case 200:
                title = "全频道管理";
                break;
            case 175:
                title = "1级子频道管理员";
                break;
            case 150:
                title = "子频道管理员";
                break;
            case 100:
                title = "频道会员";
                break;
            case 88:
                title = "嘉宾";
                break;
            case 66:
                title = "临时嘉宾";
                break;
            case 400:
                title = "网警";
                break;
        }
        return title;
    }
}
