// Stand-in for the maker's peiwan web pages host (web.example and web-test.example, the pages
// ServerUrls names), served by com.bratevik.outlet.WebApiServer on this machine. It serves the two
// coupon pages the app opens in its web page screen: couponH5/cplist.html (the user's coupons,
// unused and expired) and couponH5/cpuse.html (the terms of each unused one: amount, least order,
// category, end), from the coupons PeiwanWebApi holds. The page learns the user from the app
// (AndroidJSInterfaceV2, module common, getUid) and asks again with uid=; a uid with no account at
// the session stand-in is refused (403). Other paths are not served (404).
package com.yy.core.consts;

import com.bratevik.outlet.StandInServer;
import com.bratevik.outlet.WebRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;

public final class PeiwanWebPages implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean list = "/couponH5/cplist.html".equals(path);
        if (!list && !"/couponH5/cpuse.html".equals(path)) {
            WebRequest.answer(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        WebRequest request = WebRequest.read(exchange);
        StringBuilder body = new StringBuilder();
        if (!request.fields.containsKey("uid")) {
            body.append("<script>location.replace(location.href + '&uid=' + ")
                    .append("window.AndroidJSInterfaceV2.invoke('common', 'getUid', '', null));</script>");
        } else {
            long uid = request.number("uid");
            if (StandInServer.get().userProps(uid) == null) {
                WebRequest.answer(exchange, 403, "text/plain", new byte[0]);
                return;
            }
            rows(body, list ? "未使用" : "使用规则", PeiwanWebApi.get().coupons(uid, true));
            if (list) {
                rows(body, "已过期", PeiwanWebApi.get().coupons(uid, false));
            }
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>优惠券</title></head><body>"
                + body + "</body></html>";
        WebRequest.answer(exchange, 200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
    }

    private static void rows(StringBuilder body, String title, List<PeiwanWebApi.Coupon> coupons) {
        body.append("<h3>").append(title).append(" (").append(coupons.size()).append(")</h3><ul>");
        for (PeiwanWebApi.Coupon c : coupons) {
            body.append("<li>").append(escape(c.name)).append(": -").append(c.amount)
                    .append(", 满").append(c.workAmount).append("可用")
                    .append(c.categoryId == 0 ? ", 全品类" : ", 品类" + c.categoryId)
                    .append(c.expireTimestamp == 0 ? "" : ", 至" + c.expireDate())
                    .append("</li>");
        }
        body.append("</ul>");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
