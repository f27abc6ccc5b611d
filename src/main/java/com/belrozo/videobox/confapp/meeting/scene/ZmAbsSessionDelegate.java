package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * Abstract delegate for render unit operations.
 */
public abstract class ZmAbsSessionDelegate {

    /**
     * Protected so concrete delegates share one default z-order for the images they add.
     */
    protected static final int DEFAULT_IMAGE_ZORDER = 2;

    public abstract long initRender(@NonNull ZmBaseRenderUnit renderUnit);

    public abstract void setRenderBGColor(@NonNull ZmBaseRenderUnit renderUnit, int renderBgColor);

    public abstract boolean typeTransform(@NonNull ZmBaseRenderUnit renderUnit, int rendererType);

    /**
     * Set the aspect mode of the view
     *
     * @return if successful, or not.
     */
    public abstract boolean setAspectMode(@NonNull ZmBaseRenderUnit renderUnit, int aspectMode);

    public abstract boolean bringToTop(@NonNull ZmBaseRenderUnit renderUnit);

    /**
     * Places renderUnit beneath other in the render order.
     */
    public abstract boolean insertUnder(@NonNull ZmBaseRenderUnit renderUnit, @NonNull ZmBaseRenderUnit other);

    /**
     * Takes rect before canvasWidth, while updateRenderImage takes them in the opposite order.
     */
    public abstract long addRenderImage(@NonNull ZmBaseRenderUnit renderUnit, @NonNull Bitmap image,
                                        @NonNull Rect rect, int canvasWidth);

    public abstract long updateRenderImage(@NonNull ZmBaseRenderUnit renderUnit, int canvasWidth, @NonNull Rect rect);

    /**
     * The group id is passed separately from the unit whose image is removed.
     */
    public abstract boolean removeRenderImage(@NonNull ZmBaseRenderUnit imageRenderUnit, int groupId);

    /**
     * Notify the renderer of a new associated surface size
     */
    public abstract void associatedSurfaceSizeChanged(@NonNull ZmBaseRenderUnit renderUnit,
                                                      int devicePixelWidth, int devicePixelHeight);

    /**
     * update render info
     */
    public abstract void updateRenderInfo(@NonNull ZmBaseRenderUnit renderUnit);

    /*
     * release render
     */
    public abstract boolean releaseRender(@NonNull ZmBaseRenderUnit renderUnit);

    /**
     * Remove all animations for the group
     *
     * @param groupId the group id
     */
    public abstract boolean removeRenderAnimation(@NonNull ZmBaseRenderUnit renderUnit, int groupId);
}
