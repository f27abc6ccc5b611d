/*
 * Runs a two-device pairing exchange whose arithmetic happens in native methods, with Java holding
 * the state between steps in byte-array and string fields. A caller creates the DH container
 * (directly or through setRemoteDHPublicKey), generates a local nonce, computes and exchanges
 * commitments, confirms the peer's values, then derives a validation code and link key. Several
 * fields, such as mCommitment, mValidationCode and mLinkKey, are never assigned by Java here and
 * are only read back after the native calls. Any method that touches mDHContainer needs the
 * container to exist first, and clearValues removes it again.
 */
package com.solmetro.gt.ndkproxy.icc;

import android.util.Base64;

import com.solmetro.gt.ndkproxy.util.GTLog;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class InterDeviceSSPProtocol {
	
	/**
	 *  Constant to identify success of a request.
	 */
	public static final int GDWearSSPProtocol_SUCCESS = 0;
	
	/**
	 *  Constant to identify failure of a request.
	 */
	public static final int GDWearSSPProtocol_ERROR = -1;
	private static final String TAG = "InterDeviceSSPProtocol";
	
	/**
	 * Status the native methods return on success; public methods translate it into the two public
	 * constants.
	 */
	private static final int GT_OKAY = 0;
	/**
	 * Length the validation code is zero-padded to in getValidationCode.
	 */
	private static final int VERIFICATION_CODE_LENGTH = 6;
	
	/**
	 * Per-pairing secrets and commitments; clearValues wipes them in place.
	 */
	private byte[] mLocalActivationRandomNonce = null;
	private byte[] mRemoteActivationRandomNonce = null;
	private byte[] mCommitment = null;
	private byte[] mRemoteCommitment = null;
	private byte[] mValidationCode = null;
	private byte[] mDHCommitment = null;
	private byte[] mRemoteReceivedDHCommitment = null;
	private byte[] mRemoteCalculatedDHCommitment = null;
	private byte[] mLinkKey = null;
	
	private String mLocalDeviceID = null;
	private String mRemoteDeviceID = null;
	
	/**
	 * Holds the local and remote public keys and the derived key that every calculation reads;
	 * null until createDHContainer or setRemoteDHPublicKey runs.
	 */
	GTContainerCrypto mDHContainer = null;
	
	
	/**
	 * Constructor
	 */
	public InterDeviceSSPProtocol() {
		// Runs before any other native method can be called on this instance.
		nativeInit();
	}
	
	/**
	 * Calculate Link Key
	 * 
	 * @return err code
	 */
	public int calculateLinkKey(boolean localFirst) {
		GTLog.DBGPRINTF(16, TAG, "calculateLinkKey");
		int errorCode = -1;
		
		// The flag only swaps the order of local and remote values, so the device passing true and
		// the peer passing false hand the native code the same sequence of arguments.
		if (localFirst) {
			errorCode = nativeCalculateLinkKey(mDHContainer.getDerivedKey(),
											   mLocalActivationRandomNonce,
											   mRemoteActivationRandomNonce,
											   mLocalDeviceID,
											   mRemoteDeviceID);
		} else {
			errorCode = nativeCalculateLinkKey(mDHContainer.getDerivedKey(),
					   mRemoteActivationRandomNonce,
					   mLocalActivationRandomNonce,
					   mRemoteDeviceID,
					   mLocalDeviceID);
		}
		
		if (errorCode != GT_OKAY) {
			GTLog.DBGPRINTF(16, TAG, "calculateLinkKey Error = " + errorCode);
			return GDWearSSPProtocol_ERROR;
		}
		
		return GDWearSSPProtocol_SUCCESS;
	}

	/**
	 * Calculate validation code
	 * 
	 * @return result of the native calculation
	 */
	public int calculateValidationCode(boolean localFirst) {
		GTLog.DBGPRINTF(16, TAG, "calculate Validation Code");
		int errorCode;
		
		if (localFirst) {
			errorCode = nativeCalculateValidationCode(mDHContainer.getPublicKey(), mDHContainer.getRemotePublicKey(), 
					mLocalActivationRandomNonce, mRemoteActivationRandomNonce);
		} else {
			errorCode = nativeCalculateValidationCode(mDHContainer.getRemotePublicKey(), mDHContainer.getPublicKey(), 
					mRemoteActivationRandomNonce, mLocalActivationRandomNonce);
		}
		
		return errorCode;
	}
	
	/**
	 * Arrays are zeroed rather than set to null, so getters such as getLocalNonce afterwards
	 * return the encoding of zero bytes instead of null. Because mDHContainer becomes null,
	 * createDHContainer must run again before any calculation.
	 */
	public void clearValues() {
		GTLog.DBGPRINTF(16, TAG, "clearValues");
		
		if (mLocalActivationRandomNonce != null) {
			Arrays.fill(mLocalActivationRandomNonce, (byte)0);
		}
		if (mRemoteActivationRandomNonce != null) {
			Arrays.fill(mRemoteActivationRandomNonce, (byte)0);
		}
		if (mCommitment != null) {
			Arrays.fill(mCommitment, (byte)0);
		}
		if (mRemoteCommitment != null) {
			Arrays.fill(mRemoteCommitment, (byte)0);
		}
		if (mValidationCode != null) {
			Arrays.fill(mValidationCode, (byte)0);
		}
		if (mDHCommitment != null) {
			Arrays.fill(mDHCommitment, (byte)0);
		}
		if (mRemoteReceivedDHCommitment != null) {
			Arrays.fill(mRemoteReceivedDHCommitment, (byte)0);
		}
		if (mRemoteCalculatedDHCommitment != null) {
			Arrays.fill(mRemoteCalculatedDHCommitment, (byte)0);
		}
		if (mLinkKey != null) {
			Arrays.fill(mLinkKey, (byte)0);
		}
		mLocalDeviceID = null;
		mRemoteDeviceID = null;
		mDHContainer = null;
	}
	
	/**
	 * Calculate DH Commitment 
	 * 
	 * @return err code
	 */
	public int computeDHCommitment() {
		GTLog.DBGPRINTF(16, TAG, "computeDHCommitment");
		int errorCode;
		
		// The final true marks the local direction; confirmDHCommitment passes the same kinds of
		// values with remote first and false.
		errorCode = nativeCalculateDHCommitment(mDHContainer.getDerivedKey(), 
				  							    mLocalActivationRandomNonce, 
				  							    mRemoteActivationRandomNonce, 
				  							    mLocalDeviceID, 
				  							    mRemoteDeviceID,
				  							    true);
		if (errorCode != GT_OKAY) {
			GTLog.DBGPRINTF(16, TAG, "computeDHCommitment Error = " + errorCode);
			return GDWearSSPProtocol_ERROR;
		}
		
		return GDWearSSPProtocol_SUCCESS;
	}
	
	/**
	 * Calculate the commitment value for the data
	 *  
	 * @return err code
	 */
	public int computeLocalCommitment() {
		GTLog.DBGPRINTF(16, TAG, "compute Local Commitment");
		int errorCode;

		// Argument order is local key, remote key, local nonce; confirmCommitment calls the same
		// native method with the remote values first.
		errorCode = nativeComputeCommitment(mDHContainer.getPublicKey(), mDHContainer.getRemotePublicKey(), mLocalActivationRandomNonce);

		if (errorCode != GT_OKAY) {
			GTLog.DBGPRINTF(16, TAG, "generateLocalRandomNonce Error = " + errorCode);
			return GDWearSSPProtocol_ERROR;
		}

		return GDWearSSPProtocol_SUCCESS;
	}
	
	/**
	 * Confirms a commitment received by the remote peer. The function calculates the remote
	 * peer's commitment and compares it with the commitment received from the remote peer.
	 *
	 * @return boolean True if the commitments are equal, false otherwise
	 */
	public boolean confirmCommitment() {
		boolean success = false;
		int errorCode;
		
		errorCode = nativeComputeCommitment(mDHContainer.getRemotePublicKey(), mDHContainer.getPublicKey(), mRemoteActivationRandomNonce);
		
		if (errorCode != GT_OKAY) {
			GTLog.DBGPRINTF(16, TAG, "confirmCommitment Error = " + errorCode);
			return false;
		}
		
		// Compares the stored commitment with the peer's decoded one after the native call
		// returns.
		success = Arrays.equals(mCommitment, mRemoteCommitment);
		GTLog.DBGPRINTF(16, TAG, "confirmCommitment comparison = " + success);

		return success;
	}
	
	/**
	 * Mirrors computeDHCommitment with remote values first; the result compares the received DH
	 * commitment from setRemoteDHPublicKey's peer with the stored calculated one.
	 */
	public boolean confirmDHCommitment()	{
		GTLog.DBGPRINTF(16, TAG, "confirmDHCommitment");
		boolean success = false;
		int errorCode;
		
		errorCode = nativeCalculateDHCommitment(mDHContainer.getDerivedKey(), 
		  							    		mRemoteActivationRandomNonce, 
		  							    		mLocalActivationRandomNonce, 
		  							    		mRemoteDeviceID, 
		  							    		mLocalDeviceID,
		  							    		false);
		if (errorCode != GT_OKAY) {
			GTLog.DBGPRINTF(16, TAG, "confirmDHCommitment Error = " + errorCode);
			return false;
		}
		
		success = Arrays.equals(mRemoteReceivedDHCommitment, mRemoteCalculatedDHCommitment);
		GTLog.DBGPRINTF(16, TAG, "confirmCommitment comparison = " + success);

		return success;
		
	}
	
	/**
	 * Idempotent: a second call keeps the existing container and its keys.
	 */
	public void createDHContainer() {
		GTLog.DBGPRINTF(16, TAG, "createDHContainer");
		if (mDHContainer == null) {
			mDHContainer = new GTContainerCrypto();	
		} else {
			GTLog.DBGPRINTF(16, TAG, "dHContainer already created");
		}
	}
	
	/**
	 * Generate the local random nonce
	 * 
	 * @return err code
	 */
	public int generateRandomNonce() {
		GTLog.DBGPRINTF(16, TAG, "generateLocalRandomNonce");
		int errorCode;
		
		errorCode = generateLocalRandomNonce();
		
		if (errorCode != GT_OKAY) {
			GTLog.DBGPRINTF(16, TAG, "generateLocalRandomNonce Error = " + errorCode);
			return GDWearSSPProtocol_ERROR;
		}
		return GDWearSSPProtocol_SUCCESS;
	}
	
	
	/**
	 * Unlike the other getters there is no null check before encoding.
	 */
	public String getLinkKey() {
		GTLog.DBGPRINTF(16, TAG, "getLinkKey");
		return Base64.encodeToString(mLinkKey, Base64.DEFAULT);
	}
	
	public String getLocalCommitment() {
		GTLog.DBGPRINTF(16, TAG, "getLocalCommitment");
		if (mCommitment == null) {
			return null;
		}
		
		return Base64.encodeToString(mCommitment, Base64.DEFAULT);
	}
	
	public String getLocalDHCommitment() {
		GTLog.DBGPRINTF(16, TAG, "getLocalDHCommitment");
		if (mDHCommitment == null) {
			return null;
		}
		
		return Base64.encodeToString(mDHCommitment, Base64.DEFAULT);
	}
	
	public String getLocalDHPublicKey() {
		GTLog.DBGPRINTF(16, TAG, "getLocalDHPublicKey");
		return Base64.encodeToString(mDHContainer.getPublicKey(), Base64.DEFAULT);
	}
	
	public String getLocalNonce() {
		GTLog.DBGPRINTF(16, TAG, "getLocalNonce");
		if (mLocalActivationRandomNonce == null) {
			return null;
		}
		return Base64.encodeToString(mLocalActivationRandomNonce, Base64.DEFAULT);
	}
	
	public String getValidationCode() {
		GTLog.DBGPRINTF(16, TAG, "getValidationCode");
		String validationCode = null;
		
		try {
			validationCode = new String(mValidationCode, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Left-pad the code with zeros up to its full length
		if (validationCode.length() < VERIFICATION_CODE_LENGTH) {
			switch (VERIFICATION_CODE_LENGTH - validationCode.length()) {
			case 1:	validationCode = "0" + validationCode;
					break;
			case 2: validationCode = "00" + validationCode;
					break;
			case 3: validationCode = "000" + validationCode;
					break;
			case 4: validationCode = "0000" + validationCode;
					break;
			case 5: validationCode = "00000" + validationCode;
					break;
			}
		}
	
		return validationCode;
	}
	
	/**
	 * Reports only the received DH commitment, not the value stored by setRemoteCommitment.
	 */
	public boolean isRemoteCommitmentSet() {
		return mRemoteReceivedDHCommitment != null;
	}
	
	public void setLocalDeviceID(String deviceID) {
		GTLog.DBGPRINTF(16, TAG, "setLocalDeviceID");
		mLocalDeviceID = deviceID;
	}
	
	/**
	 * Input is Base64 as produced by the peer's getLocalCommitment.
	 */
	public void setRemoteCommitment(String commitment) {
		GTLog.DBGPRINTF(16, TAG, "setRemoteCommitment");
		mRemoteCommitment = Base64.decode(commitment, Base64.DEFAULT);
	}
	
	public void setRemoteDHCommitment(String commitment) {
		GTLog.DBGPRINTF(16, TAG, "setRemoteCommitment");
		mRemoteReceivedDHCommitment = Base64.decode(commitment, Base64.DEFAULT);
	}
	
	/**
	 * Lazily creates the container so the peer's key can arrive before local setup.
	 */
	public void setRemoteDHPublicKey(String remoteDHPublicKey) {
		GTLog.DBGPRINTF(16, TAG, "setRemoteDHPublicKey");
		if (mDHContainer == null) {
			createDHContainer();
		}
		
		byte[] newPublicKey;
		// Bad Base64 or a rejected key is caught and printed, leaving the previous remote key in
		// place and giving the caller no error.
		try {
			newPublicKey = Base64.decode(remoteDHPublicKey, Base64.DEFAULT);
			mDHContainer.setRemotePublicKey(newPublicKey);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void setRemoteDeviceID( String deviceID) {
		GTLog.DBGPRINTF(16, TAG, "setRemoteDeviceID");
		mRemoteDeviceID = deviceID;
	}
	
	/**
	 * Decoded bytes become the remote nonce used in every later commitment and key calculation.
	 */
	public void setRemoteRandomNonce( String randomNonce ) {
		GTLog.DBGPRINTF(16, TAG, "setRemoteRandomNonce");
		mRemoteActivationRandomNonce = Base64.decode(randomNonce, Base64.DEFAULT);
	}
	
	/**
	 * Native methods
	 */
	native void nativeInit();
	
	/**
	 * Returns GT_OKAY on success; generateRandomNonce maps the result to the public constants.
	 */
	native int generateLocalRandomNonce();
	
	/**
	 * Calculate the commitment value for the given public keys and nonce.
	 * 
	 * @return err code
	 */
	native int nativeComputeCommitment(byte[] x, byte[] y, byte[] z);
	
	//DH commitment
	native int nativeCalculateDHCommitment(byte[] dk, byte[] nonce1, byte[] nonce2, String id1, String id2, boolean local);
	
	/**
	 * Argument names describe the localFirst order; with localFirst false the remote values arrive
	 * in these slots.
	 */
	native int nativeCalculateValidationCode(byte[] localKey, byte[] remoteKey, byte[] localNonce, byte[] remoteNonce);
	
	/**
	 * Callers compare the result against GT_OKAY; calculateLinkKey swaps nonces and IDs together
	 * so each nonce stays paired with its own device ID.
	 */
	native int nativeCalculateLinkKey(byte[] derivedKey, byte[] localNonce, byte[] remoteNonce, String localID, String remoteID);
	
}
