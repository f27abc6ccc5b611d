/*
 * Joins a StandInMeeting, opens a plain FragmentActivity as the meeting screen and takes its
 * ConfLiveDataMgr, then calls CmmConfLTTEventSinkUI directly. A serialized CCMessage should land
 * in the closed-caption live data. A status update should reach conf status 161 only when its
 * value is 1. Bytes that do not parse should go to the default uncaught-exception handler while
 * the caption live data keeps its previous value.
 */
package com.belrozo.videobox.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.confapp.CmmConfLTTEventSinkUI;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataMgr;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.state.CcMessageUIInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's live-transcription sink: its reports reach the meeting screen's caption model. */
@RunWith(RobolectricTestRunner.class)
public class LiveTranscriptionSinkTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void transcriptTextAndStatusReachTheCaptionsAndBadTextIsDropped() {
        StandInMeeting.reset();
        StandInMeeting.get().prepare(555000111L, "Captions", "", "Me");
        StandInMeeting.get().join();
        FragmentActivity screen = screens.open(FragmentActivity.class);
        // The live data belongs to this screen's conference view model, so the sink's posts are
        // read back through it.
        ConfLiveDataMgr state = ConfViewModelProvider.getInstance().getConfViewModel(screen).getLiveDataMgr();
        CmmConfLTTEventSinkUI sink = CmmConfLTTEventSinkUI.getInstance();

        // The sink takes the caption as protobuf bytes, so a CCMessage with only its content set
        // is built and serialized; the test then reads back that content and the command type.
        sink.onLTTTextMessageReceived(ConfAppProtos.CCMessage.newBuilder().setContent("Good morning").build().toByteArray(), 1);
        CcMessageUIInfo caption = state.<CcMessageUIInfo>getLiveData(ZmConfLiveDataType.CLOSED_CAPTION_MESSAGE_RECEIVED).getValue();
        assertEquals("Good morning", caption.getContent());
        assertEquals(ZmConfUICmdType.CC_LIVE_TRANSCRIPTION_MESSAGE_RECEIVED, caption.getType());

        // Only status 1 (transcription on) is passed on to the screen.
        sink.onStatusUpdated(0);
        // After status 0 the value is still unset (null), not false.
        assertNull(state.<Boolean>getConfStatusLiveData(161).getValue());
        sink.onStatusUpdated(1);
        assertTrue(state.<Boolean>getConfStatusLiveData(161).getValue());

        // Text that is no caption message goes to the uncaught-exception handler, not to the caller.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] reported = new Throwable[1];
        // The handler is process-wide, so it is swapped only for this call and restored in
        // finally; later tests would otherwise inherit it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> reported[0] = e);
        try {
            // Bytes that do not parse as a CCMessage.
            sink.onLTTTextMessageReceived(new byte[]{(byte) 0xff, 0x01}, 1);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        assertNotNull(reported[0]);
        // assertSame shows the failed parse posted nothing: the live data still holds the earlier
        // caption object.
        assertSame(caption, state.getLiveData(ZmConfLiveDataType.CLOSED_CAPTION_MESSAGE_RECEIVED).getValue());
        StandInMeeting.get().leave();
    }
}
