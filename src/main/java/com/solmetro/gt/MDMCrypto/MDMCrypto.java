/*
 * Static-only holder for native calls; the private constructor prevents instances, and the native
 * library must be loaded before either method runs.
 */
package com.solmetro.gt.MDMCrypto;

/**
 * Key pair and self-signed certificate creation for the MDM provider, done by the native library.
 */
public final class MDMCrypto {

    private MDMCrypto() {
    }

    /** {private key, public key}. */
    public static native byte[][] generateKeyPair();

    /** A self-signed certificate for the key pair and subject, Base64-encoded. */
    public static native byte[] generateSelfSignedCertB64(byte[][] keyPair, String subject);
}
