/*
 * Created and shown through the static show, which stores the target user id in the fragment
 * arguments. The content view reads the id back and builds the single action in code. On click, it
 * sends the make-host command for that id and closes the sheet.
 */
package com.belrozo.videobox.conference.ui.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;

import us.zoom.videomeetings.R;

/**
 * The host's actions on one participant, opened from the participant list: make them the host.
 * The action closes the sheet.
 */
public class HostActionBottomSheet extends ZmConfBottomSheet {

    public static final String TAG = "HostActionBottomSheet";
    private static final String ARG_USER_ID = "userId";
    /** The engine's user command that hands the host role to the user. */
    private static final int CMD_MAKE_HOST = 1;

    public static void show(@Nullable FragmentManager fragmentManager, long userId) {
        if (shouldShow(fragmentManager, TAG, null)) {
            HostActionBottomSheet sheet = new HostActionBottomSheet();
            Bundle args = new Bundle();
            // Kept in the arguments so the id is restored with the fragment after recreation;
            // requireArguments in onGetContentView throws if the sheet was created without show.
            args.putLong(ARG_USER_ID, userId);
            sheet.setArguments(args);
            // showNow commits at once, so the sheet is in the manager as soon as show returns.
            sheet.showNow(fragmentManager, TAG);
        }
    }

    /** True if the sheet was open and is now closed. */
    public static boolean dismiss(@Nullable FragmentManager fragmentManager) {
        return dismiss(fragmentManager, TAG);
    }

    @Override
    protected View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        final long userId = requireArguments().getLong(ARG_USER_ID);
        TextView makeHost = new TextView(inflater.getContext());
        makeHost.setId(R.id.btnMakeHost);
        makeHost.setText(R.string.zm_btn_make_host);
        makeHost.setMinHeight(getResources().getDimensionPixelSize(R.dimen.zm_padding_largest));
        makeHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends CMD_MAKE_HOST for the captured id, and the sheet then closes whatever the
                // command does.
                ConfInstMgr.getInstance().getBaseDefaultConfInst().handleUserCmd(CMD_MAKE_HOST, userId);
                dismiss();
            }
        });
        return makeHost;
    }
}
