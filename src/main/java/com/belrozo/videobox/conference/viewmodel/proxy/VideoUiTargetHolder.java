/*
 * An abstract WeakTargetHolder whose VideoUiCallback methods are left to its subclasses.
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

public abstract class VideoUiTargetHolder<T, V> extends WeakTargetHolder<T, V> implements VideoUiCallback {
}
