/*
 * Pairs a required ZmDialogFragmentType with an optional payload of type T.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.ZmDialogFragmentType;

public class DialogInfo<T> {
    @Nullable
    private T data;
    @NonNull
    private final ZmDialogFragmentType type;

    public DialogInfo(@NonNull ZmDialogFragmentType type, @Nullable T data) {
        this.type = type;
        this.data = data;
    }

    @Nullable
    public T getData() {
        return this.data;
    }

    @NonNull
    public ZmDialogFragmentType getType() {
        return this.type;
    }

    /**
     * Leaves data null, the same result as the two-argument constructor given null.
     */
    public DialogInfo(@NonNull ZmDialogFragmentType type) {
        this.type = type;
    }
}
