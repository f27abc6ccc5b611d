/*
 * Shows the interpretation tip dialog and moves its window next to a control on screen. canShow
 * and show share the static shownThisSession flag: show sets it, onInterpretationStopped clears
 * it, and canShow refuses while it is set. Show itself checks only the fragment manager, so
 * callers are expected to ask canShow first. The anchor's view id travels in the fragment
 * arguments, so placement still works after the fragment is recreated. onStart reads that id once
 * the dialog window exists.
 */
package com.belrozo.videobox.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The tip telling a participant that language interpretation has started and where to pick a
 * language, shown by the control the caller names. It is shown once per interpretation session:
 * after interpretation stops it may show again the next time it starts. Interpreters don't get it.
 */
public class InterpreterTipDialogs extends ZMDialogFragment {
    private static final String TAG = "InterpreterTipDialogs";
    private static final String ARG_ANCHOR = "anchorId";

    /**
     * Static, so it outlives any one fragment instance and lasts as long as the process; only
     * onInterpretationStopped clears it.
     */
    private static boolean shownThisSession;

    public static boolean canShow(@Nullable FragmentManager fm) {
        // A tip already attached under TAG also counts as shown, so two quick calls don't stack
        // two tips.
        if (fm == null || shownThisSession || fm.findFragmentByTag(TAG) != null) {
            return false;
        }
        IDefaultConfInst inst = ConfInstMgr.getInstance().getDefaultConfInst();
        InterpretationMgr mgr = inst == null ? null : inst.getInterpretationObj();
        return AudioHelper.isInterpretationStarted(mgr) && !AudioHelper.isInterpreter(mgr);
    }

    public static void show(@Nullable FragmentManager fm, @IdRes int anchorId) {
        // A fragment commit would throw after state is saved, so the tip is skipped then. The
        // session flag stays unset, which lets a later call try again.
        if (fm == null || fm.isStateSaved() || fm.findFragmentByTag(TAG) != null) {
            return;
        }
        // Set before the show is committed, so a canShow call made during the show already returns
        // false.
        shownThisSession = true;
        Bundle args = new Bundle();
        args.putInt(ARG_ANCHOR, anchorId);
        InterpreterTipDialogs tip = new InterpreterTipDialogs();
        tip.setArguments(args);
        tip.show(fm, TAG);
    }

    public static void dismiss(@Nullable FragmentManager fm) {
        ZMDialogFragment.dismiss(fm, TAG);
    }

    public static void onInterpretationStopped() {
        shownThisSession = false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new ZMAlertDialog.Builder(requireActivity())
                .setMessage(R.string.zm_msg_interpretation_tip)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        placeByAnchor();
    }

    /** Puts the tip just above the anchor control when it is on screen. */
    private void placeByAnchor() {
        Activity activity = getActivity();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        // requireArguments throws if the fragment was created without the arguments that show puts
        // in.
        View anchor = activity == null ? null : activity.findViewById(requireArguments().getInt(ARG_ANCHOR));
        // A zero height means the anchor has not been laid out yet, so its position would mean
        // nothing; the dialog then keeps its default place.
        if (window == null || anchor == null || anchor.getHeight() == 0) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.START;
        params.x = location[0];
        // With bottom gravity, y is the distance from the window's bottom. For example, a root
        // 2000 px tall and an anchor top at 1800 give y = 200, so the tip's bottom edge sits on
        // the anchor's top edge.
        params.y = anchor.getRootView().getHeight() - location[1];
        window.setAttributes(params);
    }
}
