/*
 * Checks how the request jobs read server replies. Each test posts to a local HttpServer whose
 * reply depends on the path: JSON with different ret values, plain yes and no, or a 404.
 * HttpClient delivers the finished job to a callback on another thread, and the post helper hands
 * that job to the test through a one-slot queue. The server also keeps the last request body so
 * the tests can check what was sent.
 */
package com.sytanix.gj.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.utils.MD5Util;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply rules of the request jobs, sent through HttpClient and AsyncQueue. */
@RunWith(RobolectricTestRunner.class)
public class RequestJobsTest {
    private HttpServer server;
    private String base;
    private volatile String lastBody;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The handler runs on the server's thread while the tests read lastBody on their own,
            // so the field is volatile.
            lastBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath().substring(1);
            // The path without its leading slash picks the reply; only "missing" gets a status
            // other than 200.
            int status = path.equals("missing") ? 404 : 200;
            String body = path.equals("ok") ? "{\"ret\":1,\"userId\":\"7\",\"data\":{\"name\":\"x\"}}"
                    : path.equals("list") ? "{\"ret\":1,\"data\":[1,2]}"
                    : path.equals("refused") ? "{\"ret\":0,\"msg\":\"wrong password\"}"
                    : path.equals("yes") || path.equals("no") ? path : "{\"ret\":1}";
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        // Stops at once, with no wait for exchanges still open.
        server.stop(0);
    }

    private BaseJob post(String path) throws InterruptedException {
        BlockingQueue<BaseJob> done = new ArrayBlockingQueue<>(1);
        new HttpClient().postRequest(done::add, MD5Util.getParams("{\"a\":\"1\"}"), base + path);
        // Waits up to 20 seconds for the callback, then fails and names the path.
        BaseJob job = done.poll(20, TimeUnit.SECONDS);
        if (job == null) {
            throw new AssertionError("no reply for " + path);
        }
        return job;
    }

    @Test
    public void retOneGivesSuccessUserIdAndData() throws Exception {
        BaseJob job = post("ok");
        assertTrue(job.isSuccess);
        assertEquals(1, job.ret);
        assertEquals("7", job.userId);
        assertEquals("{\"name\":\"x\"}", job.jsonString);
        assertEquals(job.jsonString, job.resultJsonString);
        // The posted body is form-encoded, so it is decoded before the plat field is looked for.
        assertTrue(URLDecoder.decode(lastBody, "UTF-8").contains("plat=android"));
    }

    @Test
    public void dataThatIsNoObjectLeavesResultJsonStringEmpty() throws Exception {
        BaseJob job = post("list");
        assertTrue(job.isSuccess);
        assertEquals("[1,2]", job.jsonString);
        // For "[1,2]" jsonString keeps the raw data, but resultJsonString is set only when data is
        // an object.
        assertNull(job.resultJsonString);
    }

    @Test
    public void otherRetFailsWithTheServersMessage() throws Exception {
        BaseJob job = post("refused");
        assertFalse(job.isSuccess);
        assertEquals(0, job.ret);
        assertEquals("wrong password", job.errorMsg);
    }

    @Test
    public void plainYesAndNo() throws Exception {
        assertTrue(post("yes").isSuccess);
        assertFalse(post("no").isSuccess);
    }

    @Test
    public void postWithoutAnEncodingSendsUtf8() throws Exception {
        new HttpClientUtil().post(base + "ok", Collections.singletonMap("name", "张三"), null);
        // "张三" becomes its UTF-8 bytes, percent-encoded, when no encoding is given.
        assertEquals("name=%E5%BC%A0%E4%B8%89", lastBody);
    }

    @Test
    public void statusOtherThan200Fails() throws Exception {
        BaseJob job = post("missing");
        assertFalse(job.isSuccess);
        // A 404 fails with the fixed connection message rather than any text from the body.
        assertEquals("连接失败", job.errorMsg);
    }
}
