/*
 * Displays a chat session in a dialog and adds a close control on tablets. showDialog refuses an
 * empty or null session; otherwise it attaches the fragment with showNow under
 * SessionBaseDialogFragment.FRAGMENT_TAG. On tablets, onViewCreated reveals a white title bar with
 * a close button and hides the back button, and both buttons are wired to onClick. A MessageEvent
 * asking for dismissal also closes the dialog, but only on tablets. Every close goes through
 * finishFragment(true) via the overridden dismiss.
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.SessionBaseDialogFragment;
import com.belrozo.videobox.event.MessageEvent;
import com.belrozo.videobox.util.DialogFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

public class SessionDialogFragment extends SessionBaseDialogFragment implements View.OnClickListener {
    public static void showDialog(@Nullable FragmentManager fragmentManager, @Nullable String session) {
        if (!StringUtils.isEmptyOrNull(session)) {
            if (ZMDialogFragment.shouldShow(fragmentManager, SessionBaseDialogFragment.FRAGMENT_TAG, null)) {
                SessionDialogFragment fragment = new SessionDialogFragment();
                Bundle args = new Bundle();
                args.putString("session", session);
                fragment.setArguments(args);
                fragment.showNow(fragmentManager, SessionBaseDialogFragment.FRAGMENT_TAG);
            }
        }
    }

    @Override
    public void dismiss() {
        this.finishFragment(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on any view other than the close or back button are ignored.
        if (id != R.id.btnClose && id != R.id.btnBack) {
            return;
        }
        this.dismiss();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogFactory.createDialog(this.requireContext(), 0.7F);
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(MessageEvent event) {
        // Unlike the other dialogs here, this handler checks for a tablet rather than isAdded, so
        // dismiss events are ignored on phones.
        if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
            if (event.shouldDismiss()) {
                this.dismiss();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
            // setVisibility(0) is View.VISIBLE, and the title bar and close button are shown only
            // on tablets.
            view.findViewById(R.id.panelTitleBar).setVisibility(0);
            // The title bar background is white and the title text uses the primary text color,
            // both read from the fragment's resources.
            view.findViewById(R.id.panelTitleBar).setBackgroundColor(this.getResources().getColor(R.color.zm_white));
            ((TextView)view.findViewById(R.id.txtTitle)).setTextColor(this.getResources().getColor(R.color.zm_v2_txt_primary));
            view.findViewById(R.id.btnClose).setVisibility(0);
            view.findViewById(R.id.btnClose).setOnClickListener(this);
            // 8 is View.GONE, so the back button takes no space. It still gets the click listener,
            // so onClick also covers it if it becomes visible.
            view.findViewById(R.id.btnBack).setVisibility(8);
            view.findViewById(R.id.btnBack).setOnClickListener(this);
        }

        // This runs on every device after the tablet setup, and setPadding resets left, top and
        // right to zero.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = this.getDialog();
        if (dialog instanceof AlertDialog && this.getShowsDialog()) {
            ((AlertDialog)dialog).setView(view);
        }

    }
}
