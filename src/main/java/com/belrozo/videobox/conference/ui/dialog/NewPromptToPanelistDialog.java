/*
 * A webinar prompt to become a panelist, built on BasePromptToPanelistDialog, that closes itself
 * when the conference UI command stream posts STOP_CHANGE_WEBINAR_ROLE. The observer is registered
 * when the dialog is created and removed when its view is destroyed, and the user cannot close the
 * dialog by cancelling.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ClickUtil;

public class NewPromptToPanelistDialog extends BasePromptToPanelistDialog {
    private static final String TAG = "ZmNewPromptToPanelistDialog";
    @NonNull
    protected ConfLiveDataImpl uiCmdLiveData = new ConfLiveDataImpl();

    public NewPromptToPanelistDialog() {
        setCancelable(false);
    }

    private void initConfUICmdLiveData() {
        HashMap<ZmConfUICmdType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmConfUICmdType.STOP_CHANGE_WEBINAR_ROLE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                NewPromptToPanelistDialog.this.dismiss();
            }
        });
        // Registers the map against the lifecycle owner from ClickUtil, so delivery follows that
        // owner's state.
        this.uiCmdLiveData.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), hashMap);
    }

    public static void show(@Nullable FragmentManager fragmentManager) {
        NewPromptToPanelistDialog newPromptToPanelistDialog = new NewPromptToPanelistDialog();
        // Nothing is shown unless shouldShow allows it for TAG. showNow adds the fragment
        // synchronously.
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            newPromptToPanelistDialog.showNow(fragmentManager, TAG);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        // The observers are registered before the base dialog is built, so a role-change command
        // arriving from then on closes it.
        initConfUICmdLiveData();
        return super.onCreateDialog(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.uiCmdLiveData.removeObservers();
    }
}
