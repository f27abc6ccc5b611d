/*
 * Checks how a PBX history entry is built from two sources: a live call held by the call manager
 * singleton, and a stored call log item. It also checks that the live-call entry keeps its fields
 * across a Parcel round trip. The manager is process-wide, so the first test hangs up the call it
 * placed to leave no live call for later tests.
 */
package com.belrozo.videobox.view.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.CmmSIPMediaFileItemBean;
import com.belrozo.videobox.sip.server.CmmSIPRecordingItemBean;
import com.belrozo.videobox.sip.server.SipCallItem;
import com.belrozo.videobox.sip.server.SipCallLogItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PBXCallHistoryTest {

    @Test
    public void liveCallBecomesAHistoryEntryThatSurvivesAParcel() {
        CmmSIPCallManager mgr = CmmSIPCallManager.getInstance();
        String id = mgr.placeCall("+15550100", "");
        mgr.answerCall(id);
        SipCallItem call = mgr.getCallItemByCallId(id);
        call.setSubjects("ringing", "talking");
        CmmSIPMediaFileItemBean rec = new CmmSIPMediaFileItemBean("f1", "/rec.mp3");
        call.setRecording(new CmmSIPRecordingItemBean(false, rec), null);

        PBXCallHistory h = new PBXCallHistory(call);
        // no name: the number is shown; connected: the connected subject; no media file: the recording's
        assertEquals("+15550100", h.displayName);
        assertEquals("talking", h.subject);
        assertEquals("f1", h.mediaFile.getId());
        assertFalse(h.isRecordable());
        assertFalse(h.isCallTypeTwo());

        Parcel p = Parcel.obtain();
        h.writeToParcel(p, 0);
        // The data position must be rewound to 0 before reading, because after writing it sits at
        // the end of the parcel and CREATOR would read from there.
        p.setDataPosition(0);
        PBXCallHistory back = PBXCallHistory.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals(h.callId, back.callId);
        assertEquals("talking", back.subject);
        assertEquals("/rec.mp3", back.mediaFile.getLocalPath());
        assertFalse(back.isRecordable());
        // The test never sets external; it comes from the live call item and must survive the
        // parcel. Contrast the log entry below, where it is false.
        assertTrue(back.external);
        mgr.hangupCall(id);
    }

    @Test
    public void callLogEntryCountsAsConnectedAndKeepsItsPermissions() {
        SipCallLogItem log = new SipCallLogItem("l1", "+200", null, false, 77L, 30, 2, 2, "s1");
        // Only the first permission flag is true. The two false ones are expected to reach the
        // entry as a disallowed transfer and no call back.
        log.setPermissions(true, false, false);
        PBXCallHistory h = new PBXCallHistory(log);
        assertTrue(h.connected);
        assertFalse(h.external);
        assertEquals("+200", h.displayName);
        assertFalse(h.isTransferAllowed());
        assertFalse(h.canCallBack);
        assertTrue(h.isCallTypeTwo());
        assertNotNull(h.subject);
    }
}
