/*
 * Drives a single share view and delegates most rendering work to a ShareRenderViewModel held in
 * shareHandler. attachView, detachView, unregisterObservers, onReset and the active-video, enabled
 * and list callbacks are forwarded to shareHandler, so the handler tracks the same view as the
 * proxy. bindLifecycle lets the handler bind its own observers first. It then adds a watermark
 * observer and the backsplash and settings observers. Viewport queries return fixed answers, and
 * onRefresh restarts rendering for the view's current user.
 */
package com.belrozo.videobox.conference.viewmodel.activevideo;

import android.graphics.Point;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperation;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.ShareRenderViewModel;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.SingleRenderViewModel;
import com.belrozo.videobox.conference.viewmodel.proxy.ViewportCallback;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.dispatch.VideoUtils;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.utils.WrongThreadReporter;

public class ShareViewProxy<T extends ZmUserShareView> extends SingleRenderViewModel<T>
        implements ViewportCallback {
    private static final String TAG = "ZmUserShareViewProxy";

    /**
     * Created once per proxy with a fixed tag. Every attach, detach and unregister on the proxy is
     * mirrored here, so the handler never keeps a view the proxy has dropped.
     */
    @NonNull
    private ShareRenderViewModel shareHandler = new ShareRenderViewModel("ZmUserShareViewHandlerZmUserShareViewProxy");

    public ShareViewProxy(@NonNull String tag) {
        super(tag);
    }

    /**
     * Returns quietly when no view is attached.
     */
    private void notifyWatermarkChanged() {
        T view = getView();
        if (view == null) {
            return;
        }
        view.onWatermarkStatusChanged();
    }

    @Override
    public void onReset() {
        shareHandler.onReset();
    }

    @Override
    public void release() {
        // Stops the view's rendering before detaching. detachView then clears the view from both
        // the proxy and shareHandler. Without a view, nothing happens.
        T view = getView();
        if (view == null) {
            return;
        }
        view.stopRunning();
        detachView();
    }

    @Override
    public long getRenderInfo() {
        // Returns 0 when there is no rendering unit or when it is not a ZmUserShareRenderUnit,
        // since instanceof is false for null.
        IZmRenderUnit renderUnit = getRenderingUnit();
        if (!(renderUnit instanceof ZmUserShareRenderUnit)) {
            return 0;
        }
        return renderUnit.getRenderInfo();
    }

    @Override
    public void detachView() {
        // The superclass drops its view first, then the handler drops its own.
        super.detachView();
        shareHandler.detachView();
    }

    @Override
    public boolean isInside(float x, float y) {
        // Always false, so no touch point counts as inside this viewport.
        return false;
    }

    @Nullable
    @Override
    public Point toViewportPoint(@NonNull Point point) {
        // Always null; callers get no viewport mapping from this proxy.
        return null;
    }

    @Override
    public void unregisterObservers() {
        super.unregisterObservers();
        shareHandler.unregisterObservers();
    }

    private void bindShareObservers(@NonNull ViewModelStoreOwner viewModelStoreOwner,
            @NonNull LifecycleOwner lifecycleOwner) {
        final SparseArray<Observer> observerMap = new SparseArray<>();
        // Key 181 goes through addConfStatusObservers. A non-null payload only tells the view to
        // re-check its watermark status.
        observerMap.put(181, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean notify) {
                if (notify == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_WATERMARK_STATUS_CHANGED");
                    return;
                }
                notifyWatermarkChanged();
            }
        });
        observerRegistry.addConfStatusObservers(viewModelStoreOwner, lifecycleOwner, observerMap);
    }

    private void bindMeetingObservers(@NonNull ViewModelStoreOwner viewModelStoreOwner,
            @NonNull LifecycleOwner lifecycleOwner) {
        HashMap<ZmConfUICmdType, Observer> observerMap = new HashMap<>();
        observerMap.put(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean downloadResult) {
                // Only a true result re-reads the backsplash path from VideoUtils; false leaves
                // the view unchanged.
                if (!downloadResult) {
                    return;
                }
                T view = getView();
                if (view != null) {
                    view.setBacksplash(VideoUtils.getBacksplashPath());
                }
            }
        });
        observerMap.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean confSettingNotify) {
                if (confSettingNotify == null) {
                    WrongThreadReporter.logWarning("SETTING_STATUS_CHANGED");
                    return;
                }
                // Any non-null payload, true or false, reapplies effects with the same fixed
                // arguments.
                VideoUtils.applyEffects(0L, true);
            }
        });
        observerRegistry.addObservers(viewModelStoreOwner, lifecycleOwner, observerMap);
    }

    @Override
    public void attachView(@NonNull T view) {
        super.attachView(view);
        shareHandler.attachView(view);
    }

    @Override
    public void bindLifecycle(@NonNull ViewModelStoreOwner viewModelStoreOwner,
            @NonNull LifecycleOwner lifecycleOwner) {
        // The handler's observers are bound before this proxy's own watermark and meeting
        // observers.
        shareHandler.bindLifecycle(viewModelStoreOwner, lifecycleOwner);
        bindShareObservers(viewModelStoreOwner, lifecycleOwner);
        bindMeetingObservers(viewModelStoreOwner, lifecycleOwner);
    }


    public void setExtensionsEnabled(boolean drawExt) {
        T view = getView();
        if (view == null) {
            return;
        }
        // Uses the view's rendering unit, and passes the flag unchanged: drawExt true gives
        // startOrStopExtensions(true). With no view or no unit, nothing happens.
        IZmRenderUnit renderingUnit = view.getRenderingUnit();
        if (renderingUnit == null) {
            return;
        }
        renderingUnit.startOrStopExtensions(drawExt);
    }

    @Override
    public void onActiveVideoChanged(@NonNull UserInstTypeInfo userInstTypeInfo) {
        shareHandler.onActiveVideoChanged(userInstTypeInfo);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        shareHandler.onEnabledChanged(enabled);
    }

    @Override
    public void onListChanged(@NonNull List<RenderOperation> operationList) {
        shareHandler.onListChanged(operationList);
    }


    @Override
    public void onRefresh() {
        ZmUserShareView view = (ZmUserShareView) getView();
        if (view == null) {
            return;
        }
        // Stops and then restarts with the view's own inst type and user id, so the same source is
        // rendered again from a fresh start.
        view.stopRunning();
        view.startRunning(view.getConfInstType(), view.getUserId());
    }
}
