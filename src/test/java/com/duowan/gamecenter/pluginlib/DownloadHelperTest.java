/*
 * Checks that the plugin download stores the package file under the app's data directory. A local
 * HTTP server stands in for the network. It serves a JSON descriptor whose pkgUrl points back at
 * the same server, together with a four-byte package body. The helper gets a listener through
 * downPlugin and then fetches the descriptor with httpGetRequest. The test waits until onComplete
 * reports a file path. It then checks where that file lives and how long it is.
 */
package com.duowan.gamecenter.pluginlib;

import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadHelperTest {

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 has the system pick a free port, so url later reads the real port from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plugin.do", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The url is built when the request arrives, after the server has started, and
                // pkgSize 4 matches the length of the body served for /plugin.apk.
                answer(exchange, "{\"data\":{\"pkgUrl\":\"" + url("/plugin.apk") + "\",\"pkgSize\":4}}");
            }
        });
        server.createContext("/plugin.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, "PK42");
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stop delay 0 ends the server at once, so every test gets a fresh port.
        server.stop(0);
    }

    @Test
    public void thePluginPackageIsDownloadedIntoTheAppsOwnStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final AtomicReference<String> done = new AtomicReference<>();
        DownloadHelper helper = DownloadHelper.getInstance();
        // Only onComplete records anything; an error leaves done null, so the waitFor check fails
        // instead.
        helper.downPlugin(app, new DownloadHelper.PluginDownloadListener() {
            @Override
            public void onUpdate(long allFileSize, long hasDownSize, int downcount) {
            }

            @Override
            public void onError(Exception e, String url, String filePath) {
            }

            @Override
            public void onComplete(String url, String filePath) {
                done.set(filePath);
            }

            @Override
            public void initError(String msg) {
            }
        });
        helper.httpGetRequest(url("/plugin.do"));

        assertTrue(waitFor(() -> done.get() != null));
        File apk = new File(done.get());
        // The path has to begin with the data directory followed by a separator, so a sibling
        // directory whose name merely starts the same way does not pass.
        assertTrue(apk.getPath(), apk.getPath().startsWith(app.getApplicationInfo().dataDir + File.separator));
        // A length of 4 means the whole "PK42" body was written.
        assertEquals(4, apk.length());
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Sends the exact byte count as the content length; closing the body stream ends the
        // exchange.
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
