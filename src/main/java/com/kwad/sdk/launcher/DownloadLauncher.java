/*
 * Fetches an ad's package file on a new thread, streaming it into a .part file beside its cache
 * path and renaming it there once the stream ends. Events go through DownloadManager.dispatch,
 * keyed by the template's title: started, then progress whenever the whole percent changes, then
 * finished with the path, or failed with code 0 after the part file is deleted. Listeners are
 * called on the download thread.
 */
package com.kwad.sdk.launcher;

import android.content.Context;

import com.kwad.sdk.AdSdk;
import com.kwad.sdk.downloader.core.DownloadManager;
import com.kwad.sdk.downloader.core.DownloadUtils;
import com.kwad.sdk.model.AdTemplate;
import com.kwad.sdk.log.Logger;
import com.kwai.filedownloader.connection.DownloadConnection;
import com.kwai.filedownloader.connection.RedirectHandler;
import com.kwai.filedownloader.download.ConnectionProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Downloads an ad's app off the main thread into the download cache, telling DownloadManager's
 * listeners of the template's download id how it goes.
 */
public class DownloadLauncher {
    public static void startDownload(Context context, AdTemplate template) {
        // The title is the id that listeners must return from getDownloadId to be told of this
        // download.
        final String id = template.title;
        final String url = template.meta.downloadUrl;
        // Worked out on the calling thread and needs AdSdk.init first; the MD5 key makes the same
        // URL land on the same file.
        final String path = AdSdk.getDownloadCache().getFilePath(DownloadUtils.getDownloadKey(template));
        new Thread(() -> download(id, url, path), "DownloadLauncher").start();
    }

    private static void download(String id, String url, String path) {
        DownloadManager.dispatch(id, listener -> listener.onDownloadStarted(id));
        // Written beside the cache file and renamed when whole, so a part never counts as finished.
        File part = new File(path + ".part");
        try {
            DownloadConnection connection = ConnectionProvider.getInstance().createConnection(url);
            Map<String, List<String>> headers = connection.getRequestHeaderFields();
            connection.connect();
            // Follows redirects from the first response, passing the request headers; it throws
            // IllegalAccessException for a redirect without Location or for too many.
            connection = RedirectHandler.followRedirects(headers, connection, null);
            String length = connection.getResponseHeaderField("Content-Length");
            // Without Content-Length total is -1, and every progress event then says 0.
            long total = length == null ? -1 : Long.parseLong(length);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    // For example 4096 of 10000 bytes gives 40; the long product cannot overflow
                    // int. With no length only one 0 event is sent, as lastPercent starts at -1.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        DownloadManager.dispatch(id, listener -> listener.onProgress(id, percent));
                    }
                }
            }
            connection.release();
            if (!part.renameTo(new File(path))) {
                throw new IOException("can't move the download to " + path);
            }
            DownloadManager.dispatch(id, listener -> listener.onDownloadFinished(id, path));
        } catch (IOException | IllegalAccessException e) {
            Logger.w("DownloadLauncher", "download of " + url + " failed: " + e);
            part.delete();
            DownloadManager.dispatch(id, listener -> listener.onDownloadFailed(id, 0));
        }
    }
}
