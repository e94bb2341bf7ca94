/*
 * Robolectric tests that call PostRequestJArray.postDataWithoutParameters against an HttpServer
 * running in the same process on a free loopback port. The handler records the raw path and query
 * it received. It answers with a one-element JSON array, or with HTTP 500 and plain text when the
 * path contains "Broken". The callbacks write a short summary into result, and request polls for
 * it while draining the main looper. The test fails if the summary does not arrive within ten
 * seconds.
 */
package com.dormelin.islamina.webservices;

import android.os.Looper;

import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * PostRequestJArray against a local HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class PostRequestJArrayTest {

    private HttpServer server;
    private String host;
    private String savedBaseUrl;
    private String requested;
    private String result;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into host below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The raw forms keep percent escapes exactly as the client sent them, so a test can
            // check how the URL was encoded.
            requested = exchange.getRequestURI().getRawPath()
                    + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
            boolean fail = requested.contains("Broken");
            byte[] body = (fail ? "Server error" : "[{\"Title\":\"Dua\",\"DuaId\":7}]").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", fail ? "text/plain" : "application/json");
            exchange.sendResponseHeaders(fail ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        // Constants.BASE_URL is a static field shared across tests, so it is saved here and
        // restored in tearDown.
        savedBaseUrl = Constants.BASE_URL;
    }

    @After
    public void tearDown() {
        Constants.BASE_URL = savedBaseUrl;
        server.stop(0);
    }

    @Test
    public void absoluteUrlIsUsedAsGivenWithPercentEscaped() throws Exception {
        // A lone % is not a valid escape. The test expects the client to send it as %25 and, with
        // absolute set to true, to use the URL without BASE_URL in front.
        request(host + "/PNaats.aspx?q=50%", true);

        assertEquals("/PNaats.aspx?q=50%25", requested);
        assertEquals("ok:7", result);
    }

    @Test
    public void serverErrorReachesErrorResponse() throws Exception {
        request(host + "/Broken", true);

        // Both the HTTP status and the response body text must reach errorResponse unchanged.
        assertEquals("error:500:Server error", result);
    }

    private void request(String url, boolean absolute) throws InterruptedException {
        new PostRequestJArray(RuntimeEnvironment.getApplication(), new IResponseJArray() {
            @Override
            public void jsonResponse(JSONArray jsonArray) {
                // With the handler's body, this gives "ok:7".
                result = "ok:" + jsonArray.optJSONObject(0).optInt("DuaId");
            }

            @Override
            public void errorResponse(int statusCode, String message) {
                result = "error:" + statusCode + ":" + message;
            }
        }, url, "[]").postDataWithoutParameters(absolute);

        // loopj answers on its own threads and posts the callback to the main looper.
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 seconds. idle runs the callbacks posted to the main
        // looper, which would not otherwise run while this test thread is busy. On timeout, result
        // stays null and the assertion fails.
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
