/*
 * Fixed id, type, title and text; both strings are required to be non-null.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;

public class TypedStringInfo {
    private final int id;
    @NonNull
    private final String text;
    @NonNull
    private final String title;
    private final int type;

    /**
     * id and type are both ints, and title and text are both Strings, so swapping either pair
     * compiles silently.
     */
    public TypedStringInfo(int id, int type, @NonNull String title, @NonNull String text) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.text = text;
    }

    @NonNull
    public String getText() {
        return this.text;
    }

    public int getId() {
        return this.id;
    }

    @NonNull
    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }
}
