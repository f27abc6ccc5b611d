/*
 * Builder fills the fields of one ActionMenuDialog directly, build hands back that same instance,
 * and show adds it to a FragmentManager. onCreateDialog then stacks the title view over a ListView
 * bound to the given adapter and wraps both in an AlertDialog. The title, adapter and listener are
 * plain fields set before show, not fragment arguments.
 */
package com.belrozo.videobox.view.mm.message;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A menu in a dialog: an optional title view over a list of actions. A tap on an action goes to the
 * listener and closes the menu. Built with newBuilder(context).
 */
public class ActionMenuDialog extends DialogFragment {
    private static final String TAG = "ActionMenuDialog";

    /** What the menu reports. */
    public interface OnContextMenuListener {
        void onContextMenuItemSelected(int position);

        void onContextMenuClick(@NonNull View view, int position);

        void onContextMenuItemAction(@Nullable View view, int position, @Nullable CharSequence text, @Nullable Object action);
    }

    @Nullable
    private View titleView;
    @Nullable
    private ListAdapter adapter;
    @Nullable
    private OnContextMenuListener listener;

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    public static class Builder {
        @NonNull
        private final ActionMenuDialog dialog = new ActionMenuDialog();

        Builder(@NonNull Context context) {
        }

        @NonNull
        public Builder setTitleView(@Nullable View titleView) {
            dialog.titleView = titleView;
            return this;
        }

        @NonNull
        public Builder setAdapter(@Nullable ListAdapter adapter, @Nullable OnContextMenuListener listener) {
            dialog.adapter = adapter;
            dialog.listener = listener;
            return this;
        }

        @NonNull
        public ActionMenuDialog build() {
            return dialog;
        }
    }

    public void show(@Nullable FragmentManager fragmentManager) {
        // Skipped once state is saved, because show commits a fragment transaction, and committing
        // at that point throws IllegalStateException.
        if (fragmentManager != null && !fragmentManager.isStateSaved()) {
            show(fragmentManager, TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (titleView != null) {
            // A view can have only one parent. Detaching it first lets the same title view be
            // added again when the dialog is rebuilt.
            if (titleView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) titleView.getParent()).removeView(titleView);
            }
            content.addView(titleView);
        }
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        // A tap reports only onContextMenuClick, with the row view and position, then closes the
        // menu whether or not a listener is set.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onContextMenuClick(view, position);
            }
            dismiss();
        });
        content.addView(list);
        // The AlertDialog has no title or buttons of its own; the content view holds both parts.
        return new AlertDialog.Builder(context).setView(content).create();
    }
}
