/*
 * Holds up to two targets of different types through weak references, so holding them does not
 * keep them alive. getTarget and getSecondaryTarget return null before a target is set, after
 * clear, or once the referent has been collected.
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.WrongThreadReporter;

import java.lang.ref.WeakReference;

public class WeakTargetHolder<T, V> {
    @Nullable
    private WeakReference<T> target;
    @Nullable
    private WeakReference<V> targetV;

    @Nullable
    protected V getSecondaryTarget() {
        WeakReference<V> weakReference = this.targetV;
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    @Nullable
    protected T getTarget() {
        WeakReference<T> weakReference = this.target;
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    /**
     * A null argument is passed to WrongThreadReporter.logWarning and ignored, which leaves any
     * earlier target in place; use clear to drop it. Otherwise the old reference is cleared and a
     * new one wraps the argument.
     */
    public void setTarget(@Nullable T target) {
        if (target == null) {
            WrongThreadReporter.logWarning("setTarget");
            return;
        }
        WeakReference<T> weakReference = this.target;
        if (weakReference == null) {
            this.target = new WeakReference<>(target);
        } else {
            weakReference.clear();
            this.target = new WeakReference<>(target);
        }
    }

    /**
     * Follows the same rules as setTarget, applied to the secondary target.
     */
    public void setSecondaryTarget(@Nullable V targetV) {
        if (targetV == null) {
            WrongThreadReporter.logWarning("setTargetV");
            return;
        }
        WeakReference<V> weakReference = this.targetV;
        if (weakReference == null) {
            this.targetV = new WeakReference<>(targetV);
        } else {
            weakReference.clear();
            this.targetV = new WeakReference<>(targetV);
        }
    }

    /**
     * Clears the referents but keeps the reference objects. Later getters then return null, and a
     * later setter clears them again before replacing them.
     */
    public void clear() {
        WeakReference<T> weakReference = this.target;
        if (weakReference != null) {
            weakReference.clear();
        }
        WeakReference<V> weakReference2 = this.targetV;
        if (weakReference2 != null) {
            weakReference2.clear();
        }
    }
}
