// Stand-in for the maker's web hosts (the HTTP APIs at the *.example hosts the app names). One HTTP
// server on this machine, in this process: it starts with the session SDK (ProtoMgrImpl.init, at the
// program's start) on the port of the JVM's proxy setting, http.proxyHost=127.0.0.1 and
// http.proxyPort=<port>, which sends the app's requests for those hosts here. Each host's API is a
// handler of its own; a host it does not serve gets 404, as an unreachable server would.
package com.bratevik.outlet;

import com.garvato.core.gamevoice.GameVoiceWebApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yy.yycloud.bs2.transfer.DownloadHost;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public final class WebApiServer implements HttpHandler {

    private static WebApiServer instance;

    private final Map<String, HttpHandler> hosts = new HashMap<String, HttpHandler>();

    /** Starts the server on the proxy port the JVM's settings give, once; without them it stays off. */
    public static synchronized void startOnProxyPort() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (instance != null || port == null || !("127.0.0.1".equals(host) || "localhost".equals(host))) {
            return;
        }
        try {
            WebApiServer web = new WebApiServer();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(port)), 0);
            server.createContext("/", web);
            server.start();
            instance = web;
        } catch (IOException e) {
            System.err.println("web stand-in: port " + port + " not free: " + e);
        }
    }

    private WebApiServer() {
        GameVoiceWebApi gameVoice = new GameVoiceWebApi();
        hosts.put("gamevoice.example", gameVoice);
        hosts.put("beta.gamevoice.example", gameVoice);
        hosts.put("peiwan.download.example", new DownloadHost("peiwan"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // a proxied request names its host in the request line, a direct one in the Host header
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        }
        HttpHandler api = hosts.get(host);
        if (api == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        api.handle(exchange);
    }
}
