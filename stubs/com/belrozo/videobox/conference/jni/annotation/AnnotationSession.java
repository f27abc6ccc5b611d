// Stands in for the native meeting engine: the annotation session over a share (tool and colours).
package com.belrozo.videobox.conference.jni.annotation;

public class AnnotationSession {
    private static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFF000000, 0xFFFFFFFF};
    private int mTool;
    private int mColor = COLORS[0];
    private boolean mWhiteboard;

    public int getTool() {
        return mTool;
    }

    public int getCurToolColor() {
        return mColor;
    }

    public int getColorByIndex(int index) {
        return index >= 0 && index < COLORS.length ? COLORS[index] : 0;
    }

    public boolean isSharingWhiteboard() {
        return mWhiteboard;
    }
}
