/*
 * Keeps the registered listeners and the tracked result data in static copy-on-write lists, so the
 * download thread can dispatch while another thread registers; dispatch runs an event on each
 * matching listener in registration order.
 */
package com.kwad.sdk.downloader.core;

import com.kwad.sdk.model.AdResultData;
import com.kwad.sdk.listener.DownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Keeps the download listeners and the started downloads, and hands each event to its listeners. */
public class DownloadManager {
    private static final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private static final List<AdResultData> trackedDownloads = new CopyOnWriteArrayList<>();

    public static void registerListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public static void trackDownload(AdResultData resultData) {
        if (!trackedDownloads.contains(resultData)) {
            trackedDownloads.add(resultData);
        }
    }

    public static void dispatch(String downloadId, Consumer<DownloadListener> event) {
        for (DownloadListener listener : listeners) {
            // Calling equals on downloadId skips listeners whose id is null; a null downloadId
            // throws.
            if (downloadId.equals(listener.getDownloadId())) {
                event.accept(listener);
            }
        }
    }
}
