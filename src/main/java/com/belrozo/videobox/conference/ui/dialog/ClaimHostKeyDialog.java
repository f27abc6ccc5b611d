/*
 * Lets the user claim host by typing a host key, reusing HostKeyEntryDialog's input and button
 * validation. On submission the key is checked through the default conference instance. A correct
 * key sets the conference view model's verify-host-key live data to true; a wrong key opens
 * HostKeyErrorDialog, whose enter-again button reopens this dialog.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;

import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.StringUtils;

public class ClaimHostKeyDialog extends HostKeyEntryDialog{

    /**
     * The host name goes under the parent's hostNameKey, and name becomes the fragment tag.
     */
    public static void showClaimDialog(FragmentManager fragmentManager, String hostName, String name) {

        Bundle args = new Bundle();

        ClaimHostKeyDialog a = new ClaimHostKeyDialog();
        args.putString(HostKeyEntryDialog.hostNameKey, hostName);
        a.setArguments(args);
        a.show(fragmentManager,name);
    }

    @Override
    protected void onHostKeySubmitted() {
        String hostKey = hostKeyInput.getText().toString();

        // An empty key is ignored and the dialog stays open; any other text proceeds even if the
        // parent's length and digit rules would reject it.
        if (StringUtils.isEmptyOrNull(hostKey)){
            return;
        }
        // The entry dialog is closed before verification, so both outcomes start with it already
        // dismissed.
        dismissAllowingStateLoss();
        //check hostKey.
        if (ConfInstMgr.getInstance().getDefaultConfInst().verifyHostKey(hostKey)) {
            // If no conference view model is found for the activity, a correct key produces no
            // further UI.
            ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(getActivity());
            if (viewModel == null) {
                return;
            }
            ZmLiveData<Boolean> z = viewModel.getLiveDataMgr()
                    .getLiveData(ZmConfDialogLiveDataType.SHOW_VERIFY_HOST_KEY_DIALOG);
            if (z != null) {
                z.setValue(true);
            }

        } else {
            HostKeyErrorDialog.show(getFragmentManager());
        }
    }
}
