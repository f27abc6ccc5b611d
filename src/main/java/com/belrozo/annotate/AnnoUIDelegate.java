/*
 * Process-wide singleton that the picker tips call with a choice. Each call looks up the
 * annotation session of the meeting instance active at that moment and forwards to it. Nothing is
 * stored here, so a choice made with no session has no later effect.
 */
package com.belrozo.annotate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;

/**
 * Hands the annotation pickers' choices (tool, colour, line width) to the annotation session of
 * the share being annotated; without a session a choice is dropped.
 */
public class AnnoUIDelegate {

    @NonNull
    private static final AnnoUIDelegate sInstance = new AnnoUIDelegate();

    private AnnoUIDelegate() {
    }

    @NonNull
    public static AnnoUIDelegate getInstance() {
        return sInstance;
    }

    @Nullable
    private AnnotationSession getSession() {
        ConfInstMgr mgr = ConfInstMgr.getInstance();
        return mgr.getAnnotationSession(mgr.getActiveConfinstType());
    }

    public void onToolSelected(@NonNull AnnoToolType type) {
        AnnotationSession session = getSession();
        if (session != null) {
            session.setTool(type);
        }
    }

    public void onColorPicked(int color) {
        AnnotationSession session = getSession();
        if (session != null) {
            session.setCurToolColor(color);
        }
    }

    /** The width is for the tool in use. */
    public void onAnnoLineWidthChanged(int width) {
        AnnotationSession session = getSession();
        if (session != null) {
            // The width goes to whatever tool the session holds now; with HIGHLIGHTER active, only
            // the highlighter's width changes.
            session.setLineWidth(session.getTool(), width);
        }
    }

    /** Saves the annotations of the share being annotated; false without a session. */
    public boolean saveAnnotation() {
        AnnotationSession session = getSession();
        // Short-circuits, so without a session nothing is saved and false is returned.
        return session != null && session.saveSnapshot();
    }
}
