/*
 * A gallery view pager whose touch paging, arrow-key paging and state restore all depend on
 * conference state. isDisableScroll is the shared gate, and both canScroll and isDisableKeyEvent
 * route through it. It asks the gallery scene view model whether the page may switch in the given
 * direction. State restoration is skipped when the waiting-leave manager disallows it.
 */
package com.belrozo.videobox.conference.ui.view.viewpager;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.belrozo.videobox.audio.WaitingLeaveMgr;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.scene.GallerySceneModel;
import com.belrozo.videobox.util.ZmViewUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMViewPager;

public class ZmGalleryViewPager extends ZMViewPager {
    private static final String TAG = "ZmGalleryViewPager";

    public ZmGalleryViewPager(Context context) {
        this(context, null);
    }

    public ZmGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the disable flag for dx in place of a real child-scroll check. When paging is
     * disabled, the content is reported as scrollable, which by the ViewPager convention leaves
     * the drag to the child.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return isDisableScroll(dx);
    }


    @Override
    public boolean isDisableKeyEvent(@NonNull KeyEvent keyEvent) {
        if (super.isDisableKeyEvent(keyEvent)) {
            return true;
        }

        // With no host activity, key handling is disabled outright.
        ZMActivity zmActivity = ZmViewUtil.findHostActivity(this);
        if (zmActivity == null) {
            return true;
        }

        // check no arrow accelerator
        if (MeetingUIHelper.isNoArrowAcceleratorEnabled(zmActivity)) {
            return true;
        }

        // The left arrow maps to direction 1 and the right arrow to -1. Any other key keeps 0 and
        // is still checked against isDisableScroll.
        int scrollDir = 0;
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            scrollDir = 1;
        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            scrollDir = -1;
        }
        if (isDisableScroll(scrollDir)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isDisableScroll(int direction) {
        if (super.isDisableScroll(direction)) {
            return true;
        }

        // zmActivity may be null here, and a missing gallery model disables scrolling.
        ZMActivity zmActivity = ZmViewUtil.findHostActivity(this);
        GallerySceneModel galleryModel =
                (GallerySceneModel) ConfViewModelProvider.getInstance().getViewModel(
                        zmActivity, GallerySceneModel.class.getName());
        if (galleryModel == null) {
            return true;
        }

        return !galleryModel.canSwitchPage(direction, true);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // When restoring is not allowed, null is passed to the superclass, so the saved page state
        // is discarded.
        if (WaitingLeaveMgr.getInstance().canRestoreState()) {
            super.onRestoreInstanceState(state);
        } else {
            super.onRestoreInstanceState(null);
        }
    }

    @NonNull
    @Override
    protected String getTAG() {
        return TAG;
    }
}
