/*
 * Shows one user's video in a single render unit stretched over the whole drawing area, and turns
 * taps into listener calls. The base view asks for the unit through createRenderUnit. As a view
 * refresh listener, refresh first lays the unit out again over the current area and then has it
 * update. The click listener is kept in a field and read at each gesture, so taps after a change
 * or a clear go to the current listener.
 */
package com.belrozo.videobox.conference.ui.view.render;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoRenderUnit;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.ViewRefreshListener;

import us.zoom.androidlib.util.ZmGestureDetector;

/**
 * The big video of the active speaker (or the user picked by hand). A tap goes to its click
 * listener; a double tap on a user goes to a video click listener.
 */
public class ZmActiveUserVideoView extends ZmSingleUserSubscribingView implements ViewRefreshListener {

    /** A tap on the video; answers whether it took the tap. */
    public interface IOnClickListener {
        boolean onClick(float x, float y);
    }

    /** A tap, and a double tap on the user shown. */
    public interface OnVideoClickListener extends IOnClickListener {
        void onDoubleClickUser(int confInstType, long userId);
    }

    private static final String TAG = "ZmActiveUserVideoView";

    @Nullable
    private IOnClickListener mClickListener;

    public ZmActiveUserVideoView(@NonNull Context context) {
        super(context);
    }

    public ZmActiveUserVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmActiveUserVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @NonNull
    @Override
    protected IZmRenderUnit createRenderUnit(int groupIndex, int width, int height) {
        ZmUserVideoRenderUnit unit = new ZmUserVideoRenderUnit(mConfInstType, 0);
        // Each unit's id joins the tag and the group index, e.g. group 0 gives
        // "ZmActiveUserVideoView_0".
        unit.setId(TAG + "_" + groupIndex);
        return unit;
    }

    public void setOnClickListener(@Nullable IOnClickListener listener) {
        mClickListener = listener;
        if (listener == null) {
            setOnGestureListener(null);
            return;
        }
        setOnGestureListener(new ZmGestureDetector.NoOpGestureListener() {
            @Override
            public void onClick(float x, float y) {
                // Reads the field once into a local so the null check and the call see the same
                // listener.
                IOnClickListener l = mClickListener;
                if (l != null) {
                    l.onClick(x, y);
                }
            }

            @Override
            public void onDoubleClick(float x, float y) {
                IOnClickListener l = mClickListener;
                // A double tap reaches the listener only when it is the video variant and a user
                // is shown (user id not 0); a plain IOnClickListener never hears double taps.
                if (l instanceof OnVideoClickListener && getUserId() != 0) {
                    ((OnVideoClickListener) l).onDoubleClickUser(getConfInstType(), getUserId());
                }
            }
        });
    }

    /**
     * Lays the unit over the whole view again, after the bars over the meeting changed.
     */
    public void updateLayout() {
        IZmRenderUnit unit = getRenderingUnit();
        // Without a unit or with an empty drawing area there is nothing to place, so the call does
        // nothing.
        if (unit == null || getGLViewArea().isEmpty()) {
            return;
        }
        // The unit covers the area from its origin: a 1080 by 1920 area gives a unit at (0, 0)
        // sized 1080 by 1920.
        unit.updateRenderInfo(new ZmRenderUnitArea(0, 0, getGLViewArea().getWidth(), getGLViewArea().getHeight()));
    }

    @Override
    public void refresh() {
        // Layout comes first so the unit updates against the current area size.
        updateLayout();
        IZmRenderUnit unit = getRenderingUnit();
        if (unit != null) {
            unit.updateUnit();
        }
    }
}
