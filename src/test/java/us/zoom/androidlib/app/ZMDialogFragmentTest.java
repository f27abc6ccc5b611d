/*
 * Covers ZMDialogFragment's static helpers and its result delivery in a live activity. shouldShow
 * returns false when a fragment already holds the tag or no FragmentManager is given. With a
 * non-null Bundle it instead dismisses the shown dialog and returns true. dismiss removes a
 * fragment by tag and reports whether one was there. finishFragment passes the result code and
 * Intent to the target fragment's onActivityResult, with the request code given to
 * setTargetFragment, and then closes the dialog.
 */
package us.zoom.androidlib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dialog helpers: one dialog per tag, dismiss by tag, results handed back on finish. */
@RunWith(RobolectricTestRunner.class)
public class ZMDialogFragmentTest {

    /**
     * Fragment that stores the arguments of the last onActivityResult call so the test can compare
     * each one.
     */
    public static class Target extends Fragment {
        int request;
        int result;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
            request = requestCode;
            result = resultCode;
            data = intent;
        }
    }

    @Test
    public void oneDialogPerTagAndDismissByTag() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        // No fragment holds the tag yet, so showing is allowed.
        assertTrue(ZMDialogFragment.shouldShow(fm, "tag", null));
        new ZMDialogFragment().showNow(fm, "tag");
        assertFalse(ZMDialogFragment.shouldShow(fm, "tag", null));
        // A null FragmentManager gives false rather than an exception.
        assertFalse(ZMDialogFragment.shouldShow(null, "tag", null));

        assertTrue(ZMDialogFragment.dismiss(fm, "tag"));
        // dismiss removes the fragment in a pending transaction, which must run before the tag
        // lookup can return null.
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("tag"));
        assertFalse(ZMDialogFragment.dismiss(fm, "tag"));
    }

    @Test
    public void aRequestWithParametersReplacesTheShownDialog() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        new ZMDialogFragment().showNow(fm, "sheet");
        // A non-null Bundle marks a request with parameters: shouldShow dismisses the current
        // dialog and still answers true.
        assertTrue(ZMDialogFragment.shouldShow(fm, "sheet", new Bundle()));
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("sheet"));
    }

    /**
     * The suppression covers setTargetFragment, which the fragment library marks deprecated.
     */
    @Test
    @SuppressWarnings("deprecation")
    public void finishingHandsTheResultToTheTargetFragmentAndCloses() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        Target target = new Target();
        fm.beginTransaction().add(target, "target").commitNow();
        ZMDialogFragment dialog = new ZMDialogFragment();
        // Request code 7 is the value the target must receive back on finish.
        dialog.setTargetFragment(target, 7);
        dialog.showNow(fm, "picker");
        // With type 1 the method returns the manager the dialog was shown in.
        assertSame(fm, dialog.getFragmentManagerByType(1));

        Intent data = new Intent().putExtra("url", "https://example.org");
        // assertSame below requires the target to receive this very Intent instance.
        dialog.finishFragment(Activity.RESULT_OK, data);
        fm.executePendingTransactions();
        assertEquals(7, target.request);
        assertEquals(Activity.RESULT_OK, target.result);
        assertSame(data, target.data);
        assertNull(fm.findFragmentByTag("picker"));
        // Once closed, the dialog no longer has a manager of type 1.
        assertNull(dialog.getFragmentManagerByType(1));
    }
}
