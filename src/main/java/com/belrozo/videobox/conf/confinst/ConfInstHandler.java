/*
 * Base for conference-instance session and sink handlers, holding an initialized flag. Handlers of
 * types 1 and 4 start initialized, and any other type stays uninitialized until initialize() is
 * called.
 */
package com.belrozo.videobox.conf.confinst;

import androidx.annotation.NonNull;

public abstract class ConfInstHandler {
    protected boolean mIsInitialized;
    public final int mConfinstType;

    protected ConfInstHandler(int confinstType) {
        mConfinstType = confinstType;
        if (confinstType == 1) {
            mIsInitialized = true;
        } else if (confinstType == 4) {
            mIsInitialized = true;
        }
    }

    public int getConfinstType() {
        return mConfinstType;
    }

    public void initialize() {
        mIsInitialized = true;
    }

    public boolean isInit() {
        return mIsInitialized;
    }

    public void unInitialize() {
        mIsInitialized = false;
    }

    @NonNull
    protected abstract String getTag();
}
