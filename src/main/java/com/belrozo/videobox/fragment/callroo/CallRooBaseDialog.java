/*
 * onCreateView inflates the form and fills the address from the arguments only on first creation.
 * On Call, the trimmed address is checked and a group call is started with the MeetingHelper
 * defaults. A Runnable is then queued through PreMeetingUtils.runWhenConfReady, and it invites the
 * room into the default conference instance. The dialog closes at once; the queued Runnable holds
 * only the address, not the fragment, so it can still run after dismissal.
 */
package com.belrozo.videobox.fragment.callroo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.InviteRoomDeviceInfo;
import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Call a room system: the room's address (argument "hangoutNumber" fills it) is required; Call
 * starts a meeting with the user's video and personal-ID choices and, once the meeting runs, calls
 * the room into it.
 */
public class CallRooBaseDialog extends ZMDialogFragment implements View.OnClickListener {
    /** How long the room call waits for the meeting to start. */
    private static final long ROOM_CALL_WAIT_MS = 10000;
    @Nullable
    private EditText edtRoomAddress;
    @Nullable
    private TextView txtError;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_call_room, container, false);
        edtRoomAddress = view.findViewById(R.id.edtRoomAddress);
        txtError = view.findViewById(R.id.txtError);
        view.findViewById(R.id.btnCall).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        Bundle args = getArguments();
        // After recreation the field keeps what the user typed.
        if (args != null && savedInstanceState == null) {
            edtRoomAddress.setText(args.getString("hangoutNumber"));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            dismiss();
        } else if (v.getId() == R.id.btnCall && edtRoomAddress != null && txtError != null) {
            // Declared final so the Runnable can capture it.
            final String address = edtRoomAddress.getText().toString().trim();
            // An address of only spaces is empty after trim; the error line shows and the dialog
            // stays open.
            if (address.isEmpty()) {
                txtError.setVisibility(View.VISIBLE);
                return;
            }
            FragmentActivity activity = getActivity();
            MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
            // The meeting is started before the invite is queued, and the Runnable is handed to
            // runWhenConfReady with ROOM_CALL_WAIT_MS as its wait.
            PreMeetingUtils.startGroupCall(activity, helper.alwaysMobileVideoOn(), helper.usePMIByDefault());
            PreMeetingUtils.runWhenConfReady(new Runnable() {
                @Override
                public void run() {
                    // Called out (direction 1) as dialled; the room's address is its device id.
                    ConfInstMgr.getInstance().getDefaultConfInst().inviteRoomSystemByCallout(
                            new InviteRoomDeviceInfo(address, address, address, 0, 1));
                }
            }, ROOM_CALL_WAIT_MS);
            dismiss();
        }
    }
}
