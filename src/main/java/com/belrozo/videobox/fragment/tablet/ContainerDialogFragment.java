package com.belrozo.videobox.fragment.tablet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.util.DialogFactory;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Dialog that hosts one content fragment, named by class in its arguments. Size comes from a
 * scale, or from a fixed width and height. Content swaps go onto the back stack of
 * getFragmentManagerByType(2), and the back key pops that stack before it closes the dialog.
 */
public class ContainerDialogFragment extends ZMDialogFragment {
    /**
     * The classname of the fragment class to be shown in the dialog.
     */
    public static final String ARG_TARGET_FRAGMENT_CLASS = "arg_target_fragment_class";

    /**
     * If set it to `true`, then this dialog will dismiss when the configuration
     * has changed.
     */
    public static final String ARG_DISMISS_IF_CONFIG_CHANGED = "arg_dismiss_if_config_changed";

    /**
     * If set it, then this dialog will scale itself by this value.
     */
    public static final String ARG_WINDOW_SCALE = "arg_window_scale";

    /**
     * If set it, then this dialog will try to resize itself by specifying a
     * fixed width, the value of it represents the width in pixel.
     *
     * @see ContainerDialogFragment#ARG_WINDOW_HEIGHT
     */
    public static final String ARG_WINDOW_WIDTH = "arg_window_width";

    /**
     * If set it, then this dialog will try to resize itself by specifying a
     * fixed height, the value of it represents the height in pixel.
     *
     * @see ContainerDialogFragment#ARG_WINDOW_WIDTH
     */
    public static final String ARG_WINDOW_HEIGHT = "arg_window_height";

    public static final String TAG = "ContainerDialogFragment";

    /**
     * @see ContainerDialogFragment#ARG_DISMISS_IF_CONFIG_CHANGED
     */
    private boolean dismissOnConfigChange = false;

    /**
     * Show the content fragment with default shown arguments (scale 0.7).
     *
     * @param fragmentManager      The fragment manager required to show the dialog.
     * @param targetFragmentClass  The target fragment class to be displayed in the pop-up dialog.
     * @param args The optional arguments to pass to the fragment.
     */
    public static void showFragment(@Nullable FragmentManager fragmentManager,
                                    @NonNull String targetFragmentClass, @Nullable Bundle args) {
        // Uses the default scale of 0.7 and keeps the dialog open on configuration changes.
        showFragmentWithScale(fragmentManager, targetFragmentClass, args, 0.7f, false);
    }

    /**
     * Show the content fragment by scaling to a specific scale size.
     *
     * @param fragmentManager The fragment manager required to show the dialog.
     * @param targetFragmentClass  The target fragment class to be displayed in the pop-up dialog.
     * @param args The optional arguments to pass to the fragment.
     * @param scale The scale to resize the dialog.
     * @param dismissIfConfigChanged Dismiss the dialog if the configuration is changed.
     */
    public static void showFragmentWithScale(@Nullable FragmentManager fragmentManager,
                                             @NonNull String targetFragmentClass,
                                             @Nullable Bundle args, float scale,
                                             boolean dismissIfConfigChanged) {
        // The tag is always this class's name, and PhoneDialogFragment uses the same tag. So
        // shouldShow checks one tag for both dialog kinds.
        String tag = ContainerDialogFragment.class.getName();
        if (!shouldShow(fragmentManager, tag, null)) {
            return;
        }

        // A caller-supplied bundle is changed in place: the target class and window keys are
        // written into it.
        if (args == null) {
            args = new Bundle();
        }

        ContainerDialogFragment f = new ContainerDialogFragment();

        args.putString(ARG_TARGET_FRAGMENT_CLASS, targetFragmentClass);
        args.putFloat(ARG_WINDOW_SCALE, scale);
        args.putBoolean(ARG_DISMISS_IF_CONFIG_CHANGED, dismissIfConfigChanged);

        f.setArguments(args);
        // showNow commits synchronously, so the dialog is attached when this returns.
        f.showNow(fragmentManager, tag);
    }

    /**
     * Show the content fragment by resizing the dialog to a fixed size.
     *
     * @param fragmentManager The fragment manager required to show the dialog.
     * @param targetFragmentClass  The target fragment class to be displayed in the pop-up dialog.
     * @param args The optional arguments to pass to the fragment.
     * @param width The fixed width (in pixel) to resize the dialog.
     * @param height The fixed height (in pixel) to resize the dialog.
     * @param dismissIfConfigChanged Dismiss the dialog if the configuration is changed.
     */
    public static void showFragmentWithSize(@Nullable FragmentManager fragmentManager,
                                                  @NonNull String targetFragmentClass, @Nullable Bundle args,
                                                  int width, int height,
                                                  boolean dismissIfConfigChanged) {
        String tag = ContainerDialogFragment.class.getName();
        if (!shouldShow(fragmentManager, tag, null)) {
            return;
        }

        if (args == null) {
            args = new Bundle();
        }

        ContainerDialogFragment f = new ContainerDialogFragment();

        args.putString(ARG_TARGET_FRAGMENT_CLASS, targetFragmentClass);
        // Only width and height are set here. If the caller's bundle already holds
        // ARG_WINDOW_SCALE, onCreateDialog uses the scale instead.
        args.putInt(ARG_WINDOW_WIDTH, width);
        args.putInt(ARG_WINDOW_HEIGHT, height);
        args.putBoolean(ARG_DISMISS_IF_CONFIG_CHANGED, dismissIfConfigChanged);

        f.setArguments(args);
        f.showNow(fragmentManager, tag);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Uses the state-loss variant, so dismissing does not fail if state has already been
        // saved.
        if (dismissOnConfigChange) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Precedence is scale first, then width and height only when both are present, else 0.7. A
        // width without a height is ignored.
        Bundle args = getArguments();
        if (args == null) {
            return DialogFactory.createDialog(requireContext(), 0.7f);
        }

        if (args.containsKey(ARG_WINDOW_SCALE)) {
            return DialogFactory.createDialog(
                requireContext(), args.getFloat(ARG_WINDOW_SCALE, 0.7f));
        } else if (args.containsKey(ARG_WINDOW_WIDTH) && args.containsKey(ARG_WINDOW_HEIGHT)) {
            int width = args.getInt(ARG_WINDOW_WIDTH);
            int height = args.getInt(ARG_WINDOW_HEIGHT);
            return DialogFactory.createSizedDialog(requireContext(), width, height);
        }

        return DialogFactory.createDialog(requireContext(), 0.7f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
            R.layout.zm_container_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        // The content is attached only when the dialog is an AlertDialog shown as a dialog.
        // Otherwise no target fragment is created, and the config-change flag stays false.
        if (!(dialog instanceof AlertDialog) || !getShowsDialog()) {
            return;
        }

        ((AlertDialog) dialog).setView(view);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface anInterface, int keyCode, KeyEvent keyEvent) {
                // Back pops one content entry. When the stack is empty, this returns false so the
                // dialog's default back handling applies.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentManager fm = getFragmentManagerByType(2);
                    if (fm != null && fm.getBackStackEntryCount() > 0) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            fm.popBackStackImmediate();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        // The flag is read here rather than in onCreate, so it takes effect only once the view
        // exists. The key is removed so the content fragment's arguments do not carry it.
        dismissOnConfigChange = args.getBoolean(ARG_DISMISS_IF_CONFIG_CHANGED, false);
        args.remove(ARG_DISMISS_IF_CONFIG_CHANGED);

        // The class name is removed for the same reason. The window scale and size keys stay in
        // the bundle passed to the content.
        String targetFragmentClass = args.getString(ARG_TARGET_FRAGMENT_CLASS);
        args.remove(ARG_TARGET_FRAGMENT_CLASS);

        // Any failure to create or add the content is ignored, which leaves the dialog empty.
        try {
            Class<?> cls = Class.forName(targetFragmentClass);
            Fragment targetFragment = (Fragment) cls.newInstance();
            targetFragment.setArguments(args);

            FragmentManager fm = getFragmentManagerByType(2);
            if (fm != null) {
                // The class name is used as the tag; PhoneDialogFragment.findContentFragment looks
                // the fragment up by it.
                fm.beginTransaction()
                    .add(R.id.dialogFragmentContainer,
                        targetFragment, targetFragmentClass)
                    .commitNow();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Replace the content with another fragment and add the change to the
     * back stack.
     *
     * @param fragment   The fragment to show in the pop-up dialog.
     */
    public void replaceContent(@Nullable Fragment fragment) {
        // The replacement is tagged with its class name and added to the back stack under TAG.
        // Back or popOrDismiss then returns to the previous content.
        if (!isAdded() || fragment == null) {
            return;
        }

        FragmentManager fm = getFragmentManagerByType(2);
        if (fm == null) {
            return;
        }

        fm.beginTransaction()
            .setReorderingAllowed(true)
            .setCustomAnimations(
                R.anim.zm_slide_in_right,
                R.anim.zm_fade_out,
                R.anim.zm_fade_in,
                R.anim.zm_slide_out_right)
            .replace(
                R.id.dialogFragmentContainer,
                fragment, fragment.getClass().getName())
            .addToBackStack(TAG)
            .commit();
    }

    /**
     * The simplest way to remove this fragment. If the container fragment has
     * other fragments on top of it, then, just pop the foremost one in the
     * stack, otherwise, dismiss the dialog.
     *
     * @param dismissIfNotExist If true, dismiss the dialog without popping the stack.
     */
    public void popOrDismiss(boolean dismissIfNotExist) {
        if (!isAdded()) {
            return;
        }

        FragmentManager fm = getFragmentManagerByType(2);
        // With no fragment manager or an empty stack, the whole dialog is dismissed.
        if (dismissIfNotExist || fm == null || fm.getBackStackEntryCount() <= 0) {
            dismiss();
        } else {
            fm.popBackStackImmediate();
        }
    }

    public void close() {
        popOrDismiss(false);
    }
}
