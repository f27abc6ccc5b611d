/*
 * Drives a draggable pointer view used during remote control. The touch listener records where
 * inside the pointer the finger landed and turns each move into margins relative to the parent.
 * clampAndMove keeps those margins inside the container, and at most one position report per 200
 * ms is scheduled. Reports run 200 ms later on a shared Handler and reach the SceneModel only
 * while remote control and sharing are both active. setShown places the pointer mid-container,
 * setPosition sets it from given offsets, and reset cancels pending reports.
 */
package com.belrozo.videobox.conference.ui.dynamic.overlay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.conference.ui.control.dynamic.ContainerViewFactory;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneModel;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class DynamicRcMouseContainer extends DynamicContainer {

    /**
     * Distance from the pointer's top-left corner to the finger at ACTION_DOWN, in screen pixels.
     * It is subtracted on every move so the pointer keeps the same grip instead of jumping its
     * corner under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Wall-clock time of the last move that scheduled a report, used to throttle reports.
     */
    private long lastMoveTime;
    @Nullable
    View rcMouseView;

    @NonNull
    private Handler handler = new Handler();


    public DynamicRcMouseContainer(@NonNull ContainerViewFactory viewFactory) {
        super(viewFactory);
    }

    // Reports the current mouse position to the scene model while remote control is active.
    private void syncPositionToScene() {
        ZMActivity activity;
        if (activityRef == null || rcMouseView == null) {
            return;
        }
        activity = activityRef.get();
        ConfMainViewModel confModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                ConfMainViewModel.class.getName());
        if (confModel == null || (!confModel.getConfState().isRemoteControlActive()
                || !ShareUtils.isShareActive())) {
            return;
        }
        // The pointer's laid-out left and top within its parent are sent, not the raw touch
        // position.
        float left = rcMouseView.getLeft();
        float top = rcMouseView.getTop();
        SceneModel sceneModel = (SceneModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                SceneModel.class.getName());
        if (sceneModel != null) {
            sceneModel.updateRcMousePosition(left, top);
        }
    }


    @Override
    public void update() {

    }

    @Override
    public void reset() {
        // Only an attached container drops its pointer view and cancels pending reports before the
        // base reset runs.
        if (attached) {
            rcMouseView = null;
            handler.removeCallbacksAndMessages(null);
        }

        super.reset();
    }

    @Override
    public void attachView(@NonNull ViewGroup container, int id) {
        super.attachView(container, id);
        rcMouseView = container.findViewById(R.id.rc_mouse);
        this.rcMouseView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are consumed even without a container, so they never fall through to
                // views underneath.
                if (DynamicRcMouseContainer.this.container == null) {
                    return true;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    int[] location = new int[2];
                    rcMouseView.getLocationOnScreen(location);
                    // Example: a pointer at screen x 300 touched at raw x 310 gives touchOffsetX
                    // 10.
                    touchOffsetX = event.getRawX() - location[0];
                    touchOffsetY = event.getRawY() - location[1];
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    int[] parentLocation = new int[2];
                    ((View) v.getParent()).getLocationOnScreen(parentLocation);
                    // Continuing the example: with the parent at screen x 100 and the finger moved
                    // to raw x 360, l = 360 - 10 - 100 = 250, the left margin before clamping.
                    int l = (int) (event.getRawX() - touchOffsetX) - parentLocation[0];
                    int t = (int) (event.getRawY() - touchOffsetY) - parentLocation[1];
                    boolean moved = clampAndMove(l, t);
                    final long time = System.currentTimeMillis();
                    // A move that changed the margins schedules a report only if more than 200 ms
                    // passed since the last scheduled one. A steady drag therefore yields about
                    // one report per 200 ms, and moves inside a window get no report of their own.
                    if (moved && time - lastMoveTime > 200) {
                        lastMoveTime = time;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                syncPositionToScene();
                            }
                        }, 200);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Release always schedules a report, bypassing the throttle, so the final
                    // resting position reaches the scene.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            syncPositionToScene();
                        }
                    }, 200);
                }

                return true;
            }
        });
    }

    public void setPosition(float xOffset, float yOffset) {
        if (rcMouseView == null) {
            return;
        }
        View parent = (View) this.rcMouseView.getParent();
        if (parent == null) {
            return;
        }
        int[] locationInWindow = new int[2];
        parent.getLocationOnScreen(locationInWindow);
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) this.rcMouseView.getLayoutParams();
        // Unlike a drag, these margins are applied unclamped, with fractions dropped by the int
        // cast.
        params.leftMargin = (int) xOffset;
        params.topMargin = (int) yOffset;
        this.rcMouseView.setLayoutParams(params);
    }

    public void setShown(boolean shown) {
        if (activityRef == null || rcMouseView == null) {
            return;
        }
        if (shown) {
            int width = this.container.getWidth();
            int height = this.container.getHeight();
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams) this.rcMouseView.getLayoutParams();

            // Margins of half the container size put the pointer's top-left corner, not its
            // centre, at the middle. Example: a 1080x720 container gives leftMargin 540 and
            // topMargin 360.
            params.topMargin = height / 2;
            params.leftMargin = width / 2;
            this.rcMouseView.setLayoutParams(params);
            this.rcMouseView.setVisibility(View.VISIBLE);
        } else {
            this.rcMouseView.setVisibility(View.GONE);
        }
    }

    boolean clampAndMove(int xOffset, int yOffset) {
        if (rcMouseView == null || container == null) {
            return false;
        }
        // Measuring with AT_MOST and Integer.MAX_VALUE yields the pointer's natural size even
        // before layout, which the clamp below needs.
        int specSize = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, View.MeasureSpec.AT_MOST);
        this.rcMouseView.measure(specSize, specSize);
        int mouseWidth = rcMouseView.getMeasuredWidth();
        int mouseHeight = rcMouseView.getMeasuredHeight();
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();

        // clamp
        if (xOffset < 0) {
            xOffset = 0;
        }
        if (yOffset < 0) {
            yOffset = 0;
        }

        // These checks run after the zero checks, so a pointer larger than the container ends with
        // a negative offset. Example: container 800 wide, pointer 40 wide, x 790 clamps to 760.
        if (xOffset + mouseWidth > containerWidth) {
            xOffset = containerWidth - mouseWidth;
        }

        if (yOffset + mouseHeight > containerHeight) {
            yOffset = containerHeight - mouseHeight;
        }


        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) this.rcMouseView.getLayoutParams();
        // Returns false when the clamped margins equal the current ones, so a move that changes
        // nothing schedules no report.
        if (params == null
                || (params.topMargin == yOffset
                && params.leftMargin == xOffset)) {
            return false;
        }

        params.topMargin = yOffset;
        params.leftMargin = xOffset;
        this.rcMouseView.setLayoutParams(params);
        return true;
    }

    @Override
    @NonNull
    protected String getName() {
        return "ZmDynamicRcMouseConstainer";
    }
}
