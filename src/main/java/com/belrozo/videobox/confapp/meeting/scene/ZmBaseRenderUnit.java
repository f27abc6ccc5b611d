/*
 * Holds the life cycle every render unit shares. init gets a renderer handle from the session
 * delegate and attaches the view. A subclass starts running and then calls onStartedRunning.
 * stopRunning calls back onStopRunning. release stops the unit, detaches it and returns the
 * handle. A nonzero mRenderInfo gates every delegate call, so calls before init or after release
 * do nothing and report failure. Extensions are kept sorted, bound to this unit as host, and
 * started only while the unit both runs and has extensions switched on top.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the render units: one area of a render view, the renderer handle the session delegate
 * gives it while initialised, the conference instance and what it shows, and the extensions drawn
 * over it. Whether it runs is kept here; what runs is the subclass's.
 */
public abstract class ZmBaseRenderUnit implements IZmRenderUnit {

    public static final int DEFAULT_PRIORITY = 0;

    /**
     * When true, getConfInstType follows the current conference instance instead of mConfInstType.
     */
    protected final boolean mIsAlwaysForMe;
    protected final int mDefaultUserType;
    protected final int mDefaultVideoSourceType;
    protected final int mDefaultScene;
    protected final int mPriority;
    @NonNull
    protected final ZmAbsSessionDelegate mSessionDelegate;

    /** True between a successful start and the next stop or release. */
    protected boolean mRunning;
    /** The renderer's handle of this unit, 0 while not initialised. */
    protected long mRenderInfo;
    protected int mConfInstType;

    @NonNull
    private String mId = "";
    /**
     * Set only while a handle exists; a failed init and release both clear it.
     */
    @Nullable
    protected ZmAbsRenderView mAttachedView;
    /**
     * Updated in place and never replaced, so a caller holding the result of getRenderUnitArea
     * sees later moves.
     */
    @NonNull
    protected final ZmRenderUnitArea mRenderUnitArea = new ZmRenderUnitArea();
    protected int mGroupIndex;
    protected int mUnitIndex;
    /**
     * Wall-clock time of the last successful init, 0 while not initialised.
     */
    private long mInitTime;
    private boolean mCancelCover;
    /**
     * Kept so that init can apply a colour set before the renderer existed.
     */
    private int mBackgroundColor;
    private int mAspectMode;
    /**
     * Last value given to startOrStopExtensions; onStartedRunning starts extensions only when it
     * is true.
     */
    private boolean mExtensionsOnTop;
    @Nullable
    private FrameLayout mCover;
    @NonNull
    protected final List<IZmRenderUnitExtension> mExtensions = new ArrayList<>();
    /** Images handed to the renderer, by the index updateRenderImage/removeRenderImage take. */
    @NonNull
    private final List<Long> mImages = new ArrayList<>();

    protected ZmBaseRenderUnit(boolean isAlwaysForMe, int defaultUserType, int defaultVideoSourceType,
                               int defaultScene, @NonNull ZmAbsSessionDelegate sessionDelegate) {
        this(isAlwaysForMe, defaultUserType, defaultVideoSourceType, defaultScene, DEFAULT_PRIORITY,
                sessionDelegate);
    }

    protected ZmBaseRenderUnit(boolean isAlwaysForMe, int defaultUserType, int defaultVideoSourceType,
                               int defaultScene, int priority, @NonNull ZmAbsSessionDelegate sessionDelegate) {
        mIsAlwaysForMe = isAlwaysForMe;
        mDefaultUserType = defaultUserType;
        mDefaultVideoSourceType = defaultVideoSourceType;
        mDefaultScene = defaultScene;
        mPriority = priority;
        mSessionDelegate = sessionDelegate;
        mConfInstType = defaultUserType;
    }

    @Override
    public boolean init(@NonNull ZmAbsRenderView renderView, @NonNull ZmRenderUnitArea viewInfo, int groupIndex) {
        // A unit that already holds a handle refuses a second init; it must be released before it
        // can move to another view.
        if (mRenderInfo != 0) {
            return false;
        }
        // View and area are set before initRender, so they are already in place when the delegate
        // is handed this unit.
        mAttachedView = renderView;
        mGroupIndex = groupIndex;
        mRenderUnitArea.setArea(viewInfo.getLeft(), viewInfo.getTop(), viewInfo.getWidth(), viewInfo.getHeight());
        mRenderInfo = mSessionDelegate.initRender(this);
        // On failure the view is detached again. The unit is left as before the call, except for
        // its group index and area.
        if (mRenderInfo == 0) {
            mAttachedView = null;
            return false;
        }
        mInitTime = System.currentTimeMillis();
        // Applies a colour set earlier through setBackgroundColor, which skips the delegate while
        // there is no handle.
        mSessionDelegate.setRenderBGColor(this, mBackgroundColor);
        ZmRenderUnitController.getInstance().onUnitInited(this);
        // Rebinds every extension, including those added before init, now that the unit has a
        // handle.
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.setHostUnit(this);
        }
        return true;
    }

    @Override
    public boolean release() {
        if (mRenderInfo == 0) {
            return false;
        }
        // The unit is stopped first so that extensions and the subclass's onStopRunning run while
        // the handle is still valid; false means video is not being disabled.
        if (mRunning) {
            stopRunning(false);
        }
        // Runs whether or not the unit was running, so every extension gets a stop check before
        // the handle goes away.
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.checkStopExtension();
        }
        // The image handles belong to this renderer handle. Clearing the list here means indexes
        // start again from 0 after the next init.
        mImages.clear();
        mSessionDelegate.releaseRender(this);
        ZmRenderUnitController.getInstance().onUnitReleased(this);
        // Zeroed only after the delegate and controller calls, so both can still read the old
        // handle through getRenderInfo.
        mRenderInfo = 0;
        mAttachedView = null;
        mInitTime = 0;
        return true;
    }

    @NonNull
    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(@NonNull String id) {
        mId = id;
    }

    @Override
    public long getRenderInfo() {
        return mRenderInfo;
    }

    @NonNull
    @Override
    public String getAccessibilityDescription() {
        // Concatenates each extension's text in sorted extension order; with no extensions the
        // result is an empty string.
        StringBuilder sb = new StringBuilder();
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.appendAccText(sb);
        }
        return sb.toString();
    }

    @NonNull
    @Override
    public ZmRenderUnitArea getRenderUnitArea() {
        return mRenderUnitArea;
    }

    @Override
    public boolean isKeyUnit() {
        return true;
    }

    @Override
    public void startOrStopExtensions(boolean addToTop) {
        // Remembered so that a unit which starts running later applies the same choice in
        // onStartedRunning.
        mExtensionsOnTop = addToTop;
        for (IZmRenderUnitExtension extension : mExtensions) {
            // Extensions start only when the unit is both on top and running; turning on top while
            // idle just records the flag.
            if (addToTop && mRunning) {
                extension.checkStartExtension();
            } else {
                extension.checkStopExtension();
            }
        }
    }

    @Override
    public boolean addExtension(@NonNull IZmRenderUnitExtension extension) {
        // A duplicate, as judged by equals, is rejected with false and the list is not re-sorted.
        if (mExtensions.contains(extension)) {
            return false;
        }
        mExtensions.add(extension);
        // Re-sorting on every add makes every loop over mExtensions visit them in comparator
        // order.
        Collections.sort(mExtensions, new IZmRenderUnitExtension.Comparator());
        // The extension is bound as soon as it is added, even before init; init binds it again.
        extension.setHostUnit(this);
        return true;
    }

    @Override
    public int getUnitIndex() {
        return mUnitIndex;
    }

    public void setUnitIndex(int unitIndex) {
        mUnitIndex = unitIndex;
    }

    @Override
    public int getGroupIndex() {
        return mGroupIndex;
    }

    @Nullable
    @Override
    public ZmAbsRenderView getAttachedView() {
        return mAttachedView;
    }

    /** Initialised and not running. */
    @Override
    public boolean isInIdle() {
        return mRenderInfo != 0 && !mRunning;
    }

    @Override
    public boolean isInRunning() {
        return mRunning;
    }

    /**
     * Stops what the unit shows; the unit stays initialised and may start again.
     */
    @Override
    public boolean stopRunning(boolean isDisableVideo) {
        // A second stop is a no-op that returns false, so onStopRunning runs once per start.
        if (!mRunning) {
            return false;
        }
        // Cleared before the stop checks, so isInRunning already reports false inside them and
        // inside onStopRunning.
        mRunning = false;
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.checkStopExtension();
        }
        onStopRunning(isDisableVideo);
        return true;
    }

    /** The subclass drops its subscription. */
    protected void onStopRunning(boolean isDisableVideo) {
    }

    /** Called by the subclass once it has started showing its source. */
    protected void onStartedRunning() {
        // Set before extensions start, so they see a running host.
        mRunning = true;
        for (IZmRenderUnitExtension extension : mExtensions) {
            // Extensions stay stopped if startOrStopExtensions last switched them off; they start
            // later through it.
            if (mExtensionsOnTop) {
                extension.checkStartExtension();
            }
        }
    }

    @Override
    public boolean setAspectMode(int aspectMode) {
        if (mRenderInfo == 0) {
            return false;
        }
        // The mode is stored only when the delegate accepts it, so getAspectMode reports the last
        // mode actually applied, 0 until then.
        if (!mSessionDelegate.setAspectMode(this, aspectMode)) {
            return false;
        }
        mAspectMode = aspectMode;
        return true;
    }

    public int getAspectMode() {
        return mAspectMode;
    }

    @Override
    public boolean typeTransform(int type) {
        if (mRenderInfo == 0) {
            return false;
        }
        return mSessionDelegate.typeTransform(this, type);
    }

    @Override
    public long addRenderImage(@Nullable Bitmap bitmap, @Nullable Rect destRect, int interval) {
        if (mRenderInfo == 0 || bitmap == null || destRect == null) {
            return 0;
        }
        // The unit area's width goes with the image, not the bitmap's width. A zero handle from
        // the delegate is returned but not recorded, so indexes count only accepted images.
        long handle = mSessionDelegate.addRenderImage(this, bitmap, destRect, mRenderUnitArea.getWidth());
        if (handle != 0) {
            mImages.add(handle);
        }
        return handle;
    }

    @Override
    public long updateRenderImage(int index, @Nullable Rect srcRect) {
        // The index is only range-checked against the recorded images. For example, with two
        // images an index of 2 returns 0 without calling the delegate.
        if (mRenderInfo == 0 || srcRect == null || index < 0 || index >= mImages.size()) {
            return 0;
        }
        return mSessionDelegate.updateRenderImage(this, mRenderUnitArea.getWidth(), srcRect);
    }

    @Override
    public boolean removeRenderImage(int index) {
        if (mRenderInfo == 0 || index < 0 || index >= mImages.size()) {
            return false;
        }
        // Removing shifts later indexes down by one: after removing index 0 of three images, the
        // former index 2 becomes index 1.
        mImages.remove(index);
        return mSessionDelegate.removeRenderImage(this, index);
    }

    /** How many images the unit has handed to the renderer. */
    public int getRenderImageCount() {
        return mImages.size();
    }

    @Override
    public void setCancelCover(boolean cancelCover) {
        mCancelCover = cancelCover;
    }

    public boolean isCancelCover() {
        return mCancelCover;
    }

    @Override
    public long getInitTime() {
        return mInitTime;
    }

    @Override
    public void associatedSurfaceSizeChanged(int width, int height) {
        // Ignored until init, because there is no renderer to resize yet.
        if (mRenderInfo == 0) {
            return;
        }
        mSessionDelegate.associatedSurfaceSizeChanged(this, width, height);
    }

    @Override
    public void updateRenderInfo(@NonNull ZmRenderUnitArea renderUnitArea) {
        // The old size is read before the area is overwritten, so the method can tell whether
        // extensions must hear of a resize.
        int oldWidth = mRenderUnitArea.getWidth();
        int oldHeight = mRenderUnitArea.getHeight();
        mRenderUnitArea.setArea(renderUnitArea.getLeft(), renderUnitArea.getTop(), renderUnitArea.getWidth(),
                renderUnitArea.getHeight());
        // An uninitialised unit still takes the new area, and init later overwrites it with its
        // own argument.
        if (mRenderInfo == 0) {
            return;
        }
        mSessionDelegate.updateRenderInfo(this);
        // A move that keeps width and height reaches the delegate but not the extensions. For
        // example, 320x180 at a new left only updates the renderer.
        if (oldWidth != renderUnitArea.getWidth() || oldHeight != renderUnitArea.getHeight()) {
            for (IZmRenderUnitExtension extension : mExtensions) {
                extension.onHostUnitSizeChanged(oldWidth, oldHeight, renderUnitArea.getWidth(),
                        renderUnitArea.getHeight());
            }
        }
    }

    @Override
    public void doRenderOperations(@NonNull List<RenderOperation> renderOperations) {
        for (IZmRenderUnitExtension extension : mExtensions) {
            // Operations are not consumed here; each extension receives the whole list, in sorted
            // order.
            extension.doRenderOperations(renderOperations);
        }
    }

    @Nullable
    @Override
    public FrameLayout getCover() {
        return mCover;
    }

    public void setCover(@Nullable FrameLayout cover) {
        mCover = cover;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        // Without a handle the colour is only stored, and init applies it later.
        if (mRenderInfo != 0) {
            mSessionDelegate.setRenderBGColor(this, backgroundColor);
        }
    }

    /** Refreshes the extensions after the unit's source changed in place. */
    @Override
    public void updateUnit() {
        for (IZmRenderUnitExtension extension : mExtensions) {
            extension.checkUpdateExtension();
        }
    }

    @Override
    public int getViewHeight() {
        return mRenderUnitArea.getHeight();
    }

    @Override
    public int getViewWidth() {
        return mRenderUnitArea.getWidth();
    }

    @Override
    public int getConfInstType() {
        // A unit that is always for me looks up the current instance on every call, so its answer
        // can change without the unit being told.
        return mIsAlwaysForMe ? ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType() : mConfInstType;
    }

    public int getPriority() {
        return mPriority;
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + mId + ", group=" + mGroupIndex + ", running=" + mRunning + "}";
    }
}
