/*
 * The studio-effects tab; it adds only a factory and its name to the base tab.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.studioeffect;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.videoeffects.ZmAbsVideoEffectsFragment;

/** The studio-effects tab of the video-effects screen (its grid over the camera preview). */
public class ZmStudioEffectFragment extends ZmAbsVideoEffectsFragment {
    /**
     * Returned by onGetName as the tab's name.
     */
    private static final String TAG = "ZmStudioEffectFragment";

    @NonNull
    public static ZmStudioEffectFragment newInstance() {
        return new ZmStudioEffectFragment();
    }

    @Override
    @NonNull
    protected String onGetName() {
        return TAG;
    }
}
