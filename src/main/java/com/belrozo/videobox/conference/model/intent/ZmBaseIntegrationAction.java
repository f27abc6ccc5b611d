/*
 * Base type for Parcelable actions that travel inside an integration intent and are later run
 * against a ZMActivity through perform.
 */
package com.belrozo.videobox.conference.model.intent;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import us.zoom.androidlib.app.ZMActivity;

public abstract class ZmBaseIntegrationAction implements Parcelable {

    /**
     * Perform the action.
     */
    public abstract boolean perform(@NonNull ZMActivity activity);
}
