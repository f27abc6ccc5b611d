/*
 * Callback LevelPopup invokes with the clicked row's level before dismissing.
 */
package us.zoom.videomeetings.richtext.popup;

/**
 * Told the level picked in a LevelPopup.
 */
public interface PopupListener {
    void setLevel(int level);
}
