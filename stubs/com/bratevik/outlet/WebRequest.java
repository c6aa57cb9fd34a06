// Part of the stand-in of the maker's web hosts (WebApiServer): what a request to one of its hosts
// carries (the query, and a url-encoded or multipart body: its fields and its files), and the
// answer sent back.
package com.bratevik.outlet;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class WebRequest {

    /** The fields of the query and the body, by name. */
    public final Map<String, String> fields = new HashMap<String, String>();
    /** The files of a multipart body, by field name. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public static WebRequest read(HttpExchange exchange) throws IOException {
        WebRequest request = new WebRequest();
        request.addEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int boundary = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && boundary > 0) {
            request.addParts(body, ("--" + type.substring(boundary + 9).replace("\"", "")).getBytes("ISO-8859-1"));
        } else {
            request.addEncoded(new String(body, "UTF-8"));
        }
        return request;
    }

    /** A long field, or 0 where it is missing or no number. */
    public long number(String name) {
        try {
            return Long.parseLong(fields.get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void answer(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private void addEncoded(String text) throws IOException {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Each part: its headers (Content-Disposition names it, and its file), a blank line, its bytes. */
    private void addParts(byte[] body, byte[] boundary) throws IOException {
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, "UTF-8");
            byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attribute(head, "name");
            if (name != null) {
                if (attribute(head, "filename") != null) {
                    files.put(name, data);
                } else {
                    fields.put(name, new String(data, "UTF-8"));
                }
            }
            at = next;
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 4;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
