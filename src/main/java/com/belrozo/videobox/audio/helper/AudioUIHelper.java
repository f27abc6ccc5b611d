/*
 * Checks whether the current user may start recording audio, requesting the record-audio
 * permission from the activity when it is missing. It returns false when audio is not ready, the
 * user or their audio status is absent, or a request had to be made.
 */
package com.belrozo.videobox.audio.helper;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.ui.ZmBaseConfPermissionActivity;

import us.zoom.androidlib.utils.PermissionUtils;

public class AudioUIHelper {
    private static final String TAG = "ZmAudioUIHelper";

    /**
     * ask if needed
     *
     * @return false when the audio state is unavailable or the record audio permission had to be requested.
     */
    public static boolean ensureRecordAudioPermission(@NonNull ZmBaseConfPermissionActivity activity) {
        if (!AudioHelper.isReady()) {
            return false;
        }
        CmmUser user = ConfInstMgr.getMyself();
        if (user == null) {
            return false;
        }
        ConfAppProtos.CmmAudioStatus audioStatusObj = user.getAudioStatusObj();
        if (audioStatusObj == null) {
            return false;
        }
        // Only audio type 0 checks the microphone permission; any other type returns true without
        // checking. The request is answered later through the activity under request code 1016, so
        // returning false tells the caller not to proceed yet.
        if (audioStatusObj.getAudiotype() == 0L && !PermissionUtils.hasPermission(activity, "android.permission.RECORD_AUDIO")) {
            activity.requestPermission("android.permission.RECORD_AUDIO", 1016, 0L);
            return false;
        }
        return true;
    }
}
