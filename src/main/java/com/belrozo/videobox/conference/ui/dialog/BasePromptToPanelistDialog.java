/*
 * Asks an attendee whether to join a webinar as a panelist or stay as an attendee, with a
 * 25-second timer held in static state that every instance shares. If the user does not answer
 * before the timer ends, a STOP_CHANGE_WEBINAR_ROLE native message is sent and roleChangePending
 * is set. While that flag is set, new instances build an empty dialog instead of the prompt, and
 * the next onResume sends the stop message again and clears the flag. Either button confirms the
 * choice to the default conference instance and then cancels the timer.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.NativeMessageParams;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Asks the attendee whether to join as a panelist or stay as an attendee.
 */
public abstract class BasePromptToPanelistDialog extends ZMDialogFragment {
    private static final String TAG = "ZmBasePromptToPanelistDialog";

    /**
     * Sends STOP_CHANGE_WEBINAR_ROLE once it finishes.
     */
    @Nullable
    private static CountDownTimer countDownTimer;
    /**
     * Set only when the timer finishes; cleared by cancelPanelistPromptTimer or by onResume after
     * it sends the stop message.
     */
    private static boolean roleChangePending = false;


    public static void startPanelistPromptTimer() {
        // Cancelling first keeps at most one timer alive and also clears any pending flag from an
        // earlier run.
        cancelPanelistPromptTimer();
        // Runs 25,000 ms with 1,000 ms ticks; onTick is empty, so only onFinish has an effect.
        countDownTimer = new CountDownTimer(25 * 1000L, 1L * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                NativeMessageParams params =
                        new NativeMessageParams(1, ZmConfNativeMsgType.STOP_CHANGE_WEBINAR_ROLE);
                ConfControllerMgr.getInstance().onNativeMessage(new ConfMsgEvent(params));
                roleChangePending = true;
                // Clearing the reference after finishing stops a later cancel from acting on a
                // timer that has already run out.
                countDownTimer = null;
            }
        }.start();
    }

    public static void cancelPanelistPromptTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Cleared even when no timer is running, so cancelling always drops a pending stop
        // message.
        roleChangePending = false;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return createEmptyDialog();
        }

        // Once the timer has expired, the prompt is no longer shown and an empty dialog takes its
        // place.
        if (roleChangePending) {
            return createEmptyDialog();
        }

        return new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_alert_remind_promote_title_267230)
                .setMessage(R.string.zm_alert_remind_promote_content_267230)
                .setCancelable(false)
                .setVerticalButtons(true)
                .setPositiveButton(R.string.zm_btn_join_as_panelist_267230,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConfInstMgr.getInstance().getDefaultConfInst()
                                        .confirmChangeWebinarRole(true);

                                // Cancelling after the answer stops the timer, so no stop message
                                // follows a choice the user has already made.
                                cancelPanelistPromptTimer();
                            }
                        })
                .setNegativeButton(R.string.zm_btn_stay_as_attendee_267230,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConfInstMgr.getInstance().getDefaultConfInst()
                                        .confirmChangeWebinarRole(false);

                                cancelPanelistPromptTimer();
                            }
                        }).create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the stop message a second time when the timer expired earlier, then clears the
        // flag so the message goes out only once per expiry.
        if (roleChangePending) {
            NativeMessageParams params =
                    new NativeMessageParams(1, ZmConfNativeMsgType.STOP_CHANGE_WEBINAR_ROLE);
            ConfControllerMgr.getInstance().onNativeMessage(new ConfMsgEvent(params));
            roleChangePending = false;
        }
    }
}
