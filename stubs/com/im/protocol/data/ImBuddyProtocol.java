// Stand-in for the maker's IM SDK (com.im): buddy records in the form the sociaty core reads them; the same objects as
// ImUserData's, so one answer serves both readers.
package com.im.protocol.data;

import com.im.data.model.ImUserData;

public class ImBuddyProtocol {

    public static class BuddySimpleInfo extends ImUserData.BuddySimpleInfo {
    }

    /** logoIndex/logoUrl mirror headPhotoIndex/headPhotoUrl. */
    public static class BuddyPhotoInfo extends ImUserData.BuddyPhotoInfo {
        public int logoIndex;
        public String logoUrl;
    }
}
