/*
 * Writes a debug line, tagged FileDownloader plus the owner's simple name, with msg formatted by
 * args.
 */
package com.kwai.filedownloader.util;

import android.util.Log;

public class DownloadLog {
    public static boolean logEnabled = false;

    public static void debug(Class<?> owner, String msg, Object... args) {
        Log.d("FileDownloader." + owner.getSimpleName(), FormatUtils.formatString(msg, args));
    }
}
