// Stand-in for the maker's IM SDK (com.im): group list and role records in the form the sociaty core reads them.
package com.im.sdk.group;

import java.util.HashMap;
import java.util.Map;

public class GroupTypes {

    /** The folders of one group: folder id to message receive mode. */
    public static class GroupFolders {
        public Map<Integer, Integer> folderRecvModes = new HashMap<Integer, Integer>();
    }

    /** The roles in one group: uid to role (see ImGroupProtocol.GroupRoles). */
    public static class RoleType {
        public Map<Long, Byte> roleMap = new HashMap<Long, Byte>();
    }
}
