/*
 * One request to a URL, used in steps: request headers are read or added before connect, then the
 * response code, headers and body are read, and release frees it, as DownloadLauncher does.
 */
package com.kwai.filedownloader.connection;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/** One request to a download URL: its headers out, then its response. */
public interface DownloadConnection {
    void addHeader(String name, String value);

    boolean applyResumeOffset(String method, long offset);

    void connect() throws IOException;

    int getResponseCode() throws IOException;

    InputStream getInputStream() throws IOException;

    Map<String, List<String>> getRequestHeaderFields();

    Map<String, List<String>> getResponseHeaderFields();

    String getResponseHeaderField(String name);

    void release();
}
