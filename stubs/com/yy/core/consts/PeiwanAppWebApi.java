// Stand-in for the maker's peiwan app host (app.example and app-test.example, the http host
// ServerUrls names), served by com.bratevik.outlet.WebApiServer on this machine. It answers
// addReport, a complaint about an order (multipart: uid, reportedUid, orderId, content, pics): it
// keeps a complaint by an account of the session stand-in about another account, on an order, with
// text, one per reporter and order ({"result":0}); any other is refused with 400 and result 1.
// Other paths are not served (404).
package com.yy.core.consts;

import com.bratevik.outlet.StandInServer;
import com.bratevik.outlet.WebRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class PeiwanAppWebApi implements HttpHandler {

    /** The complaints kept, by reporter and order ("uid/orderId"), with their text. */
    private final Map<String, String> reports = new HashMap<String, String>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith("/order/report/internal/addReport")) {
            WebRequest.answer(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        WebRequest request = WebRequest.read(exchange);
        long uid = request.number("uid");
        long reported = request.number("reportedUid");
        long orderId = request.number("orderId");
        String content = request.fields.get("content");
        String key = uid + "/" + orderId;
        boolean kept = false;
        synchronized (this) {
            if (StandInServer.get().userProps(uid) != null && StandInServer.get().userProps(reported) != null
                    && uid != reported && orderId > 0 && content != null && !content.trim().isEmpty()
                    && !reports.containsKey(key)) {
                reports.put(key, content);
                kept = true;
            }
        }
        WebRequest.answer(exchange, kept ? 200 : 400, "application/json; charset=utf-8",
                (kept ? "{\"result\":0,\"msg\":\"\"}" : "{\"result\":1,\"msg\":\"参数错误\"}").getBytes("UTF-8"));
    }
}
