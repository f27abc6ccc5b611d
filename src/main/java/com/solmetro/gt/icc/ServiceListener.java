/*
 * Callbacks an ICC services server receives for each request: accepting a connection with its own
 * certificate, the connection result, attachment chunks in and out, the request itself and errors.
 * The requestId links them all, and replyTo needs it back.
 */
package com.solmetro.gt.icc;

import android.os.Bundle;

import com.solmetro.gt.util.ByteArrayBuffer;

/** The app's side of serving ICC service requests. */
public interface ServiceListener {
    /** A request: method of service/version from application, to be answered with replyTo(requestId). */
    void onReceiveMessage(String application, String service, String version, String method, Bundle params,
                          String[] attachments, String requestId);

    /**
     * Reports a failed exchange with application for requestId, with a code and message.
     */
    void onConnectionError(String application, int code, String message, String requestId);

    void onMessageSent(String application, String requestId, String[] attachments);

    /** A peer asks to connect; the app gives its server certificate (and key) and says whether it accepts. */
    boolean onReceivedConnectionRequest(String application, ByteArrayBuffer certificate, ByteArrayBuffer key,
                                        GTInteger migratedFrom, GTInteger enterpriseUserNumber);

    /**
     * Gets both certificates, and whether the enterprise users match, once the connection is up.
     */
    boolean onConnected(String application, byte[] clientCertificate, byte[] serverCertificate, boolean enterpriseUserMatch);

    /**
     * Attachments of a reply go out in chunks; the GTInteger arguments are out parameters for the
     * chunk size and remaining byte count.
     */
    boolean onReadyToSendAttachmentData(byte[] data, GTInteger chunkSize, String fileName,
                                        GTInteger remainingBytes, boolean isLast, String requestId);

    boolean onReceiveAttachmentData(byte[] data, int length, String fileName, boolean isLast, String requestId);

    void onReceivingAttachments(String application, int count, String requestId);

    void onReceivingAttachmentFile(String application, String fileName, long fileSize, String requestId);
}
