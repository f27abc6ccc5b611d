/*
 * Keeps the last visibility int asked for, per owner screen and per view, in a process-wide
 * singleton created eagerly. Writers call updateVisibility, and the owner reads getVisibility when
 * it lays the view out. Both methods are synchronized on the one instance, so a write from one
 * thread is seen by a later read from another.
 */
package com.belrozo.videobox.conference.model.pip;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The visibility (View.VISIBLE, INVISIBLE, GONE) asked for a view of a screen by code that does
 * not hold the view (the immersive scene hides the meeting screen's scene-switch panel); the
 * screen reads it when it lays the view out.
 */
public class ZmViewPipProxyMgr {
    private static final ZmViewPipProxyMgr instance = new ZmViewPipProxyMgr();

    @NonNull
    private final Map<ZmViewPipProxyOwnerType, Map<ZmViewPipProxyType, Integer>> visibilities =
            new EnumMap<>(ZmViewPipProxyOwnerType.class);

    @NonNull
    public static ZmViewPipProxyMgr getInstance() {
        return instance;
    }

    public synchronized void updateVisibility(@NonNull ZmViewPipProxyOwnerType owner,
                                              @NonNull ZmViewPipProxyType type, int visibility) {
        // The inner map is created on the first write for an owner, so an owner that was never
        // written has no entry and reads back the default.
        Map<ZmViewPipProxyType, Integer> views = visibilities.get(owner);
        if (views == null) {
            views = new HashMap<>();
            visibilities.put(owner, views);
        }
        // A later write replaces an earlier one, and any int is stored as given; for example,
        // View.GONE followed by View.VISIBLE leaves VISIBLE.
        views.put(type, visibility);
    }

    /** The visibility asked for the view, View.VISIBLE when nothing was asked. */
    public synchronized int getVisibility(@NonNull ZmViewPipProxyOwnerType owner, @NonNull ZmViewPipProxyType type) {
        Map<ZmViewPipProxyType, Integer> views = visibilities.get(owner);
        Integer visibility = views == null ? null : views.get(type);
        return visibility == null ? View.VISIBLE : visibility;
    }
}
