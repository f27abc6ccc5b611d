/*
 * onCreateView inflates the host form, seeds both check boxes from the MeetingHelper defaults and
 * wires Start and Cancel to onClick. Subclasses read the check boxes inside submitMeetingOptions.
 * That call runs before the dialog is dismissed, so the views are still attached when it reads
 * them.
 */
package com.belrozo.videobox.fragment.callroo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Host a meeting: the first option turns video on, the second uses the personal meeting ID (both
 * start as the engine last remembered them). Start hands them to submitMeetingOptions and closes.
 * A subclass that offers scheduling shows the scheduled meeting in notifyScheduleSuccess.
 */
public abstract class BaseMeetingDialogFragment extends ZMDialogFragment implements View.OnClickListener {
    @Nullable
    protected CheckBox firstOption;
    @Nullable
    protected CheckBox secondOption;

    /**
     * Runs on Start before dismiss, while firstOption and secondOption still hold the shown check
     * boxes.
     */
    protected abstract void submitMeetingOptions();

    /**
     * Empty by default, so a subclass without scheduling needs no override.
     */
    protected void notifyScheduleSuccess(ScheduledMeetingItem item) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_host_meeting, container, false);
        firstOption = view.findViewById(R.id.chkVideoOn);
        secondOption = view.findViewById(R.id.chkUsePMI);
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        firstOption.setChecked(helper.alwaysMobileVideoOn());
        secondOption.setChecked(helper.usePMIByDefault());
        view.findViewById(R.id.btnStart).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnStart) {
            submitMeetingOptions();
            // The dialog is dismissed whatever submitMeetingOptions did, so that method cannot
            // keep it open.
            dismiss();
        } else if (id == R.id.btnCancel) {
            dismiss();
        }
    }
}
