// Stand-in for the maker's IM SDK (com.im): group records in the form line B's group bean reads them; the same objects
// as com.im.data.group.GroupData's.
package com.im.proto.group;

import com.im.data.group.GroupData;

public class ImGroupProto {

    public static class GroupBrief extends GroupData.GroupSimpleProperty {
    }

    public static class GroupDetail extends GroupData.GroupProperty {
    }

    public static class FolderBrief extends GroupData.FolderSimpleProperty {
    }

    /** groupDesc/groupBulletin mirror folderDesc/folderBulletin. */
    public static class FolderDetail extends GroupData.FolderProperty {
        public String groupDesc;
        public String groupBulletin;
    }
}
