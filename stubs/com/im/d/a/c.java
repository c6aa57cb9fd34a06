// Stand-in for the maker's IM SDK (com.im): its internal (short-named) group records, named by the SDK's own handler
// classes in com.im.outlet.group.
package com.im.d.a;

public class c {

    /** Folder properties. */
    public static class a {
    }

    /** Folder simple properties. */
    public static class b {
    }

    /** A group bound to a channel. */
    public static class d {
    }

    /** The folders of a group. */
    public static class e {
    }

    /** A group member's detail info. */
    public static class f {
    }

    /** A folder's roles. */
    public static class g {
    }

    /** A group's roles. */
    public static class h {
    }

    /** A member import result. */
    public static class i {
    }

    /** Group properties. */
    public static class j {
    }

    /** Group simple properties. */
    public static class k {
    }

    /** A new folder. */
    public static class m {
    }

    /** An entry of a group list. */
    public static class c_2 {
    }
}
