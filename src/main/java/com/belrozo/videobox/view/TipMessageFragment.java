/*
 * Shows a text tip through ZMTipFragment. show puts the message and the top-or-bottom choice into
 * the fragment arguments, and onCreateTip reads them back to build a white ZMTip holding a dark
 * grey TextView. Showing first removes any tip already under TAG, so at most one is present.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.widget.ZMTip;

/**
 * A short message shown as a tip at the top or the bottom of the meeting screen for a while (a
 * copied invite link, a webinar notice). A new message replaces the one shown.
 */
public class TipMessageFragment extends ZMTipFragment {

    public static final String TAG = "TipMessageFragment";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_ALIGN_TOP = "alignTop";

    /** Shows the message for durationMillis (0 or less: until closed), at the top or the bottom. */
    public static void show(@Nullable FragmentManager fm, @Nullable String message, long durationMillis, boolean alignTop) {
        // Skipped after state is saved, since a fragment commit would throw then; the message is
        // dropped, not queued.
        if (fm == null || fm.isStateSaved()) {
            return;
        }
        // The old tip is dismissed before the new one is added, so a new message replaces one
        // already shown.
        ZMDialogFragment.dismiss(fm, TAG);
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_ALIGN_TOP, alignTop);
        TipMessageFragment fragment = new TipMessageFragment();
        fragment.setArguments(args);
        fragment.show(fm, TAG, durationMillis);
    }

    @Override
    public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        mAutoFocus = false;
        TextView text = new TextView(context);
        // 12 dp in pixels: at density 2.0 the padding is 24 px on every side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.DKGRAY);
        text.setText(args == null ? null : args.getString(ARG_MESSAGE));
        ZMTip tip = new ZMTip(context);
        tip.setBackgroundColor(Color.WHITE);
        tip.addView(text);
        // Missing arguments, or a missing key, put the tip at the top.
        boolean alignTop = args == null || args.getBoolean(ARG_ALIGN_TOP, true);
        tip.setOverlyingType(alignTop ? ZMTip.OVERLYING_TOP : ZMTip.OVERLYING_BOTTOM);
        return tip;
    }
}
