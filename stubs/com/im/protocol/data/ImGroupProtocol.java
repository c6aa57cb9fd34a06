// Stand-in for the maker's IM SDK (com.im): group records in the form the sociaty core reads them.
package com.im.protocol.data;

import com.im.d.a.d;
import com.im.proto.group.GroupProtocol;
import com.im.sdk.group.GroupTypes;

public class ImGroupProtocol {

    /** Keys of the property maps of onUpdateGroupPropsRes / onNotifyGroupPropsChange. */
    public static class PropertyKeys {
        public static final String GROUP_NAME = "group_name";
        public static final String AUTH_MODE = "auth_mode";
    }

    public static class GroupListItem extends GroupTypes.GroupFolders {
    }

    public static class GroupProperty extends d.j {
    }

    /** Role values: 1 owner, 2 admin, 3 member. */
    public static class GroupRoles extends GroupProtocol.RoleInfo {
    }

    /** One role of the group's role list: the uids holding it. */
    public static class RoleListItem {
        public byte role;
        public java.util.List<Long> uids = new java.util.ArrayList<Long>();
    }
}
