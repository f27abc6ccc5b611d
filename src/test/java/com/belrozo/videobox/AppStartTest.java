package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsFromItsApplicationAndLauncher() {
        assertTrue(ApplicationProvider.getApplicationContext() instanceof VideoBoxApplication);
        assertSame(ApplicationProvider.getApplicationContext(), VideoBoxApplication.getNonNullInstance());

        Activity first = AppStart.launch();
        assertEquals(LauncherActivity.class, first.getClass());
        assertTrue(((ZMActivity) first).isActive());
        assertSame(first, ZMActivity.getFrontActivity());
        TextView name = first.findViewById(R.id.txtAppName);
        assertEquals(first.getString(R.string.app_name), name.getText().toString());
    }
}
