/*
 * Adapts java.net.URLConnection to the downloader's DownloadConnection interface.
 * ConnectionFactory builds one per URL with options it shares across all of them. Construction
 * opens the connection, through a proxy when one is given, and applies any timeouts. Headers added
 * before connect become request properties, and the request is sent on connect or on the first
 * response read. release has no effect and applyResumeOffset always declines, so these calls leave
 * the connection unchanged.
 */
package com.kwai.filedownloader.connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class UrlConnection implements DownloadConnection {
    protected URLConnection connection;

    /**
     * Does nothing, so the underlying connection is neither disconnected nor closed by this call.
     */
    @Override
    public void release() {
    }

    /**
     * A malformed URL string throws MalformedURLException, which is an IOException, from here.
     */
    public UrlConnection(String url, ConnectionOptions opts) throws IOException {
        this(new URL(url), opts);
    }

    /**
     * Null options, or null fields within them, leave the platform defaults for proxy and timeouts
     * in place.
     */
    public UrlConnection(URL url, ConnectionOptions opts) throws IOException {
        if (opts != null && opts.proxy != null) {
            this.connection = url.openConnection(opts.proxy);
        } else {
            this.connection = url.openConnection();
        }
        if (opts != null) {
            if (opts.readTimeout != null) {
                this.connection.setReadTimeout(opts.readTimeout);
            }
            if (opts.connectTimeout != null) {
                this.connection.setConnectTimeout(opts.connectTimeout);
            }
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.connection.getInputStream();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return this.connection.getHeaderField(name);
    }

    @Override
    public void addHeader(String name, String value) {
        this.connection.addRequestProperty(name, value);
    }

    @Override
    public boolean applyResumeOffset(String method, long offset) {
        // Always reports false and applies no offset or method to the request.
        return false;
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        return this.connection.getRequestProperties();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return this.connection.getHeaderFields();
    }

    @Override
    public void connect() throws IOException {
        this.connection.connect();
    }

    /**
     * Returns 0 for connections that are not HTTP, such as file URLs. RedirectHandler does not
     * treat 0 as a redirect.
     */
    @Override
    public int getResponseCode() throws IOException {
        if (this.connection instanceof HttpURLConnection) {
            return ((HttpURLConnection) this.connection).getResponseCode();
        }
        return 0;
    }

    /**
     * Every field is optional; a null field means the corresponding setting is not applied.
     */
    public static class ConnectionOptions {
        private Proxy proxy;
        private Integer readTimeout;
        private Integer connectTimeout;
    }

    public static class ConnectionFactory implements com.kwai.filedownloader.util.Customizations.ConnectionCreator {
        private final ConnectionOptions options;

        /**
         * Uses no options, so each connection keeps the platform defaults.
         */
        public ConnectionFactory() {
            this(null);
        }

        public ConnectionFactory(ConnectionOptions options) {
            this.options = options;
        }

        @Override
        public DownloadConnection create(String url) throws IOException {
            return new UrlConnection(url, this.options);
        }
    }
}
