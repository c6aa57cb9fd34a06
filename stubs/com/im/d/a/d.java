// Stand-in for the maker's IM SDK (com.im): its internal (short-named) user and group records. Only the group
// records the app reads have fields; the others are named by the SDK's own handler classes in
// com.im.outlet and carry what their parameter names say.
package com.im.d.a;

import com.im.data.group.GroupData;

public class d {

    /** Folder detail: b folder id, c create time (s), d name, e desc, f bulletin, g auth mode, h topic mode. */
    public static class a {
        public long b;
        public int c;
        public String d;
        public String e;
        public String f;
        public int g;
        public int h;
    }

    /** Folder brief: b folder id, c name, d auth mode. */
    public static class b {
        public long b;
        public String c;
        public int d;
    }

    /** A buddy's channel. */
    public static class c {
    }

    /** A user's link state. */
    public static class e {
    }

    /** A user's detail info. */
    public static class f {
    }

    /** A user's location. */
    public static class g {
    }

    /** A buddy's photo info. */
    public static class h {
    }

    /** A user's base info. */
    public static class i {
    }

    /**
     * Group detail, the short-named twin of GroupData.GroupProperty: b id, c alias id, d create
     * time (s), e logo index, f logo url, g name, h desc, i bulletin, j category, k sub category,
     * l private, m ad hoc chat allowed, n auth mode, o topic mode.
     */
    public static class j extends GroupData.GroupProperty {
        public long b;
        public long c;
        public int d;
        public int e;
        public String f;
        public String g;
        public String h;
        public String i;
        public int j;
        public int k;
        public boolean l;
        public boolean m;
        public int n;
        public int o;

        /** Copies the named fields into the short-named ones. */
        public void mirror() {
            b = groupId;
            c = aliasId;
            d = createTime;
            e = logoIndex;
            f = logoUrl;
            g = groupName;
            h = groupDesc;
            i = groupBulletin;
            j = category;
            k = subCategory;
            l = isPrivate;
            m = allowAdHocChat;
            n = authMode;
            o = topicMode;
        }
    }

    /** A buddy's changed info. */
    public static class k {
    }

    /** Group brief: b id, c logo index, d name. */
    public static class l {
        public long b;
        public int c;
        public String d;
    }

    /** A buddy folder of the buddy list. */
    public static class d_2 {
    }
}
