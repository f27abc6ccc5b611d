/*
 * Bottom sheet that lets the user sort Q&A either by most recent (0) or by upvotes (1). show
 * stores the starting choice and a callback on a new instance, then displays it only when
 * BaseBottomSheetFragment.shouldShow allows it for this tag. Choosing an option marks it,
 * dismisses the sheet and announces the choice for accessibility. It notifies the listener only
 * when the choice differs from the starting one.
 */
package com.belrozo.videobox.fragment.meeting.qa.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.BaseBottomSheetFragment;
import us.zoom.androidlib.app.BottomSheetFragment;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.videomeetings.R;

public class QaSortDialog extends BottomSheetFragment {
    private static final String TAG = "ZMQASortDialog";

    /**
     * initialSort comes from show; each pick compares it with selectedSort to decide whether to
     * notify.
     */
    private int initialSort;
    private int selectedSort;

    /**
     * Set only by show and not kept in any Bundle, so an instance recreated by the framework
     * starts with initialSort 0 and no listener.
     */
    @Nullable
    private SortSelectionListener sortListener;

    @Nullable
    private LinearLayout recentOption;
    @Nullable
    private LinearLayout upvoteOption;

    @Nullable
    private ImageView recentIcon;
    @Nullable
    private ImageView upvoteIcon;

    public static void show(@NonNull FragmentManager fm, int initiaSort,
                                  @Nullable SortSelectionListener listener) {
        if (BaseBottomSheetFragment.shouldShow(fm, TAG, null)) {
            QaSortDialog fragment = new QaSortDialog();
            fragment.initialSort = initiaSort;
            fragment.sortListener = listener;
            // Not cancelable, so the sheet closes only through an option or the close button.
            fragment.setCancelable(false);
            fragment.show(fm, TAG);
        }
    }

    public static boolean dismiss(@Nullable FragmentManager manager) {
        return BaseBottomSheetFragment.dismiss(manager, TAG);
    }

    @Override
    protected View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.zm_qa_sort_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View topImage = view.findViewById(R.id.zm_bottom_sheet_top_img);
        topImage.setVisibility(View.GONE);

        recentOption = view.findViewById(R.id.zm_qa_sort_by_recent);
        upvoteOption = view.findViewById(R.id.zm_qa_sort_by_upvote);
        recentIcon = view.findViewById(R.id.zm_qa_sort_img_recent);
        upvoteIcon = view.findViewById(R.id.zm_qa_sort_img_upvote);
        // If any of these views is missing, no click handlers are attached, including the close
        // button's.
        if (recentOption == null || upvoteOption == null
            || recentIcon == null || upvoteIcon == null) {
            return;
        }

        // 0: sort by recent, 1: sort by upvotes
        if (initialSort == 0) {
            recentIcon.setVisibility(View.VISIBLE);
            upvoteIcon.setVisibility(View.INVISIBLE);
        } else if (initialSort == 1) {
            recentIcon.setVisibility(View.INVISIBLE);
            upvoteIcon.setVisibility(View.VISIBLE);
        }

        // Without an activity, selectedSort is left unset and no handlers are attached.
        if (getActivity() == null) {
            return;
        }
        // Example: opened with initialSort 1, tapping Recent sets selectedSort to 0, dismisses and
        // calls onSortChanged(0), while tapping Upvotes dismisses without any callback.
        selectedSort = initialSort;

        recentOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedSort = 0;
                recentIcon.setVisibility(View.VISIBLE);
                upvoteIcon.setVisibility(View.INVISIBLE);
                FragmentActivity act = getActivity();
                if (act != null) {
                    dismiss(act.getSupportFragmentManager());

                    AccessibilityUtil.announceForAccessibility(recentOption,
                            String.format("%s,%s", act.getString(R.string.zm_lbl_search_sort_by_recent_119637),
                                    act.getString(R.string.zm_accessibility_icon_item_selected_19247)));
                }
                // The listener still runs when the activity is gone, even though the sheet was not
                // dismissed.
                if (sortListener != null && initialSort != selectedSort) {
                    sortListener.onSortChanged(selectedSort);
                }
            }
        });

        upvoteOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedSort = 1;
                recentIcon.setVisibility(View.INVISIBLE);
                upvoteIcon.setVisibility(View.VISIBLE);
                FragmentActivity act = getActivity();
                if (act != null) {
                    dismiss(act.getSupportFragmentManager());

                    AccessibilityUtil.announceForAccessibility(upvoteOption,
                            String.format("%s,%s", act.getString(R.string.zm_lbl_search_sort_by_upvotes_307413),
                                    act.getString(R.string.zm_accessibility_icon_item_selected_19247)));
                }
                if (sortListener != null && initialSort != selectedSort) {
                    sortListener.onSortChanged(selectedSort);
                }
            }
        });

        // Close only dismisses and never calls the listener.
        View closeDialog = view.findViewById(R.id.closeDialog);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity act = getActivity();
                if (act != null) {
                    dismiss(act.getSupportFragmentManager());
                }
            }
        });
    }

    public interface SortSelectionListener {
        void onSortChanged(int newSort);
    }
}
