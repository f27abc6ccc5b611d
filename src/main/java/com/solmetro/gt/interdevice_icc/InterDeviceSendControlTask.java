/*
 * A Runnable that prepares one outgoing inter-device command, sends it over the side channel, and
 * reports the result code to the listener. For control messages of type 401 it puts the
 * connection's container signature in the payload. For policy messages it encrypts the policy
 * body, Base64-encodes it and sets the destination address. Any other command is sent with its
 * bundle unchanged.
 */
package com.solmetro.gt.interdevice_icc;

import android.os.Bundle;
import android.util.Base64;

import com.solmetro.gt.containercomms.invoke.SideChannelSignallingServiceImpl;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.ndkproxy.util.GTLog;

public final class InterDeviceSendControlTask implements Runnable {
    private static final String TAG = InterDeviceSendControlTask.class.getSimpleName();
    private IccCommand mCommand;
    private Bundle mBundle;
    private String mPackageName;
    private SideChannelSignallingServiceImpl mSideChannel;
    private InterDeviceConnection mConnection;
    private InterDeviceMessageListener mInterDeviceMessageListener;


    public InterDeviceSendControlTask(String packageName, IccCommand command, Bundle bundle,
            SideChannelSignallingServiceImpl channel, InterDeviceConnection connection,
            InterDeviceMessageListener idml) {
        GTLog.DBGPRINTF(16, TAG, "InterDeviceSendControlTask() \n");
        mPackageName = packageName;
        mCommand = command;
        mBundle = bundle;
        mSideChannel = channel;
        mConnection = connection;
        mInterDeviceMessageListener = idml;
    }

    @Override
    public void run() {
        GTLog.DBGPRINTF(16, TAG, "InterDeviceSendControlTask run () command = " + mCommand + "\n");

        if (mCommand == IccCommand.INTER_DEVICE_CONTROL) {
            if (mConnection != null) {
                // getInt returns 0 when the key is absent, so a bundle without a type skips the
                // signature step.
                int msgType = mBundle.getInt("interd_Control_Message_Type");
                if (msgType == 401) {
                    String signature = mConnection.getCurrentContainerSignature();
                    mBundle.putString("interd_Control_Message_Payload", signature);
                }
            }
        } else if (mCommand == IccCommand.INTER_DEVICE_POLICY) {
            if (mConnection != null) {
                String encryptMe = mBundle.getString("interd_policy_body");

                // The policy body is encoded with the platform default charset before encryption.
                byte[] encryptedMessage = mConnection.encryptDataToSend(encryptMe.getBytes());

                // If the keys cannot be derived yet, the task ends here. Nothing is sent and the
                // listener is not told.
                if (encryptedMessage == null) {
                    return;
                }

                // Base64.DEFAULT adds line breaks to the encoded text, so the receiver has to
                // decode with a compatible mode.
                String encryptedMessageEncoded = Base64.encodeToString(encryptedMessage, Base64.DEFAULT);

                mBundle.putString("interd_policy_body", encryptedMessageEncoded);
                mBundle.putString("interd_destination_addr", mPackageName);
            }
        }

        // Sends the bundle, which the steps above may have changed, to mPackageName. The listener
        // receives the result code unchanged.
        int opResult = mSideChannel.sendSideChannelData(mPackageName, mCommand, mBundle);
        GTLog.DBGPRINTF(16, TAG, "InterDeviceSendControlTask run () result = " + opResult + "\n");
        mInterDeviceMessageListener.onMessageSentResult(mCommand, opResult);
    }
}
