/*
 * Converts a certificate chain into its encoded byte arrays and exposes a static entry point that
 * only forwards to a native method.
 */
package com.garrobex.dynamics.ndkproxy.utils;

import android.util.Log;

import com.solmetro.gd.ndkproxy.GDLog;

import java.util.ArrayList;

public class HWASettings {

	// Converts a certificate array into an array of the certificates' encoded forms.
	private static byte[][] CC(Object certificatesObj) {
		// Certificates that fail to encode are logged and skipped, so the result can be shorter
		// than the input chain; input that is not a Certificate array gives null.
		byte[][] array;

		if (certificatesObj instanceof java.security.cert.Certificate[]) {
			java.security.cert.Certificate[] certificates = (java.security.cert.Certificate[])certificatesObj;
			ArrayList<byte[]> encodedArray = new ArrayList<>();
			for (java.security.cert.Certificate cert : certificates) {
				try {
					byte[] encodedCert = cert.getEncoded();
					encodedArray.add(encodedCert);
				} catch (java.security.cert.CertificateEncodingException e) {
					GDLog.DBGPRINTF(12, "HWAttestation fail to encode certificate " + Log.getStackTraceString(e));
				}
			}
			GDLog.DBGPRINTF(16, "HWAttestation " + encodedArray.size() + " certificates");
			// The list is copied into an array whose length equals the count of successfully
			// encoded certificates.
			array = new byte[encodedArray.size()][];
			for (int i = 0; i < encodedArray.size(); ++i) {
				array[i] = encodedArray.get(i);
			}
		} else {
			GDLog.DBGPRINTF(16, "HWAttestation wrong type");
			array = null;
		}
		return array;
	}

	public static void NI() {
		// Does no Java-side work; everything happens in the native method.
		nNI();
	}

	private static native void nNI();

}
