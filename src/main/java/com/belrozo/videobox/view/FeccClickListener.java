/*
 * A callback for a far-end camera control button, reporting the kind of press and the direction it
 * moves.
 */
package com.belrozo.videobox.view;

/**
 * Far-end camera control presses. type: 1 press, 2 still held, 3 released; params: the direction,
 * 1 down, 2 up, 3 left, 4 right, 5 zoom in, 6 zoom out (0 none).
 */
public interface FeccClickListener {
    void onFeccClick(int type, int params);
}
