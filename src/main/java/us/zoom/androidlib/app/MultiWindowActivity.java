/*
 * A Fragment base that asks its host activity whether multi-window mode is on.
 */
package us.zoom.androidlib.app;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the conference fragments that track multi-window mode: in it a visible fragment counts
 * as resumed even while its activity is paused.
 */
public class MultiWindowActivity extends Fragment {
    public boolean isInMultWindowMode() {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity and reports false.
        return activity != null && activity.isInMultiWindowMode();
    }
}
