// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP exchange through HttpURLConnection, run on a queue worker thread. Subclasses give the
 * body to send and turn the answer into T.
 */
public abstract class Request<T> {

    /**
     * This stub defines only GET and POST, and execute sends any other method value as GET; Volley
     * also defines PUT, DELETE, HEAD and more.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private Listener<T> listener;
    private Object tag;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 0, 1.0f);
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private RequestQueue queue;
    private volatile boolean canceled;

    protected Request(int method, String url, Listener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Runs on the worker thread just before the connection opens. */
    public void prepare() {
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** The body to send, or null for none. */
    protected byte[] getBody() {
        return null;
    }

    /**
     * Null in this stub, unlike Volley, whose default content type is form-urlencoded with a UTF-8
     * charset.
     */
    protected String getBodyContentType() {
        return null;
    }

    /** Reads the answer of a status below 400. */
    protected abstract T parse(HttpURLConnection connection) throws IOException, NetroidError;

    /** Runs r on the main thread unless the request has been cancelled by then. */
    protected void post(final Runnable r) {
        queue.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    r.run();
                }
            }
        });
    }

    protected void postProgress(final long fileSize, final long downloadedSize) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProgressChange(fileSize, downloadedSize);
            }
        });
    }

    void perform(RequestQueue queue) {
        this.queue = queue;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPreExecute();
            }
        });
        try {
            final T result = execute();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        } catch (final NetroidError e) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(e);
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }

    private T execute() throws NetroidError {
        HttpURLConnection connection = null;
        try {
            prepare();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(retryPolicy.timeoutMs);
            connection.setReadTimeout(retryPolicy.timeoutMs);
            connection.setRequestMethod(method == Method.POST ? "POST" : "GET");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = getBody();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", getBodyContentType());
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new ServerError(new NetworkResponse(status));
            }
            return parse(connection);
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e);
        } catch (ConnectException | UnknownHostException | NoRouteToHostException e) {
            throw new NoConnectionError(e);
        } catch (IOException | RuntimeException e) {
            throw new NetroidError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The whole answer as text, in the charset the server names or else UTF-8. */
    protected static String readString(HttpURLConnection connection) throws IOException {
        // Text with no named charset is read as UTF-8 here, whereas Volley's header parser falls
        // back to ISO-8859-1.
        String charset = "UTF-8";
        String type = connection.getContentType();
        if (type != null && type.toLowerCase().contains("charset=")) {
            charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), charset);
    }
}
