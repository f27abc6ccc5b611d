/*
 * Used as EnumMap keys, so an activity holds at most one session per kind.
 */
package com.belrozo.videobox.conference.context;

/**
 * Kinds of UI session an activity holds; listeners register under one of them.
 */
public enum ZmUISessionType {
    Dialog,
    View,
    Immersive,
    Main_Thumbnail,
    Video_Effects
}
