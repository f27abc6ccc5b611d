/*
 * Gives older callers a simple face over the meeting screen. Toolbar calls go to the
 * TopTitleConfModel view model, which may be absent, and then they do nothing. Bar heights are
 * read from the laid-out views. switchViewTo records the current mode and, for the meeting view,
 * clears the pending flag and brings the toolbar up.
 */
package com.belrozo.videobox;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.confapp.meeting.confhelper.BOComponent;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;

import us.zoom.videomeetings.R;

/**
 * The meeting screen in the form older helpers address: toolbar show/hide, the bars' heights and
 * the view (meeting or a state panel) it shows, over the meeting screen's control layout.
 */
public abstract class ConfActivity extends ZmFoldableConfActivity {

    /** How long the toolbar stays up after being brought up for a notice. */
    private static final long TOOLBAR_AUTO_HIDE_MILLIS = 5000L;

    /** State kept across the screen's re-creation: whether the meeting view waits to be shown. */
    public static class RetainedFragment {
        /**
         * Cleared by switchViewTo once the meeting view is shown.
         */
        private boolean confViewPending;

        public boolean isConfViewPending() {
            return confViewPending;
        }

        public void setConfViewPending(boolean pending) {
            confViewPending = pending;
        }
    }

    @NonNull
    private final RetainedFragment retainedFragment = new RetainedFragment();
    @NonNull
    private ZmConfViewMode viewMode = ZmConfViewMode.CONF_VIEW;

    @NonNull
    public RetainedFragment getRetainedFragment() {
        return retainedFragment;
    }

    /** This screen drives breakout rooms through its view models, not a legacy component. */
    @Nullable
    public BOComponent getmBOComponent() {
        // Always null, so callers must handle a missing component.
        return null;
    }

    @NonNull
    public ZmConfViewMode getViewMode() {
        return viewMode;
    }

    /** Shows the meeting view (with its toolbar) or keeps a state view. */
    public void switchViewTo(@NonNull ZmConfViewMode mode) {
        // Every mode is recorded; only CONF_VIEW clears the pending flag and shows the toolbar,
        // while other modes leave the toolbar as it is.
        viewMode = mode;
        if (mode == ZmConfViewMode.CONF_VIEW) {
            retainedFragment.setConfViewPending(false);
            showToolbar(true, false);
        }
    }

    @Nullable
    private TopTitleConfModel getTitleModel() {
        // Looked up by class name on each call; null when the provider has no such model for this
        // activity.
        return (TopTitleConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(this, TopTitleConfModel.class.getName());
    }

    public void showToolbar(boolean show, boolean animate) {
        TopTitleConfModel model = getTitleModel();
        if (model != null) {
            model.showToolbar(show);
        }
    }

    public void hideToolbarDefaultDelayed() {
        TopTitleConfModel model = getTitleModel();
        if (model != null) {
            model.hideToolbarDelayed(TOOLBAR_AUTO_HIDE_MILLIS);
        }
    }

    /** Height of the top bar, shown or not. */
    public int getTopBarHeight() {
        View topBar = findViewById(R.id.topbar);
        // getHeight is 0 until the bar has been laid out, and 0 when the layout has no top bar.
        return topBar == null ? 0 : topBar.getHeight();
    }

    /** Height of the top bar while shown, else 0. */
    public int getTopBarVisibleHeight() {
        View topBar = findViewById(R.id.topbar);
        // isShown also checks ancestors, so a bar inside a hidden parent counts as 0.
        return topBar == null || !topBar.isShown() ? 0 : topBar.getHeight();
    }

    /** Height of the bottom toolbar while shown, else 0. */
    public int getToolbarVisibleHeight() {
        View toolbar = findViewById(R.id.bottomControlPanel);
        return toolbar == null || !toolbar.isShown() ? 0 : toolbar.getHeight();
    }
}
