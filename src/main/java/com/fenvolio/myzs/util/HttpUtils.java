/*
 * Sends one blocking form POST with HttpURLConnection and returns the whole reply as a string. The
 * body is built and encoded first, so its exact byte length can be fixed before the connection
 * streams it. The reply is read fully into memory and decoded only at the end.
 */
package com.fenvolio.myzs.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单提交。调用方都在子线程里调用，并捕获 Exception。
 */
public class HttpUtils {

    /**
     * POSTs params as application/x-www-form-urlencoded (a null value is sent empty), with the
     * token in the "myBase" header, and returns the reply body decoded with encode. A reply status
     * of 400 or more throws an IOException.
     */
    public static String submitPostData(String url, String token, Map<String, String> params, String encode) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Puts '&' before every pair except the first; for example {a=1, b="x y"} with UTF-8
            // gives "a=1&b=x+y", in the map's iteration order.
            if (body.length() > 0) {
                body.append("&");
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            body.append(URLEncoder.encode(entry.getKey(), encode)).append("=").append(URLEncoder.encode(value, encode));
        }
        // The same charset encodes the bytes and is named in the Content-Type header, so the
        // server decodes them the same way.
        byte[] data = body.toString().getBytes(encode);

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
        if (token != null) {
            conn.setRequestProperty("myBase", token);
        }
        // Must equal data.length exactly; it is set before getOutputStream so the body goes out
        // without chunking.
        conn.setFixedLengthStreamingMode(data.length);
        OutputStream out = conn.getOutputStream();
        out.write(data);
        out.close();

        InputStream in = conn.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            reply.write(buf, 0, len);
        }
        in.close();
        conn.disconnect();
        // Decoding only after all bytes are collected keeps a multibyte character split across two
        // 4096-byte reads intact.
        return new String(reply.toByteArray(), encode);
    }
}
