/*
 * Wraps the authentication-type chooser from ZmBaseScheduleChooseUserTypeFragment in a dialog and
 * sends the chosen item back as a fragment result. showDialog attaches the dialog under its
 * class-name tag, and onCreateDialog and onViewCreated fit the inherited content view into the
 * AlertDialog. onAuthItemSelected copies the launch arguments, adds the selection and a close
 * action, and posts the bundle under both the PMI-edit and schedule route keys before it
 * dismisses. openDomainList opens DomainListDialog beside this dialog, in the same parent fragment
 * manager.
 */
package com.belrozo.videobox.fragment.scheduledialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.dispatch.ScheduleFragmentRouter;
import com.belrozo.videobox.fragment.schedule.ZmBaseScheduleChooseUserTypeFragment;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ChooseUserTypeDialog extends ZmBaseScheduleChooseUserTypeFragment {

    /**
     * The dialog is attached only when ZMDialogFragment.shouldShow allows it for this tag. showNow
     * commits synchronously, so the dialog is already in the manager when this method returns.
     */
    public static void showDialog(@Nullable FragmentManager fragmentManager, @NonNull Bundle arguments) {
        if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
            ChooseUserTypeDialog dialog = new ChooseUserTypeDialog();
            dialog.setArguments(arguments);
            dialog.showNow(fragmentManager, getDialogTag());
        }
    }

    /**
     * The class name is the fragment tag, so shouldShow and showNow use one tag for this dialog
     * type.
     */
    @NonNull
    public static final String getDialogTag() {
        return ChooseUserTypeDialog.class.getName();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = DialogFactory.createDialog(requireContext(), 0.7f);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // The bottom padding and setView apply only when the fragment is shown as a dialog backed
        // by an AlertDialog. setPadding also sets the left, top and right padding to zero. When
        // the fragment is embedded as a plain fragment, its layout is left as it is.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            Context context = requireContext();
            view.setPadding(0, 0, 0,
                    context.getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size));
            ((AlertDialog) dialog).setView(view);
        }
    }

    @Override
    protected void onAuthItemSelected(@Nullable LoginMeetingAuthItem authItem) {
        Bundle resultArguments = getArguments();
        // If the arguments are missing or the fragment is detached, nothing is posted and the
        // dialog stays open.
        if (resultArguments == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // Working on a copy leaves the fragment's own arguments unchanged. The copy keeps every
        // launch key and adds the selection; a null authItem is stored as null.
        resultArguments = new Bundle(resultArguments);
        resultArguments.putParcelable("extra_meeting_auth_item", authItem);
        resultArguments.putString("route_action", "fragment_route_close_from_dialog");
        FragmentManager fm = getFragmentManagerByType(1);
        if (fm != null) {
            // The same bundle is posted under both keys, so a listener on either route receives
            // it. When fm is null the result is dropped, but the dialog is still dismissed.
            fm.setFragmentResult(TabletPmiEditDialog.PMI_EDIT_ROUTE, resultArguments);
            fm.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", resultArguments);
        }

        super.dismiss();
    }

    @Override
    protected void openDomainList(@Nullable String specifiedDomains, boolean lockFlags, @Nullable String itemId) {
        if (!isAdded()) {
            return;
        }
        Bundle resultBundle = new Bundle();
        // The bundle returned by the router replaces the empty one, so the domain keys below are
        // added to whatever the router returns.
        resultBundle = ScheduleFragmentRouter.route(
                resultBundle,
                getDialogTag(),
                2007,
                true);
        resultBundle.putString("extra_specified_domains", specifiedDomains);
        resultBundle.putBoolean("extra_domain_edit_lock", lockFlags);
        resultBundle.putString("arg_user_id", itemId);
        // The parent manager puts the domain list beside this dialog rather than inside it. The
        // isAdded check above keeps getParentFragmentManager from throwing.
        DomainListDialog.showDialog(getParentFragmentManager(), resultBundle);
    }
}
