/*
 * Builds a TipPopupInfo from loose arguments or string resources, and the last show overload turns
 * it into a TipFragment added to the fragment manager with the info's id as its tag. dismiss and
 * isShown find the tip by that tag. The display time travels beside the info in the fragment's
 * arguments. onCreateTip reads the arguments back, lays out the icon, title and message, pins the
 * tip to the anchor view or the top of the screen, and schedules the tip's own close.
 */
package com.belrozo.videobox.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.state.TipPopupInfo;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.widget.ZMTip;

/**
 * Shows the meeting screen's short tips: a message (with an optional title and icon), next to an
 * anchor view or at the top of the screen, for a time or until dismissed. One tip per tag (its
 * type); showing a tag again replaces the tip of that tag.
 */
public final class TipMessageHelper {
    /**
     * Argument key for the display time in milliseconds, read back in onCreateTip; 0 or less
     * leaves the tip up until it is dismissed.
     */
    private static final String ARG_DURATION = "duration";

    private TipMessageHelper() {
    }

    /** Shows a tip at the top of the screen for the given time. */
    public static void show(@Nullable FragmentManager fm, @NonNull String tag, @Nullable String title,
                            @Nullable CharSequence message, long duration) {
        // Icon 0 means no icon, and anchor 0 means no anchor view, so onCreateTip places the tip
        // at the top of the screen.
        show(fm, tag, title, message, 0, 0, 0, duration);
    }

    /** Shows a tip next to the anchor view (arrow direction as {@link ZMTip}) until dismissed. */
    public static void show(@Nullable FragmentManager fm, @NonNull String tag, @Nullable String title,
                            @Nullable CharSequence message, int anchorId, int arrowDirection) {
        // Duration 0 posts no auto close, so the tip stays until dismiss is called with the same
        // tag.
        show(fm, tag, title, message, 0, anchorId, arrowDirection, 0L);
    }

    /** Shows a tip next to the anchor view for the given time. */
    public static void show(@Nullable FragmentManager fm, @NonNull String tag, @Nullable String title,
                            @Nullable CharSequence message, int anchorId, int arrowDirection, long duration) {
        show(fm, tag, title, message, 0, anchorId, arrowDirection, duration);
    }

    /** Shows a tip with an icon, next to the anchor view (0: at the top), for the given time. */
    public static void show(@Nullable FragmentManager fm, @NonNull String tag, @Nullable String title,
                            @Nullable CharSequence message, int iconId, int anchorId, int arrowDirection,
                            long duration) {
        // The tag becomes the info's id, which is also the fragment tag used by dismiss and
        // isShown. Null text becomes an empty string: an empty title adds no title view, but the
        // message view is always added, even when it is empty.
        TipPopupInfo info = new TipPopupInfo(tag);
        info.setTitle(title == null ? "" : title);
        info.setMessage(message == null ? "" : message.toString());
        info.setIcon(iconId);
        info.setAnchor(anchorId);
        info.setArrowDirection(arrowDirection);
        info.setDuration(duration);
        show(fm, info);
    }

    /** Shows a tip whose title (-1: none) and message are string resources. */
    public static void show(@NonNull Context context, @Nullable FragmentManager fm, @NonNull String tag,
                            int titleId, int messageId, int iconId, int anchorId, int arrowDirection,
                            long duration) {
        // Any id of 0 or below gives null text. For example, titleId -1 skips getString, and after
        // the null-to-empty step the tip has no title line.
        show(fm, tag, titleId > 0 ? context.getString(titleId) : null,
                messageId > 0 ? context.getString(messageId) : null, iconId, anchorId, arrowDirection, duration);
    }

    /** Shows the tip the info describes (its id is the tag). */
    public static void show(@Nullable FragmentManager fm, @NonNull TipPopupInfo info) {
        // With no manager, or with one that has already saved its state, the call does nothing, so
        // a tip requested while the screen is stopping is dropped.
        if (fm == null || fm.isStateSaved()) {
            return;
        }
        // Closing any tip of the same tag first keeps at most one tip per tag.
        dismiss(fm, info.getId());
        TipFragment fragment = new TipFragment();
        Bundle args = info.toBundle();
        // Stored under its own key and read back with getLong in onCreateTip.
        args.putLong(ARG_DURATION, info.getDuration());
        fragment.setArguments(args);
        fragment.show(fm, info.getId());
    }

    /** Closes the tip of the tag; true if one was shown. */
    public static boolean dismiss(@Nullable FragmentManager fm, @NonNull String tag) {
        if (fm == null) {
            return false;
        }
        // A fragment of another kind under the same tag is left alone, and the method reports
        // false.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (!(fragment instanceof TipFragment)) {
            return false;
        }
        ((TipFragment) fragment).dismissAllowingStateLoss();
        return true;
    }

    /** A tip of the tag is shown. */
    public static boolean isShown(@Nullable FragmentManager fm, @NonNull String tag) {
        // A tip counts as shown as soon as the manager returns it for the tag; any other fragment
        // under that tag does not count.
        return fm != null && fm.findFragmentByTag(tag) instanceof TipFragment;
    }

    /** The tip window: title, message and icon on a plain panel; closes itself after its time. */
    public static class TipFragment extends ZMTipFragment {
        /**
         * Main-thread handler for the auto close, so the close always runs on the UI thread.
         */
        @NonNull
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Closes only while the fragment is still added; dismissAllowingStateLoss lets the close
         * go ahead even after the state has been saved.
         */
        @NonNull
        private final Runnable dismissRunnable = new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        };

        /**
         * Empty public constructor, so the fragment manager can re-create the tip; all of the
         * tip's data comes from the arguments.
         */
        public TipFragment() {
        }

        @Override
        public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater,
                                 @Nullable Bundle savedInstanceState) {
            // A tip created without arguments builds no view.
            Bundle args = getArguments();
            if (args == null) {
                return null;
            }
            // The fragment tag doubles as the info's id; a missing tag becomes an empty id.
            TipPopupInfo info = TipPopupInfo.fromBundle(args, getTag() == null ? "" : getTag());
            mAutoFocus = info.isAutoFocus();
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            // Padding is 12 dp converted to pixels and cast down: density 1.5 gives 18 px, and
            // density 2.75 gives 33 px.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            panel.setPadding(pad, pad, pad, pad);
            if (info.getIcon() != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(info.getIcon());
                panel.addView(icon);
            }
            if (!TextUtils.isEmpty(info.getTitle())) {
                TextView title = new TextView(context);
                title.setText(info.getTitle());
                title.setTextColor(Color.BLACK);
                panel.addView(title);
            }
            TextView message = new TextView(context);
            message.setTextColor(Color.DKGRAY);
            // With the movement method on, the message uses getMessageText with
            // LinkMovementMethod, so links in it can be tapped; otherwise the plain getMessage
            // string is shown.
            if (info.isEnableMovementMethod()) {
                message.setText(info.getMessageText());
                message.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                message.setText(info.getMessage());
            }
            panel.addView(message);

            ZMTip tip = new ZMTip(context);
            tip.setBackgroundColor(Color.WHITE);
            tip.addView(panel);
            View anchor = null;
            Activity activity = getActivity();
            // The anchor is looked up among the hosting activity's views. An id of 0, a fragment
            // with no activity, or an id that is not in the layout all leave anchor null.
            if (info.getAnchor() != 0 && activity != null) {
                anchor = activity.findViewById(info.getAnchor());
            }
            // Without an anchor view, the tip overlays the top of the screen instead of pointing
            // at a view.
            if (anchor != null) {
                tip.setAnchor(anchor, info.getArrowDirection());
            } else {
                tip.setOverlyingType(ZMTip.OVERLYING_TOP);
            }
            // The delay counts from when the tip view is built. For example, 3000 closes the tip
            // about three seconds later, while 0 or a missing key posts nothing.
            long duration = args.getLong(ARG_DURATION, 0L);
            if (duration > 0) {
                handler.postDelayed(dismissRunnable, duration);
            }
            return tip;
        }

        @Override
        public void onDestroy() {
            // Removing the pending close keeps it from running after the fragment is destroyed.
            handler.removeCallbacks(dismissRunnable);
            super.onDestroy();
        }
    }
}
