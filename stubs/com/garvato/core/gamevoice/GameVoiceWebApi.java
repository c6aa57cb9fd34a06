// Stand-in for the maker's gamevoice web API (the host GameVoiceUriProvider names), served by
// com.bratevik.outlet.WebApiServer on this machine. It keeps, in memory, the guilds the app reports
// with saveGuild.action; search.action answers from them: a guild matches when the key is its group
// id or alias id or is part of its name, one page of pageSize at a time. Other actions are not
// served (404).
package com.garvato.core.gamevoice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameVoiceWebApi implements HttpHandler {

    /** The fields of a guild that search answers with, as saveGuild.action sends them. */
    private static final String[] FIELDS = {"groupId", "aliasId", "groupName", "logoUrl", "logoIndex", "authMode"};

    private final Map<String, HttpHandler> actions = new HashMap<>();
    private final List<Map<String, String>> guilds = new CopyOnWriteArrayList<>();

    public GameVoiceWebApi() {
        actions.put("/mgvoice/app/saveGuild.action", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                Map<String, String> guild = new HashMap<>();
                for (String field : FIELDS) {
                    guild.put(field, form.get(field));
                }
                guilds.add(guild);
                answer(exchange, new JSONArray());
            }
        });
        actions.put("/mgvoice/app/search.action", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                String key = form.get("key");
                int pageNo = Integer.parseInt(form.get("pageNo"));
                int pageSize = Integer.parseInt(form.get("pageSize"));
                JSONArray page = new JSONArray();
                int matched = 0;
                for (Map<String, String> guild : guilds) {
                    boolean match = key.equals(guild.get("groupId")) || key.equals(guild.get("aliasId"))
                            || (guild.get("groupName") != null && guild.get("groupName").contains(key));
                    if (match && matched++ >= (pageNo - 1) * pageSize && page.length() < pageSize) {
                        JSONObject item = new JSONObject();
                        try {
                            for (String field : FIELDS) {
                                item.put(field, guild.get(field));
                            }
                            item.put("guildAliasId", guild.get("aliasId"));
                        } catch (JSONException e) {
                            throw new IOException(e);
                        }
                        page.put(item);
                    }
                }
                answer(exchange, page);
            }
        });
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        HttpHandler action = actions.get(exchange.getRequestURI().getPath());
        if (action == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        action.handle(exchange);
    }

    /** The form fields of the body. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** A successful ApiResult carrying data. */
    private static void answer(HttpExchange exchange, JSONArray data) throws IOException {
        byte[] bytes;
        try {
            bytes = new JSONObject().put("result", 0).put("message", "").put("data", data).toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
