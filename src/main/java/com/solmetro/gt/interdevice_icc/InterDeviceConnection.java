/*
 * Holds the state of one link to a peer device: a Diffie-Hellman container, transmit and receive
 * keys derived when first needed, a transmit nonce counter, an auth sequence ID, the remote device
 * ID and client library version, and the message currently being received. createDHContainer must
 * run before any method that uses the container, because those methods call it directly. A
 * successful setDHRemotePublicKey marks the connection ready, and encryptDataToSend and
 * decryptReceivedData then derive their keys from both public keys. The signing and verifying
 * methods wrap the container's createSignature and verifyRemoteSignature over fixed byte layouts,
 * which the two sides build in mirrored order. Every public method is synchronized on the
 * instance.
 */
package com.solmetro.gt.interdevice_icc;

import android.annotation.SuppressLint;

import com.solmetro.gt.interdevice_icc.data.InterDeviceMessageHolder;
import com.solmetro.gt.ndkproxy.icc.GTContainerCrypto;
import com.solmetro.gt.ndkproxy.icc.ICCCoreProtocolHelpers;
import com.solmetro.gt.ndkproxy.util.GTLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class InterDeviceConnection {
    /**
     * Fixed prefix placed ahead of the two public keys in the container signature input, on both
     * the signing side and the verifying side.
     */
    private static final String CONTAINER_ID = "container_id";
    private static final String TAG = InterDeviceConnection.class.getSimpleName();
    // variables associated with key exchange and encryption/decryption
    private GTContainerCrypto mdHContainer = null;
    private String mPackageName = null;
    // mPackageName == addreess of device
    private String mRemoteDeviceID = null;
    private boolean mIsInitiatingDevice = false;
    /**
     * Stays -1 until setAuthSequenceID is called, and getAuthSequenceID returns it unchanged.
     */
    private int mAuthSequenceID = -1;
    /**
     * Counter behind the CCM nonce. The constructor sets it to 0, and each encryptDataToSend call
     * that reaches the container advances it by one.
     */
    private int mTXNonceSequenceID = -1;
    /**
     * Transmit key, derived with the local public key first. It stays null until both public keys
     * exist and is then reused for every later message.
     */
    private byte[] mTxKey = null;
    /**
     * Receive key, derived with the remote public key first. When both peers run this code, one
     * side's transmit input string equals the other side's receive input string.
     */
    private byte[] mRxKey = null;
    String mGDClientLibraryVersion = null;
    private InterDeviceMessageHolder mCurrentRXDataMessage = null;
    /**
     * Set to true only by a successful setDHRemotePublicKey, and never set back to false in this
     * class.
     */
    private boolean mConnectionReady = false;

    /**
     * Both keys start null so they are derived on first use. The DH container is not created here,
     * so createDHContainer must be called before any crypto method.
     */
    public InterDeviceConnection(String packageName, boolean isInitiatingDevice) {
        super();
        GTLog.DBGPRINTF(16, TAG, " GDWearInterDeviceConnection( ) packageName = " + packageName + "\n");
        mTxKey = null;
        mRxKey = null;
        mPackageName = packageName;
        mIsInitiatingDevice = isInitiatingDevice;
        mTXNonceSequenceID = 0;
    }

    /**
     * Encodes an int as 4 big-endian bytes through DataOutputStream.writeInt, so 258 becomes 00 00
     * 01 02. Returns null if the stream throws. The sequence-number signing and verifying methods
     * both use this encoding, so they compare identical bytes.
     */
    private byte[] convertIntToByteArray(int i) {
        //create an output stream to wire stuff too
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        //Wrap the byteArray up in a DataOutputStream so we can use "writeInt"
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        byte bytes[] = null;
        try {
            dataOutputStream.writeInt(i);
            dataOutputStream.close(); //flush it
            bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Decodes both public keys as UTF-16 strings and joins them, with the local key first when
     * addLocalFirst is true. The container then derives the key bytes from that string. Returns
     * null if either public key is missing, and callers treat that as not ready yet.
     */
    private byte[] generateDerivedKey(boolean addLocalFirst) {
        GTLog.DBGPRINTF(16, TAG, " generateDerivedKey( )" + "\n");
        final byte[] key = mdHContainer.getPublicKey();
        final byte[] key2 = mdHContainer.getRemotePublicKey();
        if (key != null && key2 != null) {
            final String keyStr = new String(key, StandardCharsets.UTF_16);
            final String keyStr2 = new String(key2, StandardCharsets.UTF_16);
            String derivedKeyStr;
            if (addLocalFirst) {
                derivedKeyStr = keyStr + keyStr2;
            } else {
                derivedKeyStr = keyStr2 + keyStr;
            }
            byte[] derViedKey = mdHContainer.deriveKeyFromDHSharedKey(derivedKeyStr);
            return derViedKey;
        } else {
            return null;
        }
    }

    @SuppressLint("DefaultLocale")
    private String getNonce() {
        GTLog.DBGPRINTF(16, TAG, " getNonce( )" + "\n");
        // Pads the counter to nine digits, so a counter of 42 gives "000000042". The value is read
        // before the increment, so the first nonce on a connection is "000000000" and each call
        // returns the next number.
        String nonce = String.format("%09d", mTXNonceSequenceID);
        mTXNonceSequenceID++;
        return nonce;
    }

    // this function creates the Diffie Hellman container
    public synchronized void createDHContainer() {
        GTLog.DBGPRINTF(16, TAG, " createDHContainer( )" + "\n");
        // Calling this again replaces the container, and later public-key reads come from the new
        // one.
        mdHContainer = new GTContainerCrypto();
    }

    public synchronized byte[] decryptReceivedData(byte[] encryptedMessage) {
        // decrypt a message using the derived key
        GTLog.DBGPRINTF(16, TAG, " decryptReceivedData( )" + "\n");
        // The key is derived once and cached. If the remote public key is not set yet, nothing is
        // cached and null is returned, so a later call can try again.
        if (mRxKey == null) {
            mRxKey = generateDerivedKey(false);
            if (mRxKey == null) {
                return null;
            }
        }
        byte[] decryptedMessage = mdHContainer.decryptDataUsingCCM(encryptedMessage, mRxKey);
        return decryptedMessage;
    }

    public synchronized byte[] encryptDataToSend(byte[] dataToEncrypt) {
        // do the encrypt of a message using the derived key
        GTLog.DBGPRINTF(16, TAG, " encryptDataToSend( )" + "\n");
        // Same caching as the receive path, but with the local key first in the derivation input.
        // A null result leaves mTxKey unset so the next send can retry.
        if (mTxKey == null) {
            mTxKey = generateDerivedKey(true);
            if (mTxKey == null) {
                return null;
            }
        }

        // getNonce runs only after a key exists, so a failed derivation does not use up a nonce
        // value.
        byte[] encryptedMessage = mdHContainer.encryptDataUsingCCM(dataToEncrypt, mTxKey, getNonce());
        return encryptedMessage;
    }

    public synchronized int getAuthSequenceID() {
        GTLog.DBGPRINTF(16, TAG, " getAuthSequenceID( )" + "\n");
        return mAuthSequenceID;
    }

    /**
     * Signs the bytes CONTAINER_ID, then the local public key, then the remote public key, using
     * the container's derived key. The peer's verifyRemoteContainerSignature puts remote before
     * local, which from its side is the same byte sequence. Returns null if either public key is
     * missing.
     */
    public synchronized String getCurrentContainerSignature() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] constant_string = CONTAINER_ID.getBytes();
        byte[] ourDHpublicKey = mdHContainer.getPublicKey();
        byte[] theirDHpublicKey = mdHContainer.getRemotePublicKey();

        if (ourDHpublicKey != null && theirDHpublicKey != null) {
            byteArrayOutputStream.write(constant_string, 0, constant_string.length);
            byteArrayOutputStream.write(ourDHpublicKey, 0, mdHContainer.getPublicKey().length);
            byteArrayOutputStream.write(theirDHpublicKey, 0, mdHContainer.getRemotePublicKey().length);

            return mdHContainer.createSignature(mdHContainer.getDerivedKey(), byteArrayOutputStream.toByteArray());
        }
        return null;
    }

    public synchronized InterDeviceMessageHolder getCurrentRXDataMessage() {
        GTLog.DBGPRINTF(16, TAG, " getCurrentRXDataMessage( )" + "\n");
        return mCurrentRXDataMessage;
    }

    /**
     * Returns null when no receive message is set. Otherwise it returns whatever the holder has
     * stored for the given attachment ID.
     */
    public synchronized String getCurrentRXDataMessageFileAttachmentValue(String TXattachmentID) {
        GTLog.DBGPRINTF(16, TAG, " getCurrentRXDataMessageFileAttachment( )" + "\n");
        if (mCurrentRXDataMessage != null) {
            return mCurrentRXDataMessage.getAttachmentFilenameValue(TXattachmentID);
        } else {
            return null;
        }
    }

    // this function calls getPublicKey
    public synchronized byte[] getDHLocalPublicKey() {
        GTLog.DBGPRINTF(16, TAG, " getDHContainer( )" + "\n");
        return mdHContainer.getPublicKey();

    }

    // this function creates a signature of the DH public key and returns a signature
    public synchronized String getDHLocalPublicKeySignature(String keyID) {
        GTLog.DBGPRINTF(16, TAG, " getDHLocalPublicKeySigniture( )" + "\n");
        // The hash is computed by ICCCoreProtocolHelpers from this connection's container and the
        // given keyID.
        String signature = ICCCoreProtocolHelpers.returnPublicDHKeyHash(mdHContainer, keyID);
        return signature;
    }

    /**
     * Signs the string's bytes in the platform default charset with the key named by keyID.
     * verifyGDClientLibraryVersion encodes with getBytes the same way, so the signed bytes match
     * only when both sides share a default charset.
     */
    public synchronized String getGDClientLibraryVersionSignature(String keyID, String strToSign) {
        GTLog.DBGPRINTF(16, TAG, " getGDClientLibraryVersionSignature( )" + "\n");
        byte[] strToSignBytes = strToSign.getBytes();
        return mdHContainer.createSignature(keyID, strToSignBytes);
    }

    public synchronized String getGDClientVersion() {
        GTLog.DBGPRINTF(16, TAG, " getGDClientVersion( )" + "\n");
        return mGDClientLibraryVersion;
    }

    // getter/setters
    public synchronized String getPackageName() {
        return mPackageName;
    }

    public synchronized String getRemoteDeviceID() {
        GTLog.DBGPRINTF(16, TAG, " getRemoteDeviceID( )" + "\n");
        return mRemoteDeviceID;
    }

    /**
     * Signs the 4-byte big-endian form of sequenceNumber, which is what
     * verifySequenceNumberSignature rebuilds on the other side.
     */
    public synchronized String getSequenceNumberSignature(String keyID, int sequenceNumber) {
        GTLog.DBGPRINTF(16, TAG, " getSequenceNumberSignature( )" + "\n");
        byte bytes[] = convertIntToByteArray(sequenceNumber);
        return mdHContainer.createSignature(keyID, bytes);
    }

    public synchronized boolean isConnectionReady() {
        return mConnectionReady;
    }

    public synchronized void setAuthSequenceID(int txAuthSequenceID) {
        GTLog.DBGPRINTF(16, TAG, " setAuthSequenceID( ) sequence ID = " + txAuthSequenceID + "\n");
        mAuthSequenceID = txAuthSequenceID;
    }

    public synchronized void setCurrentRXDataMessage(InterDeviceMessageHolder dataMessage) {
        GTLog.DBGPRINTF(16, TAG, " setCurrentRXDataMessage( )" + "\n");
        mCurrentRXDataMessage = dataMessage;
    }

    /**
     * Does nothing when no receive message has been set, so setCurrentRXDataMessage must be called
     * first for the attachment to be kept.
     */
    public synchronized void setCurrentRXDataMessageFileAttachment(String RXattachmentID, String RXattachmentValue) {
        GTLog.DBGPRINTF(16, TAG, " setCurrentRXDataMessageFileAttachment( )" + "\n");
        if (mCurrentRXDataMessage != null) {
            mCurrentRXDataMessage.addAttachmentFilename(RXattachmentID, RXattachmentValue);
        }
    }

    /**
     * If the container rejects the key with any exception, this returns false and the connection
     * stays not ready. mConnectionReady is set only after the key is accepted.
     */
    public synchronized boolean setDHRemotePublicKey(byte[] remoteDHpublicKey) {
        GTLog.DBGPRINTF(16, TAG, " setDHRemotePublicKey( )" + "\n");
        try {
            mdHContainer.setRemotePublicKey(remoteDHpublicKey);
        } catch (Exception ex) {
            GTLog.DBGPRINTF(12, TAG, "processConReq(): " + ex.getMessage() + "\n");
            return false;
        }
        mConnectionReady = true;
        return true;
    }

    public synchronized void setGDClientVersion(String GDClientVersion) {
        GTLog.DBGPRINTF(16, TAG, " setGDClientVersion( ) GDClientLibraryVersion = " +
                GDClientVersion + "\n");
        mGDClientLibraryVersion = GDClientVersion;
    }

    public synchronized void setRemoteDeviceID(String remoteDeviceID) {
        GTLog.DBGPRINTF(16, TAG, " setRemoteDeviceID( ) remote Device ID = " + remoteDeviceID +
                "\n");
        mRemoteDeviceID = remoteDeviceID;
    }

    /**
     * Returns false without calling the container when theirSignature or keyID is null or empty.
     * strToVerify is not checked and must be non-null.
     */
    public synchronized boolean verifyGDClientLibraryVersion(String strToVerify, String keyID,
            String theirSignature) {
        GTLog.DBGPRINTF(16, TAG, " verifyGDClientLibraryVersion( )" + "\n");
        if (theirSignature != null && !theirSignature.equals("")) {
            if (keyID != null && !keyID.equals("")) {
                byte[] mypre = strToVerify.getBytes();
                boolean returnVal = mdHContainer.verifyRemoteSignature(theirSignature, mypre, keyID);
                return returnVal;
            } else {
                GTLog.DBGPRINTF(16, TAG, " verifyGDClientLibraryVersion( ) cant validate signature\n");
                return false;
            }
        } else {
            GTLog.DBGPRINTF(16, TAG, " verifyGDClientLibraryVersion( ) cant validate signature\n");
            return false;
        }
    }

    public synchronized boolean verifyRemoteContainerSignature(String theirSignature) {
        GTLog.DBGPRINTF(16, TAG, " verifyRemoteContainerSignature( )" + "\n");
        // Rebuilds the peer's signed bytes in the peer's order: CONTAINER_ID, then the remote
        // public key, then the local one. This is the reverse of getCurrentContainerSignature, and
        // the result is checked against the container's derived key.
        if (theirSignature != null && !theirSignature.equals("")) {
            ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
            byte[] constString = CONTAINER_ID.getBytes();
            byteArrayOutputStream2.write(constString, 0, constString.length);
            byteArrayOutputStream2.write(mdHContainer.getRemotePublicKey(), 0,
                    mdHContainer.getRemotePublicKey().length);
            byteArrayOutputStream2.write(mdHContainer.getPublicKey(), 0, mdHContainer.getPublicKey().length);
            byte[] pre2 = byteArrayOutputStream2.toByteArray();
            boolean returnValue = mdHContainer.verifyRemoteSignature(theirSignature, pre2,
                    mdHContainer.getDerivedKey());
            GTLog.DBGPRINTF(16, TAG, " verifyRemoteContainerSignature( ) match = " + returnValue + "\n");
            return returnValue;
        } else {
            GTLog.DBGPRINTF(16, TAG, " verifyRemoteContainerSignature( ) Remote Signature invalid\n");
            return false;
        }
    }

    // this function verifies a signature of the DH public key that is passed to us
    public synchronized boolean verifyRemotePublicKeySignature(String theirSignature, byte[] theirDHpublicKey,
            String theirkeyID) {
        GTLog.DBGPRINTF(16, TAG, " verifyRemotePublicKeySignature( )" + "\n");
        return mdHContainer.verifyRemoteSignature(theirSignature, theirDHpublicKey, theirkeyID);
    }

    /*
     * Verifies a remote Sequence Number signature
     */
    public synchronized boolean verifySequenceNumberSignature(int sequenceNumber, String theirSignature, String keyID) {
        GTLog.DBGPRINTF(16, TAG, " verifySequenceNumberSignature( )\n");
        // Each null or empty input is rejected with its own log message before the container is
        // called.
        if (keyID == null) {
            GTLog.DBGPRINTF(12, TAG, " verifySequenceNumberSignature( ) cant validate signature LinkKey NULL\n");
            return false;
        } else if (keyID.equals("")) {
            GTLog.DBGPRINTF(12, TAG, " verifySequenceNumberSignature( ) cant validate signature LinkKey Empty\n");
            return false;
        } else if (theirSignature == null) {
            GTLog.DBGPRINTF(12, TAG, " verifySequenceNumberSignature( ) cant validate signature Signature NULL\n");
            return false;
        } else if (theirSignature.equals("")) {
            GTLog.DBGPRINTF(12, TAG, " verifySequenceNumberSignature( ) cant validate signature Signature Empty\n");
            return false;
        }

        // Uses the same 4-byte big-endian encoding as getSequenceNumberSignature, so the signer
        // and the verifier compare identical bytes.
        byte[] sequenceNumberBytes = convertIntToByteArray(sequenceNumber);

        boolean success = mdHContainer.verifyRemoteSignature(theirSignature, sequenceNumberBytes, keyID);

        return success;
    }
}
