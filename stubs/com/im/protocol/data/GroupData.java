// Stand-in for the maker's IM SDK (com.im): the group list in the form the group chat core reads it; the same objects
// as com.im.data.group.GroupData.GroupFolderList.
package com.im.protocol.data;

public class GroupData {

    public static class GroupRcvModes extends com.im.data.group.GroupData.GroupFolderList {
    }
}
