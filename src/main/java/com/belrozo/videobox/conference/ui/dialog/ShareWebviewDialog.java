/*
 * Lets the user start a web-view share or stop sharing, passing each action to the ShareConfModel
 * of the hosting activity. When that view model is missing, a warning is logged and nothing else
 * happens. Static show and dismiss helpers use the class name as the fragment tag.
 */
package com.belrozo.videobox.conference.ui.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class ShareWebviewDialog extends ShareBaseDialog {
    /**
     * The same tag is used by show and dismiss, so dismiss finds the instance that show added.
     */
    static final String className = ShareWebviewDialog.class.getName();

    /**
     * Returns false for a null manager; otherwise returns whatever ZMDialogFragment.dismiss
     * reports for this tag.
     */
    public static boolean dismiss(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        return ZMDialogFragment.dismiss(fragmentManager, className);
    }

    public static void show(FragmentManager fragmentManager) {
        // A new instance is added only when shouldShow approves this tag.
        if (ZMDialogFragment.shouldShow(fragmentManager, className, null)) {
            new ShareWebviewDialog().show(fragmentManager, className);
        }
    }

    public ShareWebviewDialog() {
        setCancelable(true);
    }

    @Override
    protected void startShareWebview(@NonNull String url) {
        // The view model is looked up for the current activity; a null result means the share
        // request is dropped.
        ShareConfModel shareConfModel = (ShareConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ShareConfModel.class.getName());
        if (shareConfModel != null) {
            shareConfModel.startWebViewShare(url);
        } else {
            WrongThreadReporter.logWarning("startShareWebview");
        }
    }

    @Override
    protected void stopShare() {
        ShareConfModel shareConfModel = (ShareConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ShareConfModel.class.getName());
        if (shareConfModel != null) {
            shareConfModel.stopShare();
        } else {
            WrongThreadReporter.logWarning("stopShare");
        }
    }
}
