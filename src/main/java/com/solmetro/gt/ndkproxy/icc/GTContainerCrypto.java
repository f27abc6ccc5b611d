/*
 * Wraps a native key agreement between two containers and the symmetric operations keyed from it.
 * A container is built with either the P521 or the int-based native init and exposes its public
 * key. It then takes the peer's public key exactly once through setRemotePublicKey, which hands
 * that key and the local private key to native code and then wipes and drops the private key.
 * After that, getDerivedKey and deriveKeyFromDHSharedKey return results. The private static
 * self-tests run two containers against each other and report the first failure as a string, or
 * null for success.
 */
package com.solmetro.gt.ndkproxy.icc;

import android.util.Base64;

import com.solmetro.gt.ndkproxy.util.GTLog;

import java.util.Arrays;

public final class GTContainerCrypto {
	private static String TAG = GTContainerCrypto.class.getSimpleName();

	/**
	 * These are the lengths the self-tests compare against: the public key length for the
	 * int-based init, the derived key length for both inits, and the public key length for the
	 * P521 init.
	 */
	private static final int kPublicKeyLenExp = 97;
	private static final int kDerivedKeyLenExp = 32;
	private static final int kPublicKeyLenP521Exp = 133;

	/**
	 * _privateKey also acts as a one-shot flag: setRemotePublicKey refuses to run while it is null
	 * and sets it to null itself after use.
	 */
	private byte[] _derivedKey;
	private byte[] _privateKey;
	private byte[] _publicKey;
	private byte[] _remotePublicKey;
	private byte[] _sharedKey;

	public GTContainerCrypto() {
		this(true); // p521
	}

	/*
	 * Runs the internal self-tests and returns "PASSED" or the first failure
	 */
	@SuppressWarnings("unused")
	private static String performInternalTests(String UUID, String appName, String appVersionNumber) throws Exception {
		GTLog.DBGPRINTF(16, TAG, "performInternalTests(" + UUID + ") IN\n");

		/*
		 * Early stage, so if any issue display first problem only
		 */
		String result = null;
		try {
			// Only the P521 key-exchange test and the encryption test run here, in that order. A
			// non-null string from a test is rethrown so the catch turns it into the result, which
			// means the first failure skips the remaining test.
			if (null != (result = testGTContainerDHwithP521())) {
				throw new Exception(result);
			}
			if (null != (result = testGTContainerEncryption())) {
				throw new Exception(result);
			}
			result = "PASSED";
		} catch (Exception e) {
			// Exceptions thrown by the tests themselves also land here, and their message becomes
			// the returned string.
			result = e.getMessage();
		}
		GTLog.DBGPRINTF(16, TAG, "performInternalTests() OUT:" + result + "\n");
		return result;
	}

	/*
	 * Tests the key exchange with the int based keys
	 */
	private static String testGTContainerDH() {
		GTLog.DBGPRINTF(16, TAG, "testGTContainerDH() IN\n");
		// false selects initWithInts, so the public keys are checked against kPublicKeyLenExp
		// instead of the P521 length.
		GTContainerCrypto crypto1 = new GTContainerCrypto(false); // test int
		GTContainerCrypto crypto2 = new GTContainerCrypto(false);

		String ret = verifyGTContainerDH(crypto1, crypto2, kPublicKeyLenExp, false);
		GTLog.DBGPRINTF(16, TAG, "testGTContainerDH() OUT\n");
		return ret;
	}

	/*
	 * Tests the key exchange with P521 keys
	 */
	private static String testGTContainerDHwithP521() {
		GTLog.DBGPRINTF(16, TAG, "testGTContainerDHwithP521() IN\n");
		GTContainerCrypto crypto1 = new GTContainerCrypto(true); // test P521
		GTContainerCrypto crypto2 = new GTContainerCrypto(true);

		String ret = verifyGTContainerDH(crypto1, crypto2, kPublicKeyLenP521Exp, true);
		GTLog.DBGPRINTF(16, TAG, "testGTContainerDHwithP521() OUT\n");
		return ret;
	}

	/*
	 * Tests encryption and decryption with the derived keys
	 */
	private static String testGTContainerEncryption() {
		GTLog.DBGPRINTF(16, TAG, "testGTContainerEncryption() IN\n");

		/*
		 * Create a Diffie-Hellman for ICC
		 */
		GTContainerCrypto crypto1 = new GTContainerCrypto(); // test P521
		GTContainerCrypto crypto2 = new GTContainerCrypto();

		/*
		 * Set remote public keys
		 */
		try {
			// Each side gets the other's public key. This must happen before getDerivedKey, which
			// returns null while _derivedKey is unset.
			crypto1.setRemotePublicKey(crypto2.getPublicKey());
			crypto2.setRemotePublicKey(crypto1.getPublicKey());
		} catch (Exception e) {
			e.printStackTrace();
			return (e.getMessage());     // If we get an exception the test has failed.
		}

		/*
		 * Retrieve derived keys
		 */
		byte[] derivedKey1 = crypto1.getDerivedKey();
		byte[] derivedKey2 = crypto2.getDerivedKey();
		// Matching keys are the precondition for the round trip below, where data encrypted under
		// derivedKey1 is decrypted under derivedKey2.
		if (!Arrays.equals(derivedKey1, derivedKey2)) {
			return "derived keys don't match";
		}

		/*
		 * Encrypt some data using derived key from crypto1
		 */
		String stringToEncrypt = "Sample data we going to first encrypt and then decrypt to check all is good";
		byte[] data = stringToEncrypt.getBytes();
		byte[] encryptedData = crypto1.encryptDataUsingDerivedKey(data, derivedKey1);

		if (encryptedData == null) {
			return "encrypted data should not be nil";
		}

		/*
		 * Decrypt encrypted data using derived key from crypto2
		 */
		byte[] decryptedData = crypto1.decryptDataUsingDerivedKey(encryptedData, derivedKey2);

		if (decryptedData == null) {
			return "decrypted data should not be nil";
		}

		// The bytes are rebuilt from the same string with the same default charset, so any
		// difference can only come from the encrypt/decrypt round trip.
		byte[] originalData = stringToEncrypt.getBytes();
		if (!Arrays.equals(originalData, decryptedData)) {
			return "decrypted data doesn't match";
		}
		GTLog.DBGPRINTF(16, TAG, "testGTContainerEncryption() OUT\n");
		return null;    // Test Passed.
	}

	/**
	 * Checks, in order, both public key lengths, the exchange, both derived key lengths and
	 * finally key equality, and returns the message of the first failing step or null. For
	 * example, a P521 run needs both public keys to be 133 bytes and both derived keys to be 32
	 * bytes.
	 */
	private static String verifyGTContainerDH(GTContainerCrypto crypto1, GTContainerCrypto crypto2, int expectedPublicKeyLength, boolean p521) {
		GTLog.DBGPRINTF(16, TAG, "verifyGTContainerDH() IN\n");

		byte[] publicKey1 = crypto1.getPublicKey();
		if (publicKey1 == null)
			return "public key should not be nil";
		GTLog.DBGPRINTF(16, TAG, "verifyGTContainerDH() publicKey1.length=" + publicKey1.length + "\n");
		if (publicKey1.length != expectedPublicKeyLength) {
			return "size of the public key does not match expected size";
		}

		byte[] publicKey2 = crypto2.getPublicKey();
		if (publicKey2 == null)
			return "public key should not be nil";
		GTLog.DBGPRINTF(16, TAG, "verifyGTContainerDH() publicKey2.length=" + publicKey2.length + "\n");
		if (publicKey2.length != expectedPublicKeyLength) {
			return "size of the public key does not match expected size";
		}


		// setRemotePublicKey consumes each container's private key, so these containers cannot
		// take part in another exchange. Any exception thrown here is returned as the failure
		// message.
		try {
			crypto1.setRemotePublicKey(publicKey2);
			crypto2.setRemotePublicKey(publicKey1);

		} catch (Exception e) {
			return (e.getMessage());     // If we get an exception the test has failed.
		}

		byte[] derivedKey1 = crypto1.getDerivedKey();
		if (derivedKey1 == null)
			return "derived key 1 should not be nil";
		GTLog.DBGPRINTF(16, TAG, "verifyGTContainerDH() derivedKey1.length=" + derivedKey1.length + "\n");
		if (derivedKey1.length != kDerivedKeyLenExp) {
			return "derived key 1 length doesn't match";
		}


		byte[] derivedKey2 = crypto2.getDerivedKey();
		if (derivedKey2 == null)
			return "derived key 2 should not be nil";
		GTLog.DBGPRINTF(16, TAG, "verifyGTContainerDH() derivedKey2.length=" + derivedKey2.length + "\n");
		if (derivedKey2.length != kDerivedKeyLenExp) {
			return "derived key 2 length doesn't match";
		}

		GTLog.DBGPRINTF(16, TAG, "GDClient.verifyGTContainerDH(): derivedKey1:" + new String(derivedKey1) + "\n");
		GTLog.DBGPRINTF(16, TAG, "GDClient.verifyGTContainerDH(): derivedKey2:" + new String(derivedKey2) + "\n");

		if (!Arrays.equals(derivedKey1, derivedKey2)) {
			return "derived keys don't match";
		}
		GTLog.DBGPRINTF(16, TAG, "verifyGTContainerDH() OUT\n");
		return null;                    // Test Passed.
	}

	/** Calls signData() with the local public key of this container and given data
	 */
	public String createPublicKeySignature(String sharedData) {
		GTLog.DBGPRINTF(16, TAG, "createPublicKeySignature\n");
		// Returns null when no local public key is held. Otherwise sharedData is Base64-decoded
		// and passed to signData with _publicKey in the key position, and the signature is
		// re-encoded with flag 0 (Base64.DEFAULT).
		if (_publicKey == null)
			return null;
		return (Base64.encodeToString(signData(_publicKey, Base64.decode(sharedData, 0)), 0));
	}

	/** Calls signData() with provided key and given Base64 data
	 */
	public String createSignature(String sharedData, byte[] privateKey) {
		GTLog.DBGPRINTF(16, TAG, "createSignature\n");
		// Same flow as createPublicKeySignature, but with the caller's key; the byte[] overload
		// below skips the Base64 decode of the input.
		if (privateKey == null)
			return null;
		return (Base64.encodeToString(signData(privateKey, Base64.decode(sharedData, 0)), 0));
	}

	public String createSignature(byte[] sharedData, byte[] privateKey) {
		GTLog.DBGPRINTF(16, TAG, "createSignature byteArray\n");
		if (privateKey == null)
			return null;
		return (Base64.encodeToString(signData(privateKey, sharedData), 0));
	}

	/**
	 * Calls signData() with the given data and Base64 remote public key and compares the result with sig64
	 */
	public boolean verifyRemoteSignature(String sig64, byte[] Data, String remotePublicKey) {
		GTLog.DBGPRINTF(16, TAG, " verifyRemoteSignature\n");
		// Recomputes a value with signData, passing Data as the first argument and the decoded
		// remote key as the second, and returns true only on a byte-for-byte match with the
		// decoded sig64.
		byte[] verificationString = signData(Data, Base64.decode(remotePublicKey, 0));
		byte[] sig64Bytes = Base64.decode(sig64, 0);
		boolean ret = Arrays.equals(verificationString, sig64Bytes);
		GTLog.DBGPRINTF(16, TAG, " verifyRemoteSignature comparison =" + ret + "\n");
		return (ret);
	}

	/**
	 * Calls signData() with the given data and public key and compares the result with sig64
	 */
	public boolean verifyRemoteSignature(String sig64, byte[] Data, byte[] publicKey) {
		GTLog.DBGPRINTF(16, TAG, " verifySignature byte\n");
		// Same comparison as the String overload, with the key supplied as raw bytes instead of
		// Base64.
		byte[] verificationString = signData(Data, publicKey);
		byte[] sig64Bytes = Base64.decode(sig64, 0);
		boolean ret = Arrays.equals(verificationString, sig64Bytes);
		GTLog.DBGPRINTF(16, TAG, " verifySignature byte comparison =" + ret + "\n");
		return (ret);
	}

	/** Decrypts data with the given derived key
	 * @param ciphertext
	 */
	public native byte[] decryptDataUsingDerivedKey(byte[] ciphertext, byte[] authTag);

	/** Encrypts data with the given derived key
	 *
	 * @param plaintext
	 * @param derivedKey
	 */
	public native byte[] encryptDataUsingDerivedKey(byte[] plaintext, byte[] derivedKey);

	/** Encrypts data using CCM
	 */
	public native byte[] encryptDataUsingCCM(byte[] ciphertext, byte[] additionalData, String nonce);

	/** Decrypts data using CCM
	 * @param ciphertext
	 * @param ccmParams
	 */
	public native byte[] decryptDataUsingCCM(byte[] ciphertext, byte[] ccmParams);

	/**
	 * @param nonce
	 * @param derivedKey
	 */
	public native byte[] nativeDeriveKeyFromDHSharedKey(String nonce, byte[] derivedKey);

	/**
	 * Derives a key from the already derived key and the given nonce
	 */
	public byte[] deriveKeyFromDHSharedKey(String nonce) {
		GTLog.DBGPRINTF(16, TAG, "deriveKeyFromDHSharedKey\n");
		// Returns null before a derived key exists. The native derivation receives the stored
		// array itself, not the clone that getDerivedKey would return.
		if (_derivedKey == null)
			return (null);

		return nativeDeriveKeyFromDHSharedKey(nonce, _derivedKey);

	}

	/**
	 * Return a copy of the derived key
	 */
	public byte[] getDerivedKey() {
		if (_derivedKey == null)
			return null;
		// Cloning means callers cannot alter the stored key through the returned array.
		return _derivedKey.clone();
	}

	/**
	 * Return a copy of the local public key
	 */
	public byte[] getPublicKey() {
		if (_publicKey == null)
			return null;
		return _publicKey.clone();
	}

	/**
	 * Return a copy of the remote public key
	 */
	public byte[] getRemotePublicKey() {
		if (_remotePublicKey == null)
			return null;
		return _remotePublicKey.clone();
	}

	/** This can only be set once.
	 *
	 * @param remotePublicKey
	 * @throws Exception
	 */
	public void setRemotePublicKey(byte[] remotePublicKey)throws Exception {
		GTLog.DBGPRINTF(16, TAG, "setRemotePublicKey IN\n");
		// Throws whenever _privateKey is null. Because this method nulls the key at the end, a
		// second call on the same container always throws.
		if (_privateKey == null)
			throw (new Exception("Remote public key can be set only once"));

		//copy the remote public key
		this._remotePublicKey = remotePublicKey;
		// Native code receives the peer key and the local private key before the private key is
		// zero-filled and dropped. The wipe has to come after this call, because the native side
		// needs the key bytes during it.
		this.setRemotePublic521(this._remotePublicKey, _privateKey);
		//We no longer need the private key of this container.
		Arrays.fill(this._privateKey, (byte)0);
		GTLog.DBGPRINTF(16, TAG, "setRemotePublicKey() -- nullifying...\n");
		this._privateKey = null; // from now on a null _privateKey indicates that the remote public key was already set
		GTLog.DBGPRINTF(16, TAG, "setRemotePublicKey OUT\n");
	}

	/**
	 * Native key pair initialisation
	 */
	native void initWithInts();
	native void initWithP521();

	/**
	 * true selects initWithP521 and false selects initWithInts. The self-tests expect public keys
	 * of kPublicKeyLenP521Exp and kPublicKeyLenExp bytes respectively.
	 */
	public GTContainerCrypto(boolean P521) {
		if (P521) {
			initWithP521();
		} else {
			initWithInts();
		}
	}

	/**
	 * Passes the remote public key and the local private key to native code
	 */
	native void setRemotePublic521(byte[] remotePublicKey, byte[] privateKey);

	private static native void prepareForTests();

	/** Generates signature of the given data with the given key
	 * @param privateKey
	 * @param data
	 * @return signature
	 */
	public native byte[] signData(byte[] privateKey, byte[] data);
}
