/*
 * Shows the template picker inside a TemplateOptionActivity and gives the chosen template back to
 * it. The launcher stores the current selection and the group id as arguments and adds the
 * fragment over the activity content. When the base picker reports a choice, this class calls the
 * activity directly instead of returning an activity result.
 */
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.TemplateOptionActivity;
import com.belrozo.videobox.ptapp.TemplateItem;

import us.zoom.androidlib.app.ZMActivity;

public class TemplateSelectFragment  extends TemplatePickerFragment {

    private static final String TAG = "ZmTemplateOptionFragment";

    /**
     * show fragment
     * @param activity activity
     * @param selectedItem select item
     * @param groupId group id
     */
    public static void showTemplateSelect(@NonNull ZMActivity activity ,
                                          @Nullable TemplateItem selectedItem,
                                          @Nullable String groupId) {
        TemplateSelectFragment fragment = new TemplateSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_SELECT_TEMPLATE_ITEM", selectedItem);
        bundle.putString("ARG_USER_ID", groupId );
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content , fragment, TemplateSelectFragment.class.getName())
                .commit();
    }


    @Override
    protected void onTemplateChosen(@Nullable TemplateItem templateItem) {
        FragmentActivity activity  = getActivity();
        // The choice is delivered only when the host is a TemplateOptionActivity; under any other
        // host it is dropped, and a null template is passed on as it is.
        if (activity instanceof TemplateOptionActivity) {
            ((TemplateOptionActivity)activity).onTemplateSelected(templateItem);
        }
    }
}
