package com.yy.core.utils;

import com.garvato.core.gamevoice.ChannelRoleUtil;
import com.garvato.core.gamevoice.api.MobileChannelRole;

/**
 * Channel roles of the session SDK (255 chair, 200/230 admin, 100-175 member ...), as the
 * program's ChannelRoleUtil maps and names them.
 */
public class RoleUtils {

    public static MobileChannelRole toMobileChannelRole(int sdkRole) {
        return ChannelRoleUtil.trans2MobileChannelRole(sdkRole);
    }

    public static String getRoleName(int sdkRole) {
        return ChannelRoleUtil.getRoleName(sdkRole);
    }
}
