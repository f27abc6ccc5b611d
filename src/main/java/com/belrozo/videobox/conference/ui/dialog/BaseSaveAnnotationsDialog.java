/*
 * Runs one 30-second countdown, kept in static fields shared by every instance, for a
 * non-cancelable dialog that asks whether to save annotations. Each one-second tick posts an
 * UPDATE_SAVE_ANNOTATIONS_DIALOG message through ConfControllerMgr and stores the remaining time.
 * A dialog built later therefore starts its title at the current second count rather than 30. When
 * the timer finishes it posts DISMISS_SAVE_ANNOTATIONS_DIALOG and raises pendingDismissNotify, so
 * the next instance to resume posts the dismiss message again. Button presses go to the subclass
 * through onSaveChoice.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;


import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;
import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.NativeMessageParams;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public abstract class BaseSaveAnnotationsDialog extends ZMDialogFragment {
    private static final String TAG = "ZmBaseSaveAnnotationsDialog";
    /**
     * Set to true only by the timer's onFinish and never cleared in this class; it is the Boolean
     * payload of both dismiss messages.
     */
    protected static boolean finishedByTimeout;
    @Nullable
    protected static CountDownTimer countDownTimer = null;
    /**
     * Last remaining time reported by the timer, read by onCreateDialog for the initial title; for
     * example, 17400 ms shows as 17 seconds. It is reset to 0 on finish but not on cancel.
     */
    protected static long remainingMillis = 0;
    protected static boolean saveEnabled = true;
    protected static boolean skipSave = false;
    @StringRes
    protected int titleResId = R.string.zm_bo_msg_stop_share_by_main_session_title_222609;
    /**
     * While set, onResume reposts the dismiss message and then clears it; cancelCountDown also
     * clears it.
     */
    protected static boolean pendingDismissNotify = false;

    public static void setSaveEnabled(boolean enabled) {
        saveEnabled = enabled;
    }

    public static void setSkipSave(boolean skip) {
        skipSave = skip;
    }

    public static boolean isSaveEnabled() {
        return saveEnabled;
    }

    public static boolean isSkipSave() {
        return skipSave;
    }

    public static void startCountDown() {
        // Cancelling first keeps at most one timer alive, so repeated starts do not stack tick
        // messages.
        cancelCountDown();
        remainingMillis = 30000;
        // A 30000 ms total with a 1000 ms interval gives roughly one UPDATE message per second.
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onFinish() {
                BaseSaveAnnotationsDialog.finishedByTimeout = true;
                ConfControllerMgr.getInstance().onNativeMessage(new ConfMsgEvent(new NativeMessageParams(0, ZmConfNativeMsgType.DISMISS_SAVE_ANNOTATIONS_DIALOG), Boolean.valueOf(BaseSaveAnnotationsDialog.finishedByTimeout)));
                // Lets an instance that resumes after the timeout repeat the dismiss notification.
                BaseSaveAnnotationsDialog.pendingDismissNotify = true;
                BaseSaveAnnotationsDialog.countDownTimer = null;
                BaseSaveAnnotationsDialog.remainingMillis = 0;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                ConfControllerMgr.getInstance().onNativeMessage(new ConfMsgEvent(new NativeMessageParams(0, ZmConfNativeMsgType.UPDATE_SAVE_ANNOTATIONS_DIALOG), Long.valueOf(millisUntilFinished)));
                BaseSaveAnnotationsDialog.remainingMillis = millisUntilFinished;
            }
        };
        countDownTimer.start();
    }

    public static void cancelCountDown() {
        // Copied to a local so the null check and the cancel use the same reference;
        // remainingMillis and finishedByTimeout are left as they are.
        CountDownTimer timer = countDownTimer;
        if (timer != null) {
            timer.cancel();
            countDownTimer = null;
        }
        pendingDismissNotify = false;
    }

    /**
     * Does nothing until a ZMAlertDialog exists, because getDialog() otherwise fails the
     * instanceof check. Integer division truncates, so 29500 ms shows as 29.
     */
    protected void updateCountdownTitle(long millisUntilFinished) {
        Dialog dialog = getDialog();
        if (dialog instanceof ZMAlertDialog) {
            ZMAlertDialog alertDialog = (ZMAlertDialog) dialog;
            VideoBoxApplication nonNullInstance = VideoBoxApplication.getNonNullInstance();
            alertDialog.setTitle(nonNullInstance.getString(this.titleResId, new Object[]{Long.valueOf(millisUntilFinished / 1000)}));
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        // Only the annotation session of the active conference instance decides which title is
        // used.
        AnnotationSession defaultAnnotationSession = ConfInstMgr.getInstance().getAnnotationSession(ConfInstMgr.getInstance().getActiveConfinstType());
        if (defaultAnnotationSession != null && defaultAnnotationSession.isSharingWhiteboard()) {
            this.titleResId = R.string.zm_bo_msg_stop_whiteboard_share_by_main_session_title_222609;
        }
        String string = getString(this.titleResId, new Object[]{Long.valueOf(remainingMillis / 1000)});
        // Do-not-save calls onSaveChoice(false, false) and OK calls onSaveChoice(true, true).
        // Neither handler dismisses the dialog here.
        Dialog dialog = new ZMAlertDialog.Builder(getActivity()).setCancelable(false).setTitle(string).setMessage(R.string.zm_bo_msg_stop_share_by_main_session_desc_222609).setNegativeButton(R.string.zm_btn_do_not_save_222609, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                BaseSaveAnnotationsDialog.this.onSaveChoice(false, false);
            }
        }).setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                BaseSaveAnnotationsDialog.this.onSaveChoice(true, true);
            }
        }).create();
        // Together with setCancelable(false), outside taps and cancel do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Consume the back key so the dialog stays open
                return keyCode == 4;
            }
        });
        return dialog;
    }

    /**
     * Implemented by subclasses to act on the user's button choice.
     */
    protected abstract void onSaveChoice(boolean save, boolean userConfirmed);

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the timeout dismissal for an instance that was not resumed when the timer ended,
        // then clears the flag so the message is sent once.
        if (pendingDismissNotify) {
            ConfControllerMgr.getInstance().onNativeMessage(new ConfMsgEvent(new NativeMessageParams(0, ZmConfNativeMsgType.DISMISS_SAVE_ANNOTATIONS_DIALOG), Boolean.valueOf(finishedByTimeout)));
            pendingDismissNotify = false;
        }
    }
}
