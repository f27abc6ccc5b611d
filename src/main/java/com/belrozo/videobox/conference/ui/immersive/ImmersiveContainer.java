/*
 * Panel that drives the immersive scene in the meeting UI: it switches the main view model into an
 * immersive scene and back, shows tips, and shows or dismisses a download bar over the activity's
 * window. bindToView applies the scene at once when immersive mode is already active and the
 * gallery is unlocked, then registers observers that route conference UI commands to these
 * methods. The gallery-locked flag in ImmersiveStatusMgr is shared state: applying the scene sets
 * it, while destroyImmersiveView and reset clear it. As a result, the scene is applied at most
 * once until the flag is cleared.
 */
package com.belrozo.videobox.conference.ui.immersive;

import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.common.ConfHostChecker;
import com.belrozo.videobox.audio.ImmersiveStatusMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveDownloadBar;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.panel.BasePanel;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.view.TipMessageHelper;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class ImmersiveContainer extends BasePanel {
    /**
     * The bar currently shown, or null when none is shown; showDownloadBar creates a bar only
     * while this is null.
     */
    @Nullable
    private ZmImmersiveDownloadBar downloadBar;

    @Override
    public void bindToView(@NonNull ViewGroup viewGroup) {
        super.bindToView(viewGroup);
        // Applies the scene immediately when immersive mode is already active at bind time, using
        // the same guard as applyImmersiveView.
        if (ImmersiveStatusMgr.getInstance().isImmersiveActive() && !ImmersiveStatusMgr.getInstance().isGalleryLocked()) {
            applyImmersiveView();
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            registerObservers(activity);
        } else {
            // Without an activity no observers are registered, so this panel will not react to
            // immersive commands.
            WrongThreadReporter.logWarning("init");
        }
    }

    public void showTip(@StringRes int i) {
        ZMActivity aCActivity = getActivity();
        // Every tip uses the same tag and a 3000 ms duration whatever its text; nothing shows
        // without an activity or when canShowImmersiveUI is false.
        if (aCActivity != null && AudioHelper.canShowImmersiveUI()) {
            TipMessageHelper.show(aCActivity.getSupportFragmentManager(), TipMessageType.TIP_HOST_START_IMMERSEIVE_SCENE.name(), null, aCActivity.getString(i), 3000L);
        }
    }

    /**
     * Left empty: this panel changes only in response to observed commands.
     */
    @Override
    public void update() {
    }

    @Override
    public void reset() {
        // Clearing the lock lets a later bind apply the scene again; the bar is dismissed so it
        // does not outlive the panel.
        if (this.attached) {
            ImmersiveStatusMgr.getInstance().setGalleryLockedFlag(false);
            hideDownloadBar();
        }
        super.reset();
    }

    public void applyImmersiveView() {
        ZMActivity aCActivity = getActivity();
        if (aCActivity != null && ImmersiveStatusMgr.getInstance().isImmersiveActive() && !ImmersiveStatusMgr.getInstance().isGalleryLocked()) {
            ConfMainViewModel confMainViewModel2 = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(aCActivity, ConfMainViewModel.class.getName());
            // When the view model is missing, neither the tip nor the lock is set, so a later call
            // can retry.
            if (confMainViewModel2 == null) {
                WrongThreadReporter.logWarning("applyImmersiveView sceneConfModel is null");
                return;
            }
            confMainViewModel2.switchScene(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(5, null)));
            // The tip differs by capability: a scene-started message when capable, otherwise a
            // weak-processing-power message.
            if (ConfHostChecker.isImmersiveCapable()) {
                showTip(R.string.zm_msg_immersive_scene_started_by_host_258863);
            } else {
                showTip(R.string.zm_msg_immersive_scene_weak_processing_power_258863);
            }
            // With the lock set, later applyImmersiveView calls and the bind-time check return
            // early until the lock is cleared.
            ImmersiveStatusMgr.getInstance().setGalleryLockedFlag(true);
        }
    }

    public void showDownloadBar() {
        // Prevents a second bar; an existing bar stays until hideDownloadBar runs.
        if (this.downloadBar == null) {
            ZMActivity aCActivity = getActivity();
            if (aCActivity != null && AudioHelper.canShowImmersiveUI()) {
                Window window = aCActivity.getWindow();
                if (window != null) {
                    TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(aCActivity, TopTitleConfModel.class.getName());
                    // The bar is offset by the top bar's height, or by 0 when TopTitleConfModel is
                    // unavailable.
                    this.downloadBar = new ZmImmersiveDownloadBar(aCActivity, topTitleConfModel != null ? topTitleConfModel.getTopBarInfo().getHeight() : 0);
                    this.downloadBar.show(window.getDecorView());
                }
            }
        }
    }

    public void hideDownloadBar() {
        if (this.downloadBar != null) {
            this.downloadBar.dismiss();
            // Clearing the field lets the next showDownloadBar create a fresh bar.
            this.downloadBar = null;
        }
    }

    public void destroyImmersiveView() {
        // Unlike applyImmersiveView, this runs without checking immersive state or the lock.
        ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (confMainViewModel == null) {
            WrongThreadReporter.logWarning("destroyImmersiveView sceneConfModel is null");
            return;
        }
        confMainViewModel.restoreLastScene(false);
        showTip(R.string.zm_msg_immersive_scene_stopped_by_host_258863);
        ImmersiveStatusMgr.getInstance().setGalleryLockedFlag(false);
    }

    private void registerObservers(@NonNull FragmentActivity fragmentActivity) {
        // Each command type maps to one observer, and every observer ignores its Boolean value.
        HashMap<ZmConfUICmdType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmConfUICmdType.IMMERSE_MODE_ENABLE, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bool) {
                ImmersiveContainer.this.applyImmersiveView();
                // Video state is refreshed after both enabling and disabling, so video follows the
                // scene change.
                VideoUtils.refreshVideoState();
            }
        });
        hashMap.put(ZmConfUICmdType.IMMERSE_MODE_DISABLE, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bool) {
                ImmersiveContainer.this.destroyImmersiveView();
                VideoUtils.refreshVideoState();
            }
        });
        hashMap.put(ZmConfUICmdType.IMMERSE_MODE_SHOW_DOWNLOAD_BAR, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bool) {
                ImmersiveContainer.this.showDownloadBar();
            }
        });
        hashMap.put(ZmConfUICmdType.IMMERSE_MODE_HIDE_DOWNLOAD_BAR, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bool) {
                ImmersiveContainer.this.hideDownloadBar();
            }
        });
        hashMap.put(ZmConfUICmdType.IMMERSE_TIP_DOWNLOAD_FAILED, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bool) {
                ImmersiveContainer.this.showTip(R.string.zm_msg_immersive_download_failed_206958);
            }
        });
        hashMap.put(ZmConfUICmdType.IMMERSE_TIP_VERSION_INCOMPATIBLE, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bool) {
                ImmersiveContainer.this.showTip(R.string.zm_msg_immersive_parser_version_not_compatible_258863);
            }
        });
        uiLiveData.addObservers(fragmentActivity, fragmentActivity, hashMap);
    }

    @Override
    @NonNull
    protected String getName() {
        return "ZmImmersiveContainer";
    }
}
