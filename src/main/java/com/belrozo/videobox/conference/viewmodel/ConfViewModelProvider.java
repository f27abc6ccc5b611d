/*
 * Keeps one process-wide registry of live meeting view models and fans every engine callback out
 * to each of them. View models join in their constructor and leave in onCleared. Each dispatch
 * iterates over a copy of the list taken under the lock, so a view model may register or
 * unregister while an event is being delivered. Lookups resolve an owner to an activity's
 * view-model store and skip stores already destroyed; the store's ViewModelProvider then makes or
 * returns the single ZmConfMainViewModel, from which models are fetched by class name.
 */
package com.belrozo.videobox.conference.viewmodel;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.model.ConfModelListener;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.message.ConfMsgEvent;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.viewmodel.audio.BaseConfModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the meeting screen's view model of an activity (made on first use, kept by the activity)
 * and its models by class name, and hands the engine's events (as the composite listener of
 * ConfControllerMgr passes them on) to every live view model.
 */
public class ConfViewModelProvider implements ConfModelListener {
    /**
     * Created eagerly with the class, so getInstance never returns null and needs no locking.
     */
    private static final ConfViewModelProvider instance = new ConfViewModelProvider();

    @NonNull
    private final List<ZmBaseConfViewModel> viewModels = new ArrayList<>();

    private ConfViewModelProvider() {
    }

    @NonNull
    public static ConfViewModelProvider getInstance() {
        return instance;
    }

    /**
     * Called from the view model base constructor; package-private, so only code in this package
     * can add to the list.
     */
    void register(@NonNull ZmBaseConfViewModel viewModel) {
        synchronized (viewModels) {
            viewModels.add(viewModel);
        }
    }

    /**
     * remove drops the first equal entry; a view model not in the list leaves it unchanged.
     */
    void unregister(@NonNull ZmBaseConfViewModel viewModel) {
        synchronized (viewModels) {
            viewModels.remove(viewModel);
        }
    }

    @NonNull
    private List<ZmBaseConfViewModel> liveViewModels() {
        synchronized (viewModels) {
            // Copied under the lock so callers iterate without holding it and without seeing later
            // changes.
            return new ArrayList<>(viewModels);
        }
    }

    @Nullable
    private static FragmentActivity toActivity(@Nullable Context context) {
        // Unwraps nested wrappers until an activity is found: a theme wrapper around an activity
        // yields that activity, while a chain with no activity ends at a non-wrapper base and
        // gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The meeting view model kept by the owner (an activity, a context wrapping one, a fragment's
     * activity or another view-model store), made on first use; null without one.
     */
    @Nullable
    public ZmBaseConfViewModel getConfViewModel(@Nullable Object owner) {
        ViewModelStoreOwner store;
        if (owner instanceof Context) {
            // A context becomes its activity, so the context of any view inside the meeting
            // activity reaches the same store.
            store = toActivity((Context) owner);
        } else if (owner instanceof Fragment) {
            // A fragment uses its activity's store, not its own, so all fragments of one activity
            // share one view model; a detached fragment gives null.
            store = ((Fragment) owner).getActivity();
        } else if (owner instanceof ViewModelStoreOwner) {
            store = (ViewModelStoreOwner) owner;
        } else {
            store = null;
        }
        if (store == null) {
            return null;
        }
        if (store instanceof LifecycleOwner
                && ((LifecycleOwner) store).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            // Its view model is cleared already (its fragments' teardown comes after): a new one
            // would outlive it and go on taking the meeting's events.
            return null;
        }
        // NewInstanceFactory builds the class by its no-arg constructor on first request; later
        // calls on the same store return that same instance until the store clears it.
        return new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory())
                .get(ZmConfMainViewModel.class);
    }

    /** The model of the given class name in the owner's meeting view model, or null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BaseConfModel> T getViewModel(@Nullable Object owner, @NonNull String name) {
        ZmBaseConfViewModel viewModel = getConfViewModel(owner);
        // The cast is unchecked: a model of another type surfaces as a ClassCastException where
        // the caller stores the result.
        return viewModel == null ? null : (T) viewModel.getConfModel(name);
    }

    /**
     * I joined or left the backstage (when changed): each live meeting screen is told to refresh
     * who presents and what is watched.
     */
    public void setBackstageChanged(boolean changed) {
        // False sends nothing; true sends one refresh command under the active meeting instance
        // type, carrying true as its data, through the same fan-out as engine commands.
        if (changed) {
            onCommandMessage(new UICommandMessage<>(new ConfUIMessageHeader(
                    ConfInstMgr.getInstance().getActiveConfinstType(),
                    ZmConfUICmdType.ON_REFRESH_PRESENTING_AND_WATCHWEBINAR), true));
        }
    }

    @Override
    public <T> boolean onMessage(@NonNull ConfMsgEvent<T> confMsgEvent) {
        boolean handled = false;
        // Every view model gets the event even after one reports it handled; the result is true
        // when any did, e.g. false, true, false gives true.
        for (ZmBaseConfViewModel viewModel : liveViewModels()) {
            if (viewModel.onMessage(confMsgEvent)) {
                handled = true;
            }
        }
        return handled;
    }

    /** Hands a UI command to every live meeting view model; true if one consumed it. */
    @Override
    public <T> boolean onCommandMessage(@NonNull UICommandMessage<T> msg) {
        boolean handled = false;
        for (ZmBaseConfViewModel viewModel : liveViewModels()) {
            if (viewModel.onCommandMessage(msg)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onChatMessagesReceived(int confInstType, boolean isUpdate, @NonNull List<ChatMessage> messages) {
        boolean handled = false;
        for (ZmBaseConfViewModel viewModel : liveViewModels()) {
            if (viewModel.onChatMessagesReceived(confInstType, isUpdate, messages)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onUserStatusChanged(int confInstType, int cmd, long userId, int value) {
        boolean handled = false;
        for (ZmBaseConfViewModel viewModel : liveViewModels()) {
            if (viewModel.onUserStatusChanged(confInstType, cmd, userId, value)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onUsersStatusChanged(int confInstType, boolean flag, int cmd, @NonNull List<Long> userIds) {
        boolean handled = false;
        for (ZmBaseConfViewModel viewModel : liveViewModels()) {
            if (viewModel.onUsersStatusChanged(confInstType, flag, cmd, userIds)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onUserEvents(int confInstType, boolean flag, int event, @NonNull List<UICmdWrapper> users) {
        boolean handled = false;
        for (ZmBaseConfViewModel viewModel : liveViewModels()) {
            if (viewModel.onUserEvents(confInstType, flag, event, users)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onReset() {
        // Same fan-out as the other callbacks; with no live view models every dispatch returns
        // false.
        boolean handled = false;
        for (ZmBaseConfViewModel viewModel : liveViewModels()) {
            if (viewModel.onReset()) {
                handled = true;
            }
        }
        return handled;
    }
}
