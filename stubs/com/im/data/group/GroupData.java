// Stand-in for the maker's IM SDK (com.im): group and folder records the IM SDK hands to the group core.
package com.im.data.group;

import java.util.HashMap;
import java.util.Map;

public class GroupData {

    /** The folders of one group the user is in: folder id to message receive mode. */
    public static class GroupFolderList {
        public Map<Integer, Integer> folderRcvModes = new HashMap<Integer, Integer>();
    }

    public static class GroupSimpleProperty {
        public long groupId;
        public String groupName;
        public int logoIndex;
    }

    public static class GroupProperty extends GroupSimpleProperty {
        public long aliasId;
        public String logoUrl;
        public boolean allowAdHocChat;
        public int authMode;
        public int category;
        public int subCategory;
        /** Seconds. */
        public int createTime;
        public String groupBulletin;
        public String groupDesc;
        public boolean isPrivate;
        public int topicMode;
    }

    public static class FolderSimpleProperty {
        public long folderId;
        public String folderName;
        public int authMode;
    }

    public static class FolderProperty extends FolderSimpleProperty {
        public int createTime;
        public String folderDesc;
        public String folderBulletin;
        public int topicMode;
    }
}
