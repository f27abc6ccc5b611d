/*
 * Base for panels that wrap the main meeting control layout. bindToView stores the bound view as a
 * ZmBaseMainControlLayout, and both container getters delegate to it. They return null until
 * binding and again after reset. Permission and activity results are reported as unhandled,
 * configuration changes are ignored, and each subclass must supply its own touch handling.
 */
package com.belrozo.videobox.conference.ui.control;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.panel.BasePanel;
import com.belrozo.videobox.conference.ui.view.MainControlCallback;
import com.belrozo.videobox.conference.ui.view.ZmBaseMainControlLayout;

public abstract class BaseMeetingContainer extends BasePanel implements MainControlCallback,
        MeetingContainerCallback {

    @Nullable
    protected ZmBaseMainControlLayout mainControlLayout;


    @Override
    public void bindToView(@NonNull ViewGroup viewInfo) {
        super.bindToView(viewInfo);
        // The cast throws ClassCastException unless the bound ViewGroup really is a
        // ZmBaseMainControlLayout, so this panel may only be bound to that layout type.
        mainControlLayout = (ZmBaseMainControlLayout) viewInfo;
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing the reference after the base reset makes both getters return null, so a reset
        // panel no longer reaches into the old layout.
        mainControlLayout = null;
    }


    @Override
    @Nullable
    public MeetingControlContainer getMeetingControlContainer() {
        if (mainControlLayout == null) {
            return null;
        }
        return mainControlLayout.getMeetingControlContainer();
    }

    @Override
    @Nullable
    public ConfStatusContainer getMeetingStatusContainer() {
        if (mainControlLayout == null) {
            return null;
        }
        return mainControlLayout.getMeetingStatusContainer();
    }


    @Override
    public boolean handleRequestPermissionResult(int requestCode, @NonNull String permission, int grantResult) {
        // do nothing
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing
        return false;
    }

    /**
     * Not marked as an override and empty here, so only subclasses that override it react to
     * rotation or size changes.
     */
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

    }

    public abstract boolean handleTouch(View view, @NonNull MotionEvent event);
}
