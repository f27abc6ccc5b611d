/*
 * Posts a Runnable to the handler behind a Messenger by carrying it in Message.obj. A
 * RemoteException from the send is only logged, and the task is then not queued.
 */
package com.solmetro.gt.interdevice_icc;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.solmetro.gt.ndkproxy.util.GTLog;

public class InterDeviceHelpers {
    private static final String TAG = InterDeviceHelpers.class.getSimpleName();

    public static void queueTaskForExecution(Messenger messenger, Runnable inputTask) {
        Message msg = Message.obtain();
        msg.obj = inputTask;
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            GTLog.DBGPRINTF(12, TAG, "queueTaskForExecution " + e.toString() + "\n");
        }
    }
}
