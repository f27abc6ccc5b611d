/*
 * Shows a short text message as a full-width tip fragment with no shadow, border or rounded
 * corners. Each static show method does nothing when the manager is null or the message is empty.
 * Otherwise it dismisses the tip already registered under this class's name, then shows a new one
 * under the same tag with its message and position in the arguments. onCreateTip reads those
 * arguments back through MessageInfo.fromBundle to set the text and overlay position.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.common.lifecycle.MessageInfo;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public class ToastTipFragment extends ZMTipFragment {
    private static final String TAG = "ToastTip";

    public static void displayTip(@Nullable FragmentManager fragmentManager, @NonNull MessageInfo messageInfo) {
        if (fragmentManager == null) {
            return;
        }
        if (!StringUtils.isEmptyOrNull(messageInfo.getMessage())) {
            // Dismissing first means a new message replaces the current tip rather than stacking
            // under the same tag.
            dismiss(fragmentManager);
            ToastTipFragment toastTipFragment = new ToastTipFragment();
            toastTipFragment.setArguments(messageInfo.toBundle());
            toastTipFragment.show(fragmentManager, ToastTipFragment.class.getName(), messageInfo.getTimestamp());
        }
    }

    public static boolean dismiss(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        try {
            // Runs queued commits so that a tip shown moments ago can be found by tag below; any
            // exception is ignored and the lookup still runs.
            fragmentManager.executePendingTransactions();
        } catch (Exception ignored) {
        }
        // The tag is the class name, the same tag every show call uses.
        ToastTipFragment toastTipFragment = (ToastTipFragment) fragmentManager.findFragmentByTag(ToastTipFragment.class.getName());
        if (toastTipFragment == null) {
            return false;
        }
        toastTipFragment.dismiss();
        return true;
    }

    /**
     * Only checks that a fragment is registered under the tag, not that it is visible.
     */
    public static boolean isShown(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        return ((ToastTipFragment) fragmentManager.findFragmentByTag(ToastTipFragment.class.getName())) != null;
    }

    @Override
    public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater layoutInflater, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.zm_join_leave_wait_tip, null);
        TextView textView = (TextView) view.findViewById(R.id.txtMessage);
        Bundle arguments = getArguments();
        // This default is kept when the text view or the arguments are missing; it equals the
        // value showMessageTip passes when no flip is needed.
        int position = 2;
        if (!(textView == null || arguments == null)) {
            MessageInfo messageInfo = MessageInfo.fromBundle(arguments);
            position = messageInfo.getPosition();
            textView.setText(messageInfo.getMessage());
        }
        ZMTip tip = new ZMTip(context);
        tip.setShadow(0.0f, 0, 0, 0);
        tip.setBackgroundColor(ViewCompat.MEASURED_STATE_MASK);
        tip.setBorderColor(0);
        tip.setOffset(0, 0);
        tip.setCornerArcSize(0);
        tip.setOverlyingType(position);
        // The content spans the display width, with its height taken from the zm_padding_largest
        // dimension.
        int screenWidth = ClickUtil.getDisplayWidth(context);
        Resources resources = context.getResources();
        int tipHeight = resources.getDimensionPixelSize(R.dimen.zm_padding_largest);
        tip.addView(view, new ViewGroup.LayoutParams(screenWidth, tipHeight));
        return tip;
    }

    /**
     * needFlip picks position 1; otherwise position 2 is used.
     */
    public static void showMessageTip(@Nullable FragmentManager fragmentManager, String message, long delayedMillis, boolean needFlip) {
        if (needFlip) {
            showMessageTipAtPosition(fragmentManager, message, 1, delayedMillis);
        } else {
            showMessageTipAtPosition(fragmentManager, message, 2, delayedMillis);
        }
    }

    public static void showMessageTipAtPosition(@Nullable FragmentManager fragmentManager, String message,
            int position,
            long delayedMillis) {
        if (fragmentManager == null) {
            return;
        }
        if (!StringUtils.isEmptyOrNull(message)) {
            dismiss(fragmentManager);
            // The bundle is built by hand rather than through MessageInfo.toBundle, so these keys
            // must be ones that MessageInfo.fromBundle reads in onCreateTip.
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            bundle.putInt("position", position);
            ToastTipFragment toastTipFragment = new ToastTipFragment();
            toastTipFragment.setArguments(bundle);
            toastTipFragment.show(fragmentManager, ToastTipFragment.class.getName(), delayedMillis);
        }
    }
}
