/*
 * Runs the tablet schedule screen as a dialog. It opens each option picker through
 * ScheduleFragmentRouter and listens for the pickers' results on its child fragment manager.
 * onViewCreated registers a listener for SCHEDULE_ROUTE_KEY, and onDestroyView or
 * finishWithMeeting clears it. Results whose route action is close-from-dialog go back to the
 * router with this fragment. When a meeting is saved or cancelled and the host activity is not
 * IMActivity, the activity returns a result and finishes. Inside IMActivity the activity stays
 * open.
 */
package com.belrozo.videobox.fragment.scheduledialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.conference.dispatch.ScheduleFragmentRouter;
import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.fragment.callroo.BaseMeetingItemDialogFragment;
import com.belrozo.videobox.fragment.callroo.MeetingInfoDialogFragment;
import com.belrozo.videobox.fragment.schedule.ScheduleBaseFragment;
import com.belrozo.videobox.ptapp.TemplateItem;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.util.DialogFactory;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.KeyboardUtils;
import us.zoom.videomeetings.R;

public class TabletScheduleFragment extends ScheduleBaseFragment {

    /**
     * The option dialogs post their results under this key, and registerRouteListener listens for
     * it.
     */
    public static final String SCHEDULE_ROUTE_KEY = "TABLET_SCHEDULE_FRAGMENT_ROUTE";

    @Nullable
    private FragmentManager getChildManagerIfAdded() {
        // Returns null when the fragment is not added, so callers get no manager instead of
        // hitting the IllegalStateException that getChildFragmentManager throws.
        return isAdded() ? getChildFragmentManager() : null;
    }

    private void registerRouteListener(@NonNull String key) {
        FragmentManager childFragmentManager = getChildManagerIfAdded();
        if (childFragmentManager == null) {
            return;
        }
        // Passing this as the lifecycle owner removes the listener automatically when the fragment
        // is destroyed. Registering again for the same key replaces the earlier listener.
        childFragmentManager.setFragmentResultListener(key, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                handleRouteResult(requestKey, result);
            }
        });
    }

    private void unregisterRouteListener() {
        FragmentManager childFragmentManager = getChildManagerIfAdded();
        if (childFragmentManager != null) {
            // This clears only SCHEDULE_ROUTE_KEY, the one key this fragment registers.
            childFragmentManager.clearFragmentResultListener(SCHEDULE_ROUTE_KEY);
        }
    }

    private void hideSoftInput() {
        FragmentActivity activity = getActivity();
        // The keyboard is hidden only when there is an activity and the fragment is added.
        // Otherwise the call does nothing.
        if (activity == null) {
            return;
        }
        if (isAdded()) {
            KeyboardUtils.hideSoftKeyboard(activity, getView());
        }
    }

    public static final String getFragmentTag() {
        return TabletScheduleFragment.class.getName();
    }

    @Override
    protected void onMeetingSaved(ScheduledMeetingItem scheduledMeetingItem) {
        // The base class handles the save first. Only then is the host activity finished.
        super.onMeetingSaved(scheduledMeetingItem);
        Activity activity = getActivity();
        if (activity != null) {
            // Inside IMActivity the activity is left running. Any other host gets the saved item
            // as the meetingItem extra with RESULT_OK and is finished.
            if (!(activity instanceof IMActivity)) {
                Intent intent = new Intent();
                intent.putExtra("meetingItem", scheduledMeetingItem);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    @Override
    public void openSchedulePicker(@NonNull Bundle args) {
        // The keyboard is hidden before a picker opens so it does not cover the picker. The same
        // order is used in every open method below.
        hideSoftInput();
        ScheduleFragmentRouter.route(getFragmentTag(), getChildManagerIfAdded(), args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = DialogFactory.createDialog(new ContextThemeWrapper(
                requireContext(), R.style.ZMTheme_SubWindow), 0.7f);
        // Touching outside the dialog does not close it, so half-edited schedule data is not
        // thrown away by a stray tap.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is cleared when the view goes away, and onViewCreated registers it again
        // for the next view.
        unregisterRouteListener();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        // The view is padded and set as the AlertDialog's content only in dialog mode.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            int bottomPadding = requireContext().getResources()
                    .getDimensionPixelSize(R.dimen.zm_margin_large_size);
            view.setPadding(0, 0, 0, bottomPadding);
            ((AlertDialog) dialog).setView(view);
        }

        // The listener is registered after the base view setup, so results arriving from pickers
        // find a listener while this view exists.
        registerRouteListener(SCHEDULE_ROUTE_KEY);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        Activity activity = getActivity();
        if (activity != null) {
            // A host other than IMActivity gets RESULT_CANCELED with no data and is finished.
            if (!(activity instanceof IMActivity)) {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        }
    }

    @Override
    protected void openTimeZonePicker() {
        hideSoftInput();
        ScheduleFragmentRouter.route(getFragmentTag(), getChildManagerIfAdded());
    }

    public static void show(@Nullable FragmentManager fm, @Nullable ScheduledMeetingItem item,
            boolean isImScheduler) {
        if (ZMDialogFragment.shouldShow(fm, getFragmentTag(), null)) {
            TabletScheduleFragment scheduleFragment = new TabletScheduleFragment();
            Bundle args = new Bundle();
            // The isImScheduler flag is stored under the isEditMeeting key, and the item, which
            // may be null, is stored as a Serializable under meetingItem.
            args.putBoolean("isEditMeeting",
                    isImScheduler);
            args.putSerializable("meetingItem", item);
            scheduleFragment.setArguments(args);
            scheduleFragment.showNow(fm, getFragmentTag());
        }
    }

    private void handleRouteResult(@NonNull String requestKey, @NonNull Bundle bundle) {
        // A result under any other key is ignored.
        if (!requestKey.equals(SCHEDULE_ROUTE_KEY)) {
            return;
        }
        String routeAction = bundle.getString("route_action");
        // Only bundles tagged close-from-dialog are forwarded. A missing or different route_action
        // is ignored.
        if ("fragment_route_close_from_dialog".equals(routeAction)) {
            ScheduleFragmentRouter.route(this, bundle, getFragmentTag());
        }
    }

    @Override
    protected void finishWithMeeting(ScheduledMeetingItem scheduledMeetingItem) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        KeyboardUtils.hideSoftKeyboard(activity, getView());
        // In dialog mode, the open meeting-info dialog, if there is one, gets the item first. The
        // route listener is then cleared so no late picker result arrives while the dialog is
        // dismissed.
        if (getShowsDialog()) {
            BaseMeetingItemDialogFragment baseDialogFragment = MeetingInfoDialogFragment.findInstance(
                    getParentFragmentManager());
            if (baseDialogFragment != null) {
                baseDialogFragment.onMeetingItemResult(scheduledMeetingItem);
            }
            unregisterRouteListener();
            dismiss();
        }
        // This runs in both dialog and embedded mode, so a host other than IMActivity is finished
        // even after the dialog has been dismissed.
        if (!(activity instanceof IMActivity)) {
            Intent intent = new Intent();
            intent.putExtra("meetingItem", scheduledMeetingItem);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void openSelectContacts(@NonNull MMSelectContactsActivity.SelectContactsParamter paramter) {
        hideSoftInput();
        ScheduleFragmentRouter.route(getFragmentTag(), getChildManagerIfAdded(), paramter);
    }

    @Override
    public void openTrackingFieldOption(@NonNull TrackingFieldInfo trackingfield) {
        hideSoftInput();
        ScheduleFragmentRouter.route(getFragmentTag(), getChildManagerIfAdded(), trackingfield);
    }

    @Override
    public void openDataRegionsOption(@NonNull DataRegionsParcelItem dataRegionsParcelItem, @Nullable String extraDataJson) {
        hideSoftInput();
        ScheduleFragmentRouter.route(getFragmentTag(), getChildManagerIfAdded(), dataRegionsParcelItem, extraDataJson);
    }

    @Override
    public void openApproveOrBlockRegionsOption(
            @NonNull ApproveOrBlockRegionsOptionParcelItem approveOrBlockRegionsOptionParcelItem, @Nullable String extraDataJson) {
        hideSoftInput();
        ScheduleFragmentRouter.route(getFragmentTag(), getChildManagerIfAdded(), approveOrBlockRegionsOptionParcelItem, extraDataJson);
    }

    @Override
    public void openAudioOption(@NonNull AudioOptionParcelItem audioOptionParcelItem, @Nullable String paramJson) {
        hideSoftInput();
        ScheduleFragmentRouter.route(getFragmentTag(), getChildManagerIfAdded(), audioOptionParcelItem, paramJson);
    }

    @Override
    public void openE2EOption(boolean isOnE2e, @Nullable String paramJson) {
        hideSoftInput();
        ScheduleFragmentRouter.route(getFragmentTag(), getChildManagerIfAdded(), isOnE2e, paramJson);
    }

    @Override
    public void openLoginAuthOption(@Nullable String authOptionKey, @Nullable String authOption,
            @Nullable ArrayList<LoginMeetingAuthItem> authItems, @Nullable String extraDataJson) {
        hideSoftInput();
        ScheduleFragmentRouter.route(getFragmentTag(), getChildManagerIfAdded(), authOptionKey, authOption, authItems, extraDataJson);
    }

    @Override
    public void openTemplateOption(@Nullable TemplateItem templateItem, @Nullable String extraDataJson) {
        hideSoftInput();
        ScheduleFragmentRouter.route(getFragmentTag(), getChildManagerIfAdded(), templateItem, extraDataJson);
    }
}
