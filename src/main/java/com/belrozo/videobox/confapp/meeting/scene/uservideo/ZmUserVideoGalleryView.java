/*
 * One gallery page of user videos. layoutUnits turns the layout manager's cell count into one
 * render unit per cell, and updateSubscription asks the user source for the page's slice of users
 * and starts each cell on its user. The slice starts at page index times cells per page. mStarted
 * gates all subscribing: startRunning sets it, while onStopRunning and onRelease clear it. Surface
 * callbacks rebuild the cells and resubscribe.
 */
package com.belrozo.videobox.confapp.meeting.scene.uservideo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmAbsRenderView;
import com.belrozo.videobox.confapp.meeting.scene.ZmGalleryLayoutInfo;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;
import com.belrozo.videobox.view.video.VideoLayoutMgr;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZmGestureDetector;
import us.zoom.androidlib.utils.ClickUtil;

/**
 * One gallery page: a grid of user videos. The page's place among the gallery pages (its content
 * index) picks which users of the user source it shows; each cell's unit subscribes to one of
 * them. A tap goes to the action listener, a double tap on a cell names the user in it.
 */
public class ZmUserVideoGalleryView extends ZmAbsRenderView {

    /** The users the gallery shows, in order. */
    public interface IUserSource {
        @NonNull
        List<CmmUser> getDisplayUsers(int start, int limit);
    }

    public interface IOnUserActionListener {
        void onClick();

        void onDoubleClickUser(int index, long userId);
    }

    /**
     * Gap around cells in dp, converted to pixels in layoutUnits.
     */
    private static final int PADDING_DP = 4;

    /**
     * Units in cell order, so unit i shows user i of the page's slice.
     */
    @NonNull
    private final ArrayList<IZmUserSubscribingRenderUnit> mUnits = new ArrayList<>();
    @NonNull
    private final ZmGalleryLayoutInfo mLayoutInfo = new ZmGalleryLayoutInfo();
    /** The users the page shows now, cell by cell. */
    @NonNull
    private final List<Long> mDisplayUserIds = new ArrayList<>();
    @Nullable
    private IUserSource mUserSource;
    @Nullable
    private IOnUserActionListener mActionListener;
    /**
     * Page number; multiplied by cells per page it gives the slice's start in the user source.
     */
    private int mPageContentIndex;
    /**
     * While false, updateSubscription does nothing.
     */
    private boolean mStarted;

    public ZmUserVideoGalleryView(@NonNull Context context) {
        super(context);
    }

    public ZmUserVideoGalleryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmUserVideoGalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUserSource(@Nullable IUserSource userSource) {
        mUserSource = userSource;
    }

    public void setOnUserActionListener(@Nullable IOnUserActionListener listener) {
        mActionListener = listener;
        if (listener == null) {
            setOnGestureListener(null);
            return;
        }
        setOnGestureListener(new ZmGestureDetector.NoOpGestureListener() {
            @Override
            public void onClick(float x, float y) {
                // The listener is read into a local once, so the check and the call use the same
                // object.
                IOnUserActionListener l = mActionListener;
                if (l != null) {
                    l.onClick();
                }
            }

            @Override
            public void onDoubleClick(float x, float y) {
                IOnUserActionListener l = mActionListener;
                if (l == null) {
                    return;
                }
                // Finds the first running cell whose area holds the point, with its right and
                // bottom edges excluded. A double tap on an empty cell or on a gap reports
                // nothing.
                for (int i = 0; i < mUnits.size(); i++) {
                    IZmUserSubscribingRenderUnit unit = mUnits.get(i);
                    ZmRenderUnitArea area = unit.getRenderUnitArea();
                    if (unit.isInRunning() && x >= area.getLeft() && x < area.getLeft() + area.getWidth()
                            && y >= area.getTop() && y < area.getTop() + area.getHeight()) {
                        l.onDoubleClickUser(i, unit.getUserId());
                        return;
                    }
                }
            }
        });
    }

    /**
     * Sets the index without resubscribing, unlike onPageContentIndexChanged.
     */
    public void initPageContentIndex(int contentIndex) {
        mPageContentIndex = contentIndex;
    }

    public void onPageContentIndexChanged(int contentIndex) {
        // The same index again causes no resubscription.
        if (mPageContentIndex == contentIndex) {
            return;
        }
        mPageContentIndex = contentIndex;
        updateSubscription();
    }

    public int getPageContentIndex() {
        return mPageContentIndex;
    }

    /** The cells' units, empty until the surface has a size. */
    @NonNull
    public ArrayList<IZmUserSubscribingRenderUnit> getUnits() {
        return mUnits;
    }

    /** The users the page shows now, cell by cell. */
    @NonNull
    public List<Long> getDisplayUserIds() {
        // A copy, so callers cannot change the page's list.
        return new ArrayList<>(mDisplayUserIds);
    }

    /** Starts showing the page's users once the renderer is ready. */
    public void startRunning() {
        mStarted = true;
        // Subscribes at once when the cells already exist, and again once the renderer is ready,
        // since the cells may only exist by then.
        updateSubscription();
        runWhenRendererReady(new Runnable() {
            @Override
            public void run() {
                updateSubscription();
            }
        });
    }

    /**
     * Asks the user source again for the page's users and points each cell at its user; cells
     * without a user stop.
     */
    public void updateSubscription() {
        if (!mStarted) {
            return;
        }
        // Before the first layout there are no units, so the layout manager's items per page is
        // used. Example: page 2 with 4 cells asks for users from 8, limit 4.
        int perPage = mUnits.isEmpty() ? VideoLayoutMgr.getInstance().getItemsPerPage() : mUnits.size();
        List<CmmUser> users = mUserSource == null ? new ArrayList<CmmUser>()
                : mUserSource.getDisplayUsers(mPageContentIndex * perPage, perPage);
        mDisplayUserIds.clear();
        // Caps the list at perPage even if the source returned more users.
        for (int i = 0; i < users.size() && i < perPage; i++) {
            mDisplayUserIds.add(users.get(i).getNodeId());
        }
        int confInstType = ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType();
        for (int i = 0; i < mUnits.size(); i++) {
            IZmUserSubscribingRenderUnit unit = mUnits.get(i);
            // Cells beyond the number of users are stopped, so they show nobody.
            if (i < mDisplayUserIds.size()) {
                unit.startRunning(confInstType, mDisplayUserIds.get(i));
            } else {
                unit.stopRunning(false);
            }
        }
    }

    /**
     * Brings the units in line with the new layout. Surplus units are released from the end,
     * existing units are moved to their new cell areas, and new units are created for added cells.
     * A new unit whose init returns false is not kept.
     */
    private void layoutUnits(int width, int height) {
        int padding = ClickUtil.dip2px(getContext(), PADDING_DP);
        VideoLayoutMgr.getInstance().calculateLayout(width, height, padding, padding, mLayoutInfo);
        int count = mLayoutInfo.getCount();
        while (mUnits.size() > count) {
            mUnits.remove(mUnits.size() - 1).release();
        }
        for (int i = 0; i < count; i++) {
            ZmRenderUnitArea area = mLayoutInfo.getCellArea(i);
            if (i < mUnits.size()) {
                mUnits.get(i).updateRenderInfo(area);
            } else {
                ZmUserVideoRenderUnit unit = new ZmUserVideoRenderUnit(
                        ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType(), 0);
                unit.setId("gallery_" + mGroupIndex + "_" + i);
                unit.setUnitIndex(i);
                if (unit.init(this, area, mGroupIndex)) {
                    mUnits.add(unit);
                }
            }
        }
    }

    @Override
    public void onGLSurfaceFirstAvaliable(int width, int height) {
        // Cells are created before the repeated startRunning, so that call subscribes them.
        layoutUnits(width, height);
        if (mStarted) {
            startRunning();
        }
    }

    @Override
    public void onGLSurfaceSizeChanged(int width, int height) {
        layoutUnits(width, height);
        // A changed cell count changes perPage, so the slice is read again.
        updateSubscription();
    }

    @Override
    public void onRelease() {
        // Releases every unit and forgets the users. Only a new surface layout creates cells
        // again.
        for (IZmUserSubscribingRenderUnit unit : mUnits) {
            unit.release();
        }
        mUnits.clear();
        mDisplayUserIds.clear();
        mStarted = false;
    }

    @Override
    public void onStopRunning(boolean doAsync) {
        // The units are stopped but kept; clearing mStarted keeps them idle until startRunning.
        mStarted = false;
        for (IZmUserSubscribingRenderUnit unit : mUnits) {
            unit.stopRunning(false);
        }
    }
}
