/*
 * Renders an immersive canvas inside a GL render view. layoutUnits scales the canvas into the
 * surface and creates or moves one user-video render unit per video element; subscribe then
 * assigns users to those units. Showing users needs both the started flag, set by startRunning,
 * and a laid-out surface. Whichever comes last triggers subscribe, through the renderer-ready
 * callback or the first-surface callback. Units belong to the elements of the current canvas: they
 * are released when the canvas changes or the view is released, and only stopped when running
 * stops.
 */
package com.belrozo.videobox.confapp.meeting.immersive;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomCanvas;
import com.belrozo.videobox.confapp.meeting.immersive.model.CustomDataModel;
import com.belrozo.videobox.confapp.meeting.scene.ZmAbsRenderView;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoRenderUnit;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Draws an immersive scene: the template's canvas is fitted into the view, centred and with its
 * proportions kept, and each video element gets a render unit in its box. Once started, the users
 * placed in the scene are shown in the video elements, in user id order; elements left over stay
 * stopped.
 */
public class ZmImmersiveVideoView extends ZmAbsRenderView {

    @Nullable
    private CustomCanvas mCanvas;
    /**
     * Set by startRunning and cleared by stop and release. subscribe does nothing while it is
     * false, so units created by layout stay idle until the view is started.
     */
    private boolean mStarted;

    public ZmImmersiveVideoView(@NonNull Context context) {
        super(context);
    }

    public ZmImmersiveVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmImmersiveVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCustomCanvas(@Nullable CustomCanvas canvas) {
        mCanvas = canvas;
    }

    @Nullable
    public CustomCanvas getCustomCanvas() {
        return mCanvas;
    }

    /** Shows another canvas in the same view: the old elements' units are released. */
    public void updateCanvas(@NonNull CustomCanvas canvas) {
        // Units are released before the canvas is swapped, because after the swap the old elements
        // that hold them are no longer reachable.
        releaseUnits();
        mCanvas = canvas;
        // Lays out at once only if the surface already has a size; otherwise
        // onGLSurfaceFirstAvaliable does it later.
        if (mGLViewArea.getWidth() > 0 && mGLViewArea.getHeight() > 0) {
            layoutUnits(mGLViewArea.getWidth(), mGLViewArea.getHeight());
            subscribe();
        }
    }

    public void startRunning() {
        mStarted = true;
        // Subscribing is handed to runWhenRendererReady instead of being run at once.
        runWhenRendererReady(new Runnable() {
            @Override
            public void run() {
                subscribe();
            }
        });
    }

    /** What a walk over the canvas does with each element. */
    private interface ElementAction {
        void on(@NonNull CustomDataModel element);
    }

    /** Walks the elements of the canvas shown (none without a canvas). */
    private void forEachElement(@NonNull ElementAction action) {
        if (mCanvas == null) {
            return;
        }
        CustomDataModel.Iterator iterator = mCanvas.iterator();
        while (iterator.hasNext()) {
            action.on(iterator.next());
        }
    }

    private void subscribe() {
        if (!mStarted) {
            return;
        }
        // Copies the in-scene user set and sorts the ids in ascending order, so the same users
        // land in the same elements on every call.
        ArrayList<Long> users = new ArrayList<>(ZmImmersiveMgr.getInstance().getInSceneUserSet());
        Collections.sort(users);
        int confInstType = ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType();
        // A one-slot array lets the lambda advance the counter. With users {7, 3}, sorted to [3,
        // 7], and three video units, the first two units in walk order show 3 and 7 and the third
        // is stopped.
        int[] next = {0};
        forEachElement(element -> {
            // Elements without a user-video unit are skipped and use up no user. These are the
            // non-video elements and video elements whose init failed.
            if (element.getRenderUnit() instanceof ZmUserVideoRenderUnit) {
                ZmUserVideoRenderUnit unit = (ZmUserVideoRenderUnit) element.getRenderUnit();
                if (next[0] < users.size()) {
                    unit.startRunning(confInstType, users.get(next[0]++));
                } else {
                    unit.stopRunning(false);
                }
            }
        });
    }

    private void layoutUnits(int width, int height) {
        CustomCanvas canvas = mCanvas;
        // A canvas without a positive size has nothing to lay out, and the check also keeps the
        // scale below from dividing by zero.
        if (canvas == null || canvas.getWidth() <= 0 || canvas.getHeight() <= 0) {
            return;
        }
        // The smaller ratio keeps the proportions. A 1600x900 canvas in a 1000x1000 surface gives
        // scale 0.625 and a 1000x562.5 drawing, so left is 0 and top is round(218.75) = 219.
        float scale = Math.min((float) width / canvas.getWidth(), (float) height / canvas.getHeight());
        int left = Math.round((width - canvas.getWidth() * scale) / 2);
        int top = Math.round((height - canvas.getHeight() * scale) / 2);
        int[] index = {0};
        forEachElement(element -> {
            if (!element.isVideo()) {
                return;
            }
            // Each box is scaled from canvas coordinates and shifted by the centring offsets;
            // element coordinates are used as canvas-absolute.
            ZmRenderUnitArea area = new ZmRenderUnitArea(left + Math.round(element.getX() * scale),
                    top + Math.round(element.getY() * scale), Math.round(element.getWidth() * scale),
                    Math.round(element.getHeight() * scale));
            // An existing unit is only moved, so a resize keeps the unit and the user it shows.
            if (element.getRenderUnit() != null) {
                element.getRenderUnit().updateRenderInfo(area);
                return;
            }
            ZmUserVideoRenderUnit unit = new ZmUserVideoRenderUnit(
                    ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType(), 0);
            // index counts the new units created in this pass in walk order, failed inits
            // included.
            unit.setId("immersive_" + mGroupIndex + "_" + index[0]);
            unit.setUnitIndex(index[0]++);
            // If init fails the element keeps no unit, and the next layout pass tries again.
            if (unit.init(this, area, mGroupIndex)) {
                element.setRenderUnit(unit);
            }
        });
    }

    private void releaseUnits() {
        forEachElement(element -> {
            if (element.getRenderUnit() != null) {
                element.getRenderUnit().release();
                element.setRenderUnit(null);
            }
        });
    }

    @Override
    public void onGLSurfaceFirstAvaliable(int width, int height) {
        layoutUnits(width, height);
        subscribe();
    }

    @Override
    public void onGLSurfaceSizeChanged(int width, int height) {
        // A size change only moves the units; users are not reassigned.
        layoutUnits(width, height);
    }

    @Override
    public void onRelease() {
        releaseUnits();
        mStarted = false;
    }

    @Override
    public void onStopRunning(boolean doAsync) {
        // Units are stopped but kept, so a later startRunning can reuse them without a new layout.
        mStarted = false;
        forEachElement(element -> {
            if (element.getRenderUnit() != null) {
                element.getRenderUnit().stopRunning(false);
            }
        });
    }
}
