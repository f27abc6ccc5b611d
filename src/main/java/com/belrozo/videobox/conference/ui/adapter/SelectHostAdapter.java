/*
 * Lists host candidates taken from the LeaveConfModel found through ConfViewModelProvider, filters
 * them by screen name and draws each as a single-choice row. The model is looked up again on every
 * load and every row, so the checked mark follows the model's current pick. When no model is
 * found, the list is empty and no row is checked.
 */
package com.belrozo.videobox.conference.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.SelectHostItem;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.view.SelectParticipantsAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The participants the leaving host can hand the meeting to (the leave model's candidates), one
 * checkable row each; the row of the picked one is checked. The search text matches screen names.
 */
public class SelectHostAdapter extends SelectParticipantsAdapter<SelectHostItem> {

    public SelectHostAdapter(@NonNull Context context) {
        super(context);
    }

    @Nullable
    private LeaveConfModel getLeaveModel() {
        // Looked up by class name in the provider, and every caller handles a null result.
        return (LeaveConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(context, LeaveConfModel.class.getName());
    }

    @NonNull
    @Override
    protected List<SelectHostItem> loadAll() {
        List<SelectHostItem> items = new ArrayList<>();
        LeaveConfModel model = getLeaveModel();
        if (model == null) {
            return items;
        }
        // Candidates come back untyped, so any entry that is not a SelectHostItem is skipped
        // rather than cast.
        for (Object candidate : model.getHostCandidates()) {
            if (candidate instanceof SelectHostItem) {
                items.add((SelectHostItem) candidate);
            }
        }
        return items;
    }

    @Override
    protected boolean matches(@NonNull SelectHostItem item, @NonNull String lowerCaseFilter) {
        String name = item.getScreenName();
        // Lowercases the name with the default locale and expects the filter to be lowercased
        // already; a null screen name never matches.
        return name != null && name.toLowerCase(Locale.getDefault()).contains(lowerCaseFilter);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses the recycled row only if it is a CheckedTextView; otherwise it inflates the
        // platform single-choice row, whose root is a CheckedTextView.
        CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : (CheckedTextView) LayoutInflater.from(context)
                        .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        SelectHostItem item = getItem(position);
        if (item == null) {
            return row;
        }
        row.setText(item.getScreenName());
        LeaveConfModel model = getLeaveModel();
        SelectHostItem selected = model == null ? null : model.getSelectedHost();
        // Compares user ids rather than objects, so a fresh item for the same user still shows as
        // picked.
        row.setChecked(selected != null && selected.getUserId() == item.getUserId());
        return row;
    }
}
