/*
 * Abstract ViewModel whose subclasses must supply a non-null tag string.
 */
package us.zoom.androidlib.mvvm.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

/** Base of the app's view models; each names itself for logs. */
public abstract class ZmBaseViewModel extends ViewModel {
    @NonNull
    protected abstract String getTag();
}
