// Stand-in for the maker's feedback report host (UriProvider.FEEDBACK_POST_NEW_URL,
// reportplf.vendor.example), served by com.bratevik.outlet.WebApiServer on this machine.
// POST /userFeedback (multipart: nyy, the report as JSON with appId, sign and data, whose feedback is
// the user's text; file, the zipped logs): the server keeps a report with a text, and its logs, and
// answers {"code":0}; one without a text is refused (400, code 1). Other paths are not found (404).
package com.garvato.core.setting;

import com.bratevik.outlet.WebRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FeedbackWebApi implements HttpHandler {

    private static final FeedbackWebApi INSTANCE = new FeedbackWebApi();

    public static FeedbackWebApi get() {
        return INSTANCE;
    }

    /** The reports kept, as sent (nyy), and their logs, in the same order. */
    private final List<String> reports = new ArrayList<String>();
    private final List<byte[]> logs = new ArrayList<byte[]>();

    private FeedbackWebApi() {
    }

    /** The reports kept (the nyy JSON text of each), oldest first. */
    public synchronized List<String> reports() {
        return new ArrayList<String>(reports);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"/userFeedback".equals(exchange.getRequestURI().getPath())) {
            WebRequest.answer(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        WebRequest request = WebRequest.read(exchange);
        String nyy = request.fields.get("nyy");
        boolean kept = false;
        try {
            JSONObject data = nyy == null ? null : new JSONObject(nyy).optJSONObject("data");
            if (data != null && !data.optString("feedback").trim().isEmpty()) {
                synchronized (this) {
                    reports.add(nyy);
                    logs.add(request.files.get("file"));
                }
                kept = true;
            }
        } catch (JSONException e) {
            kept = false;
        }
        WebRequest.answer(exchange, kept ? 200 : 400, "application/json; charset=utf-8",
                (kept ? "{\"code\":0}" : "{\"code\":1}").getBytes("UTF-8"));
    }
}
