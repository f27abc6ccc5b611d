/*
 * Template picker host: show puts the current selection and group id into the launch intent,
 * showPicker hands both to the template select page, and onTemplateSelected returns the pick and
 * closes.
 */
package com.belrozo.videobox;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.fragment.schedule.TemplateSelectFragment;
import com.belrozo.videobox.ptapp.TemplateItem;

/**
 * Hosts the meeting template picker; the picked template comes back under RESULT_TEMPLATE.
 */
public class TemplateOptionActivity extends ScheduleOptionActivity {

    public static void show(@NonNull Fragment fragment, int requestCode,
            @Nullable TemplateItem selectedItem, @Nullable String groupId) {
        // A null selectedItem travels as a null extra, and the picker then opens with no current
        // selection.
        fragment.startActivityForResult(intent(fragment, TemplateOptionActivity.class, groupId)
                .putExtra(ARG_ITEM, selectedItem), requestCode);
    }

    @Override
    protected void showPicker(@NonNull Intent intent) {
        TemplateSelectFragment.showTemplateSelect(this, intent.<TemplateItem>getParcelableExtra(ARG_ITEM),
                intent.getStringExtra(ARG_GROUP_ID));
    }

    public void onTemplateSelected(@Nullable TemplateItem item) {
        // A null item still finishes with RESULT_OK, carrying null under RESULT_TEMPLATE.
        finishWithResult(RESULT_TEMPLATE, item);
    }
}
