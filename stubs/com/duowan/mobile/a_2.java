// Stand-in for the maker's media/base SDK (com.duowan.mobile): loads the SDK's native libraries.
// The media engine and the microphone are device parts that plain stand-ins take the place of
// (com.duowan.mobile.mediaproxy, com.duowan.mobile.media.FileRecorder), so no library is loaded
// and each counts as loaded.
package com.duowan.mobile;

public class a_2 {

    public static void a(String libName) {
    }
}
