/*
 * Central object for inter-device data messages. Outgoing requests and replies are turned into ICC
 * JSON and queued as send tasks on a background TX thread. Incoming data is queued as a receive
 * task on a separate RX thread, so sending and receiving never wait on each other and each
 * direction runs in the order it was queued. The listeners and AppControl are set through setters
 * and captured by each task when it is built, so they must be set before traffic starts. One
 * outgoing message can be held as pending, then sent later on a given connection or dropped with a
 * connection error.
 */
package com.solmetro.gt.interdevice_icc.data;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;

import com.solmetro.gt.containercomms.invoke.SideChannelSignallingServiceImpl;
import com.solmetro.gt.icc.AppControl;
import com.solmetro.gt.icc.GTServicesException;
import com.solmetro.gt.icc.ICCController;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.icc.ServiceClientListener;
import com.solmetro.gt.icc.ServiceListener;
import com.solmetro.gt.interdevice_icc.InterDeviceConnection;
import com.solmetro.gt.interdevice_icc.InterDeviceHelpers;
import com.solmetro.gt.ndkproxy.icc.IccJsonCommandProcessor;
import com.solmetro.gt.ndkproxy.util.GTLog;

import org.json.JSONException;

public class InterDeviceDataControl {
    private static final String TAG = "InterDeviceDataControl";
    /**
     * Set only by createInstance. getInstance returns null until createInstance has run.
     */
    private static InterDeviceDataControl _instance = null;

    private AppControl mAppControl;
    /**
     * At most one message is held. Calling setPendingDataMessage again replaces it.
     */
    private InterDeviceDataMessage.MessageParameters mPendingDataMessage;
    private ServiceClientListener mServiceClientListener;
    private ServiceListener mServiceListener;
    private SideChannelSignallingServiceImpl mSideChannel;


    /**
     * Created when the object is built and started in the constructor.
     */
    private HandlerThread mTXThread = new HandlerThread("InterDeviceDataTxThread",Process.THREAD_PRIORITY_BACKGROUND);
    private Messenger mTXMessenger;

    private HandlerThread mRXThread;
    private Messenger mRXMessenger;

    /**
     * Starts at 0 and is read only through getNewRequestNumber, so the first ID ends in _1.
     */
    private int requestNumber;

    private InterDeviceDataControl(SideChannelSignallingServiceImpl sideChannel) {
        // HandlerThread.getLooper returns null if the thread has not started, so start must come
        // first.
        mTXThread.start();
        Looper takLooper = mTXThread.getLooper();
        mTXMessenger = new Messenger(new RunnableMessageHandler(takLooper));

        mRXThread = new HandlerThread("InterDeviceDataRxThread",Process.THREAD_PRIORITY_BACKGROUND);
        mRXThread.start();
        Looper rakLooper = mRXThread.getLooper();
        mRXMessenger = new Messenger(new RunnableMessageHandler(rakLooper));
        mSideChannel = sideChannel;
    }

    /**
     * Only the first call builds the instance. Later calls return it and ignore their argument.
     */
    public static InterDeviceDataControl createInstance(SideChannelSignallingServiceImpl sideChannel)
    {
        if (_instance == null)
            _instance = new InterDeviceDataControl(sideChannel);
        return _instance;
    }

    public static InterDeviceDataControl getInstance() {
        return _instance;
    }

    private int getNewRequestNumber()
    {
        // Pre-increment, so it returns 1, 2, 3 and so on.
        return ++requestNumber;
    }

    @SuppressLint("DefaultLocale")
    public String generateRequestID(String application, String serviceID)
    {
        // For example, application "app" and service "svc" on the third call give "app_svc_3".
        String requestID = String.format("%s_%s_%d", application, serviceID, getNewRequestNumber());
        GTLog.DBGPRINTF(16, TAG, "sendRequestTo" + " requestID: " + requestID + '\n');
        return requestID;
    }

    public boolean isPendingDataMessage()
    {
        return mPendingDataMessage != null;
    }

    public void onControlMessageError()
    {
        // With no pending message this does nothing. Otherwise the client listener gets code 500
        // with the pending message's application and request ID.
        if (mPendingDataMessage != null) {
            if (mServiceClientListener != null) {
                mServiceClientListener.onConnectionError(mPendingDataMessage.mApplication, 500,
                        "Failure Connecting to remote device", mPendingDataMessage.mRequestID.toString());
                mPendingDataMessage = null;
            }
        }
    }

    public void processPendingDataMessage( InterDeviceConnection connection)
    {
        InterDeviceDataMessage.MessageParameters p = mPendingDataMessage;
        // The field is cleared before sending, so the same message cannot be sent twice. A
        // GTServicesException from sendTo is only printed and is not passed to the caller.
        mPendingDataMessage = null;
        try {
            sendTo(connection, p.mRequestID.toString(), p.mApplication, p.mServiceID.toString(),
                    p.mVersion.toString(), p.mMethod.toString(), p.mParamsRaw, p.mAttachments, p.mFront);
        } catch (GTServicesException e) {
            e.printStackTrace();
        }
    }

    public void receivedData(InterDeviceConnection connection, String application, String serviceID, String method, int length,
                             String requestId, int port)
    {
        // Captures the listeners, AppControl and port as they are now and runs on the RX thread,
        // not the caller's thread.
        InterDeviceDataReceivedTask receivedTask = new InterDeviceDataReceivedTask(application, IccCommand.INTER_DEVICE_DATA,
                serviceID, method, length, requestId, mServiceListener, mServiceClientListener, mAppControl, connection, port);
        InterDeviceHelpers.queueTaskForExecution(mRXMessenger,receivedTask);
    }

    public void replyTo(InterDeviceConnection connection, String application, Bundle payload, ICCController.ForegroundOption fg,
                        String[] declaredAttachments, String requestID) throws GTServicesException
    {
        GTLog.DBGPRINTF(16, TAG, "replyTo" +
                " requestID: " + requestID + '\n');
        Object params = null;

        if (payload != null) {
            // Only the "GDBundlePayLoad" entry is used. A null payload builds the response JSON
            // with null params.
            params = payload.get("GDBundlePayLoad");
        }
        String jsonString;
        try {
            jsonString = (IccJsonCommandProcessor.constructICCResponseJson(requestID, params).toString());
        } catch (JSONException e) {
            GTLog.DBGPRINTF(12, TAG, "replyTo() caught JSON exception" + e.getMessage() + '\n');
            // If the JSON cannot be built, nothing is queued and the caller gets
            // SERVICES_INVALID_PARAMS.
            throw new GTServicesException(GTServicesException.Code.SERVICES_INVALID_PARAMS);
        }
        GTLog.DBGPRINTF(16, TAG, "replyTo jsonString: " + jsonString + '\n');
        // Same task type as sendTo, but the final flag is false to mark a reply, and the
        // foreground option is passed as its ordinal.
        InterDeviceSendDataTask task = new InterDeviceSendDataTask(application, IccCommand.INTER_DEVICE_DATA, requestID, jsonString, declaredAttachments,
                mSideChannel, mServiceClientListener, mServiceListener, connection, fg.ordinal(), false);
        InterDeviceHelpers.queueTaskForExecution(mTXMessenger, task);
    }


    /**
     * Synchronized on the instance. It returns the given requestID once the task is queued, before
     * anything is sent, and the send result arrives later through the listeners the task holds.
     */
    public synchronized String sendTo(InterDeviceConnection connection, String requestID, String application, String serviceID,
                                      String version, String method, Bundle payload, String[] declaredAttachments, ICCController.ForegroundOption fg)
            throws GTServicesException
    {
        Object params = null;

        if (payload != null) {
            params = payload.get("GDBundlePayLoad");
        }
        String jsonString;
        try {
            jsonString = (IccJsonCommandProcessor.constructICCRequestJson(requestID, serviceID, version, method, params).toString());
        } catch (JSONException e) {
            GTLog.DBGPRINTF(12, TAG, "sendRequestTo() caught JSON exception" + e.getMessage() + '\n');

            throw new GTServicesException(GTServicesException.Code.SERVICES_INVALID_PARAMS);
        }
        GTLog.DBGPRINTF(16, TAG, "sendRequestTo jsonString: " + jsonString + '\n');
        // The final flag is true here, marking an outgoing request rather than a reply.
        InterDeviceSendDataTask task = new InterDeviceSendDataTask(application, IccCommand.INTER_DEVICE_DATA, requestID, jsonString, declaredAttachments, mSideChannel,
                mServiceClientListener, mServiceListener, connection, fg.ordinal(), true);
        InterDeviceHelpers.queueTaskForExecution(mTXMessenger, task);
        return requestID;
    }



    public void setAppControl(AppControl appControl)
    {
        mAppControl = appControl;
    }

    public void setPendingDataMessage(InterDeviceDataMessage.MessageParameters message)
    {
        mPendingDataMessage = message;
    }

    public void setServiceClientListener(ServiceClientListener client)
    {
        mServiceClientListener = client;
    }

    public void setServiceListener(ServiceListener listener)
    {
        mServiceListener = listener;
    }

    // Runs every Runnable posted to its looper
    static class RunnableMessageHandler extends Handler
    {
        public RunnableMessageHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            GTLog.DBGPRINTF(16, TAG, " handleMessage: " + msg + '\n');

            // Messages whose obj is not a Runnable are logged and ignored. Each Runnable runs to
            // completion on this looper's thread before the next message is handled.
            Object runnable = msg.obj;
            if (runnable != null && runnable instanceof Runnable) {
                ((Runnable) runnable).run();
            }
        }
    }


}
