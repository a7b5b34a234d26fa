package com.kwad.sdk.utils;

import android.os.SystemClock;

public class ClickUtils {
    private static final long MIN_INTERVAL = 1000;
    /**
     * Starts a full interval back, so the very first click is never fast.
     */
    private static long lastClickTime = -MIN_INTERVAL;

    /** True for a click that comes within a second of the one before. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
