/*
 * Shows and dismisses progress and message dialogs. WaitingDialog fragments are shown under a
 * caller-chosen tag through a FragmentManager, and dismissDialog later finds them by that same
 * tag. The other methods build ZMAlertDialog, ProgressDialog or Material dialogs directly on an
 * Activity or Context. The alert and progress methods show the dialog themselves and return it so
 * the caller can dismiss it.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import us.zoom.androidlib.R;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.androidlib.widget.ZMAlertDialog;

public class DialogUtils {

    
    public static void showDialogForResId(FragmentManager fm, int resId, String tag) {
        // Delegates with onlyWindow set to false.
        showDialogForResId(fm, resId, tag, false);
    }

    
    public static void showDialogForResId(FragmentManager fm, int resId, String tag, boolean onlyWindow) {
        // Does nothing without a manager, a non-empty tag or a non-zero resource id. The tag is
        // required because dismissDialog looks the fragment up by it.
        if (fm == null || StringUtils.isEmptyOrNull(tag) || resId == 0) {
            return;
        }
        WaitingDialog waitingDialog = WaitingDialog.newInstanceForResId(resId, onlyWindow);
        // Cancelable, so the back key can dismiss it.
        waitingDialog.setCancelable(true);
        waitingDialog.show(fm, tag);
    }

    
    public static void showDialog(FragmentManager fm, String message, String tag) {
        showDialog(fm, message, tag, false);
    }

    
    public static void showDialog(FragmentManager fm, String message, String tag, boolean onlyWindow) {
        if (fm == null || StringUtils.isEmptyOrNull(tag)) {
            return;
        }
        // Unlike the resource variant, the message is not checked, so a null or empty value is
        // passed on.
        WaitingDialog waitingDialog = WaitingDialog.newInstanceForMessage(message, onlyWindow);
        waitingDialog.setCancelable(true);
        waitingDialog.show(fm, tag);
    }

    
    public static void dismissDialog(FragmentManager fm, String tag) {
        if (fm == null || StringUtils.isEmptyOrNull(tag)) {
            return;
        }
        // The tag must belong to a ZMDialogFragment; a fragment of another type under that tag
        // makes this cast throw.
        ZMDialogFragment dialogFragment = (ZMDialogFragment) fm.findFragmentByTag(tag);
        if (dialogFragment != null) {
            // Allowing state loss lets this run after the activity state is saved, where a plain
            // dismiss would throw.
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    @Nullable
    public static Dialog createAlertDialog(Activity activity, String title, String message) {
        if (activity == null) {
            return null;
        }

        // The OK button's listener takes no action of its own.
        Dialog noticeDialog = new ZMAlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.zm_btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                // do nothing
                            }
                        }).create();

        // The dialog is already showing when it is returned.
        noticeDialog.show();
        return noticeDialog;
    }

    @Nullable
    public static Dialog createAlertDialogForResIds(Activity activity, int titleResId,
            int messageResId) {
        if (activity == null) {
            return null;
        }
        // Ids of zero or below give a null title or message.
        return createAlertDialog(activity, titleResId > 0 ? activity.getString(titleResId) : null,
                messageResId > 0 ? activity.getString(messageResId) : null);
    }

    @NonNull
    public static ProgressDialog showProgressDialog(@NonNull Activity activity, String message) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        // Window features must be requested before show(), which adds the window content.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    @NonNull
    public static ProgressDialog showProgressDialogForResId(@NonNull Activity activity,
                                                            int messageStrIdRes) {
        // An id of zero or below gives an empty message.
        return showProgressDialog(activity, messageStrIdRes > 0 ? activity.getString(messageStrIdRes) : "");
    }

    @NonNull
    public static Dialog createInsetlessDialog(@NonNull Context context, float cornerRadius) {
        // Zero insets let the background fill the window; the dialog is created but not shown.
        Dialog dialog = new MaterialAlertDialogBuilder(context)
                .setBackgroundInsetStart(0)
                .setBackgroundInsetTop(0)
                .setBackgroundInsetEnd(0)
                .setBackgroundInsetBottom(0)
                .create();

        ClickUtil.setupDialogWindow(dialog.getWindow(), context, cornerRadius);
        return dialog;
    }
}
