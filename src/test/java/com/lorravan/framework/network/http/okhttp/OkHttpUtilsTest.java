package com.lorravan.framework.network.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorravan.framework.network.http.okhttp.callback.FileCallBack;
import com.lorravan.framework.network.http.okhttp.callback.StringCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

// A plain Application: the framework is tested without the app (profile fw leaves it out).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /** What the server last received: "METHOD uri | account header | content type | body". */
    private volatile String received;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange ex) -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads the whole request body before answering.
            for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
            received = ex.getRequestMethod() + " " + ex.getRequestURI() + " | " + ex.getRequestHeaders().getFirst("account")
                    + " | " + ex.getRequestHeaders().getFirst("Content-Type") + " | " + body.toString("UTF-8");
            // /error answers 500 with "broken". Every other path answers 200 with UTF-8 text
            // mixing ASCII and Chinese, so decoding is checked.
            boolean error = ex.getRequestURI().getPath().equals("/error");
            byte[] out = (error ? "broken" : "hello 你好").getBytes(StandardCharsets.UTF_8);
            // The exact length is given, so the client reads a fixed-length body.
            ex.sendResponseHeaders(error ? 500 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Records where each callback ran: "M" for the main thread, "W" for a worker thread. */
    private static class Recorder extends StringCallback {
        final StringBuilder log = new StringBuilder();
        /**
         * Read by await's polling loop.
         */
        volatile boolean after;
        String result;
        Response errorResponse;

        private synchronized void add(String what) {
            // Robolectric runs the main looper on the test thread, so callbacks it runs log "M".
            // Callbacks on OkHttp's threads log "W".
            log.append(what).append(Looper.myLooper() == Looper.getMainLooper() ? "M " : "W ");
        }

        @Override public void onBefore(Request request) { add("before"); }
        @Override public void onAfter() { add("after"); after = true; }
        @Override public void onResponseThread(String response) { add("responseThread"); }
        @Override public void onResponse(String response) { add("response"); result = response; }
        @Override public void onErrorResponseThread(Response response) { add("errorThread"); }
        @Override public void onErrorResponse(Response response) { add("error"); errorResponse = response; }
        @Override public void onErrorException(Call call, Exception e) { add("exception"); }
    }

    private static void await(Recorder r) throws InterruptedException {
        // Up to 500 rounds of 10ms, about 5s. Each round runs the callbacks posted to the main
        // looper so far.
        for (int i = 0; i < 500 && !r.after; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("onAfter not reached: " + r.log, r.after);
    }

    @Test
    public void formPostSendsHeadersAndParamsAndDeliversOnBothThreads() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", "张 三");
        params.put("age", "7");
        Recorder r = new Recorder();

        // A header with a null value must not stop the request.
        OkHttpUtils.post().addHeader("account", "13800000000").addHeader("uid", null)
                .params(params).tag("t").url(base + "/login").build().execute(r);
        await(r);

        // The form body keeps insertion order, encodes a space as %20 and encodes Chinese as UTF-8
        // percent escapes.
        assertEquals("POST /login | 13800000000 | application/x-www-form-urlencoded | name=%E5%BC%A0%20%E4%B8%89&age=7", received);
        assertEquals("hello 你好", r.result);
        // onBefore runs on main, then the worker-thread response, then the main-thread response
        // and onAfter.
        assertEquals("beforeM responseThreadW responseM afterM ", r.log.toString());
    }

    @Test
    public void getAppendsParamsToUrlAndFileCallBackWritesBody() throws Exception {
        File dir = new File(tmp.getRoot(), "dl");
        // -1 marks that inProgress was never called.
        final float[] progress = {-1};
        final File[] done = new File[1];
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("account", "a1");
        FileCallBack cb = new FileCallBack(dir.getPath(), "book.txt") {
            @Override public void inProgress(float p, long total) { progress[0] = p; }
            @Override public void onErrorResponse(Response response) { }
            @Override public void onErrorException(Call call, Exception e) { }
            @Override public void onResponse(File file) { done[0] = file; }
        };

        // The params go after the URL's own query, and '&' inside a value is escaped to %26.
        OkHttpUtils.get().addParams("id", "3").addParams("q", "a&b").headers(headers).url(base + "/book?v=1").build().execute(cb);
        // Polls for onResponse, which delivers the written file.
        for (int i = 0; i < 500 && done[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // A GET sends no body and no Content-Type.
        assertEquals("GET /book?v=1&id=3&q=a%26b | a1 | null | ", received);
        assertEquals(new File(dir, "book.txt"), done[0]);
        assertEquals("hello 你好", new String(Files.readAllBytes(done[0].toPath()), StandardCharsets.UTF_8));
        // The last progress reported is 1 once the whole body is written.
        assertEquals(1f, progress[0], 0f);
    }

    @Test
    public void nullParamsAndErrorStatusGoToErrorResponseOnBothThreads() throws Exception {
        Recorder r = new Recorder();
        // Null params still send a form request, with an empty body.
        OkHttpUtils.post().params(null).url(base + "/error").build().execute(r);
        await(r);

        assertEquals("POST /error | null | application/x-www-form-urlencoded | ", received);
        // A 500 goes to the error callbacks, not onErrorException, on the same threads as a
        // success.
        assertEquals("beforeM errorThreadW errorM afterM ", r.log.toString());
        assertEquals(500, r.errorResponse.code());
    }
}
