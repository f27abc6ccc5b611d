/*
 * Holds an immersive layout's templates in a list that callers fill and read directly through
 * getTemplates.
 */
package com.belrozo.videobox.confapp.meeting.immersive.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/** An immersive layout the host set: its templates in the layout's order. */
public class CustomLayout {

    @NonNull
    private final ArrayList<CustomTemplate> mTemplates = new ArrayList<>();

    @NonNull
    public ArrayList<CustomTemplate> getTemplates() {
        // Returns the live list, not a copy, so the caller's additions change the layout.
        return mTemplates;
    }
}
