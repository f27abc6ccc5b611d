/*
 * Host that maps each dynamic overlay layout to the id of the container view it is placed in,
 * creates the matching DynamicContainer subclass for that layout, and inflates it into place.
 * inflateView adds the panel view through BasePanel.addPanel, creates a container only the first
 * time a layout is seen, attaches it, and stores it in panels keyed by layout id. setCompanionMode
 * and updateAll then fan out to those stored panels. A layout missing from layoutIds is rejected
 * by both createPanel and inflateView.
 */
package com.belrozo.videobox.conference.ui.dynamic.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.panel.BasePanel;
import com.belrozo.videobox.conference.ui.panel.DynamicViewHost;
import com.belrozo.videobox.conference.ui.control.dynamic.ViewFactoryContainer;

import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public abstract class DynamicContainerHost extends DynamicViewHost {
    /**
     * Last value passed to setCompanionMode; it starts false, so a first call with false changes
     * nothing.
     */
    private boolean companionMode = false;

    /**
     * Subclasses supply the parent group into which the given layout is added; a null result is
     * passed straight to addPanel.
     */
    @Override
    @Nullable
    protected abstract ViewGroup getLayoutView(@LayoutRes int layoutId);

    @Override
    protected void initLayouts() {
        this.layoutIds.put(R.layout.zm_dynamic_fecc_panel, R.id.dynamicFecc);
        this.layoutIds.put(R.layout.zm_dynamic_rc_float_panel, R.id.dynamicRcfloat);
        this.layoutIds.put(R.layout.zm_dynamic_view_share_state_panel, R.id.dynamicViewShare);
        this.layoutIds.put(R.layout.zm_dynamic_rc_mouse, R.id.rc_mouse);
        this.layoutIds.put(R.layout.zm_conf_state_companion_mode, R.id.dynamicTopic);
        this.layoutIds.put(R.layout.zm_dynamic_view_device_test_state_panel, R.id.dynamicViewTestDevice);
    }

    @Override
    @Nullable
    protected DynamicContainer createPanel(@LayoutRes int layoutId) {
        int containerId = this.layoutIds.get(layoutId);
        // A zero container id is treated as an unregistered layout, so no container is built for
        // it.
        if (containerId == 0) {
            WrongThreadReporter.logWarning("create");
            return null;
        }
        // The branches cover the six layouts registered in initLayouts, each with its own
        // container subclass.
        if (layoutId == R.layout.zm_dynamic_fecc_panel) {
            return new DynamicFeccContainer(this);
        }
        if (layoutId == R.layout.zm_dynamic_rc_float_panel) {
            return new DynamicRcFloatContainer(this);
        }
        if (layoutId == R.layout.zm_dynamic_rc_mouse) {
            return new DynamicRcMouseContainer(this);
        }
        if (layoutId == R.layout.zm_dynamic_view_share_state_panel) {
            return new DynamicViewShareContainer(this);
        }
        if (layoutId == R.layout.zm_conf_state_companion_mode) {
            return new DynamicCompanionContainer(this);
        }
        if (layoutId == R.layout.zm_dynamic_view_device_test_state_panel) {
            return new DeviceTestContainer(this);
        }
        WrongThreadReporter.logWarning("createDynamicContainer");
        return null;
    }

    // Propagates a mode change to every attached dynamic container.
    public void setCompanionMode(boolean companionMode) {
        // Only a real change fans out: false then true calls setHidden(true) on each container,
        // while a repeated true does nothing.
        boolean changed = this.companionMode != companionMode;
        this.companionMode = companionMode;
        if (changed) {
            int size = this.panels.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    int layoutId = this.panels.keyAt(i);
                    // Entries keyed -1 are skipped.
                    if (layoutId != -1) {
                        BasePanel basePanel = this.panels.get(layoutId, null);
                        // Panels that are not DynamicContainer instances are left alone.
                        if (basePanel instanceof DynamicContainer) {
                            ((DynamicContainer) basePanel).setHidden(companionMode);
                        }
                    }
                }
            }
        }
    }

    /** Refreshes every panel this host holds. */
    public void updateAll() {
        for (int i = 0; i < this.panels.size(); i++) {
            // Each stored panel refreshes itself; for the companion container this re-reads the
            // meeting topic.
            this.panels.valueAt(i).update();
        }
    }

    @Override
    @Nullable
    public View inflateView(@Nullable Context context, @LayoutRes int layoutId) {
        // A null context or unregistered layout returns null before anything is added.
        if (context == null || this.layoutIds.get(layoutId) == 0) {
            WrongThreadReporter.logWarning("addDynamicView");
            return null;
        }
        int containerId = this.layoutIds.get(layoutId);
        // addPanel runs on every call, while the container object below is created only for a
        // layout id not yet in panels.
        ViewGroup panelView = BasePanel.addPanel(context, getLayoutView(layoutId), containerId, layoutId);
        if (this.panels.get(layoutId) == null) {
            DynamicContainer panel = createPanel(layoutId);
            if (panel == null || panelView == null) {
                WrongThreadReporter.logWarning("addDynamicView");
            } else {
                // Attaching before storing binds the container to panelView with containerId as
                // its view id; attachView may hide that view at once if a leave is in progress.
                panel.attachView(panelView, containerId);
                this.panels.put(layoutId, panel);
                onViewRemoved();
            }
        }
        // The view is returned even when container creation failed or a container already existed.
        return panelView;
    }
}
