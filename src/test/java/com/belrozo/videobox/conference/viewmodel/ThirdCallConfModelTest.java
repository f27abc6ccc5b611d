/*
 * Feeds a room-system invite result straight into the conference controller's composite listener,
 * as if the meeting engine had sent it. It then checks that the default conf instance records one
 * more room invite and that no failure dialog opens.
 */
package com.belrozo.videobox.conference.viewmodel;

import static com.belrozo.videobox.ScreenHelper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conference.jni.confinst.ZmDefaultConfInst;
import com.belrozo.videobox.conference.model.data.InviteRoomSystemResult;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Calling a room system into the meeting from the room picker. */
@RunWith(RobolectricTestRunner.class)
public class ThirdCallConfModelTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void aRoomCalledOutToShowsNoFailureBeforeOneIsReported() {
        screens.openMeeting();
        // The count is compared against the value before the call, so invites already held by the
        // shared conf instance do not matter.
        int invitesBefore = ZmDefaultConfInst.getDefaultConfInst().getRoomInvites().size();
        // The header's 1 and the result's arguments are passed as they stand. The test relies only
        // on the command type to route the message.
        ConfControllerMgr.getInstance().getCompositeListener().onCommandMessage(new UICommandMessage<>(
                new ConfUIMessageHeader(1, ZmConfUICmdType.PT_INVITE_ROOM_SYSTEM_RESULT),
                new InviteRoomSystemResult(false, "room-1", "room-1", "", 0, 1)));
        // Listener handling may post UI work, so the looper is idled before the invite list and
        // dialogs are checked.
        idle();
        assertEquals("the room is called", invitesBefore + 1, ZmDefaultConfInst.getDefaultConfInst().getRoomInvites().size());
        // Robolectric resets its latest dialog between tests, so null here means this message
        // opened no dialog.
        assertNull("no failure dialog", ShadowDialog.getLatestDialog());
    }
}
