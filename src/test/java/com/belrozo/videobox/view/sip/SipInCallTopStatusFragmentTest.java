/*
 * Sets up a connected call in the call manager singleton before the status fragment is created:
 * the call has a verified number and one monitoring endpoint. It then reports monitoring as ended
 * for the same call and checks that the monitor text and its divider both hide. The call is hung
 * up at the end because the manager outlives the test.
 */
package com.belrozo.videobox.view.sip;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.sip.server.CallMonitorEndpoint;
import com.belrozo.videobox.sip.server.CallMonitorInfo;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class SipInCallTopStatusFragmentTest {

    @Test
    public void stripShowsVerifiedAndMonitoredMarksAndDropsTheDividerWhenMonitoringEnds() {
        CmmSIPCallManager calls = CmmSIPCallManager.getInstance();
        String callId = calls.placeCall("+15550100", "Dana");
        calls.answerCall(callId);
        // Adding the dialled number to the call's verify info is what the verified indicator is
        // expected to follow.
        calls.getCallItemByCallId(callId).getCallVerifyInfo().add("+15550100");
        calls.onMonitorInfoChanged(callId, 1, new CallMonitorInfo(null, null,
                Collections.singletonList(new CallMonitorEndpoint("Mo", "+15550122", null, false)), null));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SipInCallTopStatusFragment strip = new SipInCallTopStatusFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, strip).commitNow();
        // Idling the main looper runs work the fragment posted while attaching, so the views hold
        // their bound state before they are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View view = strip.requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.sipCallIndicatorStatus).getVisibility());
        TextView monitor = view.findViewById(R.id.sipCallMonitorStatusView);
        assertEquals("Monitored by Mo", monitor.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.monitorStatusVDivider).getVisibility());

        // The second state with null info ends monitoring. No looper idle follows, so the hide is
        // expected to happen inside this call.
        calls.onMonitorInfoChanged(callId, 2, null);
        assertEquals(View.GONE, monitor.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.monitorStatusVDivider).getVisibility());
        calls.hangupCall(callId);
    }
}
