// Stand-in for the YY push SDK (com.yy.pushsvc.util): the GET requests for notification templates.
package com.yy.pushsvc.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PushHttpUtil {
    private static final int TIMEOUT_MS = 10000;

    /** Status, status text and body of a response. */
    public static class PushHttpResp {
        public int statusCode;
        public String reason;
        public String result;
    }

    /** The template list of the app (url carries the query). isTest: the test server. */
    public static PushHttpResp getModle(String url, boolean isTest) throws IOException {
        return get(url);
    }

    /** One template's JSON. */
    public static PushHttpResp getTemplateJson(String url, boolean isTest) throws IOException {
        return get(url);
    }

    private static PushHttpResp get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            PushHttpResp resp = new PushHttpResp();
            resp.statusCode = conn.getResponseCode();
            resp.reason = conn.getResponseMessage();
            InputStream in = resp.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                resp.result = out.toString("UTF-8");
            }
            return resp;
        } finally {
            conn.disconnect();
        }
    }
}
