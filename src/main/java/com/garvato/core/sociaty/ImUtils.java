/*
 * Converts the IM SDK's group-folder maps, keyed by integer group id, into app-side data. It
 * builds a flat list of ImGroupInfo with one entry per folder, a map from group or folder id to
 * message receive mode, and the folder ids belonging to one group. Integer ids are widened to long
 * along the way. A null folderRecvModes in any entry would throw NullPointerException.
 */
package com.garvato.core.sociaty;

import com.im.sdk.group.GroupTypes;
import com.garvato.core.im.ImGroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImUtils {
    public static List<ImGroupInfo> getGroupList(Map<Integer, GroupTypes.GroupFolders> result) {
        // Returns null, not an empty list, when result is null. The other two helpers return empty
        // collections in that case.
        List<ImGroupInfo> list = null;
        if (result != null) {
            list = new ArrayList<>();
            for (Map.Entry<Integer, GroupTypes.GroupFolders> entries : result.entrySet()) {
                Map<Integer, Integer> map = entries.getValue().folderRecvModes;
                for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                    long groupId = entries.getKey();
                    long folderId = entry.getKey();
                    // Every folder entry, folder id 0 included, becomes its own ImGroupInfo.
                    // Example: group 5 with folders {0:1, 9:2} gives (5,0,1) and (5,9,2).
                    ImGroupInfo info = new ImGroupInfo(groupId, folderId, entry.getValue());
                    list.add(info);
                }
            }
        }
        return list;
    }

    public static Map<Long, ImGroupInfo.GroupMsgRcvMode> getGroupRecvMode(Map<Integer, ? extends GroupTypes.GroupFolders> result) {
        Map<Long, ImGroupInfo.GroupMsgRcvMode> map = new HashMap<>();
        if (result != null) {
            for (Map.Entry<Integer, ? extends GroupTypes.GroupFolders> entries : result.entrySet()) {
                Map<Integer, Integer> tempMap = entries.getValue().folderRecvModes;
                for (Map.Entry<Integer, Integer> entry : tempMap.entrySet()) {
                    long key = entry.getKey();
                    // folder id 0 stands for the group itself
                    if (key == 0) {
                        key = entries.getKey();
                    }
                    ImGroupInfo.GroupMsgRcvMode mode = ImGroupInfo.GroupMsgRcvMode.getMode(entry.getValue());
                    // Group ids and folder ids share one key space, so a folder id equal to
                    // another group's id overwrites that entry, with later entries winning.
                    // Example: group 5 with {0:1, 9:2} puts 5→getMode(1) and 9→getMode(2).
                    map.put(key, mode);
                }
            }
        }
        return map;
    }

    /**
     * Returns an empty list, never null. It skips null entries and keeps only entries of group sid
     * for which isFolder() is true.
     */
    public static List<Long> getSubFolderIds(List<ImGroupInfo> list, long sid) {
        List<Long> subIdList = new ArrayList<>();
        if (list != null) {

            for (ImGroupInfo groupInfo : list) {
                if (groupInfo != null) {
                    if (groupInfo.groupId == sid && groupInfo.isFolder()) {
                        subIdList.add(groupInfo.folderId);
                    }
                }
            }
        }
        return subIdList;
    }
}
