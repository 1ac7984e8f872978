package com.s.video.mature.manager;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.elvirio.library.utils.Tools;
import com.s.video.mature.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AgoraEngineManagerTest {

    @Test
    public void failedTokenFetchOrLoginIsRetriedOnlyAfterAPause() throws Exception {
        List<Long> asked = new CopyOnWriteArrayList<>();
        HttpServer tokens = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tokens.createContext("/", exchange -> {
            asked.add(SystemClock.uptimeMillis());
            // first a server error, then a token issued for another user, which the login refuses
            byte[] body = (asked.size() == 1 ? "{\"code\":500,\"success\":false,\"data\":\"\"}"
                    : "{\"code\":200,\"success\":true,\"data\":\"rtm-10002-x\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        tokens.start();
        Tools.updateDataSp("domainName", "http://127.0.0.1:" + tokens.getAddress().getPort() + "/");

        AgoraEngineManager.Instance().networkGetAgoraToken("10001");
        assertTrue(Host.waitFor(() -> asked.size() >= 2));
        assertTrue(asked.get(1) - asked.get(0) >= 9000);
        assertTrue(Host.waitFor(() -> asked.size() >= 3));
        assertTrue(asked.get(2) - asked.get(1) >= 9000);
        tokens.stop(0);
    }
}
