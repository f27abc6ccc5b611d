/*
 * Drives a thumbnail render view that shows either a user's video or a share. It holds one handler
 * for each mode. The shareEnabled field picks the handler for onReset, onEnabledChanged and
 * onListChanged, while attachView and bindLifecycle pick by the view's isShowShare flag. initView
 * and setShareMode set both from the same value. Changing mode re-initialises the view as a
 * Thumbnail renderer and attaches it again. Toolbar-visibility and fold-state events move the view
 * back with updatePosition.
 */
package com.belrozo.videobox.conference.viewmodel.activevideo;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.conference.ui.view.render.ZmThumbnailRenderView;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperation;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.ShareRenderViewModel;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.SingleRenderViewModel;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.UserVideoRenderViewModel;
import com.belrozo.videobox.conference.viewmodel.proxy.PageUiCallback;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.view.video.VideoRenderer;
import com.belrozo.videobox.view.video.ZmBaseThumbnailRenderView;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.utils.WrongThreadReporter;

public class ThumbnailViewProxy<T extends ZmBaseThumbnailRenderView> extends SingleRenderViewModel<T>
        implements PageUiCallback {
    private static final String TAG = "ZmTumbnailViewProxy";

    /**
     * Starts false, so until initView or setShareMode runs, mode-dependent calls go to
     * videoHandler.
     */
    private boolean shareEnabled = false;
    @NonNull
    private UserVideoRenderViewModel videoHandler = new UserVideoRenderViewModel("ZmUserVideoViewHandlerZmTumbnailViewProxy");
    @NonNull
    private ShareRenderViewModel shareHandler = new ShareRenderViewModel("ZmUserShareViewHandlerZmTumbnailViewProxy");

    public ThumbnailViewProxy(@NonNull String tag) {
        super(tag);
    }

    @Override
    public void onReset() {
        if (shareEnabled) {
            shareHandler.onReset();
        } else {
            videoHandler.onReset();
        }
    }

    public void setShareMode(@NonNull T view, boolean toShareMode) {
        // A mode change releases the view, re-initialises it, records the mode and re-attaches the
        // view so the matching handler receives it. Example: shareEnabled false and toShareMode
        // true lead to release, init, shareEnabled = true, setShowShare(true), then attachView,
        // which goes to shareHandler.attachView.
        if (toShareMode != shareEnabled) {
            view.release();
            view.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.Thumbnail, true, true);
            shareEnabled = toShareMode;
            view.setShowShare(toShareMode);
            attachView(view);
        }
        // Runs whether or not the mode changed; it initialises the view only when the view itself
        // reports that it needs it.
        if (view.needInit()) {
            view.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.Thumbnail, true, true);
        }
    }

    @Override
    public void detachView() {
        if (getView() != null) {
            getView().isShowShare();
        }
        // The superclass and both handlers are detached whatever the current mode, so neither
        // handler keeps the view.
        super.detachView();
        shareHandler.detachView();
        videoHandler.detachView();
    }

    @Override
    public void unregisterObservers() {
        // Unregisters the proxy's own observers and those of both handlers, not just the handler
        // for the active mode.
        super.unregisterObservers();
        videoHandler.unregisterObservers();
        shareHandler.unregisterObservers();
    }

    /**
     * Returns the handler instance itself, so callers act on the same object this proxy forwards
     * to.
     */
    @NonNull
    public UserVideoRenderViewModel getVideoHandler() {
        return videoHandler;
    }

    @Override
    public void attachView(@NonNull T view) {
        super.attachView(view);
        // Only one handler receives the view, chosen by the view's isShowShare flag, which
        // initView and setShareMode set before calling here.
        if (view.isShowShare()) {
            shareHandler.attachView(view);
        } else {
            videoHandler.attachView(view);
        }
    }

    /**
     * The flag is passed as is: drawExt true calls startOrStopExtensions(true). Nothing happens
     * when the view has no rendering unit.
     */
    public void setExtensionsEnabled(@NonNull T view, boolean drawExt) {
        IZmRenderUnit renderingUnit = view.getRenderingUnit();
        if (renderingUnit != null) {
            renderingUnit.startOrStopExtensions(drawExt);
        }
    }


    @NonNull
    @Override
    protected String getTag() {
        // Returns the fixed TAG constant, whatever tag the constructor received.
        return TAG;
    }

    private void bindLiveDataObservers(@NonNull ViewModelStoreOwner viewModelStoreOwner,
            @NonNull LifecycleOwner lifecycleOwner) {
        HashMap<ZmConfLiveDataType, Observer> observerMap = new HashMap<>();
        observerMap.put(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLandscape) {
                if (isLandscape == null) {
                    WrongThreadReporter.logWarning("ON_TOOLBAR_VISIBILITY");
                    return;
                }
                // The Boolean is only checked for null; the view is repositioned with the same
                // arguments for either value.
                T v = getView();
                if (v != null) {
                    v.updatePosition(false, 0.0F, 0.0F);
                }
            }
        });
        observerMap.put(ZmConfLiveDataType.ON_FOLD_STATUS_CHANGE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isFolded) {
                if (isFolded == null) {
                    WrongThreadReporter.logWarning("ON_TOOLBAR_VISIBILITY");
                    return;
                }
                // Same repositioning as the toolbar observer, triggered by fold-state changes.
                T v = getView();
                if (v != null) {
                    v.updatePosition(false, 0.0F, 0.0F);
                }
            }
        });
        observerRegistry.addObservers(viewModelStoreOwner, lifecycleOwner, observerMap);
    }

    @Override
    public void bindLifecycle(@NonNull ViewModelStoreOwner viewModelStoreOwner,
            @NonNull LifecycleOwner lifecycleOwner) {
        // A view must already be attached, through initView or setShareMode. Otherwise no
        // observers are bound at all, including the toolbar and fold observers below.
        T view = getView();
        if (view == null) {
            WrongThreadReporter.logWarning("startListener");
            return;
        }
        if (view.isShowShare()) {
            shareHandler.bindLifecycle(viewModelStoreOwner, lifecycleOwner);
        } else {
            videoHandler.bindLifecycle(viewModelStoreOwner, lifecycleOwner);
        }
        //此处监听 ToolbarView 视图状态、和折叠屏的状态
        bindLiveDataObservers(viewModelStoreOwner, lifecycleOwner);
    }

    @Override
    public void onPageChanged(int videoType, long userId, boolean isNecessityToNotify) {
        // isNecessityToNotify, not shareEnabled, picks the handler. Both paths pass a new
        // UserInstTypeInfo(videoType, userId).
        if (isNecessityToNotify) {
            shareHandler.onActiveVideoChanged(new UserInstTypeInfo(videoType, userId));
        } else {
            videoHandler.onActiveVideoChanged(new UserInstTypeInfo(videoType, userId));
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Routed by shareEnabled, which initView and setShareMode keep equal to the view's share
        // flag.
        if (shareEnabled) {
            shareHandler.onEnabledChanged(enabled);
        } else {
            videoHandler.onEnabledChanged(enabled);
        }
    }

    @Override
    public void onListChanged(@NonNull List<RenderOperation> operationList) {
        if (shareEnabled) {
            shareHandler.onListChanged(operationList);
        } else {
            videoHandler.onListChanged(operationList);
        }
    }

    public void initView(@NonNull T view, boolean isShareSourcePage) {
        // Initialises the view unconditionally, unlike setShareMode, then sets the mode and
        // attaches the view so the matching handler receives it.
        view.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.Thumbnail, true, true);
        shareEnabled = isShareSourcePage;
        view.setShowShare(isShareSourcePage);
        attachView(view);
    }

    @Override
    public void onRefresh() {
        ZmThumbnailRenderView view = (ZmThumbnailRenderView) getView();
        if (view == null) {
            return;
        }
        // Stops and then restarts with the view's own inst type and user id, so the same source is
        // rendered again from a fresh start.
        view.stopRunning();
        view.startRunning(view.getConfInstType(), view.getUserId());
    }
}
