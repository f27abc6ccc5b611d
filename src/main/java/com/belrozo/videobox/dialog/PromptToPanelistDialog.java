/*
 * Shows a non-cancelable prompt dialog that dismisses itself when the conference sends a
 * STOP_CHANGE_WEBINAR_ROLE UI command. onCreateView creates the handler, or points an existing one
 * back at this dialog, and registers it for the static command set. onDestroyView then updates
 * that registration with the same handler and set. When the command arrives, the handler posts a
 * named event task that dismisses the dialog.
 */
package com.belrozo.videobox.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.listener.WeakTargetUICommandHandler;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.dialog.BasePromptToPanelistDialog;
import com.belrozo.videobox.conference.dispatch.ConfUICommandHelper;

import java.util.HashSet;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.data.event.EventTask;

public class PromptToPanelistDialog extends BasePromptToPanelistDialog {
    private static final String TAG = "ZMPromptToPanelistDialog";
    /**
     * Shared by all instances and filled once in the static initializer. It is the command set
     * passed both on registration and on the later update.
     */
    @NonNull
    private static final HashSet<ZmConfUICmdType> uiCmdTypes = new HashSet<>();

    /**
     * Created on the first onCreateView and kept when the view is recreated, so registration and
     * update act on the same handler object.
     */
    @Nullable
    private WeakConfUIHandler externalHandler;

    /**
     * Reaches the dialog through mRef and returns false when the reference or its target is gone,
     * so commands arriving after the dialog is released are ignored.
     */
    private static class WeakConfUIHandler extends WeakTargetUICommandHandler<PromptToPanelistDialog> {
        private static final String TAG = "MyWeakConfUIExternalHandler in ZMPromptToPanelistDialog";
        public WeakConfUIHandler(@NonNull PromptToPanelistDialog dialog) {
            super(dialog);
        }

        @Override
        public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message) {
            if (null == mRef) {
                return false;
            }
            PromptToPanelistDialog dialog = mRef.get();
            if (null == dialog) {
                return false;
            }
            // Dismissal is posted as a named task through the dialog's event task manager rather
            // than run directly here. The method returns false whether or not the command matched.
            if (message.getCmdInfo().getType() == ZmConfUICmdType.STOP_CHANGE_WEBINAR_ROLE) {
                dialog.getNonNullEventTaskManagerOrThrowException().postNamedTask("sinkStopChangeWebinarRole",
                    new EventTask("sinkStopChangeWebinarRole") {
                        @Override
                        public void run(@NonNull EventData data) {
                            ((PromptToPanelistDialog) data).dismiss();
                        }
                    });
            }
            return false;
        }
    }

    static {
        uiCmdTypes.add(ZmConfUICmdType.STOP_CHANGE_WEBINAR_ROLE);
    }

    public PromptToPanelistDialog() {
        setCancelable(false);
    }

    /**
     * The fragment is added only when shouldShow accepts the manager and TAG. showNow commits it
     * immediately instead of queuing the transaction.
     */
    public static void show(@Nullable FragmentManager fm) {
        ZMDialogFragment dialogFragment = new PromptToPanelistDialog();
        if (ZMDialogFragment.shouldShow(fm, TAG, null)) {
            dialogFragment.showNow(fm, TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A recreated view reuses the existing handler and retargets it with setTarget instead of
        // building a second one.
        if (externalHandler == null) {
            externalHandler = new WeakConfUIHandler(this);
        } else {
            externalHandler.setTarget(this);
        }
        ConfUICommandHelper.addUICommandsToFragment(this, ZmUISessionType.Dialog, externalHandler, uiCmdTypes);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (externalHandler != null) {
            ConfUICommandHelper.updateUICommandsForFragment(this, ZmUISessionType.Dialog, externalHandler, uiCmdTypes, true);
        }
    }
}
