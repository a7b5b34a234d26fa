package com.kwad.sdk.event;

import android.content.Context;
import android.content.Intent;

import com.kwad.sdk.AdSdk;

/** Tells the rest of the app about downloads, by a broadcast within the app. */
public class DownloadEvents {
    public static final String ACTION_DOWNLOAD_FINISHED = "com.kwad.sdk.action.DOWNLOAD_FINISHED";
    private static final DownloadEvents INSTANCE = new DownloadEvents();

    public static DownloadEvents getInstance() {
        return INSTANCE;
    }

    public void notifyDownloadFinished() {
        Context context = AdSdk.getContext();
        // Limited to this app's package, so no other app receives it. AdSdk.init must have run
        // first.
        context.sendBroadcast(new Intent(ACTION_DOWNLOAD_FINISHED).setPackage(context.getPackageName()));
    }
}
