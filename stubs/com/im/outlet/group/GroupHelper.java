// Stand-in for the maker's IM SDK (com.im.outlet): group id helpers.
package com.im.outlet.group;

public class GroupHelper {

    /** 0 for a group itself (no folder, or folder id = group id), 1 for a folder of it. */
    public static int isGroupOrFolder(int groupId, int folderId) {
        return folderId == 0 || folderId == groupId ? 0 : 1;
    }
}
