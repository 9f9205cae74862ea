package com.fenvolio.myzs.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class HttpUtilsTest {

    @Test
    public void postsTheFormAndTokenAndReturnsTheBody() throws Exception {
        final String[] got = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
                got[0] = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
                got[1] = ex.getRequestHeaders().getFirst("myBase");
                byte[] reply = "{\"Tips\":\"成功\"}".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, reply.length);
                OutputStream out = ex.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("Name", "卡 & 类");
            params.put("ShopCode", null);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/PC/X";
            assertEquals("{\"Tips\":\"成功\"}", HttpUtils.submitPostData(url, "TOKEN123", params, "utf-8"));
            // Decoding the whole body keeps the separators: the encoded "&" of the value is inside it.
            assertEquals("Name=卡 & 类&ShopCode=", got[0]);
            assertEquals("TOKEN123", got[1]);
        } finally {
            server.stop(0);
        }
    }
}
