// Stand-in for the YY downloader library (downloader): downloads a url into dir/name on a worker
// thread over HttpURLConnection, with retries; a temp file is renamed when complete.
package downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    public static final int ERROR_IO = 1;
    public static final int ERROR_HTTP = 2;

    private final String url;
    private final String dir;
    private final String name;
    private final boolean checkTrans;
    private final int maxRetries;
    private final DownloadListener listener;
    private volatile boolean cancelled;

    public static class Builder {
        private final String url;
        private final String dir;
        private final String name;
        private boolean checkTrans;
        private int maxRetries;
        private DownloadListener listener;

        public Builder(String url, String dir, String name) {
            this.url = url;
            this.dir = dir;
            this.name = name;
        }

        /** Check the received length against the announced one. */
        public Builder setCheckTrans(boolean check) {
            this.checkTrans = check;
            return this;
        }

        public Builder setMaxRetries(int retries) {
            this.maxRetries = retries;
            return this;
        }

        public Builder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }

    private DownloadTask(Builder b) {
        url = b.url;
        dir = b.dir;
        name = b.name;
        checkTrans = b.checkTrans;
        maxRetries = b.maxRetries;
        listener = b.listener;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return new File(dir, name).getAbsolutePath();
    }

    public void cancel() {
        cancelled = true;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload();
            }
        }, "download-" + name).start();
    }

    private void runDownload() {
        String error = null;
        int code = ERROR_IO;
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            try {
                fetch();
                if (cancelled) {
                    if (listener != null) {
                        listener.onCancel(this);
                    }
                } else if (listener != null) {
                    listener.onComplete(this);
                }
                return;
            } catch (HttpStatusException e) {
                code = ERROR_HTTP;
                error = e.getMessage();
            } catch (IOException e) {
                code = ERROR_IO;
                error = String.valueOf(e.getMessage());
            }
            if (cancelled) {
                break;
            }
        }
        if (cancelled) {
            if (listener != null) {
                listener.onCancel(this);
            }
        } else if (listener != null) {
            listener.onError(this, code, error);
        }
    }

    private static class HttpStatusException extends IOException {
        HttpStatusException(String message) {
            super(message);
        }
    }

    private void fetch() throws IOException {
        File target = new File(dir, name);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File temp = new File(dir, name + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                throw new HttpStatusException("http " + status);
            }
            long total = conn.getContentLengthLong();
            long done = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onProgress(this, done, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                temp.delete();
                return;
            }
            if (checkTrans && total >= 0 && done != total) {
                temp.delete();
                throw new IOException("received " + done + " of " + total + " bytes");
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp);
            }
        } finally {
            conn.disconnect();
        }
    }
}
