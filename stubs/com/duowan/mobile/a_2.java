// Stand-in for the maker's media/base SDK (com.duowan.mobile): loads the SDK's native libraries.
package com.duowan.mobile;

public class a_2 {

    /** Throws UnsatisfiedLinkError when the library is not in the app, as in a build without it. */
    public static void a(String libName) {
        System.loadLibrary(libName);
    }
}
