/*
 * Inserting a constant out of lifecycle order would change how comparisons between stages come
 * out.
 */
package com.belrozo.videobox.confapp.meeting.scene;

/** The stages of a render view's life, in order: a later stage compares greater. */
public enum RenderStatus {
    UnInitialized,
    Initialized,
    Ready,
    Running,
    Releasing,
    Released
}
