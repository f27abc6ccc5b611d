/*
 * All showing happens in refresh, which reads the current share status and is guarded by two
 * flags. mInited is set by initLiveData and cleared by stop; mPaused is set by pause and cleared
 * by resume or initLiveData. Calls must therefore start with initLiveData: a refresh, resume or
 * picture in picture change before it, or after stop, changes nothing.
 */
package com.belrozo.videobox.conference.ui.view.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;

import us.zoom.videomeetings.R;

/**
 * The presenter's side of a share: while this device shares, it says so (sharing or paused) over
 * the meeting content. It reads the share session again on each resume and after a picture in
 * picture change; paused, it keeps what it showed; stopped, it shows nothing until started again
 * by init.
 */
public abstract class ZmBaseShareView extends FrameLayout {

    /** Share status of the session while the share is mine: I share, or I share paused. */
    private static final int STATUS_SHARING = 3;
    private static final int STATUS_PAUSED = 2;

    @NonNull
    private final TextView mStatusView;
    private boolean mInited;
    private boolean mPaused;
    private boolean mPresenterMode;

    public ZmBaseShareView(@NonNull Context context) {
        this(context, null);
    }

    public ZmBaseShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZmBaseShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The status text is built in code, wrap-sized and centered in the frame, and is the only
        // child the view adds.
        mStatusView = new TextView(context);
        mStatusView.setTextColor(0xFFFFFFFF);
        mStatusView.setGravity(Gravity.CENTER);
        addView(mStatusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Starts showing this device's share state; in presenter mode the view fills the content area
     * even while nothing is shared.
     */
    public void initLiveData(boolean presenterMode, @Nullable FragmentActivity activity,
                             @Nullable LifecycleOwner lifecycleOwner) {
        mPresenterMode = presenterMode;
        mInited = true;
        // Init also clears any earlier pause, so a view that was paused and is then started again
        // shows the state at once.
        mPaused = false;
        refresh();
    }

    public void pause() {
        // Only sets the flag: the text and visibility stay as they were until resume.
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        refresh();
    }

    public void onPipModeChanged() {
        refresh();
    }

    /** Drops the listeners the view was given. */
    public void clearListeners() {
    }

    /** Stops showing the share state. */
    public void stop() {
        mInited = false;
        // The text is emptied and the view hidden, so getStatusText returns an empty text until
        // init runs again.
        mStatusView.setText("");
        setVisibility(GONE);
    }

    /** The text the view shows now. */
    @NonNull
    public CharSequence getStatusText() {
        return mStatusView.getText();
    }

    /** Reads the share state and shows it, unless paused or stopped. */
    public void refresh() {
        if (!mInited || mPaused) {
            return;
        }
        ShareSessionMgr shareObj = ConfInstMgr.getInstance().getCurrentConfInst().getShareObj();
        // The status is 0 when there is no share object or when the share is not this device's
        // own, so it matches neither constant; e.g. another user sharing leaves the text empty.
        int status = shareObj == null || !AudioHelper.isSharingWithSelf() ? 0 : shareObj.getShareStatus(true);
        if (status == STATUS_SHARING) {
            mStatusView.setText(R.string.zm_msg_you_are_sharing);
        } else if (status == STATUS_PAUSED) {
            mStatusView.setText(R.string.zm_msg_your_share_paused);
        } else {
            mStatusView.setText("");
        }
        // Presenter mode keeps the view visible with an empty text when nothing is shared;
        // otherwise only the two own-share states show it.
        boolean show = mPresenterMode || status == STATUS_SHARING || status == STATUS_PAUSED;
        setVisibility(show ? VISIBLE : GONE);
    }
}
