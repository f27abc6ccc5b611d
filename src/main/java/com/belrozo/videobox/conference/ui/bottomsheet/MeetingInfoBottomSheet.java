/*
 * Shows the meeting number and ID, read from the default conference context when the sheet's view
 * is built; the values are not refreshed after that.
 */
package com.belrozo.videobox.conference.ui.bottomsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;

import us.zoom.videomeetings.R;

/**
 * The meeting's information, opened from the meeting title: its number and ID.
 */
public class MeetingInfoBottomSheet extends ZmConfBottomSheet {

    public static final String TAG = "MeetingInfoBottomSheet";

    public static void show(@Nullable FragmentManager fragmentManager) {
        // Nothing is shown for a null manager or when shouldShow returns false; show commits the
        // fragment asynchronously.
        if (fragmentManager == null || !shouldShow(fragmentManager, TAG, null)) {
            return;
        }
        new MeetingInfoBottomSheet().show(fragmentManager, TAG);
    }

    @Override
    protected View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.zm_meeting_info_sheet, container, false);
        TextView number = view.findViewById(R.id.txtMeetingNumber);
        TextView id = view.findViewById(R.id.txtMeetingId);
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        // Without a context, both text views keep the text from the layout.
        if (context != null) {
            // The conference number fills the zm_lbl_meeting_number format string.
            number.setText(getString(R.string.zm_lbl_meeting_number, context.getConfNumber()));
            id.setText(context.getMeetingId());
        }
        return view;
    }
}
