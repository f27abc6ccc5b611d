/*
 * Handles one incoming inter-device data part: the Base64 body is decoded and decrypted through
 * the shared InterDeviceConnection, then read as JSON message parameters or as attachment bytes,
 * depending on the flags in the message type. Flag 1 marks parameters, flag 4 the last block of a
 * file and flag 8 the final part of the message. A parameters part without flag 8 is parked as the
 * connection's current received message, and later file blocks and the final part read that holder
 * back, so the parts of one message must run in order against the same connection. The final part
 * delivers the message to the service or client listener and may then ask for the app to come to
 * the foreground.
 */
package com.solmetro.gt.interdevice_icc.data;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Base64;

import com.solmetro.gt.icc.AppControl;
import com.solmetro.gt.icc.FrontParams;
import com.solmetro.gt.icc.ICCController;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.icc.IccVersion;
import com.solmetro.gt.icc.ServiceClientListener;
import com.solmetro.gt.icc.ServiceListener;
import com.solmetro.gt.interdevice_icc.InterDeviceConnection;
import com.solmetro.gt.interdevice_icc.InterDeviceUtils;
import com.solmetro.gt.ndkproxy.icc.ICCCoreProtocolHelpers;
import com.solmetro.gt.ndkproxy.icc.IccJsonCommandProcessor;
import com.solmetro.gt.ndkproxy.util.GTLog;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;

/**
 * Encapsulates the running of a data received task. The data received is
 * Base64 decoded and decrypted, then either parsed as message parameters or
 * passed on as attachment data. Once the final message part has arrived the
 * message is passed along to the listeners.
 */
public final class InterDeviceDataReceivedTask implements Runnable {

    // Used for logging
    private static final String TAG = InterDeviceDataReceivedTask.class.getSimpleName();

    private AppControl mAppControl;
    private ServiceListener mServiceListener;
    private ServiceClientListener mServiceClientListener;
    private IccCommand mCommand;
    private String mPackageName;
    private String mRequestID;
    /**
     * Bit flags from the sender: 1 means parameter data, 4 the final block of a file and 8 the
     * final part of the message, so 9 is a complete parameters-only message.
     */
    private int mDataMessageType;
    private String mFilename;
    private String mDatabody;
    /**
     * Ordinal of ICCController.ForegroundOption; only PreferPeerInForeground triggers
     * becomeForeground after delivery.
     */
    private int mFrontRequestType;

    /**
     * Holds the decryption state and the partially received message that successive tasks for the
     * same peer share.
     */
    private InterDeviceConnection mDeviceConnection;


    /**
     * Only stores its arguments; all work happens in run.
     */
    public InterDeviceDataReceivedTask(final String package_name, final IccCommand command, final String requestID, final String databody,
                                       int messagetype, String filename, ServiceListener serviceListener,
                                       ServiceClientListener serviceClientListener, AppControl appControl,
                                       InterDeviceConnection deviceConnection, int requestForeGround) {

        mPackageName = package_name;
        mCommand = command;
        mDatabody = databody;
        mRequestID = requestID;
        mDataMessageType = messagetype;
        mFilename = filename;
        mServiceListener = serviceListener;
        mServiceClientListener = serviceClientListener;
        mAppControl = appControl;
        mDeviceConnection = deviceConnection;
        mFrontRequestType = requestForeGround;
    }

    /**
     * Decodes the decrypted bytes as UTF-8 and has IccJsonCommandProcessor fill the holders of a
     * fresh MessageParameters. Null input, an unsupported encoding or a JSONException each give
     * null, which run reports as a connection error with code 500.
     */
    private InterDeviceDataMessage.MessageParameters processParameters(byte[] parameters) {
        GTLog.DBGPRINTF(16, TAG, "processparams\n");
        if (parameters == null) {
            GTLog.DBGPRINTF(16, TAG, "processparams - null data received\n");
            return null;
        }

        InterDeviceDataMessage.MessageParameters params = new InterDeviceDataMessage.MessageParameters();

        String jsonString;
        try {
            jsonString = new String(parameters, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        // and parse
        try {
            // The fields of params are passed in as holders whose values are later read with
            // getValue(), so params is returned only when parsing finishes without a
            // JSONException.
            IccJsonCommandProcessor.parseMessageObject(jsonString, params.mServiceID, params.mRequestID, params.mVersion, params.mMessage, params.mMethod, params.mParamsHolder, params.mCode, params.mCustomCode);
        } catch (JSONException e) {
            GTLog.DBGPRINTF(12, TAG, "onReceiveMessage() caught JSONException in parsing: " + e.getMessage() + "\n");
            return null;
        }
        return params;
    }

    /**
     * Passes received attachment data on to the listener.
     *
     * @param data     - the received attachment data
     * @param filename - the attachment filename
     * @param type     - the message type flags of the received data
     * @param id       - the request identifier
     */
    private void sendReceivedFileData(byte[] data, String filename, int type, String id) {
        GTLog.DBGPRINTF(16, TAG, " sendReceivedFileData\n");
        // Flag 4 marks the last block of the current file: type 6 (2|4) and type 14 (2|4|8) both
        // give true, while type 2 gives false.
        boolean final_block = (type & 4) == 4;
        // The stored name is looked up first, so every block of one attachment is reported under
        // the same Inbox path.
        String processed_filename = processAndStoreFilename(mFilename);
        boolean ok = false;
        // The type of the current received message picks the listener: ERequest goes to the
        // service listener and any other type to the client listener. This needs an earlier
        // parameters part to have set the current received message on the connection.
        if (mDeviceConnection.getCurrentRXDataMessage().getMessageType() == InterDeviceDataMessage.MessageType.ERequest) {
            ok = mServiceListener.onReceiveAttachmentData(data, data.length, processed_filename, final_block, id);
        } else {
            ok = mServiceClientListener.onReceiveAttachmentData(data, data.length, processed_filename, final_block, id);
        }
        GTLog.DBGPRINTF(16, TAG, " sendReceivedFileData final block = " + final_block + " ok = " + ok + "\n");
    }

    /**
     * With null params (the final part was file data), everything comes from the parked holder,
     * which is then cleared. With params (a single parameters part flagged final), the type comes
     * from the parsed code and service ID, and no attachments are passed.
     */
    private void sendReceivedMessage(InterDeviceDataMessage.MessageParameters params, String databody_request_id) {
        GTLog.DBGPRINTF(16, TAG, " sendReceivedMessage\n");
        String[] attachements = null;
        Bundle payload = null;
        InterDeviceDataMessage.MessageType type;
        String request_ID;

        if (params == null) {
            InterDeviceMessageHolder holder = mDeviceConnection.getCurrentRXDataMessage();
            params = holder.getMessageParameters();
            Object[] filenames = holder.getAttachmentFilenames().toArray();
            // Turns the Object[] from toArray() into a String[] for the listener call.
            attachements = Arrays.copyOf(filenames, filenames.length, String[].class);
            type = holder.getMessageType();
            request_ID = params.mRequestID.getValue();
            // Clearing the parked message ends this message, so the next parameters part starts a
            // new one.
            mDeviceConnection.setCurrentRXDataMessage(null);
        } else {

            // Integer.MIN_VALUE means no error code was sent. Any other code makes this an error;
            // otherwise a service ID marks a request and its absence a response.
            if (params.mCode.getValue().intValue() != Integer.MIN_VALUE) {
                type = InterDeviceDataMessage.MessageType.EError;
            } else if (params.mServiceID.getValue() != null) {
                type = InterDeviceDataMessage.MessageType.ERequest;
            } else {
                type = InterDeviceDataMessage.MessageType.EResponse;
            }
            request_ID = params.mRequestID.getValue();
        }

        // Errors always go to the client listener as a bundle. The payload is added only when the
        // params holder yields a serializable value.
        if (type == InterDeviceDataMessage.MessageType.EError) {
            Bundle errorBundle = new Bundle();
            Serializable data = ICCCoreProtocolHelpers.getSerializableIfValid(params.mParamsHolder);
            errorBundle.putString("GDServicesBundleTypeKey", "GDBundleTypeError");

            errorBundle.putString("GDServicesErrorMessageKey", params.mMessage.getValue());
            errorBundle.putSerializable("GDBundleErrorCode", params.mCode.getValue());
            errorBundle.putSerializable("GDBundleCustomError", params.mCustomCode.getValue());
            if (data != null) {
                errorBundle.putSerializable("GDBundlePayLoad", data);
            }
            //handle service -> client error
            mServiceClientListener.onReceiveMessage(mPackageName, errorBundle, attachements, request_ID);
        } else {
            // A payload bundle is built only when getSerializableIfValid returns a value, so
            // otherwise the listener receives a null bundle.
            Serializable data = ICCCoreProtocolHelpers.getSerializableIfValid(params.mParamsHolder);
            if (data != null) {
                payload = new Bundle();
                payload.putString("GDServicesBundleTypeKey", "GDBundleTypeObject");
                payload.putSerializable("GDBundlePayLoad", data);
            }
            if (type == InterDeviceDataMessage.MessageType.ERequest) {
                mServiceListener.onReceiveMessage(mPackageName, params.mServiceID.getValue(), params.mVersion.getValue(), params.mMethod.getValue(), payload, attachements, request_ID);
            } else {
                mServiceClientListener.onReceiveMessage(mPackageName, payload, attachements, request_ID);
            }
        }
        // if foreground is requested bring us to the foreground
        if (ICCController.ForegroundOption.createFromOrdinal(mFrontRequestType).equals(ICCController.ForegroundOption.PreferPeerInForeground)) {
            // The message's version string picks the FrontParams version; when
            // IccVersion.fromString returns null, V1 is used.
            IccVersion requestedVersion = IccVersion.fromString(params.mVersion.getValue());

            if (requestedVersion == null) {
                requestedVersion = IccVersion.V1;
            }

            final FrontParams frontParams = new FrontParams(requestedVersion);
            // Runs after the listener call, so foregrounding happens only once the message has
            // been handed on.
            mAppControl.becomeForeground(frontParams);
        }
    }

    /**
     * Processes a filename of a incoming file.
     *
     * @param filename - the filename to process and store
     * @return a modified filename. This is modified according to
     * Inbox/<generic address>/<timestamp>/<filename>
     */
    @SuppressLint("SimpleDateFormat")
    String processAndStoreFilename(String filename) {
        // Returns the name already stored for this filename in the current received message, so
        // only the first block of a file creates a new path.
        String processed_filename = mDeviceConnection.getCurrentRXDataMessageFileAttachmentValue(filename);
        if (processed_filename != null) {
            return processed_filename;
        }
        // The timestamp has millisecond resolution, which keeps separately received files with the
        // same name in different folders unless they arrive within the same millisecond.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(Calendar.getInstance().getTime());
        // The sender's filename has its ".." segments dropped before it is appended, so
        // "a/../../b" becomes "a/b".
        processed_filename = new StringBuilder("Inbox/").append(InterDeviceUtils.createGenericAddress(mPackageName)).append("/").append(timestamp).append("/").append(removeParentSegments(filename)).toString();
        // Stored under the original name, which is the key that later blocks look up.
        mDeviceConnection.setCurrentRXDataMessageFileAttachment(filename, processed_filename);
        return processed_filename;
    }

    /**
     * Removes ".." segments so that the filename stays below the folder it is appended to.
     *
     * @param filename - the received filename
     * @return the filename without parent directory segments
     */
    private static String removeParentSegments(String filename) {
        if (filename == null) {
            return null;
        }
        // The limit of -1 keeps empty segments, so leading, trailing and doubled slashes survive,
        // and only segments exactly equal to ".." are dropped; for example "../x/" splits into
        // "..", "x" and "" and is rebuilt as "x/".
        String[] segments = filename.split("/", -1);
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String segment : segments) {
            if ("..".equals(segment)) {
                continue;
            }
            if (!first) {
                result.append("/");
            }
            result.append(segment);
            first = false;
        }
        return result.toString();
    }

    /**
     * Checks the command, decodes and decrypts the body, processes it as parameters or file data,
     * and then finishes or parks the message according to the flags.
     */
    @Override
    public void run() {
        GTLog.DBGPRINTF(16, TAG, " Receive ICC Data \n");
        // Only INTER_DEVICE_DATA is handled; any other command is reported to the service listener
        // with code 500, and dropped without a report when there is no service listener.
        if (mCommand != IccCommand.INTER_DEVICE_DATA) {
            GTLog.DBGPRINTF(16, TAG, " Error - Non Data Command Received\n");
            if (mServiceListener != null) {
                String error = " Error - Non Data Command Received";
                mServiceListener.onConnectionError(mPackageName, 500, error, mRequestID);
            }
            return;
        }
        // Decoding and decryption happen before the flags are read, so parameter parts and file
        // parts both go through the connection's decryption.
        byte[] encrypteddatabuffer = Base64.decode(mDatabody, Base64.DEFAULT);
        byte[] databuffer = mDeviceConnection.decryptReceivedData(encrypteddatabuffer);
        InterDeviceDataMessage.MessageParameters params = null;

        // bit 1: parameter data, otherwise file data
        if ((mDataMessageType & 1) == 1) {
            params = processParameters(databuffer);
            if (params == null) {
                GTLog.DBGPRINTF(16, TAG, " Error - Parameters couldn't be parsed\n");
                if (mServiceListener != null) {
                    String error = " Error - Parameters couldn't be parsed";
                    mServiceListener.onConnectionError(mPackageName, 500, error, mRequestID);
                }
                return;
            }
        } else {
            // Attachment blocks go straight to a listener as they arrive; only their stored
            // filename is kept on the connection.
            sendReceivedFileData(databuffer, mFilename, mDataMessageType, mRequestID);
        }

        // bit 8: final message part
        if ((mDataMessageType & 8) == 8) {
            // For a parameters-only message (type 9), the parsed params are passed directly; after
            // the last file block (type 14), params is still null and sendReceivedMessage reads
            // the parked holder.
            sendReceivedMessage(params, mRequestID);
        } else {
            // A non-final parameters part (type 1) is parked for the file blocks that follow; a
            // non-final file block leaves the parked message unchanged.
            if (params != null) {
                InterDeviceMessageHolder holder = new InterDeviceMessageHolder();
                holder.setMessageParameters(params);
                holder.setRequestID(mRequestID);
                mDeviceConnection.setCurrentRXDataMessage(holder);
            }
        }
    }
}
