package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperation;

import java.util.List;

/**
 * A render unit draws into an area of a ZmAbsRenderView and hosts extensions. Conference events
 * reach it through the default no-op handlers it inherits.
 */
public interface IZmRenderUnit extends IZmRenderUnitMessageConsumer {

    public boolean init(@NonNull ZmAbsRenderView renderView, @NonNull ZmRenderUnitArea viewInfo, int groupIndex);
    public boolean release();

    @NonNull
    public String getId();

    /**
     * Something like FLAG_ACTIVE_VIDEO
     */
    public long getRenderInfo();

    @NonNull
    public String getAccessibilityDescription();

    @NonNull
    public ZmRenderUnitArea getRenderUnitArea();

    /**
     * Main Unit: The user actually Rendered
     * Sub Unit: The unit that de actually rendered should be render it.
     * example: user 3 should show the spotlight of user 2: Unit 1 is the user1 render unit,
     * Unit 2 is the render unit related to user 2 and user 3
     */
    public boolean isKeyUnit();

    /**
     * addToTop is passed straight through. Whether extensions start or stop depends on the
     * implementation.
     */
    public void startOrStopExtensions(boolean addToTop);

    public boolean addExtension(@NonNull IZmRenderUnitExtension extension);


    public int getUnitIndex();

    public int getGroupIndex();


    @Nullable
    public ZmAbsRenderView getAttachedView();

    public boolean isInIdle();

    public boolean isInRunning();

    public boolean stopRunning(boolean isDisableVideo);

    public boolean setAspectMode(int aspectMode);

    /****
     * For Change Type
     */
    public boolean typeTransform(int type);

    /**
     * Returns a long handle. updateRenderImage uses an int index instead.
     */
    public long addRenderImage(@Nullable Bitmap bitmap, @Nullable Rect destRect, int interval);

    /****
     * 0 means first render data, 1 means second render data
     */
    public long updateRenderImage(int index, @Nullable Rect srcRect);

    public boolean removeRenderImage(int index);


    public void setCancelCover(boolean cancelCover);

    public long getInitTime();

    public void associatedSurfaceSizeChanged(int width, int height);

    public void updateRenderInfo(@NonNull ZmRenderUnitArea renderUnitArea);

    public void doRenderOperations(@NonNull List<RenderOperation> renderOperations);

    @Nullable
    FrameLayout getCover();

    void setBackgroundColor(int backgroundColor);

    void setId(@NonNull String id);

    public void updateUnit();

    public int getViewHeight();

    public int getViewWidth();

    int getConfInstType();
}
