/*
 * Formats with Locale.ENGLISH so numbers don't change with the device locale.
 */
package com.kwai.filedownloader.util;

import java.util.Locale;

public class FormatUtils {
    public static String formatString(String msg, Object... args) {
        return String.format(Locale.ENGLISH, msg, args);
    }
}
