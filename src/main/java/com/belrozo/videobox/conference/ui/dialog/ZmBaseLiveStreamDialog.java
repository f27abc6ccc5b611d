/*
 * Builds a list dialog of live-stream actions from the meeting's current status, context and my
 * role, with one clickable text row per action. onCreateDialog creates an empty vertical
 * container, and refreshItems fills it from getItems. A click on a row runs onItemClick and then
 * closes the dialog. The items are string resource ids that serve both as row labels and as the
 * keys onItemClick compares against. refreshItems may be called again later to rebuild the rows,
 * and it closes the dialog once nothing is offered.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The meeting's live stream: while it is live, anyone may watch it (when it has a viewing
 * address), and the host or a co-host may stream in speaker or gallery view. Items are the
 * labels' string ids; with none the dialog closes.
 */
public abstract class ZmBaseLiveStreamDialog extends ZMDialogFragment {
    /**
     * Created in onCreateDialog and null before that, in which case refreshItems only checks for
     * emptiness and returns.
     */
    @Nullable
    private LinearLayout itemsView;

    /** The actions open to me now, as their labels' string ids. */
    @NonNull
    protected List<Integer> getItems() {
        // The order of items is the display order: the watch entry first, then speaker and
        // gallery.
        List<Integer> items = new ArrayList<>();
        IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        // When the stream is not live, or there is no status, the list is empty, which makes
        // refreshItems close the dialog.
        if (confStatus == null || !confStatus.isLiveOn()) {
            return items;
        }
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        // The watch entry needs a non-empty view address, since onItemClick parses it as the link
        // to open.
        if (confContext != null && !StringUtils.isEmptyOrNull(confContext.getLiveStreamViewUrl())) {
            items.add(R.string.zm_lbl_live_stream_open);
        }
        CmmUser myself = ConfInstMgr.getMyself();
        // For example, a co-host while live with an address gets three items, and an attendee
        // without an address gets none.
        if (myself != null && myself.isHostCoHost()) {
            items.add(R.string.zm_lbl_live_stream_speaker);
            items.add(R.string.zm_lbl_live_stream_gallery);
        }
        return items;
    }

    /** Rebuilds the list from the items open now; closes the dialog when none is. */
    protected void refreshItems() {
        List<Integer> items = getItems();
        if (items.isEmpty()) {
            // The state-loss variant lets the dialog close even after the activity has saved its
            // state, for example when the stream ends in the background.
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
            return;
        }
        LinearLayout view = itemsView;
        Context context = getContext();
        // Before onCreateDialog, or once the fragment has no context, there is nothing to fill.
        if (view == null || context == null) {
            return;
        }
        // Old rows are removed first, so a repeated refresh does not duplicate them.
        view.removeAllViews();
        // 16dp is converted to pixels: at density 2.0 the padding is 32 px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (final Integer item : items) {
            TextView row = new TextView(context);
            row.setText(item);
            // The one-argument setTextSize takes its value in sp.
            row.setTextSize(16);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                    // The dialog closes after every choice, including an open that found no app to
                    // handle it.
                    dismiss();
                }
            });
            view.addView(row);
        }
    }

    private void onItemClick(int item) {
        // Read up front for the layout branch; when it is null, the layout is left unchanged.
        IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
        if (item == R.string.zm_lbl_live_stream_open) {
            FragmentActivity activity = getActivity();
            IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
            if (activity != null && confContext != null) {
                try {
                    // The view address is read again at click time and opened with ACTION_VIEW.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(confContext.getLiveStreamViewUrl())));
                } catch (ActivityNotFoundException e) {
                    // No browser: nothing to open it in.
                }
            }
        } else if (confStatus != null) {
            // Passes true for the gallery row and false for the speaker row.
            confStatus.setLiveLayoutMode(item == R.string.zm_lbl_live_stream_gallery);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            // Without an activity no list can be built, and createEmptyDialog satisfies the
            // non-null return.
            return createEmptyDialog();
        }
        // The container must exist before refreshItems runs, or that method returns without adding
        // rows.
        itemsView = new LinearLayout(activity);
        itemsView.setOrientation(LinearLayout.VERTICAL);
        refreshItems();
        // Cancel has no listener, so it only closes the dialog.
        return new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_title_live_stream)
                .setView(itemsView)
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .create();
    }
}
