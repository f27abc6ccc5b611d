/*
 * An abstract WeakTargetHolder whose Refreshable method is left to its subclasses.
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

public abstract class RefreshableTargetHolder<T, V> extends WeakTargetHolder<T, V> implements Refreshable {
}
