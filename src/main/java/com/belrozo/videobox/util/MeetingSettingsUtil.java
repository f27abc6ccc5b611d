/*
 * Reads and writes meeting settings kept as integer and boolean policies in ZMPolicyDataHelper
 * under fixed numeric ids, plus values in PreferenceUtil. Getters fall back to a default when a
 * policy query fails. The studio-effect and video-filter getters also write that default back when
 * the stored value fails the matching fragment's check. Persist flags go through the conference's
 * video session and are skipped, or read as false, when there is none.
 */
package com.belrozo.videobox.util;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.fragment.StudioEffectFragment;
import com.belrozo.videobox.fragment.VideoFilterFragment;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
public class MeetingSettingsUtil {

    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    /**
     * Resolution order: policy 321 comes first, and a leftover preference value overrides it and
     * is written to 321. A mode of 0 then becomes 1 if boolean policy 46 is true, and that 1 is
     * stored. Example: 321 = 0, no preference and 46 = true returns 1.
     */
    public static int getAutoConnectAudioMode() {
        int mode = 0;
        // -1 means the preference is absent.
        int value = PreferenceUtil.readIntValue("conf_auto_connect_audio", -1);
        ZMPolicyDataHelper.IntQueryResult intQueryResult = ZMPolicyDataHelper.getInstance()
                .queryIntPolicy(321);
        if (intQueryResult.isSuccess()) {
            mode = intQueryResult.getResult();
        }
        boolean autoConnectAudio = false;
        ZMPolicyDataHelper.BooleanQueryResult booleanQueryResult = ZMPolicyDataHelper.getInstance()
                .queryBooleanPolicy(46);
        if (booleanQueryResult.isSuccess()) {
            autoConnectAudio = booleanQueryResult.getResult();
        }
        // 旧的本地设置迁移到策略中
        if (value != -1) {
            // The preference is removed on first sight, so later calls read only the migrated
            // policy.
            PreferenceUtil.removeValue("conf_auto_connect_audio");
            ZMPolicyDataHelper.getInstance().setIntPolicy(321, value);
            mode = value;
        }
        if (mode == 0
                && autoConnectAudio) {
            mode = 1;
            ZMPolicyDataHelper.getInstance().setIntPolicy(321, mode);
        }
        return mode;
    }

    public static void setStudioEffectType(int studioEffect) {
        ZMPolicyDataHelper.getInstance().setIntPolicy(322, studioEffect);
    }

    public static void setVideoFilterType(int filterEffect) {
        ZMPolicyDataHelper.getInstance().setIntPolicy(323, filterEffect);
    }

    /** The reaction animation style the user picked for the videos' reactions; 0 (the default) when none. */
    public static int getReactionAnimationType() {
        return PreferenceUtil.readIntValue("reaction_animation_type", 0);
    }

    /**
     * Returns the stored type only if the query succeeds and StudioEffectFragment accepts it.
     * Otherwise 2 is written to policy 322 and returned, so a failed query also overwrites the
     * stored value.
     */
    public static int getStudioEffectType() {
        ZMPolicyDataHelper.IntQueryResult intQueryResult = ZMPolicyDataHelper.getInstance()
                .queryIntPolicy(322);
        if (intQueryResult.isSuccess()) {
            int result = intQueryResult.getResult();
            if (StudioEffectFragment.isValidType(result)) {
                return result;
            }
        }
        setStudioEffectType(2);
        return 2;
    }

    /**
     * Same pattern with policy 323 and default 1.
     */
    public static int getVideoFilterType() {
        ZMPolicyDataHelper.IntQueryResult intQueryResult = ZMPolicyDataHelper.getInstance()
                .queryIntPolicy(323);
        if (intQueryResult.isSuccess()) {
            int result = intQueryResult.getResult();
            if (VideoFilterFragment.isValidType(result)) {
                return result;
            }
        }
        setVideoFilterType(1);
        return 1;
    }

    /**
     * Nothing happens when ConfInstMgr has no video session.
     */
    public static void setStudioEffectSettingPersist(boolean persist) {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        videoSessionMgr.setStudioEffectSettingPersistImpl(persist);
    }

    public static void setVideoFilterSettingPersist(boolean persist) {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return;
        }
        videoSessionMgr.setVideoFilterSettingPersistImpl(persist);
    }

    /**
     * False both when persistence is off and when there is no video session.
     */
    public static boolean isStudioEffectPersisted() {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return false;
        }
        return videoSessionMgr.isStudioEffectSettingPersist();
    }

    public static boolean isVideoFilterPersisted() {
        VideoSessionMgr videoSessionMgr = ConfInstMgr.getVideoObj();
        if (videoSessionMgr == null) {
            return false;
        }
        return videoSessionMgr.isVideoFilterSettingPersist();
    }

    public static void setLayoutType(int type) {
        ZMPolicyDataHelper.getInstance().setIntPolicy(200, type);
    }

    /**
     * 0 when policy 200 cannot be read.
     */
    public static int getLayoutType() {
        int layoutType = 0;
        ZMPolicyDataHelper.IntQueryResult intQueryResult = ZMPolicyDataHelper.getInstance()
                .queryIntPolicy(200);
        if (intQueryResult.isSuccess()) {
            layoutType = intQueryResult.getResult();
        }
        return layoutType;
    }

    /**
     * Keeps the two policies in step: 46 is true only for mode 1, and the mode goes to 321 as
     * given. getAutoConnectAudioMode then returns it unchanged unless a leftover preference
     * exists.
     */
    public static void setAutoConnectAudioMode(int auto) {
        boolean autoConnectAudio = false;
        if (auto == 1) {
            autoConnectAudio = true;
        }
        ZMPolicyDataHelper.getInstance().setBooleanPolicy(46, autoConnectAudio);
        ZMPolicyDataHelper.getInstance().setIntPolicy(321, auto);
    }

    public static final int STATE_SECONDARY = 2;
    public static final int STATE_TERTIARY = 3;

    public static final int LEVEL_SECONDARY = 2;
    public static final int LEVEL_TERTIARY = 3;

    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;

    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;

    public static final int OPTION_PRIMARY = 1;
    public static final int OPTION_SECONDARY = 2;
}
