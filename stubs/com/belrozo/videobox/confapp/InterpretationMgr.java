// Stands in for the native meeting engine: language interpretation channels of the meeting.
package com.belrozo.videobox.confapp;

import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class InterpretationMgr {
    private final List<ConfAppProtos.CustomInterpreteLanInfo> mLans = new ArrayList<>();
    private int mParticipantActiveLan = -1;
    private int mInterpreterActiveLan = -1;
    private boolean mNeedShowInterpreterTip = true;

    /** Sets up the meeting's interpretation languages (English and Spanish when none are set). */
    public void setCustomIntrpreteLanList() {
        if (!mLans.isEmpty()) {
            return;
        }
        mLans.add(ConfAppProtos.CustomInterpreteLanInfo.newBuilder().setDisplayName("English").setIconContent("EN").build());
        mLans.add(ConfAppProtos.CustomInterpreteLanInfo.newBuilder().setDisplayName("Spanish").setIconContent("ES").build());
    }

    @Nullable
    public ConfAppProtos.CustomInterpreteLanInfo getInterpreteLanDetailByIntID(int lanId) {
        return lanId >= 0 && lanId < mLans.size() ? mLans.get(lanId) : null;
    }

    public int[] getInterpreterLans() {
        int[] lans = new int[mLans.size()];
        for (int i = 0; i < lans.length; i++) {
            lans[i] = i;
        }
        return lans;
    }

    public int getParticipantActiveLan() {
        return mParticipantActiveLan;
    }

    public boolean setParticipantActiveLan(int lanId) {
        if (lanId != -1 && getInterpreteLanDetailByIntID(lanId) == null) {
            return false;
        }
        mParticipantActiveLan = lanId;
        InterpretationSinkUI.getInstance().participantActiveLanChanged(
                com.belrozo.videobox.conference.jni.StandInMeeting.get().getMyNodeId());
        return true;
    }

    public int getInterpreterActiveLan() {
        return mInterpreterActiveLan;
    }

    public boolean setInterpreterActiveLan(int lanId) {
        if (getInterpreteLanDetailByIntID(lanId) == null) {
            return false;
        }
        mInterpreterActiveLan = lanId;
        return true;
    }

    public boolean isNeedShowInterpreterTip() {
        return mNeedShowInterpreterTip;
    }

    public void setNeedShowInterpreterTip(boolean show) {
        mNeedShowInterpreterTip = show;
    }

    /** Shows a language's icon text. */
    public void setIcon(@Nullable TextView view, @Nullable String iconContent) {
        if (view != null) {
            view.setText(iconContent);
        }
    }
}
