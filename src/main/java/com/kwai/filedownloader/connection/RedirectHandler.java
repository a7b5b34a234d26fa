/*
 * Follows HTTP redirects for a download connection by replacing it hop by hop. Each new connection
 * gets the caller's header map, and the redirect targets are collected for the caller. It stops at
 * the first response whose code is not a redirect and returns that connection, or it throws when a
 * redirect has no Location or too many hops occur.
 */
package com.kwai.filedownloader.connection;

import com.kwai.filedownloader.download.ConnectionProvider;
import com.kwai.filedownloader.util.DownloadLog;
import com.kwai.filedownloader.util.FormatUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RedirectHandler {
    /**
     * The given connection is not released when its code is not a redirect; it is returned as is.
     * outUrlList receives the hop URLs only on success, after the loop ends. It is left untouched
     * when an exception is thrown, and null skips the step.
     */
    public static DownloadConnection followRedirects(Map<String, List<String>> headers, DownloadConnection connection, List<String> outUrlList) throws IOException, IllegalAccessException {
        int code = connection.getResponseCode();
        String location = connection.getResponseHeaderField("Location");
        List<String> urls = new ArrayList<>();
        int redirectCount = 0;
        while (isRedirectCode(code)) {
            if (location == null) {
                throw new IllegalAccessException(FormatUtils.formatString("receive %d (redirect) but the location is null with response [%s]", code, connection.getResponseHeaderFields()));
            }
            if (DownloadLog.logEnabled) {
                DownloadLog.debug(RedirectHandler.class, "redirect to %s with %d, %s", location, code, urls);
            }
            // The previous connection is released before the next is opened, so only the returned
            // connection stays open.
            connection.release();
            // Headers come from the caller's map, not from the previous connection, so the same
            // request headers are sent at every hop.
            connection = createConnection(headers, location);
            urls.add(location);
            connection.connect();
            code = connection.getResponseCode();
            location = connection.getResponseHeaderField("Location");
            redirectCount++;
            // The count is checked after the new response is read, so the tenth hop throws even if
            // its response is final. Nine hops is the most that succeeds.
            if (redirectCount >= 10) {
                throw new IllegalAccessException(FormatUtils.formatString("redirect too many times! %s", urls));
            }
        }
        if (outUrlList != null) {
            outUrlList.addAll(urls);
        }
        return connection;
    }

    private static boolean isRedirectCode(int code) {
        // Treats 300, 301, 302, 303, 307 and 308 as redirects. Any other code, including 304, ends
        // the loop.
        return (code == 301 || code == 302 || code == 303 || code == 300 || code == 307 || code == 308);
    }

    /**
     * Adds every value of a multi-valued header as a separate header with the same name. Null
     * value lists are skipped.
     */
    private static DownloadConnection createConnection(Map<String, List<String>> headerFields, String url) throws IOException {
        DownloadConnection connection = ConnectionProvider.getInstance().createConnection(url);
        for (Map.Entry<String, List<String>> header : headerFields.entrySet()) {
            String name = header.getKey();
            List<String> value = header.getValue();
            if (value != null) {
                for (String headerValue : value) {
                    connection.addHeader(name, headerValue);
                }
            }
        }
        return connection;
    }
}
