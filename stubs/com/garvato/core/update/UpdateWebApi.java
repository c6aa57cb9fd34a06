// Stand-in for the maker's update server (UriProvider.UPDATE_HOST, updateplf.vendor.example),
// served by com.bratevik.outlet.WebApiServer on this machine. The run gives it the current version
// of a package (release: version code and name, note, whether it is forced, and the package file).
// /update/check with packageName answers that current version as UpdateCoreImpl reads it
// (versionCode, versionName, url, md5, note, force), and the app compares it with its own; the url
// serves the package file. A package with no current version is not found (404), as is any other
// path.
package com.garvato.core.update;

import com.bratevik.outlet.WebRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class UpdateWebApi implements HttpHandler {

    private static final String PACKAGE_PATH = "/update/package/";

    private static final UpdateWebApi INSTANCE = new UpdateWebApi();

    public static UpdateWebApi get() {
        return INSTANCE;
    }

    private static final class Version {
        int versionCode;
        String versionName;
        String note;
        boolean force;
        byte[] apk;
    }

    /** The current version of each package. */
    private final Map<String, Version> current = new HashMap<String, Version>();

    private UpdateWebApi() {
    }

    /** Makes this the current version of the package. */
    public synchronized void release(String packageName, int versionCode, String versionName, String note, boolean force, byte[] apk) {
        Version v = new Version();
        v.versionCode = versionCode;
        v.versionName = versionName;
        v.note = note;
        v.force = force;
        v.apk = apk;
        current.put(packageName, v);
    }

    /**
     * The current version of the package as the check answers it (versionCode, versionName, url,
     * md5, note, force); null when it has none. The peiwan service's version answer reads it too.
     */
    public synchronized JSONObject current(String packageName) throws IOException {
        Version v = current.get(packageName);
        if (v == null) {
            return null;
        }
        try {
            return new JSONObject()
                    .put("versionCode", v.versionCode)
                    .put("versionName", v.versionName)
                    .put("url", "http://updateplf.vendor.example" + PACKAGE_PATH + packageName + "/" + v.versionCode + ".apk")
                    .put("md5", md5(v.apk))
                    .put("note", v.note)
                    .put("force", v.force);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        WebRequest request = WebRequest.read(exchange);
        byte[] answer = null;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            if ("/update/check".equals(path) && current.containsKey(request.fields.get("packageName"))) {
                answer = current(request.fields.get("packageName")).toString().getBytes("UTF-8");
            } else if (path.startsWith(PACKAGE_PATH)) {
                for (Map.Entry<String, Version> e : current.entrySet()) {
                    if (path.equals(PACKAGE_PATH + e.getKey() + "/" + e.getValue().versionCode + ".apk")) {
                        answer = e.getValue().apk;
                        type = "application/vnd.android.package-archive";
                    }
                }
            }
        }
        if (answer == null) {
            WebRequest.answer(exchange, 404, "text/plain", new byte[0]);
        } else {
            WebRequest.answer(exchange, 200, type, answer);
        }
    }

    private static String md5(byte[] data) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
