/*
 * A dialog built on AskToSpeakDialog that, when the user requests unmute, asks the activity's
 * audio view model to allow talking. The static show and dismiss helpers locate it through one
 * fixed fragment tag.
 */
package com.belrozo.videobox.conference.ui.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.audio.AudioConfModel;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;

import us.zoom.androidlib.app.ZMDialogFragment;

public class AllowTalkDialog extends AskToSpeakDialog {

    /**
     * Tag shared by show and dismiss; dismiss finds the dialog only if show used this same tag.
     */
    private static final String TAG = "ZmNewConfAllowTalkDialog";

    public static void dismiss(@NonNull FragmentManager fragmentManager) {
        AllowTalkDialog allowTalkDialog = (AllowTalkDialog) fragmentManager.findFragmentByTag(TAG);
        if (allowTalkDialog != null) {
            allowTalkDialog.dismiss();
        }
    }

    public static void show(@Nullable FragmentManager fragmentManager) {
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            new AllowTalkDialog().showNow(fragmentManager, TAG);
        }
    }

    @Override
    protected void onUnmuteRequested() {
        // The view model is looked up per activity; when none is registered, the unmute request is
        // dropped without notice.
        AudioConfModel audioConfModel = (AudioConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), AudioConfModel.class.getName());
        if (audioConfModel != null) {
            audioConfModel.allowTalk();
        }
    }
}
