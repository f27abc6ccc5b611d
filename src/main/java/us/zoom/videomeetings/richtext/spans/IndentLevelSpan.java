/*
 * Reserves a leading margin of 40 pixels per indent level and draws nothing in it. The level can
 * be set from a raw indent at construction, copied from another span, or stepped up and down
 * later. The margin is recomputed from the current level on each call, and equality and hashing
 * follow that level.
 */
package us.zoom.videomeetings.richtext.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Text indent level span
 */
public class IndentLevelSpan implements LeadingMarginSpan, RichTextSpan {
    private static final int INDENT_STEP = 40;
    private int level = 0;

    public IndentLevelSpan() {

    }

    /**
     * Constructor
     *
     * @param indent indent value which will be converted into a level of at most 6
     */
    public IndentLevelSpan(int indent) {
        // Integer division truncates, so indent 130 gives level 3, and indent 300 gives 7, which
        // is capped to 6. A negative indent is not clamped here.
        this.level = Math.min(indent / INDENT_STEP, 6);
    }

    /**
     * Copy constructor
     *
     * @param indentLevelSpan original span
     */
    public IndentLevelSpan(IndentLevelSpan indentLevelSpan) {
        this.level = indentLevelSpan.level;
    }

    /**
     * Decrease the span's level
     */
    public void decreaseLevel() {
        this.level--;
        // Clamping keeps the level, and so the margin, from going below zero.
        if(this.level < 0) {
            this.level = 0;
        }
    }

    /**
     * Get span indent level
     *
     * @return indent level
     */
    public int getLevel() {
        return this.level;
    }

    /**
     * Increase the span's level
     */
    public void increaseLevel() {
        // No upper limit applies here, so repeated calls can go past the 6 set by the int
        // constructor.
        this.level++;
    }

    @Override
    public boolean equals(@Nullable Object o)
    {
        if(this == o) {
            return true;
        }

        if(o == null || IndentLevelSpan.class != o.getClass()) {
            return false;
        }

        IndentLevelSpan indentLevelSpan = (IndentLevelSpan)o;
        return getLevel() == indentLevelSpan.getLevel();
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // For example, level 3 yields 120 pixels.
        return level * INDENT_STEP;
    }

    @Override
    public void drawLeadingMargin(Canvas c,
                                  Paint p,
                                  int x,
                                  int dir,
                                  int top,
                                  int baseline,
                                  int bottom,
                                  CharSequence text,
                                  int start,
                                  int end,
                                  boolean first,
                                  Layout layout) {
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getLevel());
    }
}
