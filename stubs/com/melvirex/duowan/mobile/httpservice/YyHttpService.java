// Stand-in for the duowan mobile http service (com.melvirex.duowan.mobile.httpservice): the service class events are posted
// under, and the temp-file rule of downloads.
package com.melvirex.duowan.mobile.httpservice;

public class YyHttpService {

    /** A download is written here first and renamed to filePath when complete. */
    public static String getTempFilePath(String filePath) {
        return filePath + ".tmp";
    }
}
