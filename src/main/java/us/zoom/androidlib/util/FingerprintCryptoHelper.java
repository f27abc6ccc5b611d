/*
 * Produces AES/CBC/PKCS7 ciphers whose key lives in the Android Keystore and needs user
 * authentication, so a cipher can be wrapped as a fingerprint CryptoObject. The constructor loads
 * the shared keyStore, which every later lookup needs. getSecretKey creates the key under a fixed
 * alias the first time it is needed. createCipher deletes that key when it is permanently
 * invalidated, so the next call generates a new one. canInitCipher runs the same setup only to
 * test whether it succeeds.
 */
package us.zoom.androidlib.util;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintCryptoHelper {

    final static String ANDROID_KEY_STORE = "AndroidKeyStore";
    final static String AES_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES;
    final static String BLOCK_MODE_CBC = KeyProperties.BLOCK_MODE_CBC;
    final static String PADDING_PKCS7 = KeyProperties.ENCRYPTION_PADDING_PKCS7;
    final static String TRANSFORMATION = AES_ALGORITHM + "/" + BLOCK_MODE_CBC + "/" + PADDING_PKCS7;

    private static final String KEY_ALIAS = "CryptoObjectHelp";
    private static final String KEY_NAME = KEY_ALIAS;

    private static final String HAS_FINGER_KEY = "hasFingerKey";
    /**
     * Shared by every method; usable only after the constructor's load(null).
     */
    final KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);

    public FingerprintCryptoHelper() throws Exception {
        keyStore.load(null);
    }

    @Nullable
    private Cipher createCipher() throws Exception {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
            // getSecretKey may generate the key here as a side effect.
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            return cipher;
        } catch (KeyPermanentlyInvalidatedException | UnrecoverableKeyException e) {
            // Removing the invalidated entry makes the next getSecretKey call create a fresh key
            // instead of failing again.
            keyStore.deleteEntry(KEY_NAME);
            throw new Exception("Could not create the cipher for fingerprint authentication.", e);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // An unsupported transformation gives null rather than an exception, and
            // createCryptoObject passes that null on.
            return null;
        }

    }

    private void createFingerprintKey() throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(AES_ALGORITHM, ANDROID_KEY_STORE);

        KeyGenParameterSpec builder = new KeyGenParameterSpec.Builder(
                KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(BLOCK_MODE_CBC)
                .setEncryptionPaddings(PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .setKeySize(256)
                .build();
        keyGenerator.init(builder);
        keyGenerator.generateKey();
    }

    private SecretKey getSecretKey() throws Exception {
        if (!keyStore.isKeyEntry(KEY_NAME)) {
            // no exist
            createFingerprintKey();
        }
        // Android Keystore entries have no password, hence null.
        return  (SecretKey) keyStore.getKey(KEY_NAME, null);
    }

    @Nullable
    public FingerprintManager.CryptoObject createCryptoObject() throws Exception {
        Cipher cipher = createCipher();

        if (cipher == null) {
            return null;
        }

        return new FingerprintManager.CryptoObject(cipher);
    }

    /**
     * Also creates the key if it is missing. Any failure, including an invalidated key, gives
     * false without deleting the entry, unlike createCipher.
     */
    public boolean canInitCipher() {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            return true;
        } catch (Exception e) {
        }
        return false;
    }

}
