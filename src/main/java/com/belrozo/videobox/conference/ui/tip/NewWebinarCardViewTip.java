/*
 * Shows a tip fragment, registered in a FragmentManager under one fixed tag, and keeps it in step
 * with the conference's practice session status. The static show, isShown and dismiss methods find
 * the instance by that tag. While the fragment is resumed, it observes the practice status event.
 * When the session leaves practice mode, it restores the toolbar, closes itself and triggers
 * silent mode handling. While still in practice, it reveals the start button and hides the
 * progress bar.
 */
package com.belrozo.videobox.conference.ui.tip;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ZmConfStateModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.audio.helper.MeetingUIHelper;

import us.zoom.androidlib.utils.ZmBundleUtils;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class NewWebinarCardViewTip extends PracticeTipBase {

    /**
     * One tag is used both to add the fragment and to find it again, so show, isShown and dismiss
     * all act on the same instance.
     */
    private static final String TAG_CARD = "ZmNewWebinarCardViewTip";

    /**
     * Holds the observers added by observeSessionStatus and is cleared in onPause.
     */
    @NonNull
    private ConfLiveDataImpl sessionObservers = new ConfLiveDataImpl();

    /**
     * Returns true only when a fragment was found under the tag and dismissed; a null manager or
     * no matching fragment gives false.
     */
    public static boolean dismiss(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        NewWebinarCardViewTip zmNewWebinarCardViewTip =
                (NewWebinarCardViewTip) fragmentManager.findFragmentByTag(TAG_CARD);
        if (zmNewWebinarCardViewTip == null) {
            return false;
        }
        zmNewWebinarCardViewTip.dismiss();
        return true;
    }

    public static boolean isShown(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        NewWebinarCardViewTip zmNewWebinarCardViewTip =
                (NewWebinarCardViewTip) fragmentManager.findFragmentByTag(TAG_CARD);
        return zmNewWebinarCardViewTip != null;
    }

    /**
     * Packs anchorId into the arguments under the key "anchorId" before adding the fragment; it
     * does not check isShown first.
     */
    public static void show(@Nullable FragmentManager fragmentManager, int anchorId) {
        if (fragmentManager == null) {
            return;
        }
        Bundle args = ZmBundleUtils.ofInt("anchorId", anchorId);
        NewWebinarCardViewTip tip = new NewWebinarCardViewTip();
        tip.setArguments(args);
        tip.show(fragmentManager, TAG_CARD);
    }

    @Override
    @NonNull
    protected String getTAG() {
        return TAG_CARD;
    }

    /**
     * Both branches act only while this tip is still found in the activity's fragment manager. A
     * missing activity ends the call silently; a missing title view model ends it with a logged
     * warning.
     */
    private void handlePracticeSessionStatusChanged(boolean isInPracticeMode) {
        ZMActivity activity = (ZMActivity) getActivity();
        if (activity == null) {
            return;
        }
        TopTitleConfModel topTitleConfModel =
                (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(activity, TopTitleConfModel.class.getName());
        if (topTitleConfModel == null) {
            WrongThreadReporter.logWarning("handlerConfPracticeSessionStatusChanged");
            return;
        }
        if (!isInPracticeMode) {
            // not in practice, dismiss
            if (isShown(activity.getSupportFragmentManager())) {
                topTitleConfModel.showToolbar(true);
                // The toolbar is shown at once and scheduled to hide after 5000 ms, that is five
                // seconds.
                topTitleConfModel.hideToolbarDelayed(5000L);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The inherited dialog, if any, is closed before the fragment itself is dismissed.
                dismiss();
                ZmConfStateModel confStateModel =
                        (ZmConfStateModel) ConfViewModelProvider.getInstance().getViewModel(activity, ZmConfStateModel.class.getName());
                if (confStateModel != null) {
                    confStateModel.handleSilentModeChanged();
                } else {
                    WrongThreadReporter.logWarning("handlerConfPracticeSessionStatusChanged");
                }
            }
        } else {
            // Without both the start button and the progress bar views there is nothing to update,
            // so the method returns.
            if (startButton == null || progressBar == null) {
                return;
            }
            if (isShown(activity.getSupportFragmentManager())) {
                topTitleConfModel.showToolbar(true);
                startButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sessionObservers.removeObservers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null inherited tipState makes the tip close itself on resume instead of
        // registering observers.
        if (tipState != null) {
            dismiss();
            return;
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                observeSessionStatus(activity);
            }
        }
    }

    private void observeSessionStatus(@NonNull FragmentActivity activity) {
        SparseArray<Observer> events = new SparseArray<>();

        // practice session status changed
        events.put(28,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean status) {
                        if (status == null) {
                            WrongThreadReporter.logWarning("CMD_SHOW_PARCTICESESSION_STATUS_CHANGED");
                        } else {
                            handlePracticeSessionStatusChanged(status);
                        }
                    }
                });
        // Observers are registered on every resume and removed again in onPause, which keeps them
        // from accumulating across resume cycles.
        sessionObservers.addConfStatusObservers(activity, activity, events);
    }
}
