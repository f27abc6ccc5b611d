/*
 * Opens the name and passcode prompt inherited from NamePassCodeDialog2, passing a ZmNamePassCode
 * as a parcelable argument. The password and screen name the user enters are forwarded to the
 * JoinConfirmViewModel that ConfViewModelProvider holds for the hosting activity.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conference.model.parceable.ZmNamePassCode;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.JoinConfirmViewModel;

import us.zoom.androidlib.app.ZMActivity;

public class NamePassCodeDialog extends NamePassCodeDialog2 {

    public static void show(@NonNull ZMActivity activity, @NonNull ZmNamePassCode zmNamePassCode) {
        NamePassCodeDialog dialog = new NamePassCodeDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ZmNamePassCode", zmNamePassCode);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), NamePassCodeDialog.class.getName());
    }

    @Override
    protected void onNameAndPassCodeEntered(@NonNull String password, @NonNull String screenName) {
        FragmentActivity activity = getActivity();
        // The submission is silently dropped when the host is not a ZMActivity or when no view
        // model is registered for it.
        if (activity instanceof ZMActivity) {
            JoinConfirmViewModel viewModel = (JoinConfirmViewModel) ConfViewModelProvider.getInstance()
                    .getViewModel(activity, JoinConfirmViewModel.class.getName());
            if (viewModel != null) {
                // The arguments go in the same order as received: password first, then screen
                // name.
                viewModel.submitNamePassword(password, screenName);
            }
        }
    }
}
