/*
 * One shared instance makes every DownloadConnection through a UrlConnection factory set at
 * construction; createConnection only passes the URL on, so any IOException comes from the
 * factory.
 */
package com.kwai.filedownloader.download;

import com.kwai.filedownloader.connection.DownloadConnection;
import com.kwai.filedownloader.connection.UrlConnection;
import com.kwai.filedownloader.util.Customizations;

import java.io.IOException;

public class ConnectionProvider {
    private static final ConnectionProvider INSTANCE = new ConnectionProvider();
    private final Customizations.ConnectionCreator creator = new UrlConnection.ConnectionFactory();

    public static ConnectionProvider getInstance() {
        return INSTANCE;
    }

    public DownloadConnection createConnection(String url) throws IOException {
        return creator.create(url);
    }
}
