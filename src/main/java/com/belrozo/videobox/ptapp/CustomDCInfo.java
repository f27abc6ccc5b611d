/*
 * A small mutable holder: the code is fixed at construction, while the shown name and the picked
 * flag can change afterwards.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.Nullable;

/** One data-center region row of the schedule screens: its code, shown name and whether it is picked. */
public class CustomDCInfo {
    @Nullable
    private final String dc;
    @Nullable
    private String name;
    /**
     * Starts false; only setSelect changes it.
     */
    private boolean select;

    public CustomDCInfo(@Nullable String dc, @Nullable String name) {
        this.dc = dc;
        this.name = name;
    }

    @Nullable
    public String getDc() {
        return dc;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
