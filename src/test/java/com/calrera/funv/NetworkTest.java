/*
 * Tests HttpHelper and BaseHttpManager against a JDK HttpServer on a free loopback port. The
 * server records each request's method, URI and body, then answers with the current status and
 * reply. Tests steer the next answer by changing those fields or by stopping the server between
 * calls. The fields are volatile because the handler thread writes or reads them while the test
 * thread waits. Every call is asynchronous, so results are awaited by polling until a callback has
 * fired.
 */
package com.calrera.funv;

import com.calrera.funv.entity.response.BaseResponse;
import com.calrera.funv.entity.response.CodeResponse;
import com.calrera.funv.network.BaseHttpManager;
import com.calrera.funv.network.HttpHelper;
import com.calrera.funv.network.OnResponseListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** HttpHelper's posts and BaseHttpManager's replies, against a server of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private HttpServer server;
    private volatile String received;
    private volatile int status = 200;
    private volatile String reply = "{\"code\":200,\"message\":\"ok\",\"results\":\"done\"}";
    private String url;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                // The whole body is read before answering, so received is set before the client's
                // callback can fire.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            received = exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body.toString("UTF-8");
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the char count, because replies can hold
            // Chinese text.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/fszy/user/login";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Records what an OnResponseListener is told. */
    static class Recorder implements OnResponseListener {
        /**
         * Only success and failure set this value. onStart leaves it null, so await keeps waiting
         * until a final callback.
         */
        volatile String result;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Object json) {
            result = "ok " + json;
        }

        @Override
        public void onFailed(int statusCode, String reasonPhrase) {
            result = statusCode + " " + reasonPhrase;
        }
    }

    private static String await(Recorder recorder) {
        TestSupport.waitUntil(() -> recorder.result != null);
        return recorder.result;
    }

    @Test
    public void postSendsTheFieldsAndHandsOnTheReply() {
        Map<String, String> fields = new HashMap<>();
        fields.put("phone", "13800000000");
        Recorder recorder = new Recorder();
        new HttpHelper().post(url, fields, recorder);
        assertEquals("ok " + reply, await(recorder));
        // The fields arrive as a form-encoded POST body on the URL's path.
        assertEquals("POST /fszy/user/login\nphone=13800000000", received);
    }

    @Test
    public void uploadSendsTheFileAsPartCase() throws Exception {
        File file = File.createTempFile("case", ".jpg");
        Files.write(file.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
        Recorder recorder = new Recorder();
        new HttpHelper().upload(url, file, recorder);
        await(recorder);
        // The file arrives as a multipart part named case that carries its own file name.
        assertTrue(received.contains("name=\"case\"; filename=\"" + file.getName() + "\""));
        assertTrue(received.contains("picture"));
    }

    @Test
    public void failuresReachOnFailed() {
        status = 500;
        Recorder refused = new Recorder();
        new HttpHelper().post(url, Collections.emptyMap(), refused);
        assertEquals("500 Internal Server Error", await(refused));
        // With the server stopped, the next post cannot connect, and onFailed reports status 0
        // with a fixed message.
        server.stop(0);
        Recorder unreachable = new Recorder();
        new HttpHelper().post(url, Collections.emptyMap(), unreachable);
        assertEquals("0 联网异常，请检查您的网络设置", await(unreachable));
    }

    private BaseResponse[] get() {
        BaseResponse[] outcome = new BaseResponse[2];
        // Slot 0 holds a success and slot 1 a failure, so a test can tell which callback fired.
        BaseHttpManager.get(RuntimeEnvironment.getApplication(), url, null, CodeResponse.class, new BaseHttpManager.BaseCallListener() {
            @Override
            public void onSuccess(BaseResponse pResponse) {
                outcome[0] = pResponse;
            }

            @Override
            public void onFail(BaseResponse pResponse) {
                outcome[1] = pResponse;
            }
        });
        TestSupport.waitUntil(() -> outcome[0] != null || outcome[1] != null);
        return outcome;
    }

    @Test
    public void baseHttpManagerTellsSuccessFromFailure() {
        assertEquals("done", ((CodeResponse) get()[0]).results);
        reply = "{\"code\":400,\"message\":\"验证码错误\"}";
        // An HTTP 200 whose body code is 400 counts as a failure, and the body's message is shown
        // as a toast.
        assertEquals(400, get()[1].code);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        server.stop(0);
        // With the server gone, the failure carries code -1 and a fixed toast.
        assertEquals(-1, get()[1].code);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
