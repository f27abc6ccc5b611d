/*
 * Prompts the user to save annotations, relying on static state shared through
 * BaseSaveAnnotationsDialog: skipSave, saveEnabled, pendingDismissNotify, finishedByTimeout, the
 * countdown timer and the remaining milliseconds. promptSaveAnnotations decides whether to show
 * the prompt, and showDialog starts the countdown and shows it. While the dialog exists, observers
 * handle a dismiss command carrying the choice, countdown title updates, and changes of the active
 * sharer. onSaveChoice saves when permission allows, then clears the flags and notifies
 * ShareConfModel, while resetSaveAnnotationsState posts a dismiss message and restores the
 * defaults.
 */
package com.belrozo.videobox.conference.ui.dialog;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.annotate.AnnoUIDelegate;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conf.confinst.ConfInstUser;
import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.NativeMessageParams;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.ZmBaseConfPermissionActivity;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.share.ShareAppMgr;

import java.util.HashMap;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ClickUtil;

public class SaveAnnotationsDialog extends BaseSaveAnnotationsDialog {
    private static final String TAG = "ZmNewSaveAnnotationsDialog";
    @NonNull
    private ConfLiveDataImpl cmdLiveData = new ConfLiveDataImpl();

    /**
     * show the "Save Annotations" dialog if needed
     */
    public static boolean promptSaveAnnotations(@Nullable ZMActivity activity) {
        // skipSave becomes true once showDialog shows the dialog, so a repeat call returns true
        // without opening a second one.
        if (isSkipSave()) {
            return true;
        }

        ShareSessionMgr shareSessionMgr = ConfInstMgr.getShareObj();
        // If any condition blocks the prompt, saving is re-enabled and false is returned; so after
        // onSaveChoice sets saveEnabled to false, the next call returns false and the call after
        // that may prompt again.
        if (ShareAppMgr.getInstance().isSharing() || activity == null || shareSessionMgr == null
                || !shareSessionMgr.needPromptSaveAnnotationInBOWhenRecvShareFromMasterRoom()
                || !isSaveEnabled()) {
            setSaveEnabled(true);
            return false;
        }

        showDialog(activity.getSupportFragmentManager());
        return true;
    }

    private void initConfUICmdLiveData() {
        HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();

        // The dismiss command carries the user's choice and passes checkPermission as false, so
        // without storage permission nothing is saved and no request is made, yet the flags are
        // still cleared.
        map.put(ZmConfUICmdType.DISMISS_SAVE_ANNOTATIONS_DIALOG, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean save) {
                if (save == null) {
                    return;
                }

                onSaveChoice(save, false);
                dismiss();
            }
        });

        // The payload is the remaining countdown in milliseconds, used to refresh the title.
        map.put(ZmConfUICmdType.UPDATE_SAVE_ANNOTATIONS_DIALOG, new Observer<Long>() {
            @Override
            public void onChanged(Long millisUntilFinished) {
                if (millisUntilFinished == null) {
                    return;
                }

                updateCountdownTitle(millisUntilFinished);
            }
        });

        map.put(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED, new Observer<ConfInstUser>() {
            @Override
            public void onChanged(ConfInstUser activeUser) {
                if (activeUser == null) {
                    return;
                }

                // An active sharer whose conf instance type is anything other than 2 closes the
                // dialog, stops the countdown and clears skipSave, so a later prompt can show.
                if (activeUser.getConfInstType() != 2) {
                    dismiss();
                    cancelCountDown();
                    skipSave = false;
                }
            }
        });

        cmdLiveData.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), map);
    }

    public static void showDialog(@Nullable FragmentManager manager) {
        if (shouldShow(manager, SaveAnnotationsDialog.class.getName(), null)) {
            SaveAnnotationsDialog save = new SaveAnnotationsDialog();
            // The countdown starts before showNow adds the fragment synchronously; skipSave and
            // pendingDismissNotify are then set for this shown instance.
            startCountDown();
            save.showNow(manager, SaveAnnotationsDialog.class.getName());
            skipSave = true;
            pendingDismissNotify = false;
        }
    }

    public static void resetSaveAnnotationsState() {
        finishedByTimeout = false;
        NativeMessageParams params =
                new NativeMessageParams(0, ZmConfNativeMsgType.DISMISS_SAVE_ANNOTATIONS_DIALOG);
        // Posts a dismiss command with choice 0, which reaches any live dialog's dismiss observer
        // before the state below is reset.
        ConfControllerMgr.getInstance().onNativeMessage(new ConfMsgEvent(params, false));

        // Set after posting the dismiss message; showDialog clears it again when a new dialog is
        // shown.
        pendingDismissNotify = true;

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The timer is stopped and the remaining time zeroed, so a later countdown starts from
        // scratch.
        remainingMillis = 0;

        saveEnabled = true;
        skipSave = false;
    }

    @Override
    protected void onSaveChoice(boolean shouldSave, boolean checkPermission) {
        // The cast assumes the host is a ZmBaseConfPermissionActivity; any other host throws
        // ClassCastException.
        ZmBaseConfPermissionActivity activity = (ZmBaseConfPermissionActivity) getActivity();
        if (activity == null) {
            return;
        }

        if (shouldSave) {
            int hasReadPermission =
                    activity.zm_checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Three outcomes: with permission the annotation is saved; without it and with
            // checkPermission true, permission is requested under request code 1026 and the method
            // returns with flags unchanged; otherwise it falls through with nothing saved.
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                if (checkPermission) {
                    activity.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            1026,
                            0);
                    return;
                }
            } else {
                AnnoUIDelegate.getInstance().saveAnnotation();
            }
        }

        // Clearing both flags ends this prompt cycle, and saveEnabled false makes the next
        // promptSaveAnnotations call return false.
        skipSave = false;
        saveEnabled = false;

        ShareConfModel shareConfViewModel = (ShareConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, ShareConfModel.class.getName());
        if (shareConfViewModel != null) {
            shareConfViewModel.onSaveAnnotationsHandled();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Observers are registered each time the dialog is created, before the base builds it, and
        // are removed in onDestroyView.
        initConfUICmdLiveData();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cmdLiveData.removeObservers();
    }
}
