/*
 * Holds padding for four sides, with a getter per side and a toString for logs. All four values
 * are final and come only from the constructor.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;

public class PaddingInfo {
    /**
     * Fields are declared bottom, left, right, top, which is not the constructor order; go by
     * parameter names, not declaration order.
     */
    private final int paddingBottom;
    private final int paddingLeft;
    private final int paddingRight;
    private final int paddingTop;

    /**
     * Argument order is left, top, right, bottom, the same order as Android's View.setPadding.
     */
    public PaddingInfo(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public int getPaddingBottom() {
        return this.paddingBottom;
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    public int getPaddingRight() {
        return this.paddingRight;
    }

    public int getPaddingTop() {
        return this.paddingTop;
    }

    @Override
    @NonNull
    public String toString() {
        // Printed in constructor order: left, top, right, bottom.
        StringBuilder builder = new StringBuilder("ZmPaddingInfo{paddingLeft=");
        builder.append(this.paddingLeft);
        builder.append(", paddingTop=");
        builder.append(this.paddingTop);
        builder.append(", paddingRight=");
        builder.append(this.paddingRight);
        builder.append(", paddingBottom=");
        builder.append(this.paddingBottom);
        builder.append('}');
        return builder.toString();
    }
}
