// Stand-in for the maker's portrait upload host (UriProvider.UPLOAD_HDLOGO_URL,
// uphdlogo.vendor.example:8080), served by com.bratevik.outlet.WebApiServer on this machine.
// POST /hdlogo with uid and the picture (field screenshot): the server keeps the picture for a uid
// that has an account at the session stand-in and answers its URLs by size, one "size:url" a line
// (60*60, 100*100, 144*144, 640*640); the picture is kept as sent (not scaled), so each of them
// serves it back. An upload without an account or without a picture is refused (403), a URL of no
// kept picture is not found (404).
package com.garvato.core.user;

import com.bratevik.outlet.StandInServer;
import com.bratevik.outlet.WebRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class HdLogoWebApi implements HttpHandler {

    private static final String BASE = "http://uphdlogo.vendor.example:8080/hdlogo/";
    private static final String[] SIZES = {"60*60", "100*100", "144*144", "640*640"};

    private static final HdLogoWebApi INSTANCE = new HdLogoWebApi();

    public static HdLogoWebApi get() {
        return INSTANCE;
    }

    /** Every picture kept, by "uid/n" (as in /hdlogo/uid/n/size.jpg); n counts all uploads. */
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    /** Each user's portrait: the key of their latest picture. */
    private final Map<Long, String> portraits = new HashMap<Long, String>();

    private HdLogoWebApi() {
    }

    /** The URL of the user's portrait in one size ("100*100"), or null while they uploaded none. */
    public synchronized String portraitUrl(long uid, String size) {
        String key = portraits.get(uid);
        return key == null ? null : BASE + key + "/" + size.replace('*', 'x') + ".jpg";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && "/hdlogo".equals(path)) {
            WebRequest request = WebRequest.read(exchange);
            long uid = request.number("uid");
            byte[] picture = request.files.get("screenshot");
            if (StandInServer.get().userProps(uid) == null || picture == null || picture.length == 0) {
                WebRequest.answer(exchange, 403, "text/plain", new byte[0]);
                return;
            }
            StringBuilder lines = new StringBuilder();
            synchronized (this) {
                String key = uid + "/" + pictures.size();
                pictures.put(key, picture);
                portraits.put(uid, key);
                for (String size : SIZES) {
                    lines.append(lines.length() == 0 ? "" : "\n").append(size).append(':').append(portraitUrl(uid, size));
                }
            }
            WebRequest.answer(exchange, 200, "text/plain; charset=utf-8", lines.toString().getBytes("UTF-8"));
            return;
        }
        // GET /hdlogo/<uid>/<n>/<size>.jpg, of the sizes answered
        String[] parts = path.split("/");
        byte[] picture = null;
        if (parts.length == 5 && "hdlogo".equals(parts[1])) {
            for (String size : SIZES) {
                if (parts[4].equals(size.replace('*', 'x') + ".jpg")) {
                    synchronized (this) {
                        picture = pictures.get(parts[2] + "/" + parts[3]);
                    }
                }
            }
        }
        if (picture == null) {
            WebRequest.answer(exchange, 404, "text/plain", new byte[0]);
        } else {
            WebRequest.answer(exchange, 200, "image/jpeg", picture);
        }
    }
}
