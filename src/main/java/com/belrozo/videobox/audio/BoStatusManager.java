/*
 * Turns conference status codes into BO status broadcasts through ZmPtBroadCastReceiver: codes 20
 * and 21 send an IPC message of type 3 for join or leave, and codes 11 and 13 send a type-4 stop
 * message. mBoPending is set by each join or leave broadcast and cleared by each stop. While it is
 * set, the delayed stop for code 11 is not scheduled. ConfStatusManager passes every state change
 * to handleStatus and its command 2 to notifyBoStopped.
 */
package com.belrozo.videobox.audio;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.broadcast.ZmPtBroadCastReceiver;
import com.belrozo.videobox.broadcast.data.IpcData;
import com.belrozo.videobox.broadcast.model.conf.ZmBoStatusParam;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;

import us.zoom.androidlib.app.GoodSdkUtils;

public class BoStatusManager {
    private static final String TAG = "ZmBoStatusMgr";
    private static BoStatusManager INSTANCE = new BoStatusManager();
    @NonNull
    private Handler handler = new Handler();
    private boolean mBoPending = false;

    private BoStatusManager() {
    }

    public static BoStatusManager getInstance() {
        return INSTANCE;
    }

    public boolean handleStatus(int confStatus) {
        // Code 11 schedules the stop 2000 ms later, and only when no join or leave is pending.
        // Code 13 stops at once but still returns false.
        if (confStatus == 11 && !mBoPending) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    BoStatusManager.this.notifyBoStopped();
                }
            }, 2000);
            return true;
        } else if (confStatus == 13) {
            notifyBoStopped();
        } else if (confStatus == 20) {
            broadcastBoStatus(true);
            return true;
        } else if (confStatus == 21) {
            broadcastBoStatus(false);
            return true;
        }
        return false;
    }

    public void resetBoState() {
        if (GoodSdkUtils.isUsedGoodSdk()) {
            this.mBoPending = false;
        }
    }

    protected void notifyBoStopped() {
        this.mBoPending = false;
        ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(), new IpcData(4, null));
    }

    private void broadcastBoStatus(boolean join) {
        this.mBoPending = true;
        IDefaultConfContext defaultConfContext;
        // The join reason comes from the default conference context only on a join; a leave, or a
        // missing context, sends 0.
        int joinReason = (join && (defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext()) != null) ? defaultConfContext.getBOJoinReason() : 0;
        ZmBoStatusParam zmBoStatusParam = new ZmBoStatusParam(join, joinReason, BOUtil.getMyBOMeetingName(1));
        ZmPtBroadCastReceiver.sendBroadcast(VideoBoxApplication.getNonNullInstance(), new IpcData(3, zmBoStatusParam));
    }
}
