/*
 * Holds its target only through a WeakReference, so the handler never keeps the target alive;
 * handleInnerMsg here always returns false.
 */
package com.belrozo.videobox.conference.model.listener;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.InnerMessage;

import java.lang.ref.WeakReference;

public class WeakTargetInnerMessageHandler<V> implements InnerMessageHandler {
    @Nullable
    protected WeakReference<V> mRef;

    public WeakTargetInnerMessageHandler(@androidx.annotation.NonNull V target) {
        this.mRef = new WeakReference<>(target);
    }

    public void setTarget(@androidx.annotation.NonNull V target) {
        // Clears the old reference before replacing it, so any code still holding that
        // WeakReference gets null from it.
        WeakReference<V> weakReference = this.mRef;
        if (weakReference != null) {
            weakReference.clear();
        }
        this.mRef = new WeakReference<>(target);
    }

    @Override
    public <T> boolean handleInnerMsg(@androidx.annotation.NonNull InnerMessage<T> message) {
        return false;
    }
}
