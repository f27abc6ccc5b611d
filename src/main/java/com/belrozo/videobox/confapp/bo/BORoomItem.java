/*
 * A plain holder that pairs a room with its selection flag. The room may be null, and the list
 * adapter then shows an empty name for that row.
 */
package com.belrozo.videobox.confapp.bo;

import androidx.annotation.Nullable;

/** A breakout room as the room picker lists it: the room and whether it is the one picked. */
public class BORoomItem {

    @Nullable
    private BOObject boObject;
    private boolean select;

    @Nullable
    public BOObject getBoObject() {
        return boObject;
    }

    public void setBoObject(@Nullable BOObject boObject) {
        this.boObject = boObject;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
