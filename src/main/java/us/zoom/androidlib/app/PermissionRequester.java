/*
 * Requests runtime permissions through ZMActivity, packing the requesting fragment's index plus
 * one into the upper 16 bits of the request code, above the caller's 16-bit code.
 */
package us.zoom.androidlib.app;

import androidx.fragment.app.Fragment;

public class PermissionRequester {
    public PermissionRequester() {
    }

    public static void requestFragmentPermissions(Fragment fragment, String[] permissions, int requestCode) {
        if (fragment != null && permissions != null && permissions.length > 0) {
            ZMActivity activity = (ZMActivity) fragment.getActivity();
            if (activity == null) {
                return;
            }

            if ((-65536 & requestCode) != 0) {
                throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
            }

            int fragmentIndex = activity.getFragmentIndex(fragment);
            // Addition binds before the shift. Example: fragment index 2 and request code 5 give
            // (3 << 16) + 5 = 196613.
            int requestCodeWithIndex = (fragmentIndex + 1 << 16) + (requestCode & 0xffff);
            requestActivityPermissions(activity, permissions, requestCodeWithIndex);
        }

    }

    public static void requestActivityPermissions(ZMActivity activity, String[] permissions, int requestCodeWithIndex) {
        if (activity != null) {
            activity.requestPermissions(permissions, requestCodeWithIndex);
        }
    }
}
