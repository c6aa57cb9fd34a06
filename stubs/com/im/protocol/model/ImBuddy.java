// Stand-in for the maker's IM SDK (com.im): buddy records in the form the message list reads them; the same objects as
// ImBuddyProtocol's.
package com.im.protocol.model;

import com.im.protocol.data.ImBuddyProtocol;

public class ImBuddy {

    public static class SimpleInfo extends ImBuddyProtocol.BuddySimpleInfo {
    }

    /** headIndex/photoUrl mirror headPhotoIndex/headPhotoUrl. */
    public static class PhotoInfo extends ImBuddyProtocol.BuddyPhotoInfo {
        public int headIndex;
        public String photoUrl;
    }
}
