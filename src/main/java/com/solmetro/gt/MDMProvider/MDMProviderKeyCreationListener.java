/*
 * Callback for the key creation result; a listener must handle the null map.
 */
package com.solmetro.gt.MDMProvider;

import java.util.HashMap;

/**
 * Receives the created key pair and certificate (0 private key, 1 public key, 2 certificate), or
 * null when creation failed.
 */
public interface MDMProviderKeyCreationListener {

    void onKeyPairAndCertCreated(HashMap<Integer, byte[]> keyPairAndCert);
}
