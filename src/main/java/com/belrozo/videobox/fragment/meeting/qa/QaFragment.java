/*
 * show puts the sort into the arguments and adds the dialog under TAG. onCreateDialog reads it
 * back and builds an alert whose message is the open-question count and the current order. While
 * started, the fragment listens to ZoomQAUI and rewrites the message on every refresh, receive or
 * answered event. onStop detaches the listener, so a stopped dialog gets no updates. The Sort
 * button opens QaSortDialog, and a choice there reopens this dialog with the new order.
 */
package com.belrozo.videobox.fragment.meeting.qa;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAUI;
import com.belrozo.videobox.fragment.meeting.qa.dialog.QaSortDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The meeting's Q&A: how many questions are open, kept up to date while it is shown, and the
 * order the questions are listed in (most recent or most upvoted), chosen in the sort sheet.
 */
public class QaFragment extends ZMDialogFragment {

    public static final String TAG = "QaFragment";
    /**
     * Any value other than SORT_UPVOTE is shown as most recent by getSummary.
     */
    public static final int SORT_RECENT = 0;
    public static final int SORT_UPVOTE = 1;

    private int sort = SORT_RECENT;

    @NonNull
    private final ZoomQAUI.IZoomQAUIListener qaListener = new ZoomQAUI.SimpleZoomQAUIListener() {
        @Override
        public void onRefreshQAUI() {
            refresh();
        }

        @Override
        public void onReceiveQuestion(String questionId) {
            refresh();
        }

        @Override
        public void onQuestionMarkedAsAnswered(String questionId) {
            refresh();
        }
    };

    private static final String ARG_SORT = "sort";

    public static void show(@Nullable ZMActivity activity) {
        show(activity, SORT_RECENT);
    }

    static void show(@Nullable ZMActivity activity, int sort) {
        if (activity == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt(ARG_SORT, sort);
        // The args holding the sort are passed to shouldShow together with TAG.
        if (!shouldShow(activity.getSupportFragmentManager(), TAG, args)) {
            return;
        }
        QaFragment fragment = new QaFragment();
        fragment.setArguments(args);
        fragment.showNow(activity.getSupportFragmentManager(), TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        // Without an activity there is no context to build against, so an empty dialog is
        // returned.
        if (context == null) {
            return createEmptyDialog();
        }
        Bundle args = getArguments();
        // Missing arguments or a missing key fall back to SORT_RECENT.
        sort = args == null ? SORT_RECENT : args.getInt(ARG_SORT, SORT_RECENT);
        return new ZMAlertDialog.Builder(context)
                .setTitle(R.string.zm_qa_title)
                .setMessage(getSummary(context))
                .setPositiveButton(R.string.zm_btn_close, null)
                .setNeutralButton(R.string.zm_qa_btn_sort, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showSort();
                    }
                })
                .create();
    }

    @NonNull
    private String getSummary(@NonNull Context context) {
        ZoomQAComponent qa = ConfInstMgr.getQAComponent();
        // No Q&A component counts as 0 open questions. Example: 3 open questions in upvote order
        // gives the open-questions line for 3, a line break, then the upvote line.
        int open = qa == null ? 0 : qa.getOpenQuestionCount();
        return context.getString(R.string.zm_qa_open_questions, open) + "\n"
                + context.getString(sort == SORT_UPVOTE ? R.string.zm_qa_sorted_upvote : R.string.zm_qa_sorted_recent);
    }

    private void showSort() {
        final ZMActivity activity = (ZMActivity) getActivity();
        if (activity == null) {
            return;
        }
        // The Q&A closes with the button; a new order opens it again in that order.
        QaSortDialog.show(activity.getSupportFragmentManager(), sort, new QaSortDialog.SortSelectionListener() {
            @Override
            public void onSortChanged(int newSort) {
                // Uses the captured activity, since this fragment may be gone by the time the
                // choice arrives.
                show(activity, newSort);
            }
        });
    }

    /** The order the questions are listed in. */
    public int getSort() {
        return sort;
    }

    private void refresh() {
        // Events that arrive before the dialog exists, or when it is not a ZMAlertDialog, are
        // ignored.
        Dialog dialog = getDialog();
        Context context = getActivity();
        if (dialog instanceof ZMAlertDialog && context != null) {
            ((ZMAlertDialog) dialog).setMessage(getSummary(context));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ZoomQAUI.getInstance().addListener(qaListener);
        // Refreshes at once, so events missed while stopped show up in the message.
        refresh();
    }

    @Override
    public void onStop() {
        ZoomQAUI.getInstance().removeListener(qaListener);
        super.onStop();
    }
}
