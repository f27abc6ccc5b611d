/*
 * Holds its target only through a WeakReference so it never keeps the target alive; all three
 * lifecycle callbacks here do nothing.
 */
package com.belrozo.videobox.conference.model.listener;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class WeakTargetLifecycleHandler<V> implements ActivityLifecycleHandler {
    @Nullable
    protected WeakReference<V> mRef;

    public WeakTargetLifecycleHandler(@androidx.annotation.NonNull V target) {
        this.mRef = new WeakReference<>(target);
    }

    public void setTarget(@androidx.annotation.NonNull V target) {
        // The old reference is cleared before being replaced, so any code still holding it gets
        // null.
        WeakReference<V> weakReference = this.mRef;
        if (weakReference != null) {
            weakReference.clear();
        }
        this.mRef = new WeakReference<>(target);
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityDestroy() {
    }
}
