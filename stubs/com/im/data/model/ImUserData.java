// Stand-in for the maker's IM SDK (com.im): user and buddy records the IM SDK hands to the app's handlers.
package com.im.data.model;

import java.util.ArrayList;
import java.util.List;

public class ImUserData {

    /** A buddy folder: the buddies filed in it. */
    public static class BuddyFolder {
        public List<Long> uids = new ArrayList<Long>();
    }

    public static class UserBaseInfo {
        public long uid;
        public long imId;
        public String nickName;
        public int headPhotoIndex;
        public String headPhotoUrl;
        /** 0 female, 1 male. */
        public int sex;
        public String sign;
        /** 0 online, 2 offline (see ImFriendInfo.ImOnlineStatus.getStatus). */
        public int onlineStatus;
    }

    public static class UserDetailInfo extends UserBaseInfo {
        public String headPhotoUrlBasic;
        public String headPhotoUrl100;
        public String headPhotoUrl144;
        public String headPhotoUrl640;
        public int area;
        public int birthDay;
        public int city;
        public int province;
        public String intro;
        public int jiFen;
        public String resume;
        public int version;
    }

    public static class BuddyInfo {
        public long uid;
        public String nickName;
        public int sex;
        public String sign;
        public int onlineStatus;
        public int jiFen;
        public int version;
    }

    public static class OnlineStatusInfo {
        public int status;
    }

    public static class BuddySimpleInfo {
        public long uid;
        public String nickName;
        public int sex;
        public String sign;
        public int jiFen;
    }

    public static class BuddyPhotoInfo {
        public int headPhotoIndex;
        public String headPhotoUrl;
    }

    public static class BuddyChannelInfo {
        public long uid;
        public long channelValueId;
        public String channelSign;
    }
}
