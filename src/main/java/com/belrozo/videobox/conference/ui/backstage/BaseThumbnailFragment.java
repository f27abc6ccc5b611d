/*
 * Base for fragments that show one thumbnail render view driven by a ThumbnailViewProxy.
 * onViewCreated finds the view and attaches the click listener before the base onViewCreated,
 * which calls registerUIs. registerUIs hands the view to the proxy and points
 * thumbnailEventHandler at the proxy and this fragment. Page events arriving through that handler
 * show or hide the view and forward to the proxy. onRealPause unregisters the proxy's observers
 * and stops rendering, while onRealResume goes through checkPipMode to rebind them. unRegisterUIs
 * detaches the view and clears the handler's targets.
 */
package com.belrozo.videobox.conference.ui.backstage;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.audio.WaitingLeaveMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.ui.view.render.ZmThumbnailRenderView;
import com.belrozo.videobox.conference.viewmodel.activevideo.ThumbnailViewProxy;
import com.belrozo.videobox.conference.viewmodel.proxy.PageTargetHolder;
import com.belrozo.videobox.conference.viewmodel.proxy.PageUiCallback;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperation;
import com.belrozo.videobox.view.video.ZmBaseThumbnailRenderView;

import java.util.List;

import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public abstract class BaseThumbnailFragment extends BaseConfFragment {

    /**
     * The proxy is tagged with the subclass's getTAG() value and receives the view in registerUIs.
     */
    @NonNull
    protected ThumbnailViewProxy<ZmThumbnailRenderView> thumbnailModel = new
            ThumbnailViewProxy<>(getTAG());

    @Nullable
    private ZmThumbnailRenderView thumbnailView;

    /**
     * A click is dropped only when shouldIgnoreClick() is true and ConfInstMgr reports isInGR().
     * If either is false, onThumbnailClick runs.
     */
    private ZmBaseThumbnailRenderView.ThumbnailEventListener thumbnailClickListener = new ZmBaseThumbnailRenderView.ThumbnailEventListener() {
        @Override
        public void onClick() {
            if (shouldIgnoreClick()
                    && ConfInstMgr.getInstance().isInGR()) {
                return;
            }

            onThumbnailClick();
        }
    };

    /**
     * The target is the proxy and the secondary target is this fragment; both are set in
     * registerUIs and cleared in unRegisterUIs. Every callback null-checks what it reads, so an
     * event that arrives without a target does nothing.
     */
    @NonNull
    protected PageTargetHolder<ThumbnailViewProxy<ZmThumbnailRenderView>, BaseThumbnailFragment>
            thumbnailEventHandler = new PageTargetHolder<ThumbnailViewProxy<ZmThumbnailRenderView>,
            BaseThumbnailFragment>() {

        @Override
        public void onPageChanged(int pageIndex, long userId, boolean isShareContent) {
            // While WaitingLeaveMgr reports leaving, page changes are dropped, so the view is not
            // made visible again during a leave.
            if (WaitingLeaveMgr.getInstance().isLeaving()) {
                return;
            }

            ThumbnailViewProxy<ZmThumbnailRenderView> thumbnailModel = getTarget();
            if (thumbnailModel != null) {
                ZmThumbnailRenderView thumbnailView = thumbnailModel.getView();
                if (thumbnailView != null) {
                    // The view is shown and its share mode set before the proxy receives the page
                    // change.
                    thumbnailView.setVisibility(View.VISIBLE);
                    thumbnailModel.setShareMode(thumbnailView, isShareContent);
                    thumbnailModel.onPageChanged(pageIndex, userId, isShareContent);
                } else {
                    // Without a view, the page change is only logged and the proxy is not told.
                    WrongThreadReporter.logWarning("setUserId");
                }
            }
        }

        @Override
        public void onReset() {
            // The target is used through its PageUiCallback interface. onListChanged below follows
            // the same pattern.
            PageUiCallback pageUiCallback = (PageUiCallback) getTarget();
            if (pageUiCallback != null) {
                pageUiCallback.onReset();
            }
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            ThumbnailViewProxy<ZmThumbnailRenderView> thumbnailModel = getTarget();
            BaseThumbnailFragment fragment = getSecondaryTarget();
            if (thumbnailModel != null && fragment != null) {
                thumbnailModel.onEnabledChanged(enabled);
                ZmThumbnailRenderView thumbnailView = thumbnailModel.getView();
                if (thumbnailView != null) {
                    // The view is released only when the fragment ignores clicks. In either case
                    // it is hidden whenever both targets and the view exist.
                    if (fragment.shouldIgnoreClick()) {
                        thumbnailView.release();
                    }
                    thumbnailView.setVisibility(View.INVISIBLE);
                }

            }
        }

        @Override
        public void onListChanged(@NonNull List<RenderOperation> renderRequestList) {
            PageUiCallback pageUiCallback = (PageUiCallback) getTarget();
            if (pageUiCallback != null) {
                pageUiCallback.onListChanged(renderRequestList);
            }
        }

        @Override
        public void onRefresh() {
            ThumbnailViewProxy<ZmThumbnailRenderView> thumbnailModel = getTarget();
            if (thumbnailModel != null) {
                thumbnailModel.onRefresh();
            }
        }
    };


    /**
     * When WaitingLeaveMgr reports leaving, observers are unregistered and the view is stopped and
     * hidden. Otherwise the proxy is rebound to the view lifecycle, but only if a view exists and
     * mResumed is set. A missing activity returns early, so updateRenderVisibility is skipped only
     * in that case.
     */
    private void checkPipMode() {
        if (WaitingLeaveMgr.getInstance().isLeaving()) {
            thumbnailModel.unregisterObservers();
            if (thumbnailView != null) {
                thumbnailView.stopRunning(false);
                thumbnailView.setVisibility(View.INVISIBLE);
            }
        } else if (thumbnailView != null && mResumed) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                WrongThreadReporter.logWarning("checkPipMode");
                return;
            }
            thumbnailModel.bindLifecycle(activity, getViewLifecycleOwner());
        }
        updateRenderVisibility();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        if (thumbnailView != null) {
            // Proxy extensions follow the picture-in-picture state. This is applied before
            // checkPipMode decides on binding and visibility.
            thumbnailModel.setExtensionsEnabled(thumbnailView, isInPictureInPictureMode);
        }
        checkPipMode();
    }

    @Override
    protected void onRealPause() {
        super.onRealPause();
        // super.onRealPause has already removed the base class's pause-scoped observers before the
        // proxy's observers are dropped here.
        thumbnailModel.unregisterObservers();
        if (thumbnailView != null) {
            // stopRunning(false) stops rendering without releasing the view, so onRealResume can
            // rebind it.
            thumbnailView.stopRunning(false);
        }
    }

    @Override
    public void onRealResume() {
        super.onRealResume();
        checkPipMode();
    }

    protected abstract boolean shouldIgnoreClick();

    protected abstract void onThumbnailClick();

    protected abstract void updateRenderVisibility();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This must run before super.onViewCreated, because the base calls registerUIs from there
        // and registerUIs reads thumbnailView.
        thumbnailView = view.findViewById(R.id.thumbnailRenderView);
        thumbnailView.setEventListener(thumbnailClickListener);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void registerUIs() {
        if (thumbnailView != null) {
            thumbnailModel.initView(thumbnailView, false);
        }
        // The handler targets are set even when no view was found. In that case onPageChanged
        // later finds no view and only logs.
        thumbnailEventHandler.setTarget(thumbnailModel);
        thumbnailEventHandler.setSecondaryTarget(this);
    }

    @Override
    protected void unRegisterUIs() {
        thumbnailModel.detachView();
        if (thumbnailView != null) {
            thumbnailView.release();
        }
        // Clearing the targets after the release means later page events reach no proxy.
        thumbnailEventHandler.clear();
    }


}
