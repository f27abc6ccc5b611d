/*
 * Drives the share scene's views through a ShareUiProxy holding UI, page and viewport callbacks,
 * and turns gestures and keystrokes into remote-control calls on the share session. refresh
 * redraws every registered panel and points the viewport at the current sharer; it runs on a
 * change of active sharer and on a host-viewing change. The gesture handlers first require
 * isControlling, meaning a viewport is registered and remote control is active in the main model's
 * conf state. They then check that the touch lies inside the viewport and convert the screen point
 * into viewport coordinates. Each returns whether the share session accepted the event, so callers
 * can handle the gesture themselves on false.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ConfInstUser;
import com.belrozo.videobox.conf.confinst.ShareUIListenerHub;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.BaseConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conference.viewmodel.proxy.PageUiCallback;
import com.belrozo.videobox.conference.viewmodel.proxy.ShareUiProxy;
import com.belrozo.videobox.conference.viewmodel.proxy.VideoUiCallback;
import com.belrozo.videobox.conference.viewmodel.proxy.ViewportCallback;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;

import us.zoom.androidlib.livedata.ZmLiveData;

/**
 * The share scene (someone's shared content full screen, with the active video and thumbnails):
 * the screen registers its views on the share proxy; taps and keys go to the sharer's machine
 * while I control it remotely.
 */
public class SceneModel extends BaseConfModel {
    /**
     * Owned here. onViewDestroyed clears it, after which the panel getters return null until the
     * screen registers again.
     */
    @NonNull
    private final ShareUiProxy shareUiProxy = new ShareUiProxy();
    /**
     * Only compared here, to skip a refresh when the value does not change.
     */
    private boolean hostViewingShare;
    /**
     * Starts true and gates both isVisibleAt and isSubContainerDisplayed.
     */
    private boolean shareContentVisible = true;
    /**
     * Starts true; only isSubContainerDisplayed reads it.
     */
    private boolean toolbarVisible = true;
    /**
     * Zero until setPageSize is called. A positive size turns paging on even in a single-user
     * meeting.
     */
    private int pageSize;

    /** The share scene's panels: the active video, the thumbnail pages and the shared content. */
    public class ScenePanels {
        @Nullable
        public ScenePanel getFirstPanel() {
            return ScenePanel.of(shareUiProxy.getUiCallback());
        }

        @Nullable
        public ScenePanel getSecondPanel() {
            return ScenePanel.of(shareUiProxy.getPageCallback());
        }

        @Nullable
        public ScenePanel getThirdPanel() {
            return ScenePanel.of(shareUiProxy.getViewportCallback());
        }
    }

    /** The view showing the shared content. */
    public class ViewportHolder {
        @Nullable
        public ViewportCallback getViewport() {
            return shareUiProxy.getViewportCallback();
        }
    }

    @NonNull
    private final ScenePanels scenePanels = new ScenePanels();
    @NonNull
    private final ViewportHolder viewportHolder = new ViewportHolder();

    public SceneModel(@Nullable ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmShareSceneModel";
    }

    @NonNull
    public ScenePanels getScenePanels() {
        return scenePanels;
    }

    @NonNull
    public ShareUiProxy getShareUiProxy() {
        return shareUiProxy;
    }

    @NonNull
    public ViewportHolder getViewportHolder() {
        return viewportHolder;
    }

    /** Thumbnail pages exist once a page holds someone. */
    public boolean isPagingEnabled() {
        return pageSize > 0 || ConfInstMgr.isMultiUser();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        // The pages are redrawn at once so the new size shows; the other panels are left as they
        // are.
        PageUiCallback page = shareUiProxy.getPageCallback();
        if (page != null) {
            page.onRefresh();
        }
    }

    /** Redraws every panel of the share scene. */
    public void refresh() {
        VideoUiCallback ui = shareUiProxy.getUiCallback();
        if (ui != null) {
            ui.onRefresh();
        }
        PageUiCallback page = shareUiProxy.getPageCallback();
        if (page != null) {
            page.onRefresh();
        }
        ViewportCallback viewport = shareUiProxy.getViewportCallback();
        if (viewport != null) {
            // The content shows the active share's user.
            ConfInstUser sharer = ShareUIListenerHub.getInstance().getSession();
            // A non-positive id means no sharer, and the viewport is then refreshed without
            // changing whose content it shows.
            if (sharer.getUserId() > 0) {
                viewport.onActiveVideoChanged(new UserInstTypeInfo(sharer.getConfInstType(), sharer.getUserId()));
            }
            viewport.onRefresh();
        }
    }

    /** Another share became active: the share scene is drawn for it. */
    @Override
    public <T> boolean handleUICommand(@NonNull UICommandMessage<T> msg, @Nullable T data) {
        // Only this command type triggers a redraw, and false is returned even after one.
        if (msg.getCmdInfo().getType() == ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED) {
            refresh();
        }
        return false;
    }

    public void refreshScene() {
        refresh();
    }

    /** The shared content's size changed: only the content is redrawn. */
    public void onVideoDataSizeChanged() {
        ViewportCallback viewport = shareUiProxy.getViewportCallback();
        if (viewport != null) {
            viewport.onRefresh();
        }
    }

    /** The share view is gone: its callbacks are dropped. */
    public void onViewDestroyed() {
        shareUiProxy.clear();
    }

    /** The host looks at the share in a webinar: the attendees' panels follow. */
    public void setHostViewingShare(boolean viewing) {
        // Only a real change redraws, so repeated calls with the same value do nothing.
        if (hostViewingShare != viewing) {
            hostViewingShare = viewing;
            refresh();
        }
    }

    /** True when the content panel is visible above the given share of the screen (0..1). */
    public boolean isVisibleAt(int sceneType, float threshold) {
        // For example, TYPE_MAIN with 0.5 gives true while the content is visible, and 1.0 or any
        // other scene type gives false.
        return shareContentVisible && sceneType == ZmSceneUIInfo.TYPE_MAIN && threshold < 1.0F;
    }

    public void setShareContentVisible(boolean visible) {
        shareContentVisible = visible;
    }

    /** A sub panel (thumbnails, with the toolbar) shows over the content. */
    public boolean isSubContainerDisplayed() {
        // All four must hold: the content is visible, the toolbar is visible, a page callback is
        // registered, and paging is enabled by page size or a multi-user meeting.
        return shareContentVisible && toolbarVisible && shareUiProxy.getPageCallback() != null && isPagingEnabled();
    }

    public void setToolbarVisible(boolean visible) {
        toolbarVisible = visible;
    }

    @Nullable
    private ShareSessionMgr share() {
        return ConfInstMgr.getShareObj();
    }

    /** I control the sharer's screen (turned on in the remote-control panel) and see its content. */
    private boolean isControlling() {
        ConfMainViewModel main = confViewModel == null ? null
                : (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
        // Needs both a registered viewport and the main model's remote-control flag; a missing
        // view model means no control.
        return shareUiProxy.getViewportCallback() != null && main != null
                && main.getConfState().isRemoteControlActive();
    }

    /** A tap on the content: sent to the sharer while I control it (then consumed); the remote mouse goes there. */
    public boolean handleClick(float x, float y) {
        ViewportCallback viewport = shareUiProxy.getViewportCallback();
        // A rejected touch returns false so the caller can handle the tap itself. For example, a
        // tap outside the viewport while controlling is not sent.
        if (!isControlling() || viewport == null || !viewport.isInside(x, y)) {
            return false;
        }
        // The float coordinates are truncated to ints before being mapped to the shared content's
        // coordinates.
        Point point = viewport.toViewportPoint(new Point((int) x, (int) y));
        ShareSessionMgr share = share();
        // If the session refuses the tap, no mouse move is posted and the tap counts as unhandled.
        if (share == null || !share.remoteControlSingleTap(viewport.getRenderInfo(), point.x, point.y)) {
            return false;
        }
        // The live data gets the original screen point, not the mapped one.
        ZmLiveData<Point> mouse = getLiveData(ZmShareLiveDataType.REMOTE_CONTROL_MOUSE_MOVE_TO);
        if (mouse != null) {
            mouse.setValue(new Point((int) x, (int) y));
        }
        return true;
    }

    public boolean handleDoubleClick(float x, float y) {
        ViewportCallback viewport = shareUiProxy.getViewportCallback();
        if (!isControlling() || viewport == null || !viewport.isInside(x, y)) {
            return false;
        }
        Point point = viewport.toViewportPoint(new Point((int) x, (int) y));
        ShareSessionMgr share = share();
        // Same guards as handleClick, but no mouse move is posted afterwards; the session's answer
        // is returned directly.
        return share != null && share.remoteControlDoubleTap(viewport.getRenderInfo(), point.x, point.y);
    }

    public boolean handleLongClick(float x, float y) {
        ViewportCallback viewport = shareUiProxy.getViewportCallback();
        if (!isControlling() || viewport == null || !viewport.isInside(x, y)) {
            return false;
        }
        Point point = viewport.toViewportPoint(new Point((int) x, (int) y));
        ShareSessionMgr share = share();
        return share != null && share.remoteControlLongPress(viewport.getRenderInfo(), point.x, point.y);
    }

    /** A two-finger drag scrolls the sharer's screen while I control it. */
    public boolean handleDoubleDragging(float distanceX, float distanceY, float x, float y) {
        ViewportCallback viewport = shareUiProxy.getViewportCallback();
        // No inside check here, and the scroll deltas are sent as they are, without mapping to
        // viewport coordinates.
        if (!isControlling() || viewport == null) {
            return false;
        }
        ShareSessionMgr share = share();
        return share != null && share.remoteControlDoubleScroll(viewport.getRenderInfo(), distanceX, distanceY);
    }

    /** Text typed on the remote keyboard. */
    public void sendText(@NonNull String text) {
        ViewportCallback viewport = shareUiProxy.getViewportCallback();
        ShareSessionMgr share = share();
        // Dropped silently when not controlling, and the caller gets no result.
        if (viewport != null && share != null && isControlling()) {
            share.remoteControlCharInput(viewport.getRenderInfo(), text);
        }
    }

    /** A key on the remote keyboard (0 = backspace, 1 = enter). */
    public void sendKey(int key) {
        ViewportCallback viewport = shareUiProxy.getViewportCallback();
        ShareSessionMgr share = share();
        if (viewport != null && share != null && isControlling()) {
            share.remoteControlKeyInput(viewport.getRenderInfo(), key);
        }
    }

    /** The remote mouse pointer was dragged to a point over the content (elsewhere: not sent). */
    public void updateRcMousePosition(float left, float top) {
        ViewportCallback viewport = shareUiProxy.getViewportCallback();
        ShareSessionMgr share = share();
        if (viewport != null && share != null && isControlling()) {
            Point point = viewport.toViewportPoint(new Point((int) left, (int) top));
            // Only a mapped point is sent.
            if (point != null) {
                share.remoteControlMouseMoveTo(viewport.getRenderInfo(), point.x, point.y);
            }
        }
    }
}
