/*
 * Shows how PermissionRequester routes a fragment's runtime permission request through its
 * activity. The request code sent to the activity packs the fragment's index plus one into the
 * upper 16 bits and the caller's code into the lower 16. When the activity gets the result, it
 * unpacks that code, finds the fragment, and hands it the caller's code and the grants. A caller
 * code that does not fit in 16 bits is rejected with IllegalArgumentException.
 */
package us.zoom.androidlib.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Runtime permissions asked by a fragment: the fragment index rides in the upper 16 bits. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    /**
     * Fragment that records only the last permission result it received; a resultCode of -1 means
     * none arrived.
     */
    public static class AskingFragment extends Fragment {
        int resultCode = -1;
        int[] grants;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                @NonNull int[] grantResults) {
            resultCode = requestCode;
            grants = grantResults;
        }
    }

    @Test
    public void theResultReachesTheFragmentThatAsked() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        AskingFragment other = new AskingFragment();
        AskingFragment asking = new AskingFragment();
        // Adding other first puts asking at index 1, so a result routed to the wrong fragment
        // would show up in other.
        activity.getSupportFragmentManager().beginTransaction()
                .add(other, "other").add(asking, "asking").commitNow();

        String[] perms = {Manifest.permission.CAMERA};
        PermissionRequester.requestFragmentPermissions(asking, perms, 5);

        // The expected (2 << 16) + 5 is 131077; its lower 16 bits read back as 5 and its upper
        // bits as 2, which minus one is the fragment index.
        ShadowActivity.PermissionsRequest request =
                Shadows.shadowOf(activity).getLastRequestedPermission();
        // index 1 + 1 in the upper bits, 5 in the lower ones
        assertEquals((2 << 16) + 5, request.requestCode);
        assertArrayEquals(perms, request.requestedPermissions);

        int[] grants = {PackageManager.PERMISSION_GRANTED};
        // Delivering the packed code to the activity, as the system would, lets it find the
        // fragment and strip the upper bits.
        activity.onRequestPermissionsResult(request.requestCode, perms, grants);
        assertEquals(5, asking.resultCode);
        assertArrayEquals(grants, asking.grants);
        // other keeps its initial -1, proving the result went to only one fragment.
        assertEquals(-1, other.resultCode);
    }

    @Test
    public void aRequestCodeUsingTheUpperBitsIsRefused() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        AskingFragment asking = new AskingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(asking, "asking").commitNow();
        try {
            // 0x10000 is 65536, the first value that needs bit 16, so it would overlap the
            // fragment-index field.
            PermissionRequester.requestFragmentPermissions(asking,
                    new String[]{Manifest.permission.CAMERA}, 0x10000);
            fail("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
            // only the lower 16 bits are the caller's
        }
    }
}
