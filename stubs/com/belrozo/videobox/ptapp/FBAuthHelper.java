// Stand-in for the native main-app engine's web sign-in helper. It makes the proof key of a web
// sign-in (PKCE, RFC 7636): a fresh random verifier each time, kept in memory, and its S256
// challenge, which the sign-in page receives.
package com.belrozo.videobox.ptapp;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class FBAuthHelper {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private final SecureRandom random = new SecureRandom();
    @Nullable
    private String verifier;

    /** A new verifier replaces the last one; returns its challenge. */
    @NonNull
    public synchronized String getNewCodeChallenge() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        verifier = Base64.encodeToString(bytes, FLAGS);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.encodeToString(digest, FLAGS);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
