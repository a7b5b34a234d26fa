package com.kwad.sdk.downloader.core;

import com.kwad.sdk.model.AdTemplate;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DownloadUtils {
    /** The MD5 of the download URL in hex: the same for the same URL, and safe as a file name. */
    public static String getDownloadKey(AdTemplate template) {
        try {
            // A null URL hashes as the text "null", so every template without a URL gets the same
            // key.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(template.meta.downloadUrl).getBytes(StandardCharsets.UTF_8));
            // Zero-padded to 32 hex digits, because BigInteger drops leading zeros. This gives
            // every key the same length.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
