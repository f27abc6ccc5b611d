/*
 * onCreateView inflates the form, keeps the two fields and the error line, and routes both buttons
 * to onClick. The argument values are copied in only on first creation, so text the user typed
 * survives recreation. onClickJoin cleans and checks the number, then hands the number and the
 * trimmed name to PreMeetingUtils.joinMeetingById and closes the dialog.
 */
package com.belrozo.videobox.fragment.callroo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.dispatch.PreMeetingUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Join a meeting by its number (spaces and dashes are ignored) under a screen name; the arguments
 * "hangoutNumber" and "screenName" fill the fields. A number that is not all digits keeps the
 * dialog open with an error line.
 */
public class BaseJoinDialogFragment extends ZMDialogFragment implements View.OnClickListener {
    @Nullable
    private EditText edtConfNumber;
    @Nullable
    private EditText edtScreenName;
    @Nullable
    private TextView txtError;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_join_conf, container, false);
        edtConfNumber = view.findViewById(R.id.edtConfNumber);
        edtScreenName = view.findViewById(R.id.edtScreenName);
        txtError = view.findViewById(R.id.txtError);
        view.findViewById(R.id.btnJoin).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        Bundle args = getArguments();
        // With a saved state the fields restore their own text, and the arguments must not
        // overwrite it.
        if (args != null && savedInstanceState == null) {
            edtConfNumber.setText(args.getString("hangoutNumber"));
            edtScreenName.setText(args.getString("screenName"));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            dismiss();
        } else if (v.getId() == R.id.btnJoin) {
            onClickJoin();
        }
    }

    private void onClickJoin() {
        if (edtConfNumber == null || edtScreenName == null || txtError == null) {
            return;
        }
        // Example: "123 456-789" becomes "123456789".
        String number = edtConfNumber.getText().toString().replace(" ", "").replace("-", "");
        long meetingNo = 0;
        // At most 18 digits always fits in a long, so parseLong cannot overflow here; letters, an
        // empty string or 19 or more digits leave meetingNo at 0.
        if (number.matches("[0-9]{1,18}")) {
            meetingNo = Long.parseLong(number);
        }
        // "0" or "000" pass the pattern but parse to 0, so they get the same error as bad input
        // and the dialog stays open.
        if (meetingNo <= 0) {
            txtError.setText(R.string.zm_msg_invalid_meeting_number);
            txtError.setVisibility(View.VISIBLE);
            return;
        }
        Context context = getActivity();
        if (context == null) {
            return;
        }
        String screenName = edtScreenName.getText().toString().trim();
        PreMeetingUtils.joinMeetingById(context, meetingNo, screenName, null, null, null, false, null);
        // The dialog closes only after a valid number has been handed over.
        dismiss();
    }
}
