/*
 * Bridges an active-user video view to an inner user-video render handler and to conference
 * events. View attach and detach, lifecycle binding, reset, enable and render-list callbacks go to
 * both the superclass and the handler field, or only to the handler. The proxy itself restarts,
 * releases and toggles extensions on the view. bindLifecycle binds the handler first, then
 * registers three observer groups through the inherited observerRegistry. Every observer re-reads
 * the view through getView() and skips the view work when no view is attached.
 */
package com.belrozo.videobox.conference.viewmodel.activevideo;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.proxy.VideoUiCallback;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperation;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.SingleRenderViewModel;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.UserVideoRenderViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.MainSceneModel;
import com.belrozo.videobox.conference.dispatch.VideoUtils;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.utils.WrongThreadReporter;

public class ActiveVideoViewProxy<T extends ZmActiveUserVideoView> extends SingleRenderViewModel<T> implements VideoUiCallback {
    private static final String TAG = "ZmActiveVideoViewProxy";
    /**
     * Created with its own fixed tag, not the constructor's tag, and never reassigned here, so the
     * delegation calls below need no null checks.
     */
    @NonNull
    private UserVideoRenderViewModel handler = new UserVideoRenderViewModel<>("ZmUserVideoViewHandlerZmActiveVideoViewProxy");

    @Override
    public void onRefresh() {
        // Restarts rendering for the same user by passing the view's own conf instance type and
        // user id back into startRunning.
        ZmActiveUserVideoView zmActiveUserVideoView = (ZmActiveUserVideoView) getView();
        if (zmActiveUserVideoView != null) {
            zmActiveUserVideoView.stopRunning();
            zmActiveUserVideoView.startRunning(zmActiveUserVideoView.getConfInstType(), zmActiveUserVideoView.getUserId());
        }
    }

    /**
     * Called only by the watermark observer; without an attached view the status change is
     * dropped.
     */
    private void notifyWatermarkChanged() {
        ZmSingleRenderView zmSingleRenderView = (ZmSingleRenderView) getView();
        if (zmSingleRenderView != null) {
            zmSingleRenderView.onWatermarkStatusChanged();
        }
    }

    public ActiveVideoViewProxy(@NonNull String tag) {
        super(tag);
    }

    @Override
    public void detachView() {
        // Mirrors attachView, so the superclass and the handler stop referring to the view
        // together.
        super.detachView();
        this.handler.detachView();
    }

    @Override
    public void unregisterObservers() {
        super.unregisterObservers();
        this.handler.unregisterObservers();
    }

    @Override
    public void attachView(@NonNull T view) {
        // The superclass gets the view before the handler; detachView clears them in the same
        // order.
        super.attachView(view);
        this.handler.attachView(view);
    }

    @Override
    public void bindLifecycle(@NonNull ViewModelStoreOwner viewModelStoreOwner, @NonNull LifecycleOwner lifecycleOwner) {
        // The handler's observers are registered before this proxy's watermark, live-data and
        // backsplash observers.
        this.handler.bindLifecycle(viewModelStoreOwner, lifecycleOwner);
        addWatermarkObserver(viewModelStoreOwner, lifecycleOwner);
        addLiveDataObservers(viewModelStoreOwner, lifecycleOwner);
        addBacksplashObservers(viewModelStoreOwner, lifecycleOwner);
    }

    @Override
    public void onReset() {
        // Only the handler is reset; the view keeps rendering, unlike in release.
        this.handler.onReset();
    }

    @Override
    public void release() {
        // Stops the current view's rendering, then detaches the view and the handler.
        ZmActiveUserVideoView zmActiveUserVideoView = (ZmActiveUserVideoView) getView();
        // With no attached view nothing runs, so the handler is not detached in that case either.
        if (zmActiveUserVideoView != null) {
            zmActiveUserVideoView.stopRunning();
            detachView();
        }
    }

    @Override
    @Nullable
    public UserInstTypeInfo getActiveVideo() {
        // Builds a new UserInstTypeInfo on each call from the view's current type and user id;
        // returns null when no view is attached.
        ZmActiveUserVideoView zmActiveUserVideoView = (ZmActiveUserVideoView) getView();
        if (zmActiveUserVideoView == null) {
            return null;
        }
        return new UserInstTypeInfo(zmActiveUserVideoView.getConfInstType(), zmActiveUserVideoView.getUserId());
    }

    @Override
    public void onActiveVideoChanged(@NonNull UserInstTypeInfo userInstTypeInfo) {
        this.handler.onActiveVideoChanged(userInstTypeInfo);
    }

    /**
     * true starts and false stops the extensions; the call does nothing when there is no view or
     * the view has no rendering unit.
     */
    public void toggleExtensions(boolean start) {
        ZmActiveUserVideoView zmActiveUserVideoView = (ZmActiveUserVideoView) getView();
        if (zmActiveUserVideoView != null) {
            IZmRenderUnit renderingUnit = zmActiveUserVideoView.getRenderingUnit();
            if (renderingUnit != null) {
                renderingUnit.startOrStopExtensions(start);
            }
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        this.handler.onEnabledChanged(enabled);
    }

    @Override
    public void onListChanged(@NonNull List<RenderOperation> list) {
        this.handler.onListChanged(list);
    }

    private void addWatermarkObserver(@NonNull ViewModelStoreOwner viewModelStoreOwner, @NonNull LifecycleOwner lifecycleOwner) {
        // Keyed by an integer command id; this array holds one entry and goes to
        // addConfStatusObservers, not to addObservers.
        SparseArray<Observer> sparseArray = new SparseArray<>();
        // watermark status changed
        sparseArray.put(181, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                // A null value only logs a warning. Any non-null value, true or false, triggers
                // the watermark refresh, because the boolean itself is not read.
                if (bool == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_WATERMARK_STATUS_CHANGED");
                } else {
                    ActiveVideoViewProxy.this.notifyWatermarkChanged();
                }
            }
        });
        observerRegistry.addConfStatusObservers(viewModelStoreOwner, lifecycleOwner, sparseArray);
    }

    private void addLiveDataObservers(@NonNull ViewModelStoreOwner viewModelStoreOwner, @NonNull LifecycleOwner lifecycleOwner) {
        // Three live-data observers are collected here and registered together. Each uses a null
        // value only to log a warning.
        HashMap hashMap = new HashMap();
        hashMap.put(ZmConfLiveDataType.ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    WrongThreadReporter.logWarning("ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY");
                    return;
                }
                ZmActiveUserVideoView zmActiveUserVideoView = (ZmActiveUserVideoView) ActiveVideoViewProxy.this.getView();
                if (zmActiveUserVideoView != null) {
                    zmActiveUserVideoView.updateLayout();
                }
            }
        });
        hashMap.put(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    WrongThreadReporter.logWarning("ON_TOOLBAR_VISIBILITY");
                    return;
                }
                // The main scene model is fetched from the provider on each event through the
                // current activity. The scene is refreshed before the view's layout, so the layout
                // update runs after the scene update.
                MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(ActiveVideoViewProxy.this.getActivity(), MainSceneModel.class.getName());
                if (mainSceneModel != null) {
                    mainSceneModel.refreshScene();
                }
                ZmActiveUserVideoView zmActiveUserVideoView = (ZmActiveUserVideoView) ActiveVideoViewProxy.this.getView();
                if (zmActiveUserVideoView != null) {
                    zmActiveUserVideoView.updateLayout();
                }
            }
        });
        // Fold changes take the same path as toolbar visibility: refresh the scene, then update
        // the view layout.
        hashMap.put(ZmConfLiveDataType.ON_FOLD_STATUS_CHANGE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    WrongThreadReporter.logWarning("ON_FOLD_STATUS_CHANGE");
                    return;
                }
                MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(ActiveVideoViewProxy.this.getActivity(), MainSceneModel.class.getName());
                if (mainSceneModel != null) {
                    mainSceneModel.refreshScene();
                }
                ZmActiveUserVideoView zmActiveUserVideoView = (ZmActiveUserVideoView) ActiveVideoViewProxy.this.getView();
                if (zmActiveUserVideoView != null) {
                    zmActiveUserVideoView.updateLayout();
                }
            }
        });
        observerRegistry.addObservers(viewModelStoreOwner, lifecycleOwner, hashMap);
    }

    private void addBacksplashObservers(@NonNull ViewModelStoreOwner viewModelStoreOwner, @NonNull LifecycleOwner lifecycleOwner) {
        HashMap hashMap = new HashMap();
        hashMap.put(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                // Only a true result reapplies the backsplash from VideoUtils.getBacksplashPath();
                // false leaves the view as it was.
                if (!bool) {
                    return;
                }
                ZmActiveUserVideoView zmActiveUserVideoView = (ZmActiveUserVideoView) ActiveVideoViewProxy.this.getView();
                if (zmActiveUserVideoView != null) {
                    zmActiveUserVideoView.setBacksplash(VideoUtils.getBacksplashPath());
                }
            }
        });
        hashMap.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    WrongThreadReporter.logWarning("SETTING_STATUS_CHANGED");
                } else {
                    // Any non-null value, true or false, reapplies effects with 0L and true.
                    VideoUtils.applyEffects(0L, true);
                }
            }
        });
        observerRegistry.addObservers(viewModelStoreOwner, lifecycleOwner, hashMap);
    }
}
