/*
 * Tests OkHttpManager against a local HTTP server that each test starts and stops. The server's
 * handler runs on the server's own thread. It stores the last request's headers and query in
 * volatile fields for the test thread to read. It always answers with the same JSON envelope,
 * using whatever status code the `status` field holds, so a test sets `status` before it sends a
 * request. The sync post is checked right after it returns, and the async get waits on a latch
 * first.
 */
package com.elvirio.library.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvirio.library.entity.Result;
import com.elvirio.library.manager.AppUserManager;
import com.google.gson.Gson;
import com.s.video.mature.entity.UserDetailInfo;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class OkHttpManagerTest {

    private HttpServer server;
    private String url;
    private volatile Headers headers;
    private volatile String query;
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            headers = exchange.getRequestHeaders();
            query = exchange.getRequestURI().getQuery();
            byte[] body = "{\"code\":200,\"success\":true,\"message\":\"m\",\"data\":\"d\"}".getBytes(StandardCharsets.UTF_8);
            // The body length is known ahead, so the reply has a fixed length, and its status
            // follows `status` (200 unless a test changes it).
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The URL is built from the port actually bound, because port 0 only becomes a real number
        // once the server is created.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void generalHeadersAndTokenOnlyWhenSignedIn() {
        Result result = new OkHttpManager().postSync(url, "{}", false);
        assertTrue(result.isSuccess());
        assertEquals("d", result.getData());
        // These general headers are expected even when no user is signed in.
        assertEquals("Android", headers.getFirst("deviceId"));
        assertEquals("202012080", headers.getFirst("versionCode"));
        assertEquals("application/json;charset=UTF-8", headers.getFirst("Content-Type"));
        assertTrue(headers.containsKey("locale"));
        // No token header is sent before sign-in. Once a user is stored with "token-1", the next
        // request carries it.
        assertNull(headers.getFirst("token"));

        UserDetailInfo user = new Gson().fromJson("{\"userInfo\":{\"userId\":\"u1\"}}", UserDetailInfo.class);
        AppUserManager.Instance().setUserDetailInfo(user, "token-1");
        new OkHttpManager().postSync(url, "{}", false);
        assertEquals("token-1", headers.getFirst("token"));
    }

    @Test
    public void failedReplyGivesAnEmptyFailure() {
        status = 500;
        // With a 500 reply, the result is a failure with code 0, even though the body still says
        // code 200 and success.
        Result result = new OkHttpManager().postSync(url, "{}", false);
        assertFalse(result.isSuccess());
        assertEquals(0, result.getCode());
    }

    @Test
    public void getKeepsTheGivenQuery() throws Exception {
        // getAsync answers on another thread, so the latch holds the test until onResponse runs.
        // onError never counts down, so an error shows up as `await` timing out after 10 seconds
        // and returning false.
        CountDownLatch done = new CountDownLatch(1);
        new OkHttpManager().getAsync(url + "?a=1&b=2", new OkHttpManager.ResultCallback() {
            @Override
            public void onResponse(Response response) {
                done.countDown();
            }

            @Override
            public void onError() {
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The query given in the URL reaches the server as it was written.
        assertEquals("a=1&b=2", query);
        assertEquals("Android", headers.getFirst("deviceId"));
    }
}
