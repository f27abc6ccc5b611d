package com.belrozo.videobox.util;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;

import conf.mgr.data.helper.BundleBuilder;
import us.zoom.androidlib.utils.SecurityUtils;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

public class BuddyUtil {
    @Nullable
    public static ZoomQABuddy findBuddy(long nodeId, String buddyId) {
        ZoomQAComponent component = BundleBuilder.getQAComponent();
        if (component == null) {
            return null;
        }
        ZoomQABuddy buddyByNodeID = component.getBuddyByNodeID(nodeId);
        return (buddyByNodeID != null || StringUtils.isEmptyOrNull(buddyId)) ? buddyByNodeID : component.getBuddyByID(buddyId);
    }

    /**
     * An audioType of 1 picks the phone variant; any other value picks the general one.
     */
    private static int getUnmutedIcon(long audioType) {
        return audioType == 1 ? R.drawable.zm_phone_unmuted : R.drawable.zm_audio_on;
    }

    private static int getTalkingIcon(long audioType) {
        return audioType == 1 ? R.drawable.zm_talking_phone : R.drawable.zm_talking;
    }

    @Nullable
    public static ZoomQABuddy findBuddyByNodeId(long nodeId) {
        ZoomQAComponent component = BundleBuilder.getQAComponent();
        if (component == null) {
            return null;
        }
        return component.getBuddyByNodeID(nodeId);
    }

    @Nullable
    public static ZoomQABuddy findBuddyById(String buddyId) {
        ZoomQAComponent component = BundleBuilder.getQAComponent();
        if (component == null) {
            return null;
        }
        if (StringUtils.isEmptyOrNull(buddyId)) {
            return null;
        }
        return component.getBuddyByID(buddyId);
    }

    @Nullable
    public static ConfAppProtos.CmmAudioStatus getAudioStatus(int confInstType, long userId) {
        CmmUser user = BundleBuilder.getUser(confInstType, userId);
        if (user == null || user.isH323User()) {
            return null;
        }
        return user.getAudioStatusObj();
    }

    /**
     * With showRandom, muted or unmuted is picked at random and the other arguments besides
     * audioType are ignored. With audio off, the muted icon is returned without a user lookup. The
     * talking icon is returned only when the user is found and reports talking; every other case
     * gives the unmuted icon.
     */
    public static int getAudioIcon(int confInstType, boolean showRandom, boolean isAudioOn, long audioType, long userId) {
        if (showRandom) {
            return SecurityUtils.randomDouble() > 0.5d ? getUnmutedIcon(audioType) : getMutedIcon(audioType);
        }
        if (!isAudioOn) {
            return getMutedIcon(audioType);
        }
        CmmUser user = BundleBuilder.getUser(confInstType, userId);
        if (user == null) {
            return getUnmutedIcon(audioType);
        }
        ConfAppProtos.CmmAudioStatus audioStatusObj = user.getAudioStatusObj();
        if (audioStatusObj == null) {
            return getUnmutedIcon(audioType);
        }
        if (!audioStatusObj.getIsTalking()) {
            return getUnmutedIcon(audioType);
        }
        return getTalkingIcon(audioType);
    }

    private static int getMutedIcon(long audioType) {
        return audioType == 1 ? R.drawable.zm_phone_muted : R.drawable.zm_audio_off;
    }
}
