/*
 * MutableLiveData whose observer registration goes through wrapObserver. observeForeverWrapped
 * returns the wrapper because removeObserver must be given the exact object that was registered,
 * not the original observer.
 */
package us.zoom.androidlib.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * The app's live data. Observers are registered through wrapObserver, so that a subclass can
 * decide per observer which values it gets (SingleLiveData delivers each value once).
 */
public class ZmLiveData<T> extends MutableLiveData<T> {
    public ZmLiveData() {
    }

    /** The observer to register for the given one; here the observer itself. */
    @NonNull
    public Observer<T> wrapObserver(@NonNull Observer<T> observer) {
        return observer;
    }

    /** Observes with no lifecycle; returns the registered observer, to remove it later. */
    @NonNull
    public Observer<T> observeForeverWrapped(@NonNull Observer<T> observer) {
        Observer<T> wrapped = wrapObserver(observer);
        observeForever(wrapped);
        return wrapped;
    }
}
