/*
 * Pairs an int type tag with an optional Parcelable payload. Both are set in the constructor and
 * never changed afterwards; the type bound lets any Parcelable serve as the payload.
 */
package com.belrozo.videobox.broadcast.data;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IpcData<T extends Parcelable> {
    @Nullable
    private T mData;
    private int mType;

    public IpcData(int type, @Nullable T data) {
        this.mType = type;
        this.mData = data;
    }

    @Nullable
    public T getData() {
        return this.mData;
    }

    public int getType() {
        return this.mType;
    }

    @Override // java.lang.Object
    @NonNull
    public String toString() {
        return "ZmIpcData{mType=" + this.mType + ", mData=" + this.mData + '}';
    }
}
