/*
 * Tests HttpClient.submitRequest against a local HttpServer started before each test and stopped
 * after it. The /ok context records the request method and body, and answers 200 with JSON. /fail
 * answers 500. A successful POST must be parsed into Result and passed to the ResponseListener. An
 * error status must reach the ErrorListener with its status code. Each test waits up to 10 seconds
 * for either listener and then checks that only the expected one fired.
 */
package com.yy.mobile.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientTest {

    /**
     * Filled from the JSON fields code and message of the response body.
     */
    public static class Result {
        public int code;
        public String message;
    }

    private HttpServer server;
    /**
     * Set on the server's handler thread and read by the test thread, hence the AtomicReference.
     */
    private final AtomicReference<String> received = new AtomicReference<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 picks a free port and backlog 0 uses the system default; url() reads the chosen
        // port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Stored as the method, a space, then the body, so the test can check both with
                // one string.
                received.set(exchange.getRequestMethod() + " " + read(exchange.getRequestBody()));
                answer(exchange, 200, "{\"code\":0,\"message\":\"saved\"}");
            }
        });
        server.createContext("/fail", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, 500, "down");
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stops at once with no delay, so each test leaves no server running.
        server.stop(0);
    }

    @Test
    public void aPostIsAnsweredParsedToTheResponseListener() throws Exception {
        RequestParams params = new RequestParamsImpl();
        params.put("uid", "7");
        final AtomicReference<Result> result = new AtomicReference<>();
        final AtomicReference<RequestError> error = new AtomicReference<>();
        HttpClient.getInstance().submitRequest(url("/ok"), null, params, new ResponseListener<Result>() {
            @Override
            public void onResponse(Result response) {
                result.set(response);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError e) {
                error.set(e);
            }
        }, Result.class);
        // Either listener ends the wait; the checks below then decide which one it should have
        // been.
        assertTrue("no listener was called", waitFor(() -> result.get() != null || error.get() != null, 10000));

        assertNull(error.get());
        assertEquals(0, result.get().code);
        assertEquals("saved", result.get().message);
        // The request must be a POST whose body carries uid=7; the received string is the failure
        // message if not.
        assertTrue(received.get(), received.get().startsWith("POST ") && received.get().contains("uid=7"));
    }

    @Test
    public void anErrorStatusReachesTheErrorListener() throws Exception {
        final AtomicReference<Result> result = new AtomicReference<>();
        final AtomicReference<RequestError> error = new AtomicReference<>();
        HttpClient.getInstance().submitRequest(url("/fail"), null, new RequestParamsImpl(), new ResponseListener<Result>() {
            @Override
            public void onResponse(Result response) {
                result.set(response);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError e) {
                error.set(e);
            }
        }, Result.class);
        assertTrue("no listener was called", waitFor(() -> result.get() != null || error.get() != null, 10000));

        assertNull(result.get());
        // The error carries the server's response, so the 500 status is available to the listener.
        assertNotNull(error.get().networkResponse);
        assertEquals(500, error.get().networkResponse.statusCode);
    }

    private String url(String path) {
        // Built from the port the server actually bound.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Copies the body in 1024-byte chunks until read returns no more bytes.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Headers are set before sendResponseHeaders, which sends them. The length passed is the
     * body's byte count: for "down" that is 4.
     */
    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        // Closing the response body ends the exchange, so the client gets the complete answer.
        out.close();
    }
}
