package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.util.ConfEventManager;
import com.belrozo.videobox.view.video.GLViewHost;
import com.belrozo.videobox.view.video.GLViewWrapper;
import com.belrozo.videobox.view.video.RenderGroupIds;
import com.belrozo.videobox.view.video.VideoRenderer;

import us.zoom.androidlib.util.ZmGestureDetector;
import us.zoom.androidlib.utils.StringUtils;

/**
 * A wrapper view around the GL render view.
 */
public abstract class ZmAbsRenderView extends FrameLayout implements GLViewWrapper.GLViewListener {

    private static final String TAG = "ZmAbsRenderView";

    /**
     * if need to intercept the touch event, implement this interface and invoke
     * {@link ZmAbsRenderView#setTouchEventIntercepter}
     */
    public interface ITouchEventIntercepter {
        /**
         * Called for every touch event of the render view.
         * If it returns true, the event is consumed.
         */
        boolean onTouchEvent(@NonNull MotionEvent event);
    }

    /**
     * Area of the GL view, measured in pixels.
     */
    @NonNull
    protected ZmRenderUnitArea mGLViewArea = new ZmRenderUnitArea();

    @Nullable
    protected GLViewWrapper mGLViewWrapper;

    @Nullable
    protected ZmVideoRenderer mVideoRenderer;
    protected int mGroupIndex = 0;

    // gesture
    @Nullable
    private ZmGestureDetector mGestureDetector;
    // touch event intercepter
    @Nullable
    private ITouchEventIntercepter mTouchEventIntercepter;

    private float mRoundRadius = 0.0f;

    //*****************************************************************************
    // Backsplash view
    @Nullable
    private ZmBacksplashView mBacksplashView;

    //*****************************************************************************
    // watermark view
    private boolean mIsWatermarkEnabled = false;
    @Nullable
    private ZmWatermarkView mWatermarkView;

    //*****************************************************************************
    // background color
    @ColorInt
    private int mBackgroundColor = Color.BLACK;

    @NonNull
    private RenderStatus mRenderStatus = RenderStatus.UnInitialized;

    /**
     * Registered only while attached (see onAttachedToWindow and onDetachedFromWindow), so
     * conference cleanup releases this view only while it is in a window.
     */
    @NonNull
    private final ConfEventManager.ConfCleanUpListener mConfEventListener = new ConfEventManager.ConfCleanUpListener() {
        @Override
        public void beforeConfCleanedUp() {
            ZmAbsRenderView.this.release();
        }
    };

    public ZmAbsRenderView(@NonNull Context context) {
        super(context);
    }

    public ZmAbsRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmAbsRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void attachBackgroundView() {
        mBacksplashView = new ZmBacksplashView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mBacksplashView, lp);
    }

    private void attachGLView() {
        if (mGLViewWrapper == null) {
            return;
        }
        GLViewHost host = mGLViewWrapper.getGLView();
        // If the host is not a View, nothing is added and the render view shows only the
        // backsplash.
        if (!(host instanceof View)) {
            return;
        }
        View view = (View) host;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(view, lp);
    }

    private void checkRefreshBackground() {
        if (mBacksplashView == null) {
            return;
        }
        mBacksplashView.reloadSplash();
    }

    private void checkRefreshWatermarkView() {
        // A watermark view is created only when the text is non-empty. Once created, it is updated
        // in place and redrawn only when the text changes.
        if (mIsWatermarkEnabled) {
            String tips = AudioHelper.getWatermarkText();
            if (mWatermarkView == null) {
                if (!StringUtils.isEmptyOrNull(tips)) {
                    mWatermarkView = new ZmWatermarkView(getContext());
                    mWatermarkView.setWatermarkString(tips);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    addView(mWatermarkView, lp);
                }
            } else {
                if (tips != null && !tips.equals(mWatermarkView.getWatermarkString())) {
                    mWatermarkView.setWatermarkString(tips);
                    mWatermarkView.invalidate();
                }
            }
        } else {
            // Disabling removes and drops the view, so enabling again builds a new one.
            if (mWatermarkView != null) {
                removeView(mWatermarkView);
                mWatermarkView = null;
            }
        }
    }

    @Override
    public void beforeGLSurfaceDestroyed(@NonNull GLViewWrapper glView) {
    }

    @Override
    public void beforeGLContextDestroyed(@NonNull GLViewWrapper glView) {
        releaseDueToEnvironmentLost(glView);
    }

    /**
     * usually invoked when the GLContext is lost, posts a release of this view
     */
    private void releaseDueToEnvironmentLost(@NonNull GLViewWrapper glView) {
        // Callbacks from any wrapper other than the current one are ignored. After release the
        // field is null, so every callback is ignored.
        if (glView != mGLViewWrapper) {
            return;
        }
        // Deferred to the view's message queue, so release runs later on the UI thread rather than
        // inside the context-destroyed callback.
        post(new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
    }

    @Override
    public void beforeGLViewDetachedFromWindow(@NonNull GLViewWrapper glView) {
        if (glView != mGLViewWrapper) {
            return;
        }
        release();
    }

    public void enableWatermark(boolean enabled) {
        if (mIsWatermarkEnabled == enabled) {
            return;
        }
        mIsWatermarkEnabled = enabled;
        // Compares by RenderStatus declaration order. Before init only the flag is stored, and
        // init step 5 applies it.
        if (mRenderStatus.compareTo(RenderStatus.UnInitialized) <= 0) {
            // not initialized
            return;
        }
        checkRefreshWatermarkView();
    }

    @NonNull
    public ZmRenderUnitArea getGLViewArea() {
        return mGLViewArea;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    /**
     * Init render view, skipped if it is already initialized or releasing
     *
     * @param context      context of the render view
     * @param rendererType type of renderer
     */
    public void init(@NonNull Context context, @NonNull VideoRenderer.Type rendererType) {
        init(context, rendererType, false, false);
    }

    /**
     * Init render view, skipped if it is already initialized or releasing
     *
     * @param context       context of the render view
     * @param rendererType  type of renderer
     * @param isTranslucent passed to the GL view wrapper
     */
    public void init(@NonNull Context context, @NonNull VideoRenderer.Type rendererType, boolean isTranslucent) {
        init(context, rendererType, isTranslucent, false);
    }

    /**
     * Init render view, skipped if it is already initialized or releasing
     *
     * @param context       context of the render view
     * @param rendererType  type of renderer
     * @param isTranslucent passed to the GL view wrapper
     * @param onTop         passed to the GL view wrapper
     */
    public void init(@NonNull Context context, @NonNull VideoRenderer.Type rendererType,
                        boolean isTranslucent, boolean onTop) {
        // Init proceeds only from UnInitialized or Released. Releasing is skipped even though
        // needInit() reports true for it.
        if (mRenderStatus == RenderStatus.Initialized
                || mRenderStatus == RenderStatus.Ready
                || mRenderStatus == RenderStatus.Running
                || mRenderStatus == RenderStatus.Releasing) {
            return;
        }

        // Drops children left from a previous init before the background, GL and watermark views
        // are rebuilt.
        removeAllViews();

        // 1. create GL view wrapper
        mGLViewWrapper = new GLViewWrapper(context, this, isTranslucent, onTop);

        // 2. attach renderer
        mGroupIndex = RenderGroupIds.nextGroupIndex();
        // A fresh group index is taken on every init, and release resets it to 0.
        mVideoRenderer = new ZmVideoRenderer(this, mGLViewWrapper, rendererType, mGroupIndex);
        mGLViewWrapper.setRenderer(mVideoRenderer);

        // 3. add background view
        attachBackgroundView();

        // 4. add GL view
        attachGLView();

        // 5. watermark
        checkRefreshWatermarkView();

        // clip the view to a round rect using the current round radius
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is read on each outline query, so setRoundRadius followed by
                // invalidateOutline reshapes the clip without re-init.
                Rect rect = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                outline.setRoundRect(rect, mRoundRadius);
            }
        });
        setClipToOutline(true);

        // 6. background color
        setBackgroundColor(mBackgroundColor);

        setRenderStatus(RenderStatus.Initialized);
    }

    public boolean isReleasing() {
        return mRenderStatus == RenderStatus.Releasing;
    }

    public boolean needInit() {
        return mRenderStatus == RenderStatus.UnInitialized
                || mRenderStatus == RenderStatus.Releasing
                || mRenderStatus == RenderStatus.Released;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ConfEventManager.getInstance().addListener(mConfEventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        ConfEventManager.getInstance().removeListener(mConfEventListener);
        super.onDetachedFromWindow();
    }

    public void onGLViewSizeChanged(int width, int height) {
        // Zero or negative sizes are ignored and never count as the first size.
        if (width <= 0 || height <= 0) {
            return;
        }

        if (mGLViewArea.isEmpty()) {
            // Ready is set before the callback, so the subclass may call runWhenRendererReady from
            // it. The area is empty again after release, so the first size after a re-init is
            // treated as first.
            setRenderStatus(RenderStatus.Ready);

            // first initialize
            mGLViewArea.setArea(0, 0, width, height);
            onGLSurfaceFirstAvaliable(width, height);
        } else {
            int oldWidth = mGLViewArea.getWidth();
            int oldHeight = mGLViewArea.getHeight();
            mGLViewArea.setWidth(width);
            mGLViewArea.setHeight(height);
            // Subclasses are notified on every valid call, but the splash reloads only when the
            // size really changed.
            onGLSurfaceSizeChanged(width, height);

            if (oldWidth != width || oldHeight != height) {
                // refresh background image
                checkRefreshBackground();
            }
        }
    }

    /**
     * Perform touch action, including gesture support
     *
     * @param event touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The intercepter sees every event first. With a gesture detector set, every event counts
        // as consumed whatever the detector does.
        if (mTouchEventIntercepter != null && mTouchEventIntercepter.onTouchEvent(event)) {
            return true;
        }

        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Called when the GL surface gets a valid size for the first time
     *
     * @param width  width of the GLSurface.
     * @param height height of the GLSurface
     */
    public abstract void onGLSurfaceFirstAvaliable(int width, int height);

    /**
     * Called when the size of the GL surface is updated
     *
     * @param width  width of the GLSurface.
     * @param height height of the GLSurface
     */
    public abstract void onGLSurfaceSizeChanged(int width, int height);

    public void onWatermarkStatusChanged() {
        checkRefreshWatermarkView();
    }

    /**
     * Release all resources, skipped if not initialized or already releasing / released
     */
    public void release() {
        // Release runs once; repeated calls and calls before init return at once.
        if (mRenderStatus == RenderStatus.UnInitialized
                || mRenderStatus == RenderStatus.Releasing
                || mRenderStatus == RenderStatus.Released) {
            return;
        }

        // stop render request
        if (mRenderStatus == RenderStatus.Running) {
            // Must run before Releasing is set, because stopRunning returns early when the status
            // is Releasing.
            stopRunning();
        }
        setRenderStatus(RenderStatus.Releasing);

        // Cleared before onRelease, so the subclass sees no wrapper and later wrapper callbacks
        // fail the identity check.
        mGLViewWrapper = null;

        //-----------------release sub class resource-----------------------
        onRelease();

        //-----------------release self class resouce-----------------------
        // Release the reference of mVideoRenderer
        if (mVideoRenderer != null) {
            mVideoRenderer.release();
            mVideoRenderer = null;
        }
        RenderGroupIds.releaseGroupIndex(mGroupIndex);
        mGroupIndex = 0;

        // reset rounded radius
        mRoundRadius = 0;
        // Empty area makes the next valid onGLViewSizeChanged take the first-size path.
        mGLViewArea.reset();

        setRenderStatus(RenderStatus.Released);
    }

    /**
     * Subclass to release its own resources
     */
    public abstract void onRelease();

    /**
     * Run a render task, be sure this task is relative with the current {@link ZmAbsRenderView}
     *
     * @param task task to run
     */
    protected void runWhenRendererReady(@NonNull Runnable task) {
        // Tasks run only from Initialized or Ready. While Running, a new task is dropped, not
        // queued.
        if (mRenderStatus == RenderStatus.UnInitialized
                || mRenderStatus == RenderStatus.Running
                || mRenderStatus == RenderStatus.Releasing
                || mRenderStatus == RenderStatus.Released) {
            return;
        }
        if (mGLViewWrapper != null) {
            mGLViewWrapper.startRender();
        }
        if (mVideoRenderer != null) {
            mVideoRenderer.runOnRendererInited(new Runnable() {
                @Override
                public void run() {
                    //post render task to GL thread, and call render
                    if (mVideoRenderer != null
                        && mVideoRenderer.isSurfaceReady()) {
                        mVideoRenderer.requestRenderContinuously();
                        task.run();

                        setRenderStatus(RenderStatus.Running);
                    }
                }
            });
        }
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        mBackgroundColor = color;
        super.setBackgroundColor(color);
    }

    public void setBacksplash(@NonNull final String path) {
        // Empty paths, and calls before init or after release, are ignored. Loading waits for the
        // renderer, and a view that already has a splash ignores the new path.
        if (path.isEmpty()) {
            return;
        }
        if (mVideoRenderer == null) {
            return;
        }
        mVideoRenderer.runOnRendererInited(new Runnable() {
            @Override
            public void run() {
                if (mBacksplashView != null) {
                    mBacksplashView.setSplash(path);
                }
            }
        });
    }

    private void setRenderStatus(@NonNull RenderStatus renderStatus) {
        mRenderStatus = renderStatus;
    }

    public void setOnGestureListener(@Nullable ZmGestureDetector.OnGestureListener listener) {
        if (listener == null) {
            // Without a detector, touches fall back to FrameLayout handling. One detector is
            // reused when the listener changes.
            mGestureDetector = null;
        } else {
            if (mGestureDetector == null) {
                mGestureDetector = new ZmGestureDetector(getContext());
            }
            mGestureDetector.setOnGestureListener(listener);
        }
    }

    /**
     * Set round radius of the render view, negative values are ignored.
     * @param radius radius which generates the round rect
     */
    public void setRoundRadius(float radius) {
        // 0 gives square corners. Release also resets the radius to 0.
        if (radius < 0) {
            return;
        }
        mRoundRadius = radius;
        invalidateOutline();
    }

    /**
     * Set touch event intercepter, see {@link ITouchEventIntercepter}
     *
     * @param touchEventIntercepter touch event intercepter
     */
    public void setTouchEventIntercepter(@Nullable ITouchEventIntercepter touchEventIntercepter) {
        mTouchEventIntercepter = touchEventIntercepter;
    }

    /**
     * Stop running, allowed only when the current status is in {@link RenderStatus#Running}
     */
    public void stopRunning() {
        // Defaults to an asynchronous stop without clearing the render.
        stopRunning(true, false);
    }

    public void stopRunning(boolean doAsync) {
        stopRunning(doAsync, false);
    }

    /**
     * Stop running if required at the specific param
     */
    public void stopRunning(boolean doAsync, boolean stopAll) {
        // stop render request
        if (mVideoRenderer != null) {
            // Cached tasks are cleared in every state, including when not running.
            mVideoRenderer.clearCachedTasks();
        }

        // Only Running goes on to the stop steps, and the status ends as Ready.
        if (mRenderStatus == RenderStatus.UnInitialized
                || mRenderStatus == RenderStatus.Initialized
                || mRenderStatus == RenderStatus.Ready
                || mRenderStatus == RenderStatus.Releasing
                || mRenderStatus == RenderStatus.Released) {
            return;
        }

        // The subclass stops its work before the wrapper and renderer stop requesting frames.
        onStopRunning(doAsync);

        if (mGLViewWrapper != null) {
            if (stopAll) {
                mGLViewWrapper.clearRender();
            }
            mGLViewWrapper.stopRender();
        }
        if (mVideoRenderer != null) {
            mVideoRenderer.stopRequestRender();
        }
        setRenderStatus(RenderStatus.Ready);
    }

    public abstract void onStopRunning(boolean doAsync);

}
