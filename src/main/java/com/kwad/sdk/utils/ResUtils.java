package com.kwad.sdk.utils;

import android.content.Context;

import com.kwad.sdk.AdSdk;

public class ResUtils {
    /** The app's string resource of that name. */
    public static String getString(String name) {
        Context context = AdSdk.getContext();
        // An unknown name gives id 0, and getString then throws.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
