/*
 * Exercises VolleyRequest against a JDK HttpServer on a free port of 127.0.0.1. One handler
 * answers every path: /file returns FILE, /fail answers 500, and any other path answers 200 with
 * {"echo":<request body>}. Each request's Accept-Encoding header is stored. Results are seen only
 * through the HttpCallBack, which appends "id:status:response" strings to a synchronized list.
 * Tests poll that list through waitForCalls because the callbacks arrive asynchronously.
 */
package com.fenvolio.myzs.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvolio.myzs.TestServer;
import com.fenvolio.myzs.app.MYZSApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MYZSApplication.class)
public class VolleyRequestTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * All 5000 bytes are zero except the last, which startServer sets to 9, so a truncated
     * download fails the byte comparison.
     */
    private static final byte[] FILE = new byte[5000];
    private HttpServer server;
    private String base;
    /**
     * Only the most recent request's header is kept here.
     */
    private String acceptEncoding;
    /**
     * Callbacks write to this list while the test thread polls it, hence the synchronized wrapper.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final HttpCallBack callBack = new HttpCallBack() {
        @Override
        public void httpCallBack(int requestId, int statusCode, String response) {
            calls.add(requestId + ":" + statusCode + ":" + response);
        }
    };

    @Before
    public void startServer() throws Exception {
        FILE[4999] = 9;
        // Port 0 asks the system for any free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            byte[] body = path.equals("/file") ? FILE
                    : ("{\"echo\":" + read(exchange.getRequestBody()) + "}").getBytes(StandardCharsets.UTF_8);
            // The length passed is the byte length, which differs from the character count once
            // the body holds multi-byte UTF-8 characters.
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void waitForCalls(final int count) {
        TestServer.waitFor(() -> calls.size() >= count, 10000);
    }

    /**
     * Posts with request id 7 and a single name param, then waits for the first callback.
     */
    private void post(String url) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "张三");
        new VolleyRequest(RuntimeEnvironment.getApplication()).doPost(7, callBack, url, params);
        waitForCalls(1);
    }

    @Test
    public void doPostAnswers200WithTheBody() {
        post(base + "/ok");
        assertEquals("7:200:{\"echo\":{\"name\":\"张三\"}}", calls.get(0));
    }

    @Test
    public void doPostStringSendsTheParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "张三");
        new VolleyRequest(RuntimeEnvironment.getApplication()).doPostString(8, callBack, base + "/ok", params, 30);
        waitForCalls(1);
        assertEquals("8:200:{\"echo\":{\"name\":\"张三\"}}", calls.get(0));
    }

    @Test
    public void httpErrorPassesTheStatusOn() {
        post(base + "/fail");
        // On an HTTP error the callback gets the real status 500 with a fixed message instead of
        // the response body.
        assertEquals("7:500:服务器错误", calls.get(0));
    }

    @Test
    public void refusedConnectionGivesNoConnectionCode() throws Exception {
        // Binding and then closing a socket yields a local port with nothing listening on it, so
        // the connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        post("127.0.0.1:" + closed.getLocalPort() + "/x");
        assertEquals("7:" + ResponseStatus.STATUS_NO_CONNECTION_ERR + ":您的网络异常，请检查您的网络是否正常！", calls.get(0));
    }

    @Test
    public void downloadFileReportsStartProgressSuccessAndWritesTheFile() throws Exception {
        File target = new File(tmp.getRoot(), "MZS/Pic/a.jpg");
        new VolleyRequest(RuntimeEnvironment.getApplication()).downloadFile(3, callBack, base + "/file", target.getPath());
        // Progress callbacks arrive in between, so the test waits for the success entry rather
        // than a fixed number of calls.
        TestServer.waitFor(() -> calls.contains("3:6:下载成功!"), 10000);

        assertEquals("3:4:开始下载", calls.get(0));
        // A progress entry with code 5 and text 4=4 must appear after the start entry at index 0.
        assertTrue(calls.toString(), calls.indexOf("3:5:4=4") > 0);
        assertEquals("3:6:下载成功!", calls.get(calls.size() - 1));
        // The download must ask for an unencoded body, so the bytes received are the file's bytes
        // as stored.
        assertEquals("identity", acceptEncoding);
        // The MZS/Pic folders under the temporary root do not exist before the call, so the
        // download itself has to create them.
        assertArrayEquals(FILE, Files.readAllBytes(target.toPath()));
    }
}
