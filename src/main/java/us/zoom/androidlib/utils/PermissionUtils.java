/*
 * Checks and requests runtime permissions for activities and fragments, and treats every
 * permission as granted below API 23. The request methods return true only when nothing is
 * missing. Otherwise they start a request and return false, so the caller must wait for the
 * permission result that comes back with the same requestCode. The fragment variants work only
 * when the host activity is a ZMActivity, and they route requests through PermissionRequester. The
 * has-variants funnel into hasPermission(Context, String).
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.LinkedHashSet;

import us.zoom.androidlib.app.PermissionRequester;
import us.zoom.androidlib.app.ZMActivity;

public class PermissionUtils {

    /**
     * 用于 {@link ZMActivity}，没有权限时发起申请
     * @return 是否已经有权限。true 表示已经有权限，false 表示没有权限
     */
    public static boolean requestPermission(
            @NonNull ZMActivity activity, @NonNull String permission, int requestCode) {
        //如果没有权限，则调起权限申请流程
        if (ZmOsUtils.isAtLeastM() && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // The request goes through zm_requestPermissions rather than the platform call; the
            // result arrives later under requestCode.
            activity.zm_requestPermissions(new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * 用于 {@link Fragment}，没有权限时发起申请
     * @return 是否已经有权限。true 表示已经有权限，false 表示没有权限
     */
    public static boolean requestPermission(
            @NonNull Fragment fragment, @NonNull String permission, int requestCode) {
        return requestPermissions(fragment, new String[]{ permission }, requestCode);
    }

    /**
     * 用于 {@link Fragment}，没有权限时发起申请
     * @return 是否已经有权限。true 表示已经有权限，false 表示没有权限
     */
    public static boolean requestPermissions(
            @NonNull Fragment fragment, @NonNull String[] permissions, int requestCode) {

        Activity hostActivity = fragment.getActivity();
        // A detached fragment, whose activity is null, also fails this check. False here therefore
        // means no request was made, which the caller cannot tell apart from a pending request.
        if(!(hostActivity instanceof ZMActivity)) {
            return false;
        }

        if (ZmOsUtils.isAtLeastM()) {
            // Only the missing permissions are requested. The linked set drops duplicates while
            // keeping the caller's order, so {CAMERA, CAMERA, MIC} with MIC already granted asks
            // for CAMERA alone.
            LinkedHashSet<String> permissionSet = new LinkedHashSet<>();
            for (String permission : permissions) {
                if (hostActivity
                        .checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionSet.add(permission);
                }
            }
            if (!CollectionUtils.isEmpty(permissionSet)) {
                String[] requests = new String[permissionSet.size()];
                permissionSet.toArray(requests);
                PermissionRequester.requestFragmentPermissions(fragment, requests, requestCode);
                return false;
            }
        }
        // Also reached below API 23 and for an empty array, with no request made.
        return true;
    }

    public static boolean hasPermission(
            @NonNull Fragment fragment, @NonNull String permission) {

        FragmentActivity activity = fragment.getActivity();
        if(activity == null) {
            return false;
        }

        return hasPermission(activity, permission);
    }

    public static boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        if(context == null) {
            return false;
        } else if (!ZmOsUtils.isAtLeastM()) {
            return true;
        }

        try {
            // Any exception from the check, not only a denial, yields false below.
            return context.checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            //如果捕获到异常，当做没有权限处理
        }

        return false;
    }

    public static boolean hasPermissions(
            @NonNull Fragment fragment, @NonNull String[] permissions) {

        Activity hostActivity = fragment.getActivity();
        if(!(hostActivity instanceof ZMActivity)) {
            // Unlike hasPermission(Fragment, String), which accepts any attached activity, this
            // variant requires a ZMActivity host.
            return false;
        }

        return hasPermissions(hostActivity, permissions);
    }

    public static boolean hasPermissions(@Nullable Context context, @NonNull String[] permissions) {
        if(context == null) {
            return false;
        } else if (!ZmOsUtils.isAtLeastM()) {
            return true;
        }

        LinkedHashSet<String> permissionSet = new LinkedHashSet<>();

        for (String permission : permissions) {
            // Stops at the first missing permission; an empty array gives true.
            if (!hasPermission(context, permission)) {
                return false;
            }
        }

        return true;
    }
}
