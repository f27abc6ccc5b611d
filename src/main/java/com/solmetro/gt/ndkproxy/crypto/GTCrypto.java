/*
 * Thin Java front end to native crypto routines. Each public static method checks that its
 * byte-array arguments are non-null and non-empty, then passes them unchanged to the matching
 * private native method and returns that method's result. Methods with no array arguments forward
 * straight through, so ranges such as key size or byte count are left to the native side.
 */
package com.solmetro.gt.ndkproxy.crypto;

public class GTCrypto {
	/**
	 * The private constructor means the class is used only through its static methods.
	 */
	private GTCrypto() {
	}
	
	public static byte[] extractPublicKey(byte[] data) {
		validateByteArray(data, "certificate data");
		
		return _extractPublicKey(data);
	}
	
	/**
	 * The two-slot outer array is allocated here and filled in place by the native call.
	 * generateSelfSignedCertB64 expects the same shape, validating index 0 as the public key and
	 * index 1 as the private key.
	 */
	public static byte[][] generateKeyPair(int keySize) {
		byte[][] keyPair = new byte[2][];
		
		_generateKeyPair(keyPair, keySize);
		
		return keyPair;
	}
	
	public static byte[] generateNonce() {
		return _generateNonce();
	}
	
	public static byte[] generateSelfSignedCertB64(final byte[][] keyPair, int days, int nbits, String subjectDN) {
		
		// Anything but exactly two entries is rejected before the per-key checks, so indexing 0
		// and 1 below cannot go out of bounds.
		if ((keyPair == null) || (keyPair.length != 2)) {
			throw new IllegalArgumentException("keyPair must consist of a public and a private key");
		}
		
		validateByteArray(keyPair[0], "public key");
		validateByteArray(keyPair[1], "private key");
		
		return _generateSelfSignedCertB64(keyPair, days, nbits, subjectDN);
	}
	
	public static byte[] getRandomStringBase64(int dwBytes) {
		return _getRandomStringBase64(dwBytes);
	}
	
	public static int randomNumber32Bits() {
		return _randomNumber32Bits();
	}
	
	public static byte[] sign(byte[] data, byte[] key) {
		validateByteArray(data, "signing data");
		validateByteArray(key, "private key");
		
		return _sign(data, key);
	}
	
	public static boolean verify(byte[] data, byte[] signature, byte[] key) {
		validateByteArray(data, "verify data");
		validateByteArray(signature, "signature");
		validateByteArray(key, "public key");
		
		return _verify(data, signature, key);
	}
	
	/**
	 * Shared precondition: null and zero-length arrays both raise IllegalArgumentException, with
	 * the label followed by " missing", for example "signature missing".
	 */
	private static void validateByteArray(byte[] data, String name) {
		if ((data == null) || (data.length == 0)) {
			throw new IllegalArgumentException(name + " missing");
		}
	}
	
	private static native byte[] _extractPublicKey(byte[] data);
	
	private static native void _generateKeyPair(byte[][] keyPair, int nbits);
	
	private static native byte[] _generateNonce();
	
	private static native byte[] _generateSelfSignedCertB64(final byte[][] keyPair,
															int days,
															int nbits,
															String subjectDN);
	
	private static native byte[] _getRandomStringBase64(int dwBytes);
	
	private static native int _randomNumber32Bits();
	
	private static native byte[] _sign(byte[] data, byte[] key);
	
	private static native boolean _verify(byte[] data, byte[] signature, byte[] key);
}
