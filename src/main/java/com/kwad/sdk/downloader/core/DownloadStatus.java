/*
 * Names the states of an ad app's download and install, with UNKNOWN for none yet.
 */
package com.kwad.sdk.downloader.core;

public enum DownloadStatus {
    UNKNOWN,
    START,
    DOWNLOADING,
    PROGRESS,
    FINISHED,
    INSTALL,
    INSTALLING,
    INSTALL_FAILED,
    INSTALL_FINSHED,
    PAUSED,
    CANCELLED,
    DELETED,
    FAILED
}
