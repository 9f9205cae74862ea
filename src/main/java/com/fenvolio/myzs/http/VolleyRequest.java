/*
 * Sends JSON POST requests and file downloads through one request queue. It reports each outcome
 * to an HttpCallBack as a requestId, a status code (from ResponseStatus or an HTTP status) and a
 * text. Each entry point first checks connectivity through NetUtils; when offline, it calls back
 * at once with STATUS_NETWORK_ERR and queues nothing. The two POST methods differ only in how the
 * reply reaches the callback: parsed as a JSON object and turned back into text, or as the raw
 * string. Every error path maps its failure through getResponseCode and getResponseMsg.
 */
package com.fenvolio.myzs.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Listener;
import com.android.volley.NetroidError;
import com.android.volley.NetroidLog;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.Volley;
import com.android.volley.request.FileDownloadRequest;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.FileDownloader;
import com.fenvolio.myzs.util.FileUtils;
import com.fenvolio.myzs.util.NetUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class VolleyRequest {

    /**
     * Shared by every POST and by each FileDownloader built in downloadFile, so cancelling by tag
     * reaches every POST this instance queued.
     */
    private RequestQueue queue;
    /**
     * Replaced on each downloadFile call; stopDownloadFile acts only on the most recent one.
     */
    private FileDownloader mDownloder;
    private static final String TAG = "VolleyRequest";

    /**
     * Each instance owns its own queue, so a request can only be cancelled through the instance
     * that queued it.
     */
    public VolleyRequest(Context context) {
        queue = Volley.newRequestQueue(context, null);
    }


    /**
     * Overload that uses a 30-second timeout.
     */
    public void doPost(final int requestId, final HttpCallBack callback,
                       String url, final Map<String, Object> params) {
        doPost(requestId, callback, url, params, 30);
    }

    @SuppressWarnings("unused")
	public void doPost(final int requestId, final HttpCallBack callback,
                       String url, final Map<String, Object> params, int timeoutSeconds) {

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;// 如果url中不带有http://，则加上；
        }

        // The offline case is reported on the caller's thread before this method returns, and
        // nothing is queued.
        if (!NetUtils.getInstance().checkNetWork()) {
            if (callback != null) {
                callback.httpCallBack(requestId, ResponseStatus.STATUS_NETWORK_ERR, "无可用网络，请检查您的网络是否正常");
            }
            return;
        }

        // Null or empty params send no JSON body at all, not an empty object.
        JSONObject jsonBody = null;
        if (params != null && params.size() > 0) {
            jsonBody = new JSONObject(params);
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, jsonBody,
                new Listener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (callback != null) {
                            // The parsed reply is turned back into text, so the callback receives
                            // a string in both POST variants.
                            callback.httpCallBack(requestId, ResponseStatus.STATUS_SUCCESS, response.toString());
                        }

                    }

                    @Override
                    public void onError(NetroidError error) {
                        if (callback != null) {
                            // The code and the message are derived separately from the same error
                            // object.
                            callback.httpCallBack(requestId, getResponseCode(error), getResponseMsg(error));
                        }
                        super.onError(error);
                    }
                });
        // The timeout is in milliseconds with zero retries, so only one attempt is made. For
        // example, 30 seconds becomes 30000 ms, after which a TimeoutError is reported.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutSeconds * 1000, 0, 1.0f));
        
        // The tag is the boxed requestId, the value stopVolleyRequest is given when cancelling.
        jsonObjectRequest.setTag(requestId);

        queue.add(jsonObjectRequest);
    }
    
    /**
     * Same flow as doPost, but the reply reaches onSuccess as unparsed text, so a reply that is
     * not JSON is still delivered as a success.
     */
    @SuppressWarnings("unused")
	public void doPostString(final int requestId, final HttpCallBack callback,
                       String url, final Map<String, Object> params, int timeoutSeconds) {

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;// 如果url中不带有http://，则加上；
        }

        if (!NetUtils.getInstance().checkNetWork()) {
            if (callback != null) {
                callback.httpCallBack(requestId, ResponseStatus.STATUS_NETWORK_ERR, "无可用网络，请检查您的网络是否正常");
            }
            return;
        }

        JSONObject jsonBody = null;
        if (params != null && params.size() > 0) {
            jsonBody = new JSONObject(params);
        }

        // A final copy so the anonymous subclass below can read the body.
        final JSONObject body = jsonBody;
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, url,
                new Listener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (callback != null) {
                            callback.httpCallBack(requestId, ResponseStatus.STATUS_SUCCESS, response);
                        }

                    }

                    @Override
                    public void onError(NetroidError error) {
                        if (callback != null) {
                            callback.httpCallBack(requestId, getResponseCode(error), getResponseMsg(error));
                        }
                        super.onError(error);
                    }
                }) {
            // The JSON body is sent as doPost sends it.
            @Override
            protected byte[] getBody() {
                // Sends the JSON text as UTF-8 bytes, or no body when params were null or empty.
                return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            protected String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutSeconds * 1000, 0, 1.0f));

        stringRequest.setTag(requestId);

        queue.add(stringRequest);
    }

    /**
     * Cancels queued requests whose tag matches; for the POST methods, the tag is the requestId
     * they were called with.
     */
    public void stopVolleyRequest(Object tag) {
        queue.cancelAll(tag);
    }

    /**
     * Unlike the POST methods, this uses the URL without adding a scheme. Start, progress, success
     * and error are each reported through the callback under the same requestId.
     */
    public void downloadFile(final int requestId,
                             final HttpCallBack callback, String url, String filePath) {
        if (!NetUtils.getInstance().checkNetWork()) {
            if (callback != null) {
                callback.httpCallBack(requestId, ResponseStatus.STATUS_NETWORK_ERR, "无可用网络，请检查您的网络是否正常");
            }
            return;
        }

        FileUtils.getInstance().createFile(filePath);

        // A new downloader over the shared queue replaces any earlier one, so a later
        // stopDownloadFile cannot reach downloads started by previous calls.
        mDownloder = new FileDownloader(queue, 1) {
            @Override
            public FileDownloadRequest buildRequest(String savePath,
                                                    String url) {
                return new FileDownloadRequest(savePath, url) {
                    @Override
                    public void prepare() {
                        // Added before super.prepare() so the headers go out with the request.
                        // Identity encoding asks the server for uncompressed bytes, which keeps
                        // the reported sizes in step with the saved file.
                        addHeader("Accept-Encoding", "identity");
                        addHeader("Content-Type", "mp4");
                        super.prepare();
                    }
                };
            }
        };

        mDownloder.add(filePath, url, new Listener<Void>() {
            @Override
            public void onPreExecute() {
                if (callback != null) {
                    callback.httpCallBack(requestId, ResponseStatus.STATUS_DOWNLOAD_START, "开始下载");
                }
            }

            @Override
            public void onSuccess(Void response) {
                if (callback != null) {
                    callback.httpCallBack(requestId, ResponseStatus.STATUS_DOWNLOAD_SUCCESS, "下载成功!");
                }
            }

            @Override
            public void onError(NetroidError error) {
                // The raw library message is logged here, while the callback only gets the mapped
                // text.
                NetroidLog.e(error.getMessage());
                if (callback != null) {
                    callback.httpCallBack(requestId, getResponseCode(error), getResponseMsg(error));
                }
            }

            @Override
            public void onProgressChange(long fileSize, long downloadedSize) {
                // Sizes in bytes are divided by 1024 with integer division and joined as
                // "total=downloaded". For example, 2048000 and 1024000 bytes give "2000=1000", and
                // anything under 1024 bytes shows as 0.
                if (callback != null) {
                    callback.httpCallBack(requestId, ResponseStatus.STATUS_DOWNLOAD_ING,
                            fileSize / 1024 + "=" + downloadedSize / 1024);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }


    /**
     * Clears the tasks of the downloader created by the latest downloadFile call.
     */
    public void stopDownloadFile() {
        mDownloder.clearAll();
    }



    /**
     * 获取响应状态码
     */
    private int getResponseCode(NetroidError error) {
        // An HTTP status from the response takes precedence over the error type, so a ServerError
        // carrying a 500 reply yields 500, not STATUS_SERVER_ERR. Without a response, a timeout
        // gives 2, a server error gives 3 and no connection gives -1; any other error, or null,
        // gives 0.
        int responseCode = 0;
        if (error != null && error.networkResponse != null) {
            responseCode = error.networkResponse.statusCode;

        } else if (error instanceof TimeoutError) {
            responseCode = ResponseStatus.STATUS_TIMEOUT;

        } else if (error instanceof ServerError) {
            responseCode = ResponseStatus.STATUS_SERVER_ERR;

        } else if (error instanceof NoConnectionError) {
            responseCode = ResponseStatus.STATUS_NO_CONNECTION_ERR;
        }
        return responseCode;
    }

    /**
     * 获取响应状态信息
     */
    private String getResponseMsg(NetroidError error) {
        // The error type is checked first, so a TimeoutError gets the timeout text even if it
        // carries a response. Among other errors, only an HTTP 500 response gets its own text;
        // everything else keeps the unknown-error default.
        String responseMsg = "未知错误";
        if (error instanceof TimeoutError) {
            responseMsg = "请求超时";

        } else if (error instanceof ServerError) {
            responseMsg = "服务器错误";
        } else if (error instanceof NoConnectionError) {
            responseMsg = "您的网络异常，请检查您的网络是否正常！";
        } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
            responseMsg = "服务器错误";
        }
        return responseMsg;
    }

}
