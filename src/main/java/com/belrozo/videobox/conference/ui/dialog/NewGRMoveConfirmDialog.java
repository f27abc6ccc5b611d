/*
 * Dialog built on GrStateDialog that, while its view exists, watches one conference status event
 * and calls dismissIfStateUnchanged whenever it carries a value. show adds it once under its tag,
 * onCreateView registers the observer before the parent builds the view, and onDestroyView removes
 * it.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class NewGRMoveConfirmDialog extends GrStateDialog {
    private static final String TAG = "ZmNewGRMoveConfirmDialog";

    @Nullable
    protected ConfLiveDataImpl viewModel = null;

    /**
     * Skips when shouldShow rejects the manager or tag; showNow commits the transaction
     * immediately instead of queuing it.
     */
    public static void show(@Nullable FragmentManager fragmentManager) {
        if (!ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            return;
        }

        NewGRMoveConfirmDialog dialog = new NewGRMoveConfirmDialog();
        dialog.showNow(fragmentManager, TAG);
    }

    /**
     * Creates the live-data helper on first use and registers one observer under event key 217,
     * bound to this fragment's lifecycle owner; a null value is only logged.
     */
    private void isStateUnchanged() {
        if (viewModel == null) {
            viewModel = new ConfLiveDataImpl();
        }
        final SparseArray<Observer> events = new SparseArray<>();
        events.put(
                217,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean allowEnterGRFreely) {
                        if (allowEnterGRFreely == null) {
                            WrongThreadReporter.logWarning(
                                    "CMD_CONF_PANELIST_ENTER_GR_FREELY_CHANGED");
                        } else {
                            dismissIfStateUnchanged();
                        }
                    }
                });
        viewModel.addConfStatusObservers(getActivity(), ClickUtil.getLifecycleOwner(this), events);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        isStateUnchanged();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Removed here because onCreateView registers the observer again each time a view is created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewModel != null) {
            viewModel.removeObservers();
        }
    }
}
