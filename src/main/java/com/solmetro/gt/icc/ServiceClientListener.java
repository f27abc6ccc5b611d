/*
 * Callbacks an ICC services client receives over one exchange: supplying credentials before
 * connecting, the connection result, attachment chunks going out and coming in, and the final
 * answer or error. The requestId returned by sendTo ties all of them together.
 */
package com.solmetro.gt.icc;

import android.os.Bundle;

import com.solmetro.gt.util.ByteArrayBuffer;

/** The app's side of sending ICC service requests and taking their answers. */
public interface ServiceClientListener {
    /** An answer (or error bundle) to the request requestId from application. */
    void onReceiveMessage(String application, Bundle params, String[] attachments, String requestId);

    /**
     * Reports a failed exchange with application for requestId, with a code and message instead of
     * an answer.
     */
    void onConnectionError(String application, int code, String message, String requestId);

    void onMessageSent(String application, String requestId, String[] attachments);

    /** Asks for this app's client certificate (and key, enterprise user) before connecting. */
    boolean onReadyToConnect(String application, ByteArrayBuffer certificate, ByteArrayBuffer key,
                             GTInteger migratedFrom, GTInteger enterpriseUserNumber);

    /**
     * Gets both certificates, and whether the enterprise users match, once the connection is up.
     */
    boolean onConnected(String application, byte[] clientCertificate, byte[] serverCertificate, boolean enterpriseUserMatch);

    /** Whether the peer with this certificate is of this app's enterprise user (then stream push is used). */
    boolean verifyEnterpriseUserNumber(byte[] remoteCertificate);

    /**
     * Attachments go out in chunks; the GTInteger arguments are out parameters for the chunk size
     * and the remaining byte count.
     */
    boolean onReadyToSendAttachmentData(byte[] data, GTInteger chunkSize, String fileName,
                                        GTInteger remainingBytes, boolean isLast, String requestId);

    /**
     * Receives one chunk of fileName for requestId; isLast marks the final chunk.
     */
    boolean onReceiveAttachmentData(byte[] data, int length, String fileName, boolean isLast, String requestId);

    void onReceivingAttachments(String application, int count, String requestId);

    void onReceivingAttachmentFile(String application, String fileName, long fileSize, String requestId);
}
