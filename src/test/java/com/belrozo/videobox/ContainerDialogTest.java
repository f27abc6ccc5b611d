/*
 * Robolectric tests check ContainerDialogFragment and the search dialog on a tablet-sized
 * configuration. showFragment adds the container under its class name and the named content into
 * the type 2 manager, with the content's tag being its class name. replaceContent pushes onto that
 * manager's back stack, and both close() and the Back key pop one entry at a time; the container
 * dismisses itself only once the stack is empty. The last test registers IMSearchTabDialogFragment
 * on the default EventBus and checks that only a MessageEvent built with true dismisses it.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.event.MessageEvent;
import com.belrozo.videobox.fragment.IMSearchTabFragment;
import com.belrozo.videobox.fragment.dialog.IMSearchTabDialogFragment;
import com.belrozo.videobox.fragment.tablet.ContainerDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class ContainerDialogTest {

    /**
     * Back stack pops and dismissals run through the main looper, so each test drains it before
     * reading the managers.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void containerShowsNamedContentThenPopsBeforeClosing() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("label", "first");
        // The arguments bundle reaches the content together with the container's own keys, which
        // the container removes before handing it on.
        ContainerDialogFragment.showFragment(fm, HomeScreenTest.ResultPage.class.getName(), args);
        ContainerDialogFragment container = (ContainerDialogFragment) fm.findFragmentByTag(ContainerDialogFragment.class.getName());
        FragmentManager inner = container.getFragmentManagerByType(2);
        HomeScreenTest.ResultPage first = (HomeScreenTest.ResultPage) inner.findFragmentByTag(HomeScreenTest.ResultPage.class.getName());
        assertEquals("first", first.requireArguments().getString("label"));
        // The container's own keys are taken out of the content's arguments.
        assertTrue(!first.requireArguments().containsKey(ContainerDialogFragment.ARG_TARGET_FRAGMENT_CLASS));

        HomeScreenTest.ResultPage second = new HomeScreenTest.ResultPage();
        Bundle secondArgs = new Bundle();
        secondArgs.putString("label", "second");
        second.setArguments(secondArgs);
        // Replacing the content pushes a back stack entry, so the inner manager goes from 0 to 1
        // entries after idling.
        container.replaceContent(second);
        idle();
        assertEquals(1, inner.getBackStackEntryCount());

        // With one entry on the stack, close pops it rather than dismissing, which leaves 0
        // entries and the container still added.
        container.close();
        idle();
        assertEquals(0, inner.getBackStackEntryCount());
        assertTrue(container.isAdded());

        // With the stack already empty, the same call dismisses the container and its tag
        // disappears from the activity's manager.
        container.close();
        idle();
        assertNull(fm.findFragmentByTag(ContainerDialogFragment.class.getName()));
    }

    @Test
    public void backKeyPopsOneContentEntryPerPress() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        ContainerDialogFragment.showFragment(fm, HomeScreenTest.ResultPage.class.getName(), new Bundle());
        ContainerDialogFragment container = (ContainerDialogFragment) fm.findFragmentByTag(ContainerDialogFragment.class.getName());
        // Two replacements made before a single idle still record two separate back stack entries.
        for (int i = 0; i < 2; i++) {
            HomeScreenTest.ResultPage page = new HomeScreenTest.ResultPage();
            page.setArguments(new Bundle());
            container.replaceContent(page);
        }
        idle();
        FragmentManager inner = container.getFragmentManagerByType(2);
        assertEquals(2, inner.getBackStackEntryCount());

        // A full Back press is a DOWN event followed by an UP event sent to the dialog, and one
        // press pops exactly one entry, from 2 to 1.
        container.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        container.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(1, inner.getBackStackEntryCount());
    }

    @Test
    public void searchDialogClosesOnDismissEventOnly() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        // The tab type is stored in the arguments under "tab_type"; the dialog is added under the
        // tag "IMSearchTabFragment".
        IMSearchTabDialogFragment.show(fm, "session1", 1, IMSearchTabFragment.TABTYPE.FILES, 4);
        IMSearchTabDialogFragment dialog = (IMSearchTabDialogFragment) fm.findFragmentByTag("IMSearchTabFragment");
        assertEquals(IMSearchTabFragment.TABTYPE.FILES, dialog.requireArguments().getSerializable("tab_type"));
        // The test registers the dialog on the default bus itself, and the finally block
        // unregisters it so the shared bus keeps no reference once the test ends, whatever the
        // outcome.
        EventBus.getDefault().register(dialog);
        try {
            // An event built with false leaves the dialog added; only the event built with true
            // removes it.
            EventBus.getDefault().post(new MessageEvent(false));
            idle();
            assertTrue(dialog.isAdded());
            EventBus.getDefault().post(new MessageEvent(true));
            idle();
            assertNull(fm.findFragmentByTag("IMSearchTabFragment"));
        } finally {
            EventBus.getDefault().unregister(dialog);
        }
    }
}
