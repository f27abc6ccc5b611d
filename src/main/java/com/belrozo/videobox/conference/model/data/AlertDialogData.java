/*
 * Immutable pairing of an alert dialog builder with its ZmAlertDialogType, so a receiver can build
 * the dialog and also know which kind it is.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;

import us.zoom.androidlib.widget.ZMAlertDialog.Builder;

public class AlertDialogData {

    /**
     * Held by reference, so later changes made to the builder are visible through getBuilder.
     */
    @NonNull
    private final Builder mBuilder;
    @NonNull
    private final ZmAlertDialogType mType;

    public AlertDialogData(@NonNull Builder builder, @NonNull ZmAlertDialogType type) {
        this.mBuilder = builder;
        this.mType = type;
    }

    @NonNull
    public Builder getBuilder() {
        return mBuilder;
    }

    @NonNull
    public ZmAlertDialogType getType() {
        return mType;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmAlertDialogData{" +
                "mBuilder=" + mBuilder +
                ", mType=" + mType +
                '}';
    }
}
