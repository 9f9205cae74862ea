// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley.request;

import com.android.volley.Request;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * GETs the URL and writes the answer to the path, reporting (total, done) bytes after each chunk;
 * total is -1 when the server sends no length.
 */
public class FileDownloadRequest extends Request<Void> {

    private final String path;

    public FileDownloadRequest(String path, String url) {
        super(Method.GET, url, null);
        this.path = path;
    }

    @Override
    protected Void parse(HttpURLConnection connection) throws IOException {
        long total = connection.getContentLengthLong();
        long done = 0;
        InputStream in = connection.getInputStream();
        FileOutputStream out = new FileOutputStream(path);
        try {
            byte[] buffer = new byte[8192];
            for (int n; !isCanceled() && (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                postProgress(total, done);
            }
        } finally {
            out.close();
            in.close();
        }
        return null;
    }
}
