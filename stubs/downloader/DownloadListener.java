// Stand-in for the YY downloader library (downloader): events of a download task.
package downloader;

public interface DownloadListener {
    void onComplete(DownloadTask task);

    void onError(DownloadTask task, int errorCode, String errorShow);

    void onCancel(DownloadTask task);

    void onProgress(DownloadTask task, long current, long total);
}
