/*
 * Holds a pixel rectangle as its top left corner plus a width and height, which can be changed
 * together or one size at a time. An area counts as empty while either size is zero or negative.
 */
package com.belrozo.videobox.confapp.meeting.scene;

/** Where a render unit draws, in pixels: its left and top corner and its size. Empty until sized. */
public class ZmRenderUnitArea {
    private int left;
    private int top;
    private int width;
    private int height;

    /**
     * All four values start at 0, so a new area is empty until it is given a size.
     */
    public ZmRenderUnitArea() {
    }

    public ZmRenderUnitArea(int left, int top, int width, int height) {
        setArea(left, top, width, height);
    }

    public void setArea(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Changes only the size; the corner stays where it was.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** No pixels to draw on. */
    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    public void reset() {
        // Back to the all-zero state, which isEmpty reports as empty.
        setArea(0, 0, 0, 0);
    }

    @Override
    public String toString() {
        return "ZmRenderUnitArea{" + left + "," + top + " " + width + "x" + height + "}";
    }
}
