/*
 * Writes effect types through MeetingSettingsUtil, then writes out-of-range values straight into
 * the ZMPolicyDataHelper policies that the getters read. Each getter must then return the default
 * and store it. As the assertions show, policy 323 backs the video filter type, whose default is
 * 1, and policy 322 backs the studio effect type, whose default is 2.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * How long a chosen background, filter or studio effect lasts ("apply to all meetings" or this
 * meeting only): a stored type the settings don't know is replaced by the default and saved.
 */
public class EffectSettingsTest {

    @Test
    public void unknownStoredTypesFallBackToTheDefaultAndKnownOnesStay() {
        ZMPolicyDataHelper policies = ZMPolicyDataHelper.getInstance();
        MeetingSettingsUtil.setVideoFilterType(2);
        assertEquals(2, MeetingSettingsUtil.getVideoFilterType());
        policies.setIntPolicy(323, 7);
        assertEquals(1, MeetingSettingsUtil.getVideoFilterType());
        // The getter call itself rewrites the policy, so a later query sees 1 without any explicit
        // set.
        assertEquals("the repair is saved", 1, policies.queryIntPolicy(323).getResult());

        MeetingSettingsUtil.setStudioEffectType(1);
        assertEquals(1, MeetingSettingsUtil.getStudioEffectType());
        policies.setIntPolicy(322, 0);
        assertEquals(2, MeetingSettingsUtil.getStudioEffectType());
        assertEquals(2, policies.queryIntPolicy(322).getResult());
    }
}
