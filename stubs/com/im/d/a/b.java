// Stand-in for the maker's IM SDK (com.im): its internal (short-named) chat records, named by the SDK's own handler
// classes in com.im.outlet.imchat.
package com.im.d.a;

public class b {

    /** A group chat message of the user's own, synced from another device. */
    public static class c {
    }

    /** A history chat message. */
    public static class e {
    }

    /** A pulled 1v1 chat message. */
    public static class g {
    }

    /** The read position of one app user. */
    public static class h {
    }

    /** A group chat read position. */
    public static class i {
    }

    /** A group folder's message read count. */
    public static class k {
    }

    /** A group chat message. */
    public static class b_2 {
    }
}
