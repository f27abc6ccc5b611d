/*
 * Shows the contact picker as a dialog through either of two entry points and fans its result out
 * to five listeners. The first show hands a ready arguments bundle straight to the fragment. The
 * second builds one from the picker parameters, optional return data and the routing target.
 * returnRouteResult replaces the inherited handling, ignores results once the fragment is
 * detached, and posts the result, marked as a dialog close, to five request keys.
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.MMSelectContactsFragment;
import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SelectContactsDialog extends MMSelectContactsFragment {

    /**
     * 跳转到选择联系人界面。
     *
     * @param bundle 携带参数的对象。
     */
    public static void show(@Nullable FragmentManager fragmentManager, @NonNull Bundle bundle) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSelectContactsFragment", null)) {
            SelectContactsDialog fragment = new SelectContactsDialog();
            // No routing keys are added here. Whatever the caller put in the bundle is all the
            // fragment gets.
            fragment.setArguments(bundle);

            fragment.showNow(fragmentManager, "MMSelectContactsFragment");
        }
    }

    /**
     * 跳转到选择联系人界面。
     *
     * @param paramters             选择联系人的参数
     * @param returnToBundle        自定义数据。
     * @param targetComponentClaszz 结果的响应类。
     * @param requestCode           请求码。
     */
    public static void show(
            @Nullable FragmentManager fragmentManager,
            @Nullable MMSelectContactsActivity.SelectContactsParamter paramters,
            @Nullable Bundle returnToBundle, @Nullable String targetComponentClaszz, int requestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSelectContactsFragment", null)) {
            SelectContactsDialog fragment = new SelectContactsDialog();
            Bundle bundle = new Bundle();
            // A null parameter object is stored as a null value under this key.
            bundle.putSerializable("paramters", paramters);
            if (returnToBundle != null) {
                bundle.putBundle("resultData", returnToBundle);
                // returnToBundle is stored twice: nested under resultData and flattened into the
                // top level. The two route keys are put after putAll, so they win. With
                // route_request_code 5 in returnToBundle and requestCode 9, the top level ends
                // with 9 while resultData still holds 5. A paramters key inside returnToBundle
                // would in turn replace the object put just above.
                bundle.putAll(returnToBundle);
            }
            bundle.putString("route_target_classname", targetComponentClaszz);
            bundle.putInt("route_request_code", requestCode);
            fragment.setArguments(bundle);

            fragment.showNow(fragmentManager, "MMSelectContactsFragment");
        }
    }

    @Override
    public void returnRouteResult(@Nullable Bundle result) {
        // isAdded stops posting once the fragment has left its activity. No super call is made, so
        // the inherited handling is skipped entirely.
        if (result == null || !isAdded()) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager != null) {
            result.putString("route_action", "fragment_route_close_from_dialog");
            // route_action is added once, and then the same bundle is posted under each of the
            // five keys. Each key keeps only its newest result until a listener for it collects
            // it.
            fragmentManager.setFragmentResult("TABLET_PMI_EDIT_FRAGMENT_ROUTE", result);
            fragmentManager.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", result);
            fragmentManager.setFragmentResult("tablet_chats_fragment_route", result);
            fragmentManager.setFragmentResult("tablet_contacts_fragment_route", result);
            fragmentManager.setFragmentResult("tablet_settings_fragment_route", result);
        }
    }

    @Override
    public void dismiss() {
        // All dismissals are routed through finishFragment(true).
        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        return DialogFactory.createDialog(context, (float) 0.7);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // When the fragment is not in dialog mode, the view is left where the fragment placed it.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
