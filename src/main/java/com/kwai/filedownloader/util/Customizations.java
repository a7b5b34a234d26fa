/*
 * Plug-in points of the downloader: how many connections a download of a given length gets, and
 * how a connection to a URL is made.
 */
package com.kwai.filedownloader.util;

import com.kwai.filedownloader.connection.DownloadConnection;

import java.io.IOException;

public class Customizations {
    public interface ConnectionCountAdapter {
        int getConnectionCount(int downloadId, String url, String path, long contentLength);
    }

    public interface ConnectionCreator {
        DownloadConnection create(String url) throws IOException;
    }
}
