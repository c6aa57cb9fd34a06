// Stand-in for the maker's web hosts (the HTTP APIs at the *.example hosts the app names). One server
// on this machine, in this process: it starts with the session SDK (ProtoMgrImpl.init, at the
// program's start; in a JVM with several Robolectric sandboxes, the one started last answers) on the
// port of the JVM's proxy setting, http.proxyHost=127.0.0.1 and
// http.proxyPort=<port>, which sends the app's http requests for those hosts here; https.proxyHost and
// https.proxyPort set to the same send the https ones: their tunnel (CONNECT) ends here in TLS with
// the key and certificate of the JVM's javax.net.ssl.keyStore, a certificate the JVM is told to trust
// by javax.net.ssl.trustStore (the build makes the file, target/web-standin.p12). Each host's API is
// a handler of its own: gamevoice.example and beta.gamevoice.example (GameVoiceWebApi), api.example
// and api-test.example (PeiwanWebApi), app.example and app-test.example (PeiwanAppWebApi),
// web.example and web-test.example (PeiwanWebPages), updateplf.vendor.example (UpdateWebApi),
// uphdlogo.vendor.example (HdLogoWebApi), reportplf.vendor.example (FeedbackWebApi),
// peiwan.download.example and mgamevoice2.bs2dl.storage.example (DownloadHost, the BS2 buckets
// "peiwan" and "mgamevoice2"); a host it does not serve gets 404, as an unreachable server would.
package com.bratevik.outlet;

import com.garvato.core.gamevoice.GameVoiceWebApi;
import com.garvato.core.setting.FeedbackWebApi;
import com.garvato.core.update.UpdateWebApi;
import com.garvato.core.user.HdLogoWebApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yy.core.consts.PeiwanAppWebApi;
import com.yy.core.consts.PeiwanWebApi;
import com.yy.core.consts.PeiwanWebPages;
import com.yy.yycloud.bs2.transfer.DownloadHost;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class WebApiServer implements HttpHandler {

    /**
     * JVM-wide settings of the stand-in: the port of the HTTP server that answers now, and the proxy
     * port once it listens. Robolectric gives each sandbox its own classes, and so its own stand-ins,
     * while the JVM has one proxy port: the program started last is the one answered.
     */
    private static final String SERVING_PORT = "web.standin.servingPort";
    private static final String LISTENING = "web.standin.listening";

    private static WebApiServer instance;

    private final Map<String, HttpHandler> hosts = new HashMap<String, HttpHandler>();
    /** TLS for the tunnels; null without a key store setting, and then tunnels are refused. */
    private SSLContext tls;
    /** The port of this server's HTTP server. */
    private int servingPort;

    /** Starts the server on the proxy port the JVM's settings give; without them it stays off. */
    public static synchronized void startOnProxyPort() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (port == null || !("127.0.0.1".equals(host) || "localhost".equals(host))) {
            return;
        }
        try {
            if (instance == null) {
                WebApiServer web = new WebApiServer();
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", web);
                server.start();
                web.servingPort = server.getAddress().getPort();
                web.tls = tlsContext();
                instance = web;
            }
            System.setProperty(SERVING_PORT, String.valueOf(instance.servingPort));
            if (System.getProperty(LISTENING) != null) {
                return;
            }
            System.setProperty(LISTENING, port);
            final WebApiServer web = instance;
            final ServerSocket proxy = new ServerSocket(Integer.parseInt(port), 50, InetAddress.getByName("127.0.0.1"));
            daemon(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            final Socket client = proxy.accept();
                            daemon(new Runnable() {
                                @Override
                                public void run() {
                                    web.serve(client);
                                }
                            });
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            });
        } catch (IOException | GeneralSecurityException e) {
            System.err.println("web stand-in: port " + port + " not free or no key: " + e);
        }
    }

    /** The TLS context over the key store of the JVM's settings, or null without them. */
    private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
        String file = System.getProperty("javax.net.ssl.keyStore");
        if (file == null) {
            return null;
        }
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", "PKCS12"));
        InputStream in = new FileInputStream(file);
        try {
            keys.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        // the JVM's first TLS provider (under Robolectric Conscrypt, where its native library loads)
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private WebApiServer() {
        GameVoiceWebApi gameVoice = new GameVoiceWebApi();
        hosts.put("gamevoice.example", gameVoice);
        hosts.put("beta.gamevoice.example", gameVoice);
        hosts.put("api.example", PeiwanWebApi.get());
        hosts.put("api-test.example", PeiwanWebApi.get());
        PeiwanAppWebApi app = new PeiwanAppWebApi();
        hosts.put("app.example", app);
        hosts.put("app-test.example", app);
        PeiwanWebPages pages = new PeiwanWebPages();
        hosts.put("web.example", pages);
        hosts.put("web-test.example", pages);
        hosts.put("updateplf.vendor.example", UpdateWebApi.get());
        hosts.put("uphdlogo.vendor.example", HdLogoWebApi.get());
        hosts.put("peiwan.download.example", new DownloadHost("peiwan"));
        hosts.put("reportplf.vendor.example", FeedbackWebApi.get());
        hosts.put("mgamevoice2.bs2dl.storage.example", new DownloadHost("mgamevoice2"));
    }

    /**
     * One connection to the proxy port: a tunnel (CONNECT) is answered, its TLS ended here and the
     * requests inside it go to the HTTP server; a plain proxied request goes there as it came.
     */
    private void serve(Socket client) {
        try {
            byte[] head = readHead(client.getInputStream());
            if (new String(head, "ISO-8859-1").startsWith("CONNECT ")) {
                OutputStream out = client.getOutputStream();
                if (tls == null) {
                    out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
                    client.close();
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                out.flush();
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, "127.0.0.1", client.getPort(), true);
                secure.setUseClientMode(false);
                pipe(secure, new byte[0]);
            } else {
                pipe(client, head);
            }
        } catch (IOException e) {
            close(client);
        }
    }

    /** Joins the connection to the HTTP server that answers now, the bytes already read sent first. */
    private void pipe(final Socket outer, byte[] already) throws IOException {
        final Socket inner = new Socket(InetAddress.getByName("127.0.0.1"), Integer.parseInt(System.getProperty(SERVING_PORT)));
        inner.getOutputStream().write(already);
        daemon(new Runnable() {
            @Override
            public void run() {
                copy(inner, outer);
                close(outer);
                close(inner);
            }
        });
        copy(outer, inner);
        try {
            inner.shutdownOutput();
        } catch (IOException e) {
            close(inner);
        }
    }

    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side closed
        }
    }

    /** The request line and headers, up to and with the blank line. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        for (int b; matched < 4 && (b = in.read()) >= 0; ) {
            head.write(b);
            matched = (b == '\r' && matched % 2 == 0) || (b == '\n' && matched % 2 == 1) ? matched + 1 : 0;
        }
        return head.toByteArray();
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "web-standin");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // a proxied request names its host in the request line, a tunnelled or direct one in the Host header
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        }
        HttpHandler api = hosts.get(host);
        if (api == null) {
            WebRequest.answer(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        api.handle(exchange);
    }
}
