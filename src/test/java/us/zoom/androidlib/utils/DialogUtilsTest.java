/*
 * Shows and dismisses dialog fragments through DialogUtils on a real activity's fragment manager.
 * Fragment transactions are flushed with executePendingTransactions before each lookup by tag.
 */
package us.zoom.androidlib.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.videomeetings.R;

/** Waiting dialogs shown and dismissed by tag, and the OK alert. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    private ZMActivity activity;
    private FragmentManager fm;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
    }

    @Test
    public void waitingDialogIsFoundAgainByItsTagAndDismissed() {
        DialogUtils.showDialogForResId(fm, R.string.zm_lbl_today_196942, "waiting");
        fm.executePendingTransactions();
        Fragment shown = fm.findFragmentByTag("waiting");
        assertTrue(shown instanceof WaitingDialog);
        // The waiting dialog shown for a string resource can be cancelled.
        assertTrue(((WaitingDialog) shown).isCancelable());

        DialogUtils.dismissDialog(fm, "waiting");
        fm.executePendingTransactions();
        // Dismissal also needs the main looper idled before the fragment is gone from the manager.
        ShadowLooper.idleMainLooper();
        assertNull(fm.findFragmentByTag("waiting"));
    }

    @Test
    public void nothingIsShownWithoutTagOrMessage() {
        // An empty tag, a zero resource id or a null fragment manager each shows nothing, so the
        // manager stays empty.
        DialogUtils.showDialogForResId(fm, R.string.zm_lbl_today_196942, "");
        DialogUtils.showDialogForResId(fm, 0, "zero");
        DialogUtils.showDialog(null, "text", "nofm");
        fm.executePendingTransactions();
        assertTrue(fm.getFragments().isEmpty());
        // Dismissing a tag that was never shown returns without error.
        DialogUtils.dismissDialog(fm, "absent");
    }

    @Test
    public void alertDialogIsShowingAndNullWithoutActivity() {
        Dialog dialog = DialogUtils.createAlertDialog(activity, "Title", "Message");
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
        // createAlertDialog shows the dialog before returning it, and returns null for a null
        // activity.
        assertNull(DialogUtils.createAlertDialog(null, "Title", "Message"));
    }
}
