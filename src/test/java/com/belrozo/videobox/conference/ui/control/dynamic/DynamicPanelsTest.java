/*
 * Checks the panels that appear in the meeting screen's dynamicControlContainer: the IdP verify
 * prompt, closed captions and the transcription legal notice. Each test sets meeting flags or
 * pushes a value into the screen's ConfLiveDataMgr, idles the main looper, then looks for panel
 * views inside the container. A freshly opened screen comes from @Before, and liveData() looks up
 * the manager for that activity through the view-model provider on every call. A panel counts as
 * gone when its id is no longer found in the container, so these tests expect removal, not just
 * hiding.
 */
package com.belrozo.videobox.conference.ui.control.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;


import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.common.CommonConstants;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataMgr;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.state.CcMessageUIInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.CaptionView;
import us.zoom.androidlib.widget.DialogPanels;
import us.zoom.videomeetings.R;

/** The meeting screen's dynamic panels (IdP verify, captions, legal notice) as the meeting's events show them. */
@RunWith(RobolectricTestRunner.class)
public class DynamicPanelsTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();
    private StandInMeeting meeting;
    private ZMActivity activity;
    private ViewGroup container;

    /** Starts a meeting from home and opens its screen; the panels show in its dynamic container. */
    @Before
    public void openMeetingScreen() {
        activity = screens.openMeeting();
        meeting = StandInMeeting.get();
        container = activity.findViewById(R.id.dynamicControlContainer);
    }

    private ConfLiveDataMgr liveData() {
        return ConfViewModelProvider.getInstance().getConfViewModel(activity).getLiveDataMgr();
    }

    /**
     * Runs every task already queued on the main looper without moving its clock, so delayed tasks
     * such as a caption's hide stay pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void idpVerifyPromptNamesTheProviderAuthenticatesAndCloses() {
        // The government flag and the provider name are set before CONF_READY fires. The expected
        // texts show the name inserted into both the button label and the info line.
        meeting.setOn("isGovEnvironment", true);
        meeting.setText("idpName", "Agency SSO");
        liveData().getLiveData(ZmConfLiveDataType.CONF_READY).setValue(true);
        idle();
        Button ok = container.findViewById(R.id.btnOK);
        assertNotNull(ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals("Verify with Agency SSO", ok.getText().toString());
        assertEquals("Verify your identity with Agency SSO to stay in this meeting.",
                ((TextView) container.findViewById(R.id.txtInfo)).getText().toString());

        // performClick runs the handler at once, and the checks follow with no idle. So the click
        // itself must mark the meeting authenticated and take the panel out of the container.
        ok.performClick();
        assertTrue(meeting.isOn("idpAuthenticated"));
        assertNull(container.findViewById(R.id.dynamicIdpVerify));
    }

    @Test
    public void idpVerifyResultShowsFailureWithRetryOrSuccess() {
        meeting.setOn("isGovEnvironment", true);
        // In a government environment, a result of 1 must bring up the button labelled with the
        // retry string.
        liveData().getLiveData(ZmConfLiveDataType.ON_IDP_VERIFY_RESULT).setValue(1);
        idle();
        Button retry = container.findViewById(R.id.btnOK);
        assertEquals(activity.getString(R.string.zm_btn_retry), retry.getText().toString());

        // With the flag off and a result of 0, the button is still in the container but GONE,
        // unlike the removal checked in the previous test.
        meeting.setOn("isGovEnvironment", false);
        liveData().getLiveData(ZmConfLiveDataType.ON_IDP_VERIFY_RESULT).setValue(0);
        idle();
        assertEquals(View.GONE, container.findViewById(R.id.btnOK).getVisibility());
    }

    @Test
    public void captionShowsThenHidesAfterItsTime() {
        // Two messages in a row must reuse one CaptionView: the reference taken after the first is
        // read again after the second.
        liveData().getLiveData(ZmConfLiveDataType.CLOSED_CAPTION_MESSAGE_RECEIVED)
                .setValue(new CcMessageUIInfo("Hello all", false, ZmConfUICmdType.CC_MESSAGE_RECEIVED, true));
        idle();
        CaptionView caption = container.findViewById(R.id.dynamicClosedCaption);
        assertEquals("Hello all", caption.getText().toString());
        liveData().getLiveData(ZmConfLiveDataType.CLOSED_CAPTION_MESSAGE_RECEIVED)
                .setValue(new CcMessageUIInfo("Next line", false, ZmConfUICmdType.CC_MESSAGE_RECEIVED, true));
        idle();
        assertEquals("Next line", caption.getText().toString());

        // No time passed between the two messages, so moving the clock by exactly
        // CAPTION_HIDE_TIME removes the caption whether or not the second message restarted its
        // timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CommonConstants.CAPTION_HIDE_TIME));
        assertNull(container.findViewById(R.id.dynamicClosedCaption));
    }

    @Test
    public void legalNoticePanelOpensTheNoticeOnce() {
        meeting.setOn("isClosedCaptionLegalNoticeAvailable", true);
        liveData().getConfStatusLiveData(161).setValue(true);
        idle();
        View group = container.findViewById(R.id.groupTranscriptionLegal);
        assertNotNull(group);

        // Opening the notice goes through the looper, so idle() comes before checking for the
        // panel found by DialogPanels and for the removed container panel.
        group.performClick();
        idle();
        assertNotNull(DialogPanels.findPanel(activity.getSupportFragmentManager(), 4));
        assertNull(container.findViewById(R.id.dynamicLegalTranscription));

        // While the notice is open, a new transcription status does not bring the panel back.
        liveData().getConfStatusLiveData(161).setValue(true);
        idle();
        assertNull(container.findViewById(R.id.dynamicLegalTranscription));
    }
}
