/*
 * Shows a content fragment, chosen by class name, in a container dialog whose fixed size is
 * derived from the dial pad key size instead of a scale. During onCreate it writes a window width
 * and height into its arguments, which the inherited onCreateDialog then reads. It also registers
 * a listener for "tablet_phone_fragment_route" that forwards close-from-dialog bundles to the
 * content fragment found by its class-name tag. Callers get the shown instance and may attach a
 * dismiss listener.
 */
package com.belrozo.videobox.fragment.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.belrozo.videobox.view.sip.SipDialKeyboardFragment;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

public class PhoneDialogFragment extends ContainerDialogFragment {
    /**
     * @see DialogInterface.OnDismissListener
     */
    @Nullable
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * ContainerDialogFragment adds content under its class name as the tag, in both onViewCreated
     * and replaceContent, so a class name finds that fragment. Returns null when the type-2
     * manager or a fragment with that tag is missing.
     */
    @Nullable
    private Fragment findContentFragment(String targetClassName) {
        FragmentManager fm = getFragmentManagerByType(2);
        if (fm == null) {
            return null;
        }

        return fm.findFragmentByTag(targetClassName);
    }

    /**
     * The whole result bundle becomes the Intent extras. A null target, a target of another type,
     * or an empty class name drops the result. The request code is 0 if absent, and the result
     * code is always RESULT_OK.
     */
    private void deliverRouteResult(@NonNull Bundle result) {
        String targetClassName = result.getString("route_target_classname");
        if (StringUtils.isEmptyOrNull(targetClassName)) {
            return;
        }

        Fragment targetFragment = findContentFragment(targetClassName);

        Intent data = new Intent();
        data.putExtras(result);

        if (targetFragment instanceof SipDialKeyboardFragment) {
            SipDialKeyboardFragment dialKeyboardFragment = (SipDialKeyboardFragment) targetFragment;
            dialKeyboardFragment.onActivityResult(
                result.getInt("route_request_code"), Activity.RESULT_OK, data);
        }
    }

    /**
     * Runs in onCreate, before the inherited onCreateDialog reads the arguments. With no context
     * or no arguments nothing is written, and the dialog falls back to that method's other
     * branches.
     */
    private void applyWindowSize() {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }

        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        Resources res = ctx.getResources();

        int maxWidth;
        int maxHeight;

        // On tablets the limits swap axes: width is bounded by 80% of screen height and height by
        // 90% of the smallest width, both converted by ClickUtil.dip2px. Phones use the opposite
        // pairing.
        if (DeviceUtils.isTablet(ctx)) {
            maxWidth = ClickUtil.dip2px(ctx, res.getConfiguration().screenHeightDp * 0.8f);
            maxHeight = ClickUtil.dip2px(ctx, res.getConfiguration().smallestScreenWidthDp * 0.9f);
        } else {
            maxWidth = ClickUtil.dip2px(ctx, res.getConfiguration().smallestScreenWidthDp * 0.9f);
            maxHeight = ClickUtil.dip2px(ctx, res.getConfiguration().screenHeightDp * 0.8f);
        }

        float keyWidth = res.getDimensionPixelSize(R.dimen.zm_sip_dialpad_key_width);
        float keyHeight = keyWidth;

        // Width is 6.5 keys and height is 8.5 keys, capped by the maximum size.
        int dialpadWidth = (int) (6.5f * keyWidth);
        int dialpadHeight = (int) (8.5f * keyHeight);

        // For example, a 100 px key asks for 650 by 850 px. With limits of 600 and 900, the result
        // is 600 by 850.
        dialpadWidth = Math.min(dialpadWidth, maxWidth);
        dialpadHeight = Math.min(dialpadHeight, maxHeight);

        // onCreateDialog uses these values only when the arguments hold no ARG_WINDOW_SCALE,
        // because it tests for a scale first. A caller's own args may carry one.
        args.putInt(ARG_WINDOW_WIDTH, dialpadWidth);
        args.putInt(ARG_WINDOW_HEIGHT, dialpadHeight);
    }

    private void registerResultListener() {
        FragmentManager fm = getFragmentManagerByType(2);
        if (fm == null) {
            return;
        }

        // Using this fragment as lifecycle owner ties delivery to its lifecycle. Actions other
        // than close-from-dialog are ignored.
        fm.setFragmentResultListener("tablet_phone_fragment_route", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                String action = result.getString("route_action");
                if ("fragment_route_close_from_dialog".equals(action)) {
                    deliverRouteResult(result);
                }
            }
        });
    }

    public void clearResultListener(@NonNull String requestKey) {
        FragmentManager fm = getFragmentManagerByType(2);
        if (fm == null) {
            return;
        }

        fm.clearFragmentResultListener(requestKey);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerResultListener();
        applyWindowSize();
    }

    @Override
    public void onDestroy() {
        clearResultListener("tablet_phone_fragment_route");

        super.onDestroy();
    }

    /**
     * The custom listener runs before the inherited dismiss handling. It is held in a plain field,
     * so it is gone after recreation.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }

        super.onDismiss(dialog);
    }

    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Show the content fragment in a dialog sized to fit the dial pad.
     *
     * @param fragmentManager        The fragment manager required to show the dialog.
     * @param targetFragmentClass    The target fragment class to be displayed in the pop-up dialog.
     * @param args                   The optional arguments to pass to the fragment.
     * @param dismissIfConfigChanged Dismiss the dialog if the configuration is changed.
     */
    @Nullable
    public static PhoneDialogFragment showPhoneDialog(@Nullable FragmentManager fragmentManager,
                                                      @NonNull String targetFragmentClass,
                                                      @Nullable Bundle args,
                                                      boolean dismissIfConfigChanged) {
        // Shares ContainerDialogFragment's tag, so shouldShow checks against the same tag. No
        // scale or size is written here; applyWindowSize adds the size during onCreate.
        String tag = ContainerDialogFragment.class.getName();
        if (!shouldShow(fragmentManager, tag, null)) {
            return null;
        }

        if (args == null) {
            args = new Bundle();
        }

        PhoneDialogFragment f = new PhoneDialogFragment();

        args.putString(ARG_TARGET_FRAGMENT_CLASS, targetFragmentClass);
        args.putBoolean(ARG_DISMISS_IF_CONFIG_CHANGED, dismissIfConfigChanged);

        f.setArguments(args);
        f.showNow(fragmentManager, tag);

        return f;
    }
}
