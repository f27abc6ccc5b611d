/*
 * Manages the one render unit that a surface-backed view draws. When the GL surface first has a
 * size, the view asks its subclass for a unit. It initialises that unit over the full surface and
 * keeps it only if init succeeds. Later size changes are passed on to the unit, stopping keeps the
 * unit, and release drops it.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A render view that draws one render unit over its whole surface. The unit is made when the
 * surface first has a size, follows the surface's size, stops with the view and is released with
 * it.
 */
public abstract class ZmSingleRenderView extends ZmAbsRenderView {

    @Nullable
    protected IZmRenderUnit mRenderingUnit;

    public ZmSingleRenderView(@NonNull Context context) {
        super(context);
    }

    public ZmSingleRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmSingleRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The unit this view draws, made for its render group and surface size.
     */
    @NonNull
    protected abstract IZmRenderUnit createRenderUnit(int groupIndex, int width, int height);

    /**
     * Called once the unit is initialised on a new surface.
     */
    protected void onRenderUnitReady(@NonNull IZmRenderUnit unit) {
    }

    @Nullable
    public IZmRenderUnit getRenderingUnit() {
        return mRenderingUnit;
    }

    /**
     * The renderer's handle of the unit, 0 while there is none.
     */
    public long getRenderInfo() {
        // Reads the field once so the null check and the call both use the same unit.
        IZmRenderUnit unit = mRenderingUnit;
        return unit == null ? 0 : unit.getRenderInfo();
    }

    @Override
    public void onGLSurfaceFirstAvaliable(int width, int height) {
        IZmRenderUnit unit = createRenderUnit(mGroupIndex, width, height);
        // The area always starts at 0,0 and spans the whole surface. If init fails, the new unit
        // is dropped, mRenderingUnit keeps its earlier value and onRenderUnitReady is not called.
        if (!unit.init(this, new ZmRenderUnitArea(0, 0, width, height), mGroupIndex)) {
            return;
        }
        mRenderingUnit = unit;
        onRenderUnitReady(unit);
    }

    @Override
    public void onGLSurfaceSizeChanged(int width, int height) {
        IZmRenderUnit unit = mRenderingUnit;
        // A size change that comes before a unit has been kept is ignored.
        if (unit == null) {
            return;
        }
        // The unit gets its new full-surface area first and only then the new surface size.
        unit.updateRenderInfo(new ZmRenderUnitArea(0, 0, width, height));
        unit.associatedSurfaceSizeChanged(width, height);
    }

    @Override
    public void onRelease() {
        IZmRenderUnit unit = mRenderingUnit;
        // The field is cleared before release, so getRenderInfo returns 0 from then on and nothing
        // here can reach the unit while it is being released.
        mRenderingUnit = null;
        if (unit != null) {
            unit.release();
        }
    }

    @Override
    public void onStopRunning(boolean doAsync) {
        IZmRenderUnit unit = mRenderingUnit;
        if (unit != null) {
            // Only stops the unit; it stays in mRenderingUnit so it can be started again.
            unit.stopRunning(false);
        }
    }
}
