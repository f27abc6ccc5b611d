/*
 * Keeps a version counter that goes up on each setValue and gives each wrapped observer its own
 * last-seen version. onChanged is forwarded only when the data's version is newer than the one
 * that wrapper last saw. Sticky wrappers start at 0 and non-sticky ones at the current version.
 * With leaving set, setValue drops every value.
 */
package us.zoom.androidlib.livedata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

/**
 * Live data for one-shot events (show a dialog, a tip, a command): every observer registered
 * through wrapObserver gets each value once, also after a configuration change re-registers it.
 * A sticky one hands an observer that comes later the last value (once); a non-sticky one only the
 * values set after the observer came. One made while the meeting is being left delivers nothing.
 */
public class SingleLiveData<T> extends ZmLiveData<T> {
    private final boolean mSticky;
    private final boolean mLeaving;
    private int mVersion;

    public SingleLiveData() {
        this(false, false);
    }

    public SingleLiveData(boolean sticky, boolean leaving) {
        mSticky = sticky;
        mLeaving = leaving;
    }

    public boolean isSticky() {
        return mSticky;
    }

    @Override
    public void setValue(@Nullable T value) {
        if (mLeaving) {
            return;
        }
        // The version goes up before super.setValue, because LiveData dispatches to active
        // observers inside that call and they compare against mVersion.
        mVersion++;
        super.setValue(value);
    }

    @NonNull
    @Override
    public Observer<T> wrapObserver(@NonNull final Observer<T> observer) {
        // A one-element array lets the anonymous observer update its count. Example: a non-sticky
        // wrapper made at version 3 skips the redelivery of value 3 and passes version 4; a sticky
        // one gets version 3 once.
        final int[] seen = {mSticky ? 0 : mVersion};
        return new Observer<T>() {
            @Override
            public void onChanged(T value) {
                if (seen[0] >= mVersion) {
                    return;
                }
                seen[0] = mVersion;
                observer.onChanged(value);
            }
        };
    }
}
