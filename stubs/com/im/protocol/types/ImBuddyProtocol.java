// Stand-in for the maker's IM SDK (com.im): the buddy list in the form the 1v1 chat core reads it; the same objects as
// ImUserData.BuddyFolder.
package com.im.protocol.types;

import com.im.data.model.ImUserData;

import java.util.List;

public class ImBuddyProtocol {

    /** buddyIds is the folder's uid list. */
    public static class BuddyGroup extends ImUserData.BuddyFolder {
        public List<Long> buddyIds = uids;
    }
}
