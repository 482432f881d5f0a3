/*
 * Runs real HTTP calls from the app's shared OkHttp client against the in-process server and
 * checks what NetCallbackAdapter hands to a TrStatic.XCallBack. get enqueues a request and returns
 * an Answer at once, and each test then blocks in Answer.await until one callback has counted its
 * latch down. A served body arrives as text with a type code, an error status arrives as an
 * IOException, and a refused connection does too.
 */
package com.example.threelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.threelibrary.AppConfig;
import com.example.threelibrary.model.ResultBean;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.Request;
import server.AppServer;
import testing.Harness;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppConfig.class)
public class NetHelpersTest {
    private final AppServer server = Harness.server();

    /**
     * Holds the single outcome: the body string or the Throwable goes into value, and the latch of
     * one releases await after whichever callback comes first. type is written before countDown,
     * so the test thread sees it after await through the latch's ordering.
     */
    private static final class Answer implements TrStatic.XCallBack {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Object> value = new AtomicReference<>();
        int type;

        @Override
        public void onSuccess(String result, int type) {
            this.type = type;
            value.set(result);
            done.countDown();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            value.set(ex);
            done.countDown();
        }

        /**
         * Fails the test when no callback comes within 10 seconds; otherwise returns the String or
         * Throwable, which each test casts to what it expects.
         */
        Object await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return value.get();
        }
    }

    /**
     * enqueue returns before the call is answered, so a caller must await before reading anything
     * from the Answer.
     */
    private Answer get(String url) {
        Answer answer = new Answer();
        HttpClientHolder.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new NetCallbackAdapter(answer));
        return answer;
    }

    @Test
    public void serverAnswerReachesTheCallbackAsNetworkText() throws Exception {
        Answer answer = get("http://localhost:" + server.port() + "/getNewConfig?channel=default");
        String body = (String) answer.await();
        // The test expects type 2 for a body that the server answered over the network.
        assertEquals(2, answer.type);
        // The body is the server's envelope; parsing it with the Config class must give typeCode 1
        // and a Config as its data.
        ResultBean result = ResultParser.parseResult(body, com.example.threelibrary.model.Config.class);
        assertEquals(1, result.getTypeCode());
        assertTrue(result.getData() instanceof com.example.threelibrary.model.Config);
    }

    @Test
    public void errorStatusBecomesAnIOException() throws Exception {
        // This path has no handler on the server, so the answer is an error status, which the
        // adapter reports through onError as an IOException starting with "Unexpected code".
        Object error = get("http://localhost:" + server.port() + "/noSuchEndpoint").await();
        assertTrue(error instanceof java.io.IOException);
        assertTrue(((Exception) error).getMessage().startsWith("Unexpected code"));
    }

    @Test
    public void unreachableServerReportsFailure() throws Exception {
        int port;
        // Binding port 0 makes the system pick a free port, and closing the socket at once leaves
        // nothing listening there, so the call's connection is refused.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        assertTrue(get("http://localhost:" + port + "/getNewConfig").await() instanceof java.io.IOException);
    }
}
