/*
 * Keeps, for each render handle it hands out, what has been set on it: background colour, aspect
 * mode, renderer type, stacking flag, image count and surface size. Every operation finds its
 * record through the unit's current render info, so calls on a unit without a handle, or on one
 * already released, do nothing and return 0 or false. The handle counter is static and shared by
 * every delegate, while each delegate keeps its own map of records.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * The render operations of a unit, handed to the renderer of its render view. The renderer draws
 * nothing here; each unit gets a handle, and what was set on it (background, aspect mode, type,
 * images, surface size) is kept under that handle.
 */
public class ZmVideoSessionDelegate extends ZmAbsSessionDelegate {

    /** What the renderer holds for one unit. */
    static final class RenderRecord {
        int bgColor;
        int aspectMode;
        /**
         * -1 means no type has been set, so the first typeTransform to any real type reports a
         * change.
         */
        int rendererType = -1;
        int images;
        int surfaceWidth;
        int surfaceHeight;
        boolean onTop;
    }

    /**
     * Starts at 1, so 0, which the units treat as having no handle, is never handed out.
     */
    private static long sNextHandle = 1;
    @NonNull
    private final Map<Long, RenderRecord> mRecords = new HashMap<>();

    private RenderRecord record(@NonNull ZmBaseRenderUnit renderUnit) {
        // Null when the unit's handle is 0 or its record has been released.
        return mRecords.get(renderUnit.getRenderInfo());
    }

    @Override
    public long initRender(@NonNull ZmBaseRenderUnit renderUnit) {
        ZmAbsRenderView view = renderUnit.getAttachedView();
        // No handle for a unit that has no view or whose view is in group 0.
        if (view == null || view.getGroupIndex() == 0) {
            return 0;
        }
        long handle = sNextHandle++;
        mRecords.put(handle, new RenderRecord());
        return handle;
    }

    @Override
    public void setRenderBGColor(@NonNull ZmBaseRenderUnit renderUnit, int renderBgColor) {
        RenderRecord r = record(renderUnit);
        if (r != null) {
            r.bgColor = renderBgColor;
        }
    }

    @Override
    public boolean typeTransform(@NonNull ZmBaseRenderUnit renderUnit, int rendererType) {
        RenderRecord r = record(renderUnit);
        // False also when the type is unchanged, so true always means a real switch.
        if (r == null || r.rendererType == rendererType) {
            return false;
        }
        r.rendererType = rendererType;
        return true;
    }

    @Override
    public boolean setAspectMode(@NonNull ZmBaseRenderUnit renderUnit, int aspectMode) {
        RenderRecord r = record(renderUnit);
        if (r == null) {
            return false;
        }
        r.aspectMode = aspectMode;
        return true;
    }

    @Override
    public boolean bringToTop(@NonNull ZmBaseRenderUnit renderUnit) {
        RenderRecord r = record(renderUnit);
        if (r == null) {
            return false;
        }
        // Only one record of this delegate is marked on top: all are cleared, then this one is
        // set.
        for (RenderRecord other : mRecords.values()) {
            other.onTop = false;
        }
        r.onTop = true;
        return true;
    }

    @Override
    public boolean insertUnder(@NonNull ZmBaseRenderUnit renderUnit, @NonNull ZmBaseRenderUnit other) {
        RenderRecord r = record(renderUnit);
        RenderRecord o = record(other);
        // Both units need records; only the first one's top flag is cleared.
        if (r == null || o == null) {
            return false;
        }
        r.onTop = false;
        return true;
    }

    @Override
    public long addRenderImage(@NonNull ZmBaseRenderUnit renderUnit, @NonNull Bitmap image, @NonNull Rect rect,
                               int canvasWidth) {
        RenderRecord r = record(renderUnit);
        // An empty rectangle adds no image. Each added image gets a fresh id from the same counter
        // as the handles.
        if (r == null || rect.isEmpty()) {
            return 0;
        }
        r.images++;
        return sNextHandle++;
    }

    @Override
    public long updateRenderImage(@NonNull ZmBaseRenderUnit renderUnit, int canvasWidth, @NonNull Rect rect) {
        RenderRecord r = record(renderUnit);
        // Needs at least one added image; it returns the unit's own handle.
        if (r == null || r.images == 0) {
            return 0;
        }
        return renderUnit.getRenderInfo();
    }

    @Override
    public boolean removeRenderImage(@NonNull ZmBaseRenderUnit imageRenderUnit, int groupId) {
        RenderRecord r = record(imageRenderUnit);
        // The count never drops below zero.
        if (r == null || r.images == 0) {
            return false;
        }
        r.images--;
        return true;
    }

    @Override
    public void associatedSurfaceSizeChanged(@NonNull ZmBaseRenderUnit renderUnit, int devicePixelWidth,
                                             int devicePixelHeight) {
        RenderRecord r = record(renderUnit);
        if (r != null) {
            r.surfaceWidth = devicePixelWidth;
            r.surfaceHeight = devicePixelHeight;
        }
    }

    @Override
    public void updateRenderInfo(@NonNull ZmBaseRenderUnit renderUnit) {
    }

    @Override
    public boolean releaseRender(@NonNull ZmBaseRenderUnit renderUnit) {
        // False when the unit had no record, for example on a second release.
        return mRecords.remove(renderUnit.getRenderInfo()) != null;
    }

    @Override
    public boolean removeRenderAnimation(@NonNull ZmBaseRenderUnit renderUnit, int groupId) {
        // Only checks that the record exists; nothing is stored for animations.
        return record(renderUnit) != null;
    }
}
