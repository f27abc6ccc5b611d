/*
 * An abstract WeakTargetHolder whose ViewportCallback methods are left to its subclasses.
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

public abstract class ViewportTargetHolder<T, V> extends WeakTargetHolder<T, V> implements ViewportCallback {
}
