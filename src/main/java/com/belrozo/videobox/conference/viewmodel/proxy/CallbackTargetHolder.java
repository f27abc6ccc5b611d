/*
 * An abstract WeakTargetHolder whose VideoStateCallback methods are left to its subclasses.
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

public abstract class CallbackTargetHolder<T, V> extends WeakTargetHolder<T, V> implements VideoStateCallback {
}
