/*
 * Records every observer a screen part attaches to the meeting view model's channels, so that one
 * removeObservers call detaches them all. The three add methods look up the owner's view model
 * through ConfViewModelProvider, fetch or make each keyed channel from its ConfLiveDataMgr, and
 * pass it to observe. observe wraps the observer and records the pair, and addObserver records a
 * lifecycle-free observer the same way. When no view model is found, nothing is observed or
 * recorded.
 */
package com.belrozo.videobox.conference.viewmodel.livedata;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.livedata.ZmLiveData;

/**
 * The observers one part of the meeting screen has put on its view model's live data, so that
 * they can be removed together. Observers are given per channel: a map keyed by live-data type
 * (or UI command type), or a sparse array keyed by the code of a user command or of a command's
 * status.
 */
public class ConfLiveDataImpl {
    /**
     * Keeps each live data together with the exact observer instance registered on it.
     * removeObserver only finds the instance that was added, and for lifecycle observers that
     * instance is the wrapper, not the caller's observer.
     */
    private static final class Registration {
        @NonNull
        final LiveData<Object> liveData;
        @NonNull
        final Observer<Object> observer;

        Registration(@NonNull LiveData<Object> liveData, @NonNull Observer<Object> observer) {
            this.liveData = liveData;
            this.observer = observer;
        }
    }

    @NonNull
    private final List<Registration> registrations = new ArrayList<>();

    /**
     * Observes each keyed channel of the meeting view model of the owner (activity, context,
     * fragment or view-model store) for the lifecycle owner's lifecycle.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addObservers(@Nullable Object owner, @NonNull LifecycleOwner lifecycleOwner,
                             @NonNull Map<? extends Enum<?>, ? extends Observer> observers) {
        // When the owner has no view model, the whole map is skipped silently.
        ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(owner);
        if (viewModel == null) {
            return;
        }
        for (Map.Entry<? extends Enum<?>, ? extends Observer> entry : observers.entrySet()) {
            // getLiveData makes missing channels, so a channel that nobody has posted on yet can
            // still be observed and will deliver later posts.
            observe(viewModel.getLiveDataMgr().getLiveData(entry.getKey()), lifecycleOwner, entry.getValue());
        }
    }

    /** Observes each user command channel (keyed by command code) of the context's meeting view model. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addConfCmdObservers(@Nullable Object owner, @NonNull LifecycleOwner lifecycleOwner,
                                    @NonNull SparseArray<? extends Observer> observers) {
        ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(owner);
        if (viewModel == null) {
            return;
        }
        for (int i = 0; i < observers.size(); i++) {
            // keyAt and valueAt walk the array by index, giving each command code's channel its
            // own observer.
            observe(viewModel.getLiveDataMgr().getConfCmdLiveData(observers.keyAt(i)), lifecycleOwner, observers.valueAt(i));
        }
    }

    /** Observes each command-status channel (keyed by command code) of the context's meeting view model. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addConfStatusObservers(@Nullable Object owner, @NonNull LifecycleOwner lifecycleOwner,
                                       @NonNull SparseArray<? extends Observer> observers) {
        ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(owner);
        if (viewModel == null) {
            return;
        }
        for (int i = 0; i < observers.size(); i++) {
            observe(viewModel.getLiveDataMgr().getConfStatusLiveData(observers.keyAt(i)), lifecycleOwner, observers.valueAt(i));
        }
    }

    /** Observes one live data with no lifecycle, until {@link #removeObservers()}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addObserver(@NonNull LiveData liveData, @NonNull Observer observer) {
        // observeForever has no lifecycle to end it, so this observer stays until removeObservers
        // runs.
        liveData.observeForever(observer);
        registrations.add(new Registration(liveData, observer));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void observe(@NonNull ZmLiveData liveData, @NonNull LifecycleOwner lifecycleOwner, @Nullable Observer observer) {
        // Null entries in the map or array are skipped rather than registered.
        if (observer == null) {
            return;
        }
        // The wrapper, not the given observer, is registered and recorded, so removal must later
        // use the recorded instance.
        Observer wrapped = liveData.wrapObserver(observer);
        liveData.observe(lifecycleOwner, wrapped);
        registrations.add(new Registration(liveData, wrapped));
    }

    /** Removes every observer added through this object. */
    public void removeObservers() {
        for (Registration registration : registrations) {
            // Lifecycle-bound observers may already be gone because their owner was destroyed;
            // removing them again does nothing.
            registration.liveData.removeObserver(registration.observer);
        }
        // Cleared after the loop, so a second call removes nothing and new adds start from an
        // empty list.
        registrations.clear();
    }
}
