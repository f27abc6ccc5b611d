/*
 * Robolectric tests check two dialogs on a tablet-sized configuration, each hosted in an
 * IMActivity built directly. The sort sheet is shown with a current sort value and a callback, and
 * must call the callback only when the picked option differs from that value. The contact details
 * are shown from a page inside ContainerDialogFragment and must stack in the container's type 2
 * manager, so that Back removes only the details.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.dialog.AddrBookItemDetailsDialog;
import com.belrozo.videobox.fragment.meeting.qa.dialog.QaSortDialog;
import com.belrozo.videobox.fragment.tablet.ContainerDialogFragment;
import com.belrozo.videobox.view.IMAddrBookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The qualifiers give a 720dp smallest-width landscape configuration with a 1280 by 800 dp screen
 * for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class ContactAndQaDialogsTest {

    /**
     * Dialog shows, clicks and dismissals are posted to the main looper, and draining it makes
     * their effects visible before any assertion.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void qaSortSheetReportsOnlyAChangedSort() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        List<Integer> changes = new ArrayList<>();
        // The current sort is passed as 0, and the callback is a method reference that appends
        // every reported sort to changes.
        QaSortDialog.show(fm, 0, changes::add);
        idle();
        Fragment sheet = fm.findFragmentByTag("ZMQASortDialog");
        sheet.requireView().findViewById(R.id.zm_qa_sort_by_recent).performClick();
        idle();
        // Choosing the option that matches the current sort reports nothing, but the sheet still
        // closes and its tag is gone.
        assertTrue(changes.isEmpty());
        assertNull(fm.findFragmentByTag("ZMQASortDialog"));

        QaSortDialog.show(fm, 0, changes::add);
        idle();
        fm.findFragmentByTag("ZMQASortDialog").requireView().findViewById(R.id.zm_qa_sort_by_upvote).performClick();
        idle();
        // Choosing upvote differs from the current 0, so the callback runs exactly once and
        // reports 1.
        assertEquals(1, changes.size());
        assertEquals(Integer.valueOf(1), changes.get(0));
    }

    @Test
    public void contactDetailsOpenInsideContainerAndBackReturnsToPreviousPage() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        ContainerDialogFragment.showFragment(fm, HomeScreenTest.ResultPage.class.getName(), null);
        ContainerDialogFragment container = (ContainerDialogFragment) fm.findFragmentByTag(ContainerDialogFragment.class.getName());
        // The container keeps its content in the manager returned for type 2, under the content
        // class name as the tag.
        Fragment page = container.getFragmentManagerByType(2).findFragmentByTag(HomeScreenTest.ResultPage.class.getName());

        // Shown from a page inside the container, the details land in the same type 2 manager as
        // the page and do not open as a separate window.
        AddrBookItemDetailsDialog.showDialogInParent(page, new IMAddrBookItem("jid@x", "Ada"), true, false, null, 0);
        idle();
        Fragment details = container.getFragmentManagerByType(2).findFragmentByTag(AddrBookItemDetailsDialog.class.getName());
        assertEquals("Ada", ((TextView) details.requireView().findViewById(R.id.txtTitle)).getText().toString());

        details.requireView().findViewById(R.id.btnBack).performClick();
        idle();
        FragmentManager inner = container.getFragmentManagerByType(2);
        // Back removes only the details; the page they were opened from and the container itself
        // stay added.
        assertNull(inner.findFragmentByTag(AddrBookItemDetailsDialog.class.getName()));
        assertTrue(inner.findFragmentByTag(HomeScreenTest.ResultPage.class.getName()).isAdded());
        assertTrue(container.isAdded());
    }
}
