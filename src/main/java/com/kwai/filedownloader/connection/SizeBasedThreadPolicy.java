/*
 * Picks how many parallel connections to use from the file's content length alone. The download
 * id, URL and path are ignored.
 */
package com.kwai.filedownloader.connection;

public class SizeBasedThreadPolicy implements com.kwai.filedownloader.util.Customizations.ConnectionCountAdapter {
    // Larger files get more connections: thresholds at 1 MB, 5 MB, 50 MB and 100 MB
    @Override
    public int getConnectionCount(int downloadId, String url, String path, long contentLength) {
        // Boundaries are exclusive on the upper side: 1048576 bytes exactly gives 2, and 3 MB also
        // gives 2. A negative length falls under the first bound and gives 1.
        if (contentLength < 1048576L) {
            return 1;
        }
        if (contentLength < 5242880L) {
            return 2;
        }
        if (contentLength < 52428800L) {
            return 3;
        }
        if (contentLength < 104857600L) {
            return 4;
        }
        return 5;
    }
}
