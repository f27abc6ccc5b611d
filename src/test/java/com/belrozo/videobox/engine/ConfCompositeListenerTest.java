/*
 * Opens a meeting screen from UISessionManagerTest and subscribes a recording UICommandHandler to
 * that screen's conference UI events node for one command type. It then sends that command through
 * a new ConfCompositeListener. The composite should deliver the command to the screen's subscriber
 * and ask to keep the conference process while the screen lives. After the screen is destroyed,
 * its subscriber gets nothing more, and keeping the process depends only on whether any activity
 * is still counted.
 */
package com.belrozo.videobox.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.context.UISessionManager;
import com.belrozo.videobox.conference.context.UISessionManagerTest;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.controller.ConfCompositeListener;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.listener.UICommandHandler;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.lifecycle.ActivityLifecycleMgr;

/** The controller's composite listener: the meeting's commands reach the open meeting screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfCompositeListenerTest {
    /**
     * Records only the command type of each UI command message and reports it handled; the chat,
     * user status and user event callbacks return false, so they never count as handled.
     */
    static class Recorder implements UICommandHandler {
        final List<ZmConfUICmdType> received = new ArrayList<>();

        @Override
        public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message) {
            // Only the type from the message header is stored, so the null payload the test sends
            // does not matter.
            received.add(message.getCmdInfo().getType());
            return true;
        }

        @Override
        public boolean onChatMessagesReceived(int confInstType, boolean isHistoric, @NonNull List<ChatMessage> messages) {
            return false;
        }

        @Override
        public boolean onUserStatusChanged(int confInstType, int status, long userId, int data) {
            return false;
        }

        @Override
        public boolean onUsersStatusChanged(int confInstType, boolean isHistoric, int status, @NonNull List<Long> userIds) {
            return false;
        }

        @Override
        public boolean onUserEvents(int confInstType, boolean isHistoric, int eventType, @NonNull List<UICmdWrapper> events) {
            return false;
        }
    }

    @Test
    public void meetingCommandReachesTheScreenAndTheProcessStaysWhileTheScreenIsOpen() {
        ActivityController<UISessionManagerTest.MeetingScreen> screen =
                Robolectric.buildActivity(UISessionManagerTest.MeetingScreen.class).setup();
        Recorder view = new Recorder();
        // The subscription is made through the screen's own View session node, so it lasts only as
        // long as that screen.
        UISessionManager.getInstance().getConfUIEventsNode(screen.get(), ZmUISessionType.View)
                .subscribe(view, ZmConfUICmdType.MY_AUDIO_STATUS_CHANGED);
        ConfCompositeListener composite = new ConfCompositeListener();
        // The header names conference instance type 1 and the audio command; the payload is null
        // because the recorder never reads it.
        UICommandMessage<Object> audio = new UICommandMessage<>(
                new ConfUIMessageHeader(1, ZmConfUICmdType.MY_AUDIO_STATUS_CHANGED), null);

        // While the subscribed screen is open, the command is expected to count as handled and to
        // arrive exactly once.
        assertTrue(composite.onCommandMessage(audio));
        assertEquals(1, view.received.size());
        // With the meeting screen open, the composite asks to keep the conference process.
        assertTrue(composite.shouldKeepConfProcess());

        // Takes the screen through pause, stop and destroy in order, as a real finish would.
        screen.pause().stop().destroy();
        // (Whether another test's still-open screen's models take it is not this screen's matter.)
        composite.onCommandMessage(audio);
        // Still one: the destroyed screen's handler did not receive the second send.
        assertEquals(1, view.received.size());
        // With the meeting screen gone, the process stays only for screens still started.
        assertEquals(ActivityLifecycleMgr.getInstance().getActivityCount() > 0, composite.shouldKeepConfProcess());
    }
}
