/*
 * Shows the PMI edit form from BasePmiEditFragment as a tablet dialog and receives the results
 * that its option pickers send back. Each open* callback hides the keyboard and passes this
 * dialog's tag and child fragment manager to ScheduleFragmentRouter. onViewCreated registers a
 * listener for PMI_EDIT_ROUTE on that same child manager. When a bundle arrives whose route_action
 * is fragment_route_close_from_dialog, onRouteResult passes it back to the router together with
 * this fragment. The listener is cleared in onDestroyView, onFinish and onMeetingItemSelected;
 * onFinish and onMeetingItemSelected also hide the keyboard and dismiss.
 */
package com.belrozo.videobox.fragment.scheduledialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.conference.dispatch.ScheduleFragmentRouter;
import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.fragment.schedule.BasePmiEditFragment;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.KeyboardUtils;
import us.zoom.videomeetings.R;

public class TabletPmiEditDialog extends BasePmiEditFragment {

    /**
     * Request key shared with the picker dialogs in this package, which post their results under
     * it as well as under TABLET_SCHEDULE_FRAGMENT_ROUTE.
     */
    public static final String PMI_EDIT_ROUTE = "TABLET_PMI_EDIT_FRAGMENT_ROUTE";

    /**
     * This fragment is the lifecycle owner, so the FragmentManager also removes the listener once
     * the fragment is destroyed. A second registration for the same route replaces the first. If
     * the fragment is not added, nothing is registered.
     */
    private void registerResultListener(@NonNull String route) {
        FragmentManager fm = getSafeChildFragmentManager();
        if (fm == null) {
            return;
        }
        fm.setFragmentResultListener(
                route,
                this,
                new FragmentResultListener() {
            @Override
            public void onFragmentResult(
                    @NonNull String requestKey, @NonNull Bundle result) {
                onRouteResult(requestKey, result);
            }
        });
    }

    /**
     * Only PMI_EDIT_ROUTE is cleared, because it is the one route registered here. A detached
     * fragment has no child manager to clear.
     */
    private void clearResultListener() {
        FragmentManager fm = getSafeChildFragmentManager();
        if (fm == null) {
            return;
        }
        fm.clearFragmentResultListener(PMI_EDIT_ROUTE);
    }

    /**
     * hide keyboard
     */
    private void hideKeyboard() {
        FragmentActivity activity = getActivity();
        // The keyboard call is skipped when the fragment is detached, so it never receives a null
        // activity.
        if (activity == null || !isAdded()) {
            return;
        }
        KeyboardUtils.hideSoftKeyboard(activity, getView());
    }

    /** Shows the form in fm, unless one is showing there. */
    public static void show(@Nullable FragmentManager fm) {
        if (ZMDialogFragment.shouldShow(fm, getFragmentTag(), null)) {
            TabletPmiEditDialog dialog = new TabletPmiEditDialog();
            // An empty Bundle is set rather than none, so getArguments returns a non-null bundle.
            dialog.setArguments(new Bundle());
            dialog.showNow(fm, getFragmentTag());
        }
    }

    @NonNull
    public static final String getFragmentTag() {
        return TabletPmiEditDialog.class.getName();
    }

    @Nullable
    private FragmentManager getSafeChildFragmentManager() {
        // getChildFragmentManager throws IllegalStateException when the fragment has no host, so
        // this returns null instead and callers must handle it.
        if (isAdded()) {
            return getChildFragmentManager();
        }
        return null;
    }

    @Override
    protected void onContentViewCreated(@NonNull View view) {
        view.setBackgroundResource(R.color.zm_white);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Touch-outside cancelling is not turned off here, unlike in the picker dialogs of this
        // package.
        Dialog dialog = DialogFactory.createDialog(requireContext(), 0.7f);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listener here stops results from being delivered after the view is gone. If
        // the fragment is no longer added, the call does nothing and only the lifecycle-owner
        // removal applies.
        clearResultListener();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        // When the fragment is shown as an AlertDialog, the start and end margins of panelInfo are
        // set to zero. setLayoutParams reapplies the changed params so the view lays out again,
        // and the whole view then becomes the dialog content.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            View panelInfo = view.findViewById(R.id.panelInfo);
            if (panelInfo != null) {
                ViewGroup.LayoutParams layoutParams = panelInfo.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.setMarginStart(0);
                    marginLayoutParams.setMarginEnd(0);
                    panelInfo.setLayoutParams(marginLayoutParams);
                }
            }
            ((AlertDialog) dialog).setView(view);
        }

        // Registration happens after the view exists, so each new view registers again and
        // replaces any earlier listener for the route.
        registerResultListener(PMI_EDIT_ROUTE);
    }

    @Override
    protected void onFinish(boolean success) {
        // The keyboard is hidden and the listener cleared before dismiss. Any result posted
        // afterwards is no longer delivered to this dialog.
        KeyboardUtils.hideSoftKeyboard(getActivity(), getView());
        clearResultListener();
        dismiss();
    }

    private void onRouteResult(@NonNull String requestKey, @NonNull Bundle result) {
        // Bundles under any other key are ignored. Only the close action is routed; a bundle
        // without route_action yields null here and is ignored.
        if (!requestKey.equals(PMI_EDIT_ROUTE)) {
            return;
        }

        final String action = result.getString("route_action");
        if ("fragment_route_close_from_dialog".equals(action)) {
            ScheduleFragmentRouter.route(this, result, getFragmentTag());
        }
    }

    @Override
    protected void onMeetingItemSelected(ScheduledMeetingItem scheduledMeetingItem) {
        // The same close sequence as onFinish is used after a meeting item is picked.
        KeyboardUtils.hideSoftKeyboard(getActivity(), getView());
        clearResultListener();
        dismiss();
    }

    @Override
    public void openContactSelector(@NonNull MMSelectContactsActivity.SelectContactsParamter param) {
        // Each open* method first hides the keyboard, then lets the router open the matching
        // picker with this tag and the child manager. That manager is null when the fragment is
        // detached.
        hideKeyboard();
        ScheduleFragmentRouter.route(getFragmentTag(), getSafeChildFragmentManager(), param);
    }

    @Override
    public void openTrackFieldOption(@NonNull TrackingFieldInfo trackingFieldInfo) {
        hideKeyboard();
        ScheduleFragmentRouter.route(getFragmentTag(), getSafeChildFragmentManager(), trackingFieldInfo);
    }

    @Override
    public void openDataRegions(@NonNull DataRegionsParcelItem dataRegionsParcelItem, @Nullable String itemId) {
        hideKeyboard();
        ScheduleFragmentRouter.route(getFragmentTag(), getSafeChildFragmentManager(), dataRegionsParcelItem,
                itemId);
    }

    @Override
    public void openApproveOrBlockRegions(@NonNull ApproveOrBlockRegionsOptionParcelItem dataRegionsParcelItem,
            @Nullable String itemId) {
        hideKeyboard();
        ScheduleFragmentRouter.route(getFragmentTag(), getSafeChildFragmentManager(),
                dataRegionsParcelItem, itemId);
    }

    @Override
    public void openAudioOption(@NonNull AudioOptionParcelItem audioItem, @Nullable String itemId) {
        hideKeyboard();
        ScheduleFragmentRouter.route(getFragmentTag(), getSafeChildFragmentManager(), audioItem, itemId);
    }

    @Override
    public void openE2eOption(boolean checked, @Nullable String itemId) {
        hideKeyboard();
        // Only the checked flag and itemId are passed on for the end-to-end option, with no parcel
        // item.
        ScheduleFragmentRouter.route(getFragmentTag(), getSafeChildFragmentManager(), checked, itemId);
    }

    @Override
    public void openScheduleChooseUserType(@Nullable String currentMethodId, @Nullable String deletedMethodAuthId,
            @Nullable ArrayList<LoginMeetingAuthItem> meetingAuthItems, @Nullable String itemId) {
        hideKeyboard();
        ScheduleFragmentRouter.route(getFragmentTag(), getSafeChildFragmentManager(),
                currentMethodId, deletedMethodAuthId, meetingAuthItems, itemId);
    }
}
