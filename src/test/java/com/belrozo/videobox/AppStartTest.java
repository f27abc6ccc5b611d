/*
 * Checks that the process runs the manifest's Application and that getNonNullInstance returns that
 * same object. Launching must then end on IMActivity, which is active, is the front activity and
 * shows the home tab selected with its string. The OpenScreens rule is applied as in the other
 * start tests.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void appStartsFromItsApplicationAndLauncher() {
        assertTrue(ApplicationProvider.getApplicationContext() instanceof VideoBoxApplication);
        assertSame(ApplicationProvider.getApplicationContext(), VideoBoxApplication.getNonNullInstance());

        // The launcher routes to the home screen and finishes.
        Activity home = AppStart.launch();
        assertEquals(IMActivity.class, home.getClass());
        assertTrue(((ZMActivity) home).isActive());
        assertSame(home, ZMActivity.getFrontActivity());
        TextView homeTab = home.findViewById(R.id.tabHome);
        // The expected text is read from resources, so the check holds for whichever string the
        // resources give.
        assertEquals(home.getString(R.string.zm_tab_home), homeTab.getText().toString());
        assertTrue(homeTab.isSelected());
    }
}
