/*
 * Base for conference UI proxies. attach keeps the activity weakly, subclasses register observers
 * through the two live-data binders, and detach removes every observer held by both binders and
 * drops the activity.
 */
package com.belrozo.videobox.conference.ui.proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.app.ZMActivity;

abstract class ConfUIProxy {

    @NonNull
    protected ConfLiveDataImpl liveDataBinder;

    @NonNull
    protected ConfLiveDataImpl sessionLiveData;

    /**
     * Weak so a proxy does not keep the activity alive. It is null before attach and after detach,
     * and getActivity then returns null.
     */
    @Nullable
    private WeakReference<ZMActivity> activityRef;

    public ConfUIProxy() {
        liveDataBinder = new ConfLiveDataImpl();
        sessionLiveData = new ConfLiveDataImpl();
    }

    @NonNull
    protected abstract String getProxyName();

    public void attach(@NonNull ZMActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Nullable
    protected ZMActivity getActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    public void detach() {
        liveDataBinder.removeObservers();
        sessionLiveData.removeObservers();
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = null;
    }
}
