/*
 * Takes the charset from the response's Content-Type header, or else the given default, or else
 * UTF-8, and decodes the body with it.
 */
package com.yy.mobile.http;

import java.io.UnsupportedEncodingException;

/**
 * Turns a response body into text, in the charset of its Content-Type or else the request's.
 */
public class BodyParser {

    public static String parse(NetworkResponse response, String defaultEncoding, Request<?> request) {
        String charset = parseCharset(response, defaultEncoding);
        try {
            return new String(response.data, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is logged, and the body is then decoded with the platform's
            // default charset.
            HttpLogger.logException(e, "bad charset %s for %s", charset, request == null ? "" : request.getUrl());
            return new String(response.data);
        }
    }

    static String parseCharset(NetworkResponse response, String defaultEncoding) {
        String contentType = null;
        // Header names are matched case-insensitively; when several headers match, the last one
        // seen wins.
        for (java.util.Map.Entry<String, String> e : response.headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(e.getKey())) {
                contentType = e.getValue();
            }
        }
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                // For example, "text/html; charset=GBK" splits into "text/html" and "
                // charset=GBK". The trimmed second part gives the pair ["charset", "GBK"], so
                // "GBK" is returned as written.
                String[] pair = part.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultEncoding == null ? "UTF-8" : defaultEncoding;
    }
}
