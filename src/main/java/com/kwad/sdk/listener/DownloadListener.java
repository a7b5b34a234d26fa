/*
 * Callbacks for one download; DownloadManager.dispatch calls them only on a listener whose
 * getDownloadId equals the event's id. DownloadLauncher sends started, a whole-number percent,
 * finished with the file path, and failed.
 */
package com.kwad.sdk.listener;

/** Told of the events of the download whose id it gives. */
public interface DownloadListener {
    String getDownloadId();

    String getPackageName();

    void onDownloadStarted(String downloadId);

    void onDownloadPaused(String downloadId);

    void onDownloading(String downloadId);

    void onDownloadCancelled(String downloadId);

    void onProgress(String downloadId, int percent);

    void onDownloadFinished(String downloadId, String filePath);

    void onDownloadFailed(String downloadId, int errorCode);

    void onInstall(String downloadId);

    void onInstalling(String downloadId);

    void onInstallFailed(String downloadId);

    void onInstalled(String downloadId, int code);
}
