/*
 * Routes meeting actions to whichever screen is in front. frontModel takes
 * ZMActivity.getFrontActivity and asks ConfViewModelProvider for that screen's model by class
 * name. Each action runs only when such a model is found. Stopping the share does not depend on
 * the front screen and goes straight to ShareAppMgr.
 */
package com.belrozo.videobox.confapp.component;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.BaseConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.share.ShareAppMgr;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The meeting's components as the screen in front holds them: the share out of the app, the
 * camera-picture share and the leave UI. Calls act on the front screen's models and do nothing
 * when no meeting screen is in front.
 */
public class ZMConfComponentMgr {
    private static final ZMConfComponentMgr INSTANCE = new ZMConfComponentMgr();

    private ZMConfComponentMgr() {
    }

    @NonNull
    public static ZMConfComponentMgr getInstance() {
        return INSTANCE;
    }

    /** Stops the app's own share out. */
    public void stopShare() {
        ShareAppMgr.getInstance().stopShare();
    }

    /** Shares this camera picture in place of the camera. */
    public void switchToShareCameraPicture(@NonNull Bitmap bitmap) {
        ShareConfModel model = frontModel(ShareConfModel.class);
        if (model != null) {
            model.switchToCameraPicture(bitmap);
        }
    }

    /** Closes the leave panel of the screen in front. */
    public void hideLeaveMeetingUI() {
        LeaveConfModel model = frontModel(LeaveConfModel.class);
        if (model != null) {
            model.hideLeaveMeeting();
        }
    }

    @Nullable
    private static <T extends BaseConfModel> T frontModel(@NonNull Class<T> modelClass) {
        ZMActivity activity = ZMActivity.getFrontActivity();
        // With no front activity, the action is dropped rather than kept for later.
        if (activity == null) {
            return null;
        }
        // The model is looked up by its class name, the same key form that ZmAssignHostMgr uses to
        // look up LeaveConfModel.
        return ConfViewModelProvider.getInstance().getViewModel(activity, modelClass.getName());
    }
}
