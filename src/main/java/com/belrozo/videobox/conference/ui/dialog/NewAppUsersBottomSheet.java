/*
 * Bottom sheet of app users that keeps app icons current while its view exists. onViewCreated
 * registers an observer for the icon-updated UI command. Each event makes updateIconPath pull the
 * pending icon results from the activity's AppSignalConfModel, apply each one through the parent
 * class and refresh the adapter once. onDestroyView removes the observers, so registration follows
 * the view's lifetime.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.data.ConfAppResult;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.audio.AppSignalConfModel;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.utils.ZmBundleUtils;
import us.zoom.androidlib.app.BaseBottomSheetFragment;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class NewAppUsersBottomSheet extends AppUsersBottomSheet {

    private static final String TAG = "ZmNewAppUsersBottomSheet";

    /**
     * The position is stored under the key exactly as spelled here. shouldShow checks the manager,
     * tag and arguments before a sheet is added, and showNow commits the add synchronously.
     */
    public static void show(@Nullable FragmentManager fm, int position) {
        Bundle args = ZmBundleUtils.ofInt("postion", position);
        if (BaseBottomSheetFragment.shouldShow(fm, TAG, args)) {
            NewAppUsersBottomSheet bottomSheet = new NewAppUsersBottomSheet();
            bottomSheet.setArguments(args);
            bottomSheet.showNow(fm, TAG);
        }
    }

    /**
     * Holds the observers registered in initConfUICmdLiveData; it is created with the fragment, so
     * it outlives any single view.
     */
    @NonNull
    private ConfLiveDataImpl confUICmdLiveData = new ConfLiveDataImpl();

    private void initConfUICmdLiveData() {
        HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();
        // The payload is only null-checked; updateIconPath then reads every pending icon from the
        // view model rather than from this payload alone.
        map.put(ZmConfUICmdType.ON_CONF_APP_ICON_UPDATED, new Observer<ConfAppResult>() {
            @Override
            public void onChanged(@Nullable ConfAppResult data) {
                if (data == null) {
                    WrongThreadReporter.logWarning("ON_CONF_APP_ICON_UPDATED");
                    return;
                }
                updateIconPath(data);
            }
        });
        // Observers are bound to the lifecycle owner that ClickUtil returns for this fragment.
        confUICmdLiveData.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), map);
    }

    @Override
    protected void onBackClicked() {
        // Dismissal goes by TAG through the activity's fragment manager and is skipped when no
        // activity is attached.
        if (getActivity() != null) {
            BaseBottomSheetFragment.dismiss(getActivity().getSupportFragmentManager(), TAG);
        }
    }

    @Override
    protected void updateIconPath(@NonNull ConfAppResult data) {
        // A missing view model logs a warning and leaves the icons unchanged.
        AppSignalConfModel confAppViewModel = (AppSignalConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), AppSignalConfModel.class.getName());
        if (confAppViewModel == null) {
            WrongThreadReporter.logWarning("sinkConfAppIconUpdated");
            return;
        }
        List<ConfAppResult> results = confAppViewModel.getConfAppIcons();
        // An empty list returns before notifyDataSetChanged, so the adapter is not refreshed.
        if (results.isEmpty()) {
            return;
        }

        for (ConfAppResult result : results) {
            if (result == null) {
                continue;
            }

            // Null entries are skipped, and each remaining result is applied by the parent class's
            // logic.
            super.updateIconPath(result);
        }

        // The adapter refreshes once after all results are applied. Clearing the list afterwards
        // consumes them, so a later event does not apply them again.
        adapter.notifyDataSetChanged();
        results.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Observers are removed after the parent's teardown, so icon events stop reaching a view
        // that no longer exists.
        confUICmdLiveData.removeObservers();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initConfUICmdLiveData();
    }
}
