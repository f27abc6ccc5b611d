/*
 * An abstract WeakTargetHolder whose PageUiCallback methods are left to its subclasses.
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

public abstract class PageTargetHolder<T, V> extends WeakTargetHolder<T, V> implements PageUiCallback {
}
