// Stand-in for the duowan mobile http service (com.melvirex.duowan.mobile.httpservice): progress of a download.
package com.melvirex.duowan.mobile.httpservice;

public class DownloadProgress {
    public String url;
    public Object contextObject;
    public long downloadedSize;
    public long totalSize;

    /** 0..100, or 0 while the size is unknown. */
    public int getPercent() {
        return totalSize > 0 ? (int) (downloadedSize * 100 / totalSize) : 0;
    }

    public DownloadProgress snapshot() {
        DownloadProgress p = new DownloadProgress();
        p.url = url;
        p.contextObject = contextObject;
        p.downloadedSize = downloadedSize;
        p.totalSize = totalSize;
        return p;
    }

    @Override
    public String toString() {
        return "DownloadProgress{url=" + url + ", " + downloadedSize + "/" + totalSize + "}";
    }
}
