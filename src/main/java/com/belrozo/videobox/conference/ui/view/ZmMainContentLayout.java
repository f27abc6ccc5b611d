package com.belrozo.videobox.conference.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.ui.base.MainMeetingFragment;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.videomeetings.R;

/**
 * The content half of the meeting screen: it hosts the main meeting fragment (active video,
 * gallery, share...) in its content frame and shows it only while the video is on.
 */
public class ZmMainContentLayout extends FrameLayout {

    public ZmMainContentLayout(@NonNull Context context) {
        super(context);
    }

    public ZmMainContentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmMainContentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        FragmentActivity activity = ClickUtil.getFragmentActivity(this);
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // After a recreate the fragment manager restores the fragment itself.
        if (fm.findFragmentById(R.id.mainContentFrame) == null) {
            fm.beginTransaction()
                    .add(R.id.mainContentFrame, MainMeetingFragment.newInstance(), MainMeetingFragment.class.getName())
                    .commitNow();
        }
    }

    /** Shows the meeting content, or hides it while a state panel covers the screen. */
    public void setVideoOn(boolean on) {
        View content = findViewById(R.id.mainContentFrame);
        if (content != null) {
            content.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The content half asks for no permission of its own. */
    public boolean handleRequestPermissionResult(int requestCode, @NonNull String permission, int grantResult) {
        return false;
    }

    /** The content half starts no activity for a result. */
    public boolean handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        return false;
    }
}
