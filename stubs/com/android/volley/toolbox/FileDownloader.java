// Small stand-in for the outside HTTP library (a Volley/Netroid-style fork), written from the app's callers.
package com.android.volley.toolbox;

import com.android.volley.Listener;
import com.android.volley.RequestQueue;
import com.android.volley.request.FileDownloadRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues downloads built by buildRequest; clearAll cancels every one it queued. The parallel count
 * is not enforced: the callers queue one download per downloader.
 */
public class FileDownloader {

    private final RequestQueue queue;
    private final List<FileDownloadRequest> requests = new ArrayList<FileDownloadRequest>();

    public FileDownloader(RequestQueue queue, int parallelTaskCount) {
        this.queue = queue;
    }

    public FileDownloadRequest buildRequest(String savePath, String url) {
        return new FileDownloadRequest(savePath, url);
    }

    public void add(String savePath, String url, Listener<Void> listener) {
        FileDownloadRequest request = buildRequest(savePath, url);
        request.setListener(listener);
        requests.add(request);
        queue.add(request);
    }

    public void clearAll() {
        for (FileDownloadRequest request : requests) {
            request.cancel();
        }
        requests.clear();
    }
}
