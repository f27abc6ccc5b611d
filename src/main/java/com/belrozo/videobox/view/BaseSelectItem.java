/*
 * A contract for list items that can be picked: isSelect reads and setSelect writes the picked
 * state.
 */
package com.belrozo.videobox.view;

/** An item of a pick list that can be the picked one (a host candidate, ...). */
public interface BaseSelectItem {
    boolean isSelect();

    void setSelect(boolean select);
}
