/*
 * Bottom sheet that lists apps with real-time access and reacts to two UI commands while its view
 * exists: icon updates and learn-more link replies. Both handlers read pending results from the
 * activity's AppSignalConfModel rather than from the event payload. They match each result to
 * appItems by app id, update that adapter row by index and clear the list so each result is
 * consumed once. onDestroyView unregisters the observers.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.conference.model.data.ConfAppResult;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.audio.AppSignalConfModel;
import com.belrozo.videobox.util.UrlOpener;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.app.BaseBottomSheetFragment;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class NewAppsWithRealTimeAccessBottomSheet extends BaseAppsBottomSheet {

    private static final String TAG = "ZmNewAppsWithRealTimeAccessBottomSheet";

    /**
     * No arguments are passed, so shouldShow decides from the manager and tag alone.
     */
    public static void show(@Nullable FragmentManager fm) {
        if (BaseBottomSheetFragment.shouldShow(fm, TAG, null)) {
            NewAppsWithRealTimeAccessBottomSheet bottomSheet = new NewAppsWithRealTimeAccessBottomSheet();
            bottomSheet.showNow(fm, TAG);
        }
    }

    @NonNull
    private ConfLiveDataImpl confUICmdLiveData = new ConfLiveDataImpl();

    private void initConfUICmdLiveData() {
        HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();
        map.put(ZmConfUICmdType.ON_CONF_APP_ICON_UPDATED, new Observer<ConfAppResult>() {
            @Override
            public void onChanged(@Nullable ConfAppResult data) {
                if (data == null) {
                    WrongThreadReporter.logWarning("ON_CONF_APP_ICON_UPDATED");
                    return;
                }
                // The payload serves only as a trigger; refreshAppIcons reads all pending icons
                // from the view model.
                refreshAppIcons();
            }
        });

        map.put(ZmConfUICmdType.ON_REQUEST_CONF_APP_LEARN_MORE_LINK, new Observer<ConfAppResult>() {
            @Override
            public void onChanged(@Nullable ConfAppResult data) {
                if (data == null) {
                    WrongThreadReporter.logWarning("ON_REQUEST_CONF_APP_LEARN_MORE_LINK");
                    return;
                }
                // A link reply is handled the same way as a learn-more click, so the link is
                // opened.
                onLearnMoreClicked();
            }
        });
        confUICmdLiveData.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), map);
    }

    private void refreshAppIcons() {
        // Without the list view nothing is updated, and the method returns before the icon list is
        // cleared.
        if (appsRecyclerView == null) {
            return;
        }
        AppSignalConfModel confAppViewModel = (AppSignalConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), AppSignalConfModel.class.getName());
        if (confAppViewModel == null) {
            WrongThreadReporter.logWarning("sinkConfAppIconUpdated");
            return;
        }
        List<ConfAppResult> results = confAppViewModel.getConfAppIcons();
        if (results.isEmpty()) {
            return;
        }
        for (ConfAppResult result : results) {
            if (result == null) {
                continue;
            }

            // Results that lack an app id or a local icon path are skipped.
            String appId = result.getAppId();
            if (StringUtils.isEmptyOrNull(appId)) {
                continue;
            }
            String iconLocalPath = result.getIconLocalPath();
            if (StringUtils.isEmptyOrNull(iconLocalPath)) {
                continue;
            }

            // index moves in step with appItems, so adapter.update targets the row that matches.
            // Every item with the same id is updated, not only the first. For example, with ids
            // [a, b, a] and appId a, rows 0 and 2 are updated.
            int index = 0;
            for (CmmConfAppMgr.ConfAppItemHelper item : appItems) {
                if (item.getConfAppItem().getId().equals(appId)) {
                    item.setIconLocalPath(iconLocalPath);
                    adapter.update(index, item);
                }
                index++;
            }
        }

        // Clearing consumes the results already applied.
        results.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        confUICmdLiveData.removeObservers();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initConfUICmdLiveData();
        // After the observers are registered, the icon list and the link list are each cleared
        // once here. The handlers also clear the list they read after use.
        AppSignalConfModel confAppViewModel = (AppSignalConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), AppSignalConfModel.class.getName());
        if (confAppViewModel == null) {
            WrongThreadReporter.logWarning("sinkConfAppIconUpdated");
            return;
        }
        List<ConfAppResult> results = confAppViewModel.getConfAppIcons();
        results.clear();
        results = confAppViewModel.getLearnMoreLinks();
        results.clear();
    }

    /**
     * For each pending link result, turns off the loading state on matching items, updates their
     * rows and opens the link.
     */
    protected void onLearnMoreClicked() {
        AppSignalConfModel confAppViewModel = (AppSignalConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), AppSignalConfModel.class.getName());
        if (confAppViewModel == null) {
            WrongThreadReporter.logWarning("sinkConfAppIconUpdated");
            return;
        }
        List<ConfAppResult> results = confAppViewModel.getLearnMoreLinks();
        if (results.isEmpty()) {
            return;
        }
        for (ConfAppResult result : results) {
            if (result == null) {
                continue;
            }
            String value = result.getLearnMoreLink();
            // An empty link or a missing list view ends the loop; the results after it are not
            // processed, but the list is still cleared below.
            if (appsRecyclerView == null || StringUtils.isEmptyOrNull(value)) {
                break;
            }
            String appId = result.getAppId();
            if (StringUtils.isEmptyOrNull(appId)) {
                // Unlike the break above, this return skips the clear at the end of the method.
                return;
            }

            int index = 0;
            for (CmmConfAppMgr.ConfAppItemHelper item : appItems) {
                if (item.getConfAppItem().getId().equals(appId)) {
                    item.setLoadingLearnMoreLink(false);
                    adapter.update(index, item);
                }
                index++;
            }

            // The link opens once per result, after its rows are updated, with an empty string as
            // the third argument.
            UrlOpener.openUrl(this, value, "");
        }

        results.clear();
    }
}
