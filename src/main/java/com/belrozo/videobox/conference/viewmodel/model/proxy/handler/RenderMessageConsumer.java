package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;

/**
 * 消费会议中与渲染单元相关的事件
 *
 */
public interface RenderMessageConsumer {

  /**
   * Takes no payload; a null whitelist-change value is dropped before this is called.
   */
  void onVideoFocusModeWhitelistChanged();

  /**
   * Called only for PT common events whose event code is 3; every other code is ignored before
   * reaching here.
   */
  void onPtCommonEvent();

  void onMyAudioTypeChanged();

  /**
   * The user carried by the change is used only for a null check and is not passed on.
   */
  void onActiveVideoChanged();

  void onNetworkRestrictionModeChanged();

  void onSpotlightStatusChanged();

  /**
   * 切换摄像头前后的通知
   *
   * @param before true-切换前,false-切换后
   */
  void onSwitchCamera(boolean before);

  /**
   * 视频状态改变
   *
   * @param usersInfo 用户的信息
   */
  void onVideoStatusChanged(@NonNull UserInstTypeListInfo usersInfo);

  /**
   * 网络质量改变
   *
   * @param usersInfo 用户的信息
   */
  void onNetworkStatusChanged(@NonNull UserInstTypeListInfo usersInfo);

  /**
   * 头像权限改变
   */
  void onAvatarPermissionChanged();

  /**
   * 用户对应的名字有所改变
   *
   * @param userInfo 用户的信息
   */
  void onNameChanged(@NonNull UserInstTypeInfo userInfo);

  /**
   * 图像已就绪
   *
   * @param userInfo 用户的信息
   */
  void onPictureReady(@NonNull UserInstTypeListInfo userInfo);

  /**
   * 音频状态改变
   *
   * @param usersInfo 用户的信息
   */
  void onAudioStatusChanged(@NonNull UserInstTypeListInfo usersInfo);
}
