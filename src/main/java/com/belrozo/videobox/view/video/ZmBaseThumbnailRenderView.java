/*
 * Subclasses supply the tag and, by overriding the bar-height hooks, the space kept free at the
 * top and bottom. The render unit is built on init from the share flag, so setShowShare must come
 * before init to take effect. updateThumbnail stores the size and relayouts the view;
 * updatePosition then places it from its bottom-right corner plus a drag offset that persists
 * across calls. Gestures send taps to the event listener and drags into updatePosition, and
 * share-size and user-property updates reach the current unit only for the user shown.
 */
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoRenderUnit;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.ShareRenderMessageConsumer;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;

import us.zoom.androidlib.util.ZmGestureDetector;
import us.zoom.androidlib.utils.ClickUtil;

/**
 * The small floating render view in a corner of the meeting screen. It shows one user's video or,
 * in share mode, one user's share; it sits above the bottom toolbar and below the top bar, is sized
 * to what it shows, and reports a tap to its event listener. While hidden it takes no updates.
 */
public abstract class ZmBaseThumbnailRenderView extends ZmSingleUserSubscribingView
        implements ShareRenderMessageConsumer {

    /** Told when the thumbnail is tapped. */
    public interface ThumbnailEventListener {
        void onClick();
    }

    private static final int MARGIN_DP = 8;

    /** Set while the thumbnail is hidden: conference updates are then dropped. */
    protected boolean mSkipUpdates = true;
    private boolean mShowShare;
    @Nullable
    private ThumbnailEventListener mEventListener;
    private int mThumbnailWidth;
    private int mThumbnailHeight;
    /**
     * Drag offset from the bottom-right resting place, kept across calls so a resize or a bar
     * change keeps the user's placement.
     */
    private float mOffsetX;
    private float mOffsetY;

    public ZmBaseThumbnailRenderView(@NonNull Context context) {
        super(context);
    }

    public ZmBaseThumbnailRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmBaseThumbnailRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @NonNull
    protected abstract String getTAG();

    /** Height of the bottom toolbar now showing over the meeting, 0 when hidden. */
    protected int getToolbarVisibleHeight() {
        return 0;
    }

    /** Height of the top bar now showing over the meeting, 0 when hidden. */
    protected int getTopBarVisibleHeight() {
        return 0;
    }

    @NonNull
    @Override
    protected IZmRenderUnit createRenderUnit(int groupIndex, int width, int height) {
        // The unit id joins the subclass tag and the group index, so tag T with group 3 gives T_3
        // and ids differ per group.
        IZmRenderUnit unit = mShowShare ? new ZmUserShareRenderUnit(mConfInstType, 0)
                : new ZmUserVideoRenderUnit(mConfInstType, 0);
        unit.setId(getTAG() + "_" + groupIndex);
        return unit;
    }

    /** Share mode takes effect for the unit made on the next init. */
    public void setShowShare(boolean showShare) {
        mShowShare = showShare;
    }

    public boolean isShowShare() {
        return mShowShare;
    }

    public void setEventListener(@Nullable ThumbnailEventListener listener) {
        mEventListener = listener;
        // A null listener also removes the gesture listener, so both taps and drags stop.
        if (listener == null) {
            setOnGestureListener(null);
            return;
        }
        setOnGestureListener(new ZmGestureDetector.NoOpGestureListener() {
            @Override
            public void onClick(float x, float y) {
                // Read into a local so the null check and the call see the same listener.
                ThumbnailEventListener l = mEventListener;
                if (l != null) {
                    l.onClick();
                }
            }

            @Override
            public void onDragging(float x, float y, float xDistance, float yDistance) {
                // The drag distances are negated before they are added to the stored offset.
                updatePosition(false, -xDistance, -yDistance);
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Updates resume only when the view becomes VISIBLE; INVISIBLE and GONE both set the skip
        // flag, which stays set from construction until the first call here.
        mSkipUpdates = visibility != View.VISIBLE;
    }

    /**
     * Sizes the thumbnail to what it shows and places it again.
     */
    public void updateThumbnail(boolean animate, int width, int height) {
        // A zero or negative size is ignored, and the previous size and place are kept.
        if (width <= 0 || height <= 0) {
            return;
        }
        mThumbnailWidth = width;
        mThumbnailHeight = height;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A new layout is requested only when the size changed; with no layout params yet, the
        // stored size alone is updated and used for placing.
        if (lp != null && (lp.width != width || lp.height != height)) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
        updatePosition(animate, 0, 0);
    }

    /**
     * Moves the thumbnail by the given offset from its place in the bottom right corner, keeping
     * it inside its parent between the top bar and the bottom toolbar.
     */
    public void updatePosition(boolean animate, float dx, float dy) {
        // Without a parent there is nothing to clamp against, and the offset is left unchanged.
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // The stored thumbnail size wins over the measured size, which can still be stale right
        // after updateThumbnail asked for a new layout.
        int width = mThumbnailWidth > 0 ? mThumbnailWidth : getWidth();
        int height = mThumbnailHeight > 0 ? mThumbnailHeight : getHeight();
        int margin = ClickUtil.dip2px(getContext(), MARGIN_DP);
        float minX = margin;
        float maxX = parent.getWidth() - width - margin;
        float minY = getTopBarVisibleHeight() + margin;
        // maxX and maxY are the resting bottom-right spot. For example, a 1080x1920 parent with a
        // 300x200 thumbnail, a 24 margin and a 120 toolbar gives maxX 756 and maxY 1576.
        float maxY = parent.getHeight() - height - margin - getToolbarVisibleHeight();
        mOffsetX += dx;
        mOffsetY += dy;
        // Clamped to the allowed box. With an offset of -900 and minX 24, x becomes 24 and the
        // offset is rewritten to -732, so dragging past an edge builds up no hidden travel.
        float x = Math.max(minX, Math.min(maxX, maxX + mOffsetX));
        float y = Math.max(minY, Math.min(maxY, maxY + mOffsetY));
        mOffsetX = x - maxX;
        mOffsetY = y - maxY;
        // Animated moves go through the view's property animator; drags pass false and move at
        // once.
        if (animate) {
            animate().x(x).y(y).start();
        } else {
            setX(x);
            setY(y);
        }
    }

    @Override
    public void updateShareDataSize(int instType, long userId) {
        IZmRenderUnit unit = getRenderingUnit();
        // Only a share unit showing the same user is resized; in video mode, or for another user's
        // share, the update is ignored.
        if (!mShowShare || !(unit instanceof ZmUserShareRenderUnit)
                || !AudioHelper.isSameUser(instType, userId, getConfInstType(), getUserId())) {
            return;
        }
        ((ZmUserShareRenderUnit) unit).updateShareDataSize();
    }

    /** A property of the shown user changed: its unit is refreshed. */
    public void onUsersPropertyChanged(@NonNull UserInstTypeListInfo info) {
        IZmRenderUnit unit = getRenderingUnit();
        // With no unit yet, or when the shown user isn't in the changed list, there is nothing to
        // refresh.
        if (unit == null || !AudioHelper.containsUser(getConfInstType(), getUserId(), info)) {
            return;
        }
        unit.updateUnit();
    }
}
