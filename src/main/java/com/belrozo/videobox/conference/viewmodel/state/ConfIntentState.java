/*
 * Mutable holder for a launch request, its wrapper, a request code and a handled flag. Everything
 * starts empty: null references, request code 0 and not handled. No setter changes any other
 * field, so a caller that processes the request must call setHandled itself.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMConfIntentWrapper;
import com.belrozo.videobox.conference.model.intent.IntegrationLaunchRequest;

public class ConfIntentState {
    @Nullable
    private IntegrationLaunchRequest intent;
    @Nullable
    private ZMConfIntentWrapper wrapper;
    /**
     * Stays 0 until setRequestCode is called.
     */
    private int requestCode;
    private boolean isHandled;

    /**
     * Replacing the request does not reset isHandled, so a new request keeps the previous handled
     * state until setHandled is called.
     */
    public void setIntent(@Nullable IntegrationLaunchRequest integrationLaunchRequest) {
        this.intent = integrationLaunchRequest;
    }

    @Nullable
    public IntegrationLaunchRequest getIntent() {
        return this.intent;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public boolean isHandled() {
        return this.isHandled;
    }

    @Nullable
    public ZMConfIntentWrapper getWrapper() {
        return this.wrapper;
    }

    public void setWrapper(@Nullable ZMConfIntentWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setHandled(boolean handled) {
        this.isHandled = handled;
    }
}
