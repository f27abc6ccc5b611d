/*
 * Sends one outgoing inter-device message as a series of side-channel packets: first the encrypted
 * parameters, then each attachment in encrypted blocks of up to 8192 bytes pulled from a listener.
 * Each packet is a new Bundle carrying the request ID, destination, timestamp and an increasing
 * sequence ID. Its type flags match what the receiving task tests: 1 for parameters, 9 for
 * parameters with no attachments, 2 for a file block, 6 for a file's last block and 14 for the
 * last block of the last file. The first failure stops sending and reports an error with code 500;
 * otherwise the listener is told the message was sent. mIsRequest selects the client listener for
 * requests and the service listener otherwise.
 */
package com.solmetro.gt.interdevice_icc.data;

import android.os.Bundle;
import android.util.Base64;

import com.solmetro.gt.containercomms.invoke.SideChannelSignallingServiceImpl;
import com.solmetro.gt.icc.GTInteger;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.icc.ServiceClientListener;
import com.solmetro.gt.icc.ServiceListener;
import com.solmetro.gt.interdevice_icc.InterDeviceConnection;
import com.solmetro.gt.ndkproxy.util.GTLog;

/**
 * Responsible for sending data over Inter Device ICC. The parameters and
 * any file attachments are encrypted and sent over the side channel as
 * ICC messages.
 */
public final class InterDeviceSendDataTask implements Runnable {

    // Used for logging
    private static final String TAG = InterDeviceSendDataTask.class.getSimpleName();

    /**
     * Plaintext bytes requested from the listener per packet; a block that fills this size exactly
     * is encrypted without copying.
     */
    private static final int writeBufferSize = 8192;
    /**
     * Starts at 0, so the parameters packet carries 0 and the file blocks carry 1, 2 and so on.
     */
    private int mSequence_id;
    private SideChannelSignallingServiceImpl mSideChannel;
    private String mParameters;
    private String[] mAttachments;
    private IccCommand mCommand;
    private String mPackageName;
    /**
     * True when sending a request, in which case every callback goes to the client listener;
     * otherwise every callback goes to the service listener.
     */
    private boolean mIsRequest;
    private String mRequestID;
    private ServiceClientListener mServiceClientListener;
    private ServiceListener mServiceListener;
    private int mFrontRequestType;
    private InterDeviceConnection mDeviceConnection;


    public InterDeviceSendDataTask(final String package_name, IccCommand command, final String requestID,
                                   final String parameters, final String[] attachments, SideChannelSignallingServiceImpl sideChannel,
                                   ServiceClientListener clientListener, ServiceListener serviceListener, InterDeviceConnection deviceConnection,
                                   int frontRequestType, boolean isRequest) {
        mPackageName = package_name;
        mSideChannel = sideChannel;
        mCommand = command;
        mParameters = parameters;
        mRequestID = requestID;
        mAttachments = attachments;
        mServiceClientListener = clientListener;
        mServiceListener = serviceListener;
        mDeviceConnection = deviceConnection;
        mSequence_id = 0;
        mFrontRequestType = frontRequestType;
        mIsRequest = isRequest;
    }

    /**
     * Creates and populates a bundle according to the package name and the current request ID.
     *
     * @return a bundle with the destination package name, the request ID,
     * the current timestamp and a sequence ID.
     */
    private Bundle createAndPopulateBundle() {
        Bundle outgoingbundle = new Bundle();
        outgoingbundle.putLong("timestampKey", System.currentTimeMillis());
        outgoingbundle.putString("interd_data_request_id", mRequestID);
        outgoingbundle.putString("interd_destination_addr", mPackageName);
        outgoingbundle.putInt("interd_data_sequence_id", mSequence_id);
        // The increment comes after the value is stored, so each bundle built by this task gets a
        // distinct sequence number.
        mSequence_id++;
        return outgoingbundle;
    }

    /**
     * Depending on if it was of type request or otherwise, it sends an error.
     *
     * @param error - the error to be sent
     */
    private void messageSentError(String error) {
        GTLog.DBGPRINTF(16, TAG, " Message Sent Error. Error = " + error + "\n");
        if (mIsRequest) {
            mServiceClientListener.onConnectionError(mPackageName, 500, error, mRequestID);
        } else {
            mServiceListener.onConnectionError(mPackageName, 500, error, mRequestID);
        }
    }

    /**
     * Notifies the listener that the message has been sent.
     */
    private void messageSentSuccess() {
        GTLog.DBGPRINTF(16, TAG, " Message Sent Success. Informing Client\n");
        if (mIsRequest) {
            mServiceClientListener.onMessageSent(mPackageName, mRequestID, mAttachments);
        } else {
            mServiceListener.onMessageSent(mPackageName, mRequestID, mAttachments);
        }
    }

    @Override
    public void run() {
        GTLog.DBGPRINTF(16, TAG, " Send ICC Data \n");
        if (mCommand != IccCommand.INTER_DEVICE_DATA) {
            GTLog.DBGPRINTF(16, TAG, " Error - Non Data Command Received\n");
            messageSentError(" Error - Non Data Command Received");
            return;
        }
        Bundle outgoingbundle = createAndPopulateBundle();
        // The whole parameters string is encrypted into a single packet; a null or empty result
        // stops the task before anything is sent.
        byte[] encrypteddatabuffer = mDeviceConnection.encryptDataToSend(mParameters.getBytes());
        if (encrypteddatabuffer == null || encrypteddatabuffer.length == 0) {
            GTLog.DBGPRINTF(12, TAG, " Error - No Encrypted Data to Send\n");
            messageSentError(" Error - No Encrypted Data to Send");
            return;
        }
        // 1: parameter data, 9: parameter data that is also the final message
        int messageType = 1;
        // With no attachments, flags 1 and 8 combine into 9, so the receiver delivers the message
        // as soon as the parameters arrive.
        if (mAttachments == null || mAttachments.length == 0) {
            GTLog.DBGPRINTF(16, TAG, " No File Attachements to send. Just Parameters \n");
            messageType = 9;
        }
        outgoingbundle.putString("interd_data_body", Base64.encodeToString(encrypteddatabuffer, Base64.DEFAULT));
        outgoingbundle.putInt("interd_message_type", messageType);
        // setup the foreground option
        outgoingbundle.putInt("interd_front_request_type", mFrontRequestType);
        int result = mSideChannel.sendSideChannelData(mPackageName, mCommand, outgoingbundle);
        // The side channel reports success as 1; any other value goes into the error text and ends
        // the task.
        if (result != 1) {
            messageSentError(" Error - Send Data Failed with error = " + result);
            return;
        }
        // A parameters-only message is complete at this point; otherwise mAttachments is non-empty
        // and the file loop runs.
        if ((messageType & 8) == 8) {
            messageSentSuccess();
            return;
        }
        int totalToSend = 0;
        for (int fileIndex = 0; fileIndex < mAttachments.length; fileIndex++) {
            GTLog.DBGPRINTF(16, TAG, " Number Files to send = " + mAttachments.length + "\n");

            String nextFileName = mAttachments[fileIndex];
            boolean lastFile = false;

            if (fileIndex == mAttachments.length - 1) {
                lastFile = true;
            }
            // Holders filled by the listener: bufferstoreused gives how many bytes were written
            // into writebuffer, and datarequested is taken as the number of bytes to send for the
            // file.
            GTInteger bufferstoreused = new GTInteger(writeBufferSize);
            GTInteger datarequested = new GTInteger(0);
            byte[] writebuffer = new byte[writeBufferSize];
            boolean tosendmoredata = true;
            int totalSent = 0;
            // Reset for each file, so the first callback for each file supplies that file's
            // length.
            totalToSend = 0;
            while (tosendmoredata) {

                outgoingbundle = createAndPopulateBundle();
                outgoingbundle.putInt("interd_front_request_type", mFrontRequestType);
                boolean ok;
                if (mIsRequest) {
                    ok = mServiceClientListener.onReadyToSendAttachmentData(writebuffer, bufferstoreused, nextFileName, datarequested, true, mRequestID);
                } else {
                    ok = mServiceListener.onReadyToSendAttachmentData(writebuffer, bufferstoreused, nextFileName, datarequested, true, mRequestID);
                }

                if (!ok) {
                    messageSentError(" Error - Requesting File Data Failed with error = " + ok);
                    return;
                }
                if (totalToSend == 0) {
                    // Only a nonzero datarequested replaces 0. If it stays 0, the check totalSent
                    // >= totalToSend holds on the first block and the file ends there.
                    totalToSend = datarequested.getValue();
                }
                totalSent += bufferstoreused.getValue();
                byte[] encryptedfilebuffer;
                // A full buffer is encrypted as it is; a shorter one is first copied into an
                // exact-length array, so stale trailing bytes from earlier blocks are not sent.
                if (bufferstoreused.getValue() == writeBufferSize) {
                    encryptedfilebuffer = mDeviceConnection.encryptDataToSend(writebuffer);
                } else {
                    byte[] finalbuffer = new byte[bufferstoreused.getValue()];
                    System.arraycopy(writebuffer, 0, finalbuffer, 0, bufferstoreused.getValue());
                    encryptedfilebuffer = mDeviceConnection.encryptDataToSend(finalbuffer);
                }
                if (encryptedfilebuffer == null || encryptedfilebuffer.length == 0) {
                    GTLog.DBGPRINTF(12, TAG, " Error - No Encrypted Data to Send\n");
                    messageSentError("Error - No Encrypted Data to Send");
                    return;
                }
                // Each block gets a fresh bundle; body, filename and type are set for every
                // block.
                outgoingbundle.putString("interd_data_body", Base64.encodeToString(encryptedfilebuffer, Base64.DEFAULT));
                outgoingbundle.putString("interd_data_filename", nextFileName);
                // 2: file data, 6: final block of a file, 14: final block of the last file
                messageType = 2;
                // If the listener fills the buffer each time, a 20000-byte file is sent as blocks
                // of 8192, 8192 and 3616 bytes with types 2, 2 and 6, or 2, 2 and 14 when it is
                // the last file.
                if (totalSent >= totalToSend) {
                    messageType = 6;
                    tosendmoredata = false;
                    if (lastFile) {
                        messageType = 14;
                    }
                }
                outgoingbundle.putInt("interd_message_type", messageType);
                // Each block is sent before the next one is requested, so a failed send stops the
                // remaining blocks and files.
                result = mSideChannel.sendSideChannelData(mPackageName, mCommand, outgoingbundle);
                if (result != 1) {
                    messageSentError(" Error - Send Data Failed with error = " + result);
                    return;
                }

            }
        }
        // Reached only after the last block of the last file has been sent with result 1.
        messageSentSuccess();
    }
}
