/*
 * Base dialog fragment that provides three kinds of help. Static helpers decide whether a tagged
 * dialog may be shown and dismiss one by tag. Manager lookup returns the parent or child
 * FragmentManager, and only while the fragment is added. finishFragment closes the fragment either
 * as a dialog or as an inline fragment, optionally handing back a result first. Like ZMActivity,
 * it owns an EventTaskManager that is attached while resumed, detached on pause, and stopped and
 * dropped on destroy.
 */
package us.zoom.androidlib.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.util.EventTaskManager;

/**
 * Base of the app's dialogs and of the fragments that may be shown as a dialog (tablet) or inline
 * (phone). Owns an event task queue that runs on this fragment while it is resumed.
 */
public class ZMDialogFragment extends DialogFragment implements EventData {
    /** getFragmentManagerByType: the manager this fragment lives in. */
    public static final int FRAGMENT_MANAGER_PARENT = 1;
    /** getFragmentManagerByType: the manager of this fragment's own children. */
    public static final int FRAGMENT_MANAGER_CHILD = 2;

    /**
     * Set to null in onDestroy, after which only the nullable getter is usable.
     */
    @Nullable
    private EventTaskManager mEventTaskManager = new EventTaskManager();

    /**
     * Whether a dialog may be shown under the tag: yes when nothing is shown under it. A request
     * that brings parameters replaces the one shown under the tag.
     */
    public static boolean shouldShow(@Nullable FragmentManager fragmentManager,
            @Nullable String tag, @Nullable Object params) {
        // After the state has been saved a commit would throw, so showing is refused rather than
        // attempted.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return false;
        }
        Fragment shown = fragmentManager.findFragmentByTag(tag);
        // Nothing under the tag: the caller may show a new dialog.
        if (shown == null) {
            return true;
        }
        // With params, an existing dialog under the tag is dismissed and replaced. A non-dialog
        // fragment under the tag, or a request without params, blocks the show.
        if (params != null && shown instanceof DialogFragment) {
            ((DialogFragment) shown).dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    /** Dismisses the ZMDialogFragment shown under the tag; false when there is none. */
    public static boolean dismiss(@Nullable FragmentManager fragmentManager, @Nullable String tag) {
        if (fragmentManager == null || tag == null) {
            return false;
        }
        Fragment shown = fragmentManager.findFragmentByTag(tag);
        // A fragment of another class under the tag is left alone and reported as false.
        if (!(shown instanceof ZMDialogFragment)) {
            return false;
        }
        ((ZMDialogFragment) shown).dismiss();
        return true;
    }

    /**
     * FRAGMENT_MANAGER_PARENT (1): the manager this fragment was added to; FRAGMENT_MANAGER_CHILD
     * (2): the manager of its children. Null when not added or for another type.
     */
    @Nullable
    public FragmentManager getFragmentManagerByType(int type) {
        return fragmentManagerByType(this, type);
    }

    @Nullable
    static FragmentManager fragmentManagerByType(@NonNull Fragment fragment, int type) {
        // getParentFragmentManager throws when the fragment is not associated with a manager; this
        // check turns that case into null.
        if (!fragment.isAdded()) {
            return null;
        }
        if (type == FRAGMENT_MANAGER_PARENT) {
            return fragment.getParentFragmentManager();
        }
        if (type == FRAGMENT_MANAGER_CHILD) {
            return fragment.getChildFragmentManager();
        }
        // Any type other than 1 or 2 gives null.
        return null;
    }

    @Nullable
    public EventTaskManager getEventTaskManager() {
        return mEventTaskManager;
    }

    @NonNull
    public EventTaskManager getNonNullEventTaskManagerOrThrowException() {
        if (mEventTaskManager == null) {
            throw new IllegalStateException("The event task manager of " + getClass().getName()
                    + " is gone: the fragment is destroyed");
        }
        return mEventTaskManager;
    }

    /** A plain dialog for onCreateDialog to hand back when it has nothing to show. */
    @NonNull
    protected Dialog createEmptyDialog() {
        // requireContext throws if the fragment is not attached, so this must be called while it
        // is, as onCreateDialog is.
        return new Dialog(requireContext());
    }

    /** True while this fragment's dialog is on screen. */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        // No dialog exists when the fragment is shown inline, so inline use always reports false.
        return dialog != null && dialog.isShowing();
    }

    /**
     * Closes this fragment: a dialog is dismissed, an inline fragment is removed from its manager.
     */
    public void finishFragment(boolean animate) {
        if (getShowsDialog()) {
            // A fragment shown as a dialog is dismissed and the inline path is skipped.
            super.dismissAllowingStateLoss();
            return;
        }
        FragmentManager fm = getFragmentManagerByType(FRAGMENT_MANAGER_PARENT);
        // Not added: there is no manager to remove it from, so nothing happens.
        if (fm == null) {
            return;
        }
        if (!animate) {
            // animate only chooses the commit style: false removes synchronously with commitNow,
            // true queues the removal with commit. Both tolerate saved state.
            fm.beginTransaction().remove(this).commitNowAllowingStateLoss();
        } else {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void finishFragment(int resultCode) {
        finishFragment(resultCode, null);
    }

    /**
     * Hands the result to the target fragment, or else to the host activity, and closes this
     * fragment.
     */
    public void finishFragment(int resultCode, @Nullable Intent data) {
        Fragment target = getTargetFragment();
        // A target fragment takes precedence and gets the result with its target request code. The
        // activity's result is set only when there is no target.
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, data);
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.setResult(resultCode, data);
            }
        }
        // Always closes with the queued (animate true) removal after the result is delivered.
        finishFragment(true);
    }

    /** Tablet routes: the result this fragment hands back to the pane that opened it. */
    public void returnRouteResult(@Nullable Bundle result) {
    }

    public void setTabletFragmentResult(@Nullable Bundle result) {
        // Alias kept for callers; it forwards unchanged.
        returnRouteResult(result);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Event tasks run on this fragment only between onResume and onPause.
        if (mEventTaskManager != null) {
            mEventTaskManager.attach(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEventTaskManager != null) {
            mEventTaskManager.detach(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventTaskManager != null) {
            mEventTaskManager.stop();
            // After destroy the queue is gone, and getNonNullEventTaskManagerOrThrowException
            // throws.
            mEventTaskManager = null;
        }
    }
}
