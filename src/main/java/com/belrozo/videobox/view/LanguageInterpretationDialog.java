/*
 * Builds a radio list of interpretation languages from the conference's InterpretationMgr, checks
 * the participant's current language and hands a new choice back to the manager. Each row's view
 * id is its language id shifted by ROW_BASE, so subtracting the same base turns the checked id
 * straight back into a language id.
 */
package com.belrozo.videobox.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.InterpretationMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The interpretation language choice of a participant: "Off" (the original audio) or one of the
 * meeting's interpretation languages. Choosing one makes it the language I hear and closes it.
 */
public class LanguageInterpretationDialog extends ZMDialogFragment {

    public static final String TAG = "LanguageInterpretationDialog";
    /** The language id of "Off"; a row's view id is its language id plus ROW_BASE. */
    private static final int OFF = -1;
    /**
     * OFF is -1, the same value as View.NO_ID, so without the shift the Off row would have no
     * usable id. With it, Off is row 999 and language 3 is row 1003.
     */
    private static final int ROW_BASE = 1000;

    public static void show(@Nullable ZMActivity activity) {
        if (activity == null || !shouldShow(activity.getSupportFragmentManager(), TAG, null)) {
            return;
        }
        // showNow commits at once, so the dialog is attached before this method returns.
        new LanguageInterpretationDialog().showNow(activity.getSupportFragmentManager(), TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        final InterpretationMgr mgr = ConfInstMgr.getInstance().getDefaultConfInst().getInterpretationObj();
        if (context == null || mgr == null) {
            return createEmptyDialog();
        }
        RadioGroup group = new RadioGroup(context);
        addRow(group, OFF, context.getString(R.string.zm_lbl_interpretation_off));
        // A language id with no detail record gets no row, so it can't be chosen here.
        for (int lanId : mgr.getInterpreterLans()) {
            ConfAppProtos.CustomInterpreteLanInfo lan = mgr.getInterpreteLanDetailByIntID(lanId);
            if (lan != null) {
                addRow(group, lanId, lan.getDisplayName());
            }
        }
        int active = mgr.getParticipantActiveLan();
        // If the active language has no row, because it is not listed or has no detail, Off is
        // checked instead.
        group.check(group.findViewById(active + ROW_BASE) != null ? active + ROW_BASE : OFF + ROW_BASE);
        // The listener is attached after the initial check, so that check neither sets the
        // language nor closes the dialog.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Turns the row id back into a language id: row 999 gives -1 for Off.
                mgr.setParticipantActiveLan(checkedId - ROW_BASE);
                dismiss();
            }
        });
        return new ZMAlertDialog.Builder(context)
                .setTitle(R.string.zm_lbl_interpretation_title)
                .setView(group)
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .create();
    }

    private static void addRow(@NonNull RadioGroup group, int id, @NonNull String label) {
        RadioButton row = new RadioButton(group.getContext());
        row.setId(id + ROW_BASE);
        row.setText(label);
        group.addView(row);
    }
}
