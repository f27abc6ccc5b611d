/*
 * Builds a bottom sheet in code, with a message and an end button for the device-test meeting.
 * Pressing the button leaves the default meeting and closes the sheet. show does nothing without a
 * fragment manager or when shouldShow declines for this sheet's tag.
 */
package com.belrozo.videobox.confapp.meeting.actionsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.ui.bottomsheet.ZmConfBottomSheet;

import us.zoom.videomeetings.R;

/**
 * The sheet of the device test (a meeting joined only to try camera, microphone and speaker): it
 * says so, and ending the test leaves that meeting.
 */
public class DeviceTestActionSheet extends ZmConfBottomSheet {

    public static final String TAG = "DeviceTestActionSheet";

    public static void show(@Nullable FragmentManager fragmentManager) {
        // TAG is both what shouldShow checks and the tag the sheet is shown under, so it can later
        // be found by that tag.
        if (fragmentManager == null || !shouldShow(fragmentManager, TAG, null)) {
            return;
        }
        new DeviceTestActionSheet().show(fragmentManager, TAG);
    }

    @Override
    protected View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The layout is built in code: a vertical panel with the message above the button.
        LinearLayout panel = new LinearLayout(inflater.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(inflater.getContext());
        message.setText(R.string.zm_msg_device_test);
        Button end = new Button(inflater.getContext());
        end.setId(R.id.btnEndDeviceTest);
        end.setText(R.string.zm_btn_end_device_test);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the default meeting first and then dismisses. The result of
                // leaveConference is not used, so the sheet closes whatever that call returns.
                ConfInstMgr.getInstance().getDefaultConfInst().leaveConference();
                dismiss();
            }
        });
        panel.addView(message);
        panel.addView(end);
        return panel;
    }
}
