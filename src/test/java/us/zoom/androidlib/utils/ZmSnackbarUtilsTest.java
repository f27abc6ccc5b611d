/*
 * Builds a snackbar through the fluent calls of ZmSnackbarUtils, then reaches the shown snackbar
 * through getSnackbar to check its text, text colour, action and dismissal. The utility keeps that
 * snackbar in static state between show and dismiss, so getSnackbar and dismiss act on the one
 * shown last.
 */
package us.zoom.androidlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import us.zoom.androidlib.R;

/** Snackbars built with text, an action and colours. */
@RunWith(RobolectricTestRunner.class)
public class ZmSnackbarUtilsTest {

    @Test
    public void snackbarCarriesTextActionAndColours() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A Material snackbar needs a Material Components theme on the context of the view it
        // attaches to, so the root is built on a themed wrapper.
        FrameLayout root = new FrameLayout(new ContextThemeWrapper(activity, R.style.Theme_MaterialComponents_Light_NoActionBar));
        activity.setContentView(root);
        AtomicInteger clicks = new AtomicInteger();

        ZmSnackbarUtils.makeLong(root, "Recording saved")
                .setAction("Open", v -> clicks.incrementAndGet())
                .setTextColor(0xFF112233)
                .show();

        Snackbar snackbar = ZmSnackbarUtils.getSnackbar();
        TextView text = snackbar.getView().findViewById(R.id.snackbar_text);
        assertEquals("Recording saved", text.getText().toString());
        assertEquals(0xFF112233, text.getCurrentTextColor());
        assertTrue(snackbar.isShownOrQueued());
        TextView action = snackbar.getView().findViewById(R.id.snackbar_action);
        assertEquals("Open", action.getText().toString());
        action.performClick();
        // The looper is idled after the click so that any work posted by the action runs before
        // the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicks.get());
        ZmSnackbarUtils.dismiss();
        // Dismissal finishes through the main looper, so the looper must be idled before the
        // snackbar reads as gone.
        ShadowLooper.idleMainLooper();
        assertFalse(snackbar.isShownOrQueued());
    }
}
