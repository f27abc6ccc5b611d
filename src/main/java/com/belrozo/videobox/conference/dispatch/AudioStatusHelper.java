package com.belrozo.videobox.conference.dispatch;

import base.app.conf.data.BundleBuilder;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.util.ZMPolicyDataHelper;

/**
 * 音频状态的用户状态检查
 */
public class AudioStatusHelper {

  /**
   * False as soon as audio is not connected or the own user or its audio status is missing.
   */
  public static boolean isComputerAudioConnected() {
    if (!BundleBuilder.isAudioConnected()) {
      return false;
    }
    CmmUser selfUser = ConfInstMgr.getInstance().getCurrentConfInst().getMyself();
    if (null == selfUser) {
      return false;
    }
    ConfAppProtos.CmmAudioStatus cmmAudioStatus = selfUser.getAudioStatusObj();
    if (null == cmmAudioStatus) {
      return false;
    }
    // Only type 2 is excluded, so every other type value, unknown ones included, counts as
    // computer audio.
    if (cmmAudioStatus.getAudiotype() == 2L) {
      return false;
    }
    return true;
  }

  // 返回true，表示开启了原声模式
  public static boolean isMicKeepOriginalInputOn() {
    AudioSessionMgr audioSessionMgr = ConfInstMgr.getInstance().getAudioMgr();
    if (audioSessionMgr == null) {
      return false;
    }
    // A null result or a failed query counts as off, the same as an explicit false.
    ZMPolicyDataHelper.BooleanQueryResult result = audioSessionMgr.isMicKeepOriInputEnabled();
    return null != result
        && result.isSuccess()
        && result.getResult();
  }

  /**
   * Any failed step gives false: view-only mode, no audio manager, session type not 0, or a failed
   * or false changeable query.
   */
  public static boolean canChangeOriginalSound() {
    if (BundleBuilder.isViewOnly()) {
      return false;
    }
    AudioSessionMgr audioMgr = ConfInstMgr.getInstance().getAudioMgr();
    if (audioMgr == null) {
      return false;
    }
    // 仅音频会话类型为 0 时支持原声模式
    int audioSessionType = audioMgr.getAudioSessionType();
    if (audioSessionType != 0) {
      return false;
    }
    //是否支持原声模式
    ZMPolicyDataHelper.BooleanQueryResult result = audioMgr.isOriginalSoundChangable();
    if (null == result
        ||!result.isSuccess()) {
      return false;
    }
    if (!result.getResult()) {
      return false;
    }
    //是否强制开启原声模式，强制模式下不可切换
    result = audioMgr.isMicKeepOriInputEnabled();
    if (null == result
        || !result.isSuccess()) {
      return true;
    }
    // Only the mandatory mark blocks switching; whether the mode is on right now does not matter.
    return !result.isMandatory();
  }
}
