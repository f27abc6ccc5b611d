/*
 * Lets a caller drive resume tracking by hand. performResume and performStop flip mResumed through
 * onRealResume and onRealPause, then pass ON_RESUME or ON_STOP to the LifecycleRegistry that
 * ClickUtil.getLifecycleRegistry returns for this activity, when there is one.
 */
package us.zoom.androidlib.app;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import us.zoom.androidlib.utils.ClickUtil;

public abstract class BaseResumeActivity
        extends ResumeTrackingActivity {
    @Override
    protected void onRealPause() {
        super.onRealPause();
    }

    @Override
    protected void onRealResume() {
        super.onRealResume();
    }

    @NonNull
    protected abstract String getTAG();

    /**
     * Returns false and does nothing when the activity already counts as resumed. Otherwise it
     * returns true, even when no registry is found and no lifecycle event is sent.
     */
    public boolean performResume() {
        if (this.mResumed) {
            return false;
        }
        onRealResume();
        LifecycleRegistry lifecycleRegistry = ClickUtil.getLifecycleRegistry(this);
        if (lifecycleRegistry == null) {
            return true;
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        return true;
    }

    /**
     * Mirrors performResume: it returns false when not resumed. The lifecycle event it sends is
     * ON_STOP, not ON_PAUSE.
     */
    public boolean performStop() {
        if (!this.mResumed) {
            return false;
        }
        onRealPause();
        LifecycleRegistry lifecycleRegistry = ClickUtil.getLifecycleRegistry(this);
        if (lifecycleRegistry == null) {
            return true;
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        return true;
    }
}
