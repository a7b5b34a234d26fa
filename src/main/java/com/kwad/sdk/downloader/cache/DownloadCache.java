package com.kwad.sdk.downloader.cache;

import java.io.File;

/** The folder that finished downloads are kept in, one file a download key. */
public class DownloadCache {
    private final File dir;

    public DownloadCache(File dir) {
        this.dir = dir;
    }

    public String getFilePath(String key) {
        // Made on every call, because the system may clear the cache folder between calls.
        dir.mkdirs();
        return new File(dir, key + ".apk").getPath();
    }
}
