/*
 * Holds a fragment weakly so this holder does not keep it reachable, and returns the fragment or
 * its arguments, either of them null once it is gone.
 */
package us.zoom.androidlib.app;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public class FragmentRef {
    @Nullable
    private WeakReference<Fragment> fragmentRef;

    public FragmentRef(@NonNull Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Nullable
    public Bundle getFragmentArguments() {
        if (this.fragmentRef == null) {
            return null;
        }
        // The fragment may already have been garbage collected.
        Fragment fragment = this.fragmentRef.get();
        return fragment == null ? null : fragment.getArguments();
    }

    @Nullable
    public Fragment getFragment() {
        // Callers must check for null on each call, since the fragment can be collected between
        // calls.
        return this.fragmentRef == null ? null : this.fragmentRef.get();
    }
}
