// Stands in for the native meeting engine: the annotation session over a share (tool and colours).
package com.belrozo.videobox.conference.jni.annotation;

import com.belrozo.annotate.AnnoToolType;

import java.util.EnumMap;
import java.util.Map;

public class AnnotationSession {
    /** The palette the whiteboard colour picker offers, in its order: black, red, yellow, green, blue. */
    private static final int[] COLORS = {0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF};
    private static final int DEFAULT_LINE_WIDTH = 2;
    private AnnoToolType mTool = AnnoToolType.ANNO_TOOL_TYPE_NONE;
    private int mColor = COLORS[0];
    private boolean mWhiteboard;
    private final Map<AnnoToolType, Integer> mLineWidths = new EnumMap<>(AnnoToolType.class);

    public AnnoToolType getTool() {
        return mTool;
    }

    public void setTool(AnnoToolType tool) {
        mTool = tool;
    }

    public int getCurToolColor() {
        return mColor;
    }

    public void setCurToolColor(int color) {
        mColor = color;
    }

    public int getColorByIndex(int index) {
        return index >= 0 && index < COLORS.length ? COLORS[index] : 0;
    }

    public int getLineWidth(AnnoToolType tool) {
        Integer width = mLineWidths.get(tool);
        return width == null ? DEFAULT_LINE_WIDTH : width;
    }

    public void setLineWidth(AnnoToolType tool, int width) {
        mLineWidths.put(tool, width);
    }

    public boolean isSharingWhiteboard() {
        return mWhiteboard;
    }

    private int mSavedSnapshots;

    /** Saves the annotated share as a picture; the stand-in counts the pictures saved. */
    public boolean saveSnapshot() {
        mSavedSnapshots++;
        return true;
    }

    public int getSavedSnapshotCount() {
        return mSavedSnapshots;
    }
}
