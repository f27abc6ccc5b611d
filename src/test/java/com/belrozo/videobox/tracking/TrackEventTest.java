/*
 * Builds an event with a short header and one value of each parameter kind, tracks it, and checks
 * the logged record. MonitorLogService's list is the shared record that track() is expected to
 * append to, and the test requires the very same object to arrive there with every field intact.
 */
package com.belrozo.videobox.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.ptapp.MonitorLogService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A meeting analytics event reaches the engine's telemetry with its header and fields. */
@RunWith(RobolectricTestRunner.class)
public class TrackEventTest {

    @Test
    public void trackedEventReachesTelemetryWithItsFields() {
        // Key 62 is put first with 90 and then with 270, so the later call must overwrite the
        // earlier one rather than keep both.
        TrackEvent event = new TrackEvent.Builder().setHeaderShort(0, 1, 76)
                .putString(11, "meeting-42").putBool(12, true).putInt(62, 90).putLong(15, 1234L)
                .putInt(62, 270).build();
        assertTrue(event.track());

        List<TrackEvent> tracked = MonitorLogService.getTrackedEvents();
        TrackEvent last = tracked.get(tracked.size() - 1);
        assertSame(event, last);
        assertEquals(1, last.getAction());
        assertEquals(76, last.getType());
        // setHeaderShort is given no sub value, and the event reports -1 for it.
        assertEquals(-1, last.getSub());
        assertEquals("meeting-42", last.getStringParams().get(11));
        assertTrue(last.getBoolParams().get(12));
        assertEquals("a repeated key keeps the last value", 270, last.getIntParams().get(62));
        assertEquals(Long.valueOf(1234L), last.getLongParams().get(15));
    }
}
