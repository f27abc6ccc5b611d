/*
 * Reacts to process-level foreground and background transitions by starting or stopping the user's
 * own video, requesting audio focus and resuming a GR join that was deferred while in the
 * background. The front and background callbacks do nothing until Mainboard exists and reports
 * itself initialized. The stable-front callback has no such guard and forwards a ZMActivity to
 * UISessionManager and ForegroundTaskManager.
 */
package com.belrozo.videobox.common.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.context.UISessionManager;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.audio.AudioStatusMgr;
import com.belrozo.videobox.audio.VideoStatusMgr;
import com.belrozo.videobox.mainboard.Mainboard;

import us.zoom.androidlib.app.ForegroundTaskManager;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.lifecycle.ProcessStateListener;

public class ActivityLifecycleListener implements ProcessStateListener {
    /**
     * Calls goConfForGRjoin only when the sink reports a join pending in the background, passing
     * the activity now in front.
     */
    private void joinGRConfIfInBack(Activity activity) {
        if (CmmGREventSink.getInstance().isGRJoinInBack()) {
            CmmGREventSink.getInstance().goConfForGRjoin(activity);
        }
    }

    @Override
    public void onProcessMoveToFront(@NonNull Activity activity) {
        Mainboard mainboard = Mainboard.getMainboard();
        // The video, audio and GR managers below are reached only once Mainboard exists and is
        // initialized.
        if (mainboard != null && mainboard.isInitialized()) {
            if (activity instanceof ZMActivity) {
                VideoStatusMgr.getInstance().startMyVideoIfNeeded(activity);
                AudioStatusMgr.getInstance().requestAudioFocus(0);
            }
            // Runs for any activity type, unlike the video and audio steps, which need a
            // ZMActivity.
            joinGRConfIfInBack(activity);
        }
    }

    @Override
    public void onProcessMoveToBackground(@NonNull Activity activity) {
        Mainboard mainboard = Mainboard.getMainboard();
        if (mainboard != null && mainboard.isInitialized() && activity instanceof ZMActivity) {
            // The value returned by stopMyVideoIfNeeded is stored in ConfDataHelper as the
            // video-stopped-by-background flag.
            ConfDataHelper.getInstance()
                .setVideoStoppedByMoveToBackground(VideoStatusMgr.getInstance().stopMyVideoIfNeeded());
        }
    }

    @Override
    public void onProcessMoveToFrontStable(@NonNull Activity activity) {
        if (activity instanceof ZMActivity) {
            ZMActivity zmActivity = (ZMActivity) activity;
            // Foldable conference activities skip the UISessionManager notification but are still
            // reported to ForegroundTaskManager.
            if (!(activity instanceof ZmFoldableConfActivity)) {
                UISessionManager.getInstance().onActivityMoveToFront(activity);
            }
            ForegroundTaskManager.getInstance().onActivityVisible(zmActivity);
        }
    }

    /**
     * Idle notifications are not used by this listener.
     */
    @Override
    public void onProcessIdle() {
        // nothing
    }
}
