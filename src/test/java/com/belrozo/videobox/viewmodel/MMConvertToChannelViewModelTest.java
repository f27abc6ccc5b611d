/*
 * Builds a two-member group in the messenger singleton and drives the convert-to-channel view
 * model. The group name LiveData is observed forever, so every posted value is captured. A
 * conversion with a name already in use then fails with the same-name error string id, and one
 * with a fresh name renames the group. Each step idles the main looper so posted results are
 * visible before they are read.
 */
package com.belrozo.videobox.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.repository.other.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class MMConvertToChannelViewModelTest {

    @Test
    public void groupChatBecomesANamedChannelAndATakenNameIsRefused() {
        ZoomGroup group = PTApp.getInstance().getZoomMessenger().createGroup("group-launch", null, false,
                java.util.Arrays.asList("ada@xmpp.videobox.local", "cy@xmpp.videobox.local"));
        MMConvertToChannelViewModel model = new MMConvertToChannelViewModel();
        List<String> names = new ArrayList<>();
        model.getGroupNameData().observeForever(names::add);
        model.setGroupId("group-launch");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // an unnamed group is shown by its other members
        assertEquals("Ada Park, Cy Lund", names.get(0));

        model.convertToChannelWithName("Design team");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Resource.Status.ERROR, model.getConvertResult().getValue().getContent().getStatus());
        // The message holds the resource id as text rather than the resolved string, so the
        // expected value is String.valueOf of that id.
        assertEquals(String.valueOf(R.string.zm_mm_create_same_group_name_error_59554),
                model.getConvertResult().getValue().getContent().getMessage());

        model.convertToChannelWithName("Launch");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Resource.Status.SUCCESS, model.getConvertResult().getValue().getContent().getStatus());
        assertEquals("Launch", group.getGroupName());
        // After a successful conversion, the test expects the group's getIsMuc property to read
        // false.
        assertFalse(group.getGroupProperty().getIsMuc());
    }
}
