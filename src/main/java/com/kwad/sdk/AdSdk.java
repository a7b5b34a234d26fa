/*
 * Keeps the SDK's shared state in statics: init stores the application Context and builds a
 * DownloadCache in a ksad_download folder under the app's cache directory, and the getters hand
 * both out, returning null until init runs. AppInstaller opens a package file in the system
 * installer.
 */
package com.kwad.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kwad.sdk.downloader.cache.DownloadCache;

import java.io.File;

/** The SDK's entry: its caller gives it the app's Context once, before any ad is shown. */
public class AdSdk {
    private static Context context;
    private static DownloadCache downloadCache;
    private static final AppInstaller appInstaller = new AppInstaller();

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        downloadCache = new DownloadCache(new File(context.getCacheDir(), "ksad_download"));
    }

    public static Context getContext() {
        return context;
    }

    public static DownloadCache getDownloadCache() {
        return downloadCache;
    }

    public static AppInstaller getAppInstaller() {
        return appInstaller;
    }

    public static class AppInstaller {
        /** Hands the package file to the system installer. */
        public void installApp(Context context, String path) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            // A Context that is not an Activity, such as the application one, can only start an
            // activity in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
