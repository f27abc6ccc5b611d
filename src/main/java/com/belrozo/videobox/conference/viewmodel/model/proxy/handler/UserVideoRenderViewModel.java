/*
 * Turns conference events into calls on a single user's video view and its rendering unit.
 * bindLifecycle registers four observer groups on the shared registry: live-data events, UI
 * commands, numbered conference commands and a conference status entry, each dropping null
 * payloads and calling RenderMessageConsumer methods of this class. Those methods read the weakly
 * held view's current unit, check or cast its type and forward, switching to parameterless bulk
 * calls when an event lists more than 100 user ids. The ConfUiCallback methods instead stop,
 * restart or update the view itself.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.belrozo.videobox.broadcast.model.pt.ZmPtCommonEventParam;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnitMessageConsumer;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoRenderUnit;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ConfUserChecker;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;
import com.belrozo.videobox.conference.viewmodel.proxy.ConfUiCallback;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.util.MeetingSettingsUtil;
import com.belrozo.videobox.view.video.ZmBaseThumbnailRenderView;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.utils.WrongThreadReporter;

/**
 * 注册会议中的各类事件，并将其分发到RenderUnit的对应函数中
 *
 */
public class UserVideoRenderViewModel<T extends ZmSingleUserSubscribingView> extends SingleRenderViewModel<T>
    implements RenderMessageConsumer, ConfUiCallback {


  public UserVideoRenderViewModel(@NonNull String TAG) {
    super(TAG);
  }


  /**
   * Registers the focus-whitelist change through addConfStatusObservers rather than
   * addConfCmdObservers; the Boolean value is only null-checked and otherwise ignored.
   */
  private void bindWhitelistObserver(@NonNull ViewModelStoreOwner viewModelStoreOwner,
                                     @NonNull LifecycleOwner lifecycleOwner) {
    SparseArray<Observer> cmdObserverMap = new SparseArray<>();
    // CMD_CONF_VIDEO_FOCUS_WHITELIST_CHANGED
    cmdObserverMap.put(201, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean ignore) {
        if (ignore == null) {
          WrongThreadReporter.logWarning("CMD_CONF_VIDEO_FOCUS_WHITELIST_CHANGED");
          return;
        }
        onVideoFocusModeWhitelistChanged();
      }
    });
    observerRegistry.addConfStatusObservers(viewModelStoreOwner, lifecycleOwner, cmdObserverMap);
  }

  private void bindLiveDataObservers(@NonNull ViewModelStoreOwner viewModelStoreOwner,
                                     @NonNull LifecycleOwner lifecycleOwner) {
    // Keys are live-data types rather than command numbers; every observer here except the camera
    // switch ignores the payload beyond its null check.
    HashMap<ZmConfLiveDataType, Observer> observerMap = new HashMap<>();
    observerMap.put(ZmConfLiveDataType.UPDATE_ACTIVE_SCENE_AVATAR, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean ignore) {
        if (ignore == null) {
          WrongThreadReporter.logWarning("UPDATE_ACTIVE_SCENE_AVATAR");
          return;
        }
        onAvatarPermissionChanged();
      }
    });
    observerMap.put(ZmConfLiveDataType.ON_NETWORK_RESTRICTION_MODE_CHANGED, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean ignore) {
        if (ignore == null) {
          WrongThreadReporter.logWarning("ON_NETWORK_RESTRICTION_MODE_CHANGED");
          return;
        }
        onNetworkRestrictionModeChanged();
      }
    });
    observerMap.put(ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean value) {
        if (value == null) {
          WrongThreadReporter.logWarning("IN_SCENE_BEFORE_SWITCH_CAMERA");
          return;
        }
        // The Boolean picks the phase: true runs the unit's before-switch hook, false the
        // after-switch hook.
        onSwitchCamera(value);
      }
    });
    observerMap.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<UserInstTypeInfo>() {
      @Override
      public void onChanged(UserInstTypeInfo userInfo) {
        if (userInfo == null) {
          WrongThreadReporter.logWarning("ACTIVE_VIDEO_CHANGED");
          return;
        }
        // Only the fact of the change is forwarded; the user info is not passed on to the unit.
        onActiveVideoChanged();
      }
    });
    observerRegistry.addObservers(viewModelStoreOwner, lifecycleOwner, observerMap);
  }


  /**
   * UI command observers are keyed by ZmConfUICmdType but go through the same addObservers call as
   * the live-data map.
   */
  private void bindUiCmdObservers(@NonNull ViewModelStoreOwner viewModelStoreOwner,
                                  @NonNull LifecycleOwner lifecycleOwner) {
    HashMap<ZmConfUICmdType, Observer> confUiObserverMap = new HashMap<>();
    confUiObserverMap.put(ZmConfUICmdType.PT_COMMON_EVENT, new Observer<ZmPtCommonEventParam>() {
      @Override
      public void onChanged(ZmPtCommonEventParam param) {
        if (param == null) {
          WrongThreadReporter.logWarning("PT_COMMON_EVENT");
          return;
        }
        // Only events whose code is 3 reach onPtCommonEvent; every other event is dropped after
        // the null check.
        if (param.getEvent() == 3) {
          onPtCommonEvent();
        }
      }
    });
    confUiObserverMap.put(ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED, new Observer<Long>() {
      @Override
      public void onChanged(Long audioType) {
        if (audioType == null) {
          WrongThreadReporter.logWarning("MY_AUDIO_TYPE_CHANGED");
          return;
        }
        onMyAudioTypeChanged();
      }
    });
    observerRegistry.addObservers(viewModelStoreOwner, lifecycleOwner, confUiObserverMap);
  }

  /**
   * Command observers are keyed by the numbers in the SparseArray, each labelled by the comment
   * above it, and registered through addConfCmdObservers.
   */
  private void bindCmdObservers(@NonNull ViewModelStoreOwner viewModelStoreOwner,
                                @NonNull LifecycleOwner lifecycleOwner) {
    // Several commands share one handler: the pronouns and user-name commands both call
    // onNameChanged, and both video status and data size changes end in notifyVideoDataSize.
    SparseArray<Observer> cmdObserverMap = new SparseArray<>();
    // CMD_VIDEO_QUALITY_CHANGED
    cmdObserverMap.put(17, new Observer<UserInstTypeListInfo>() {
      @Override
      public void onChanged(UserInstTypeListInfo usersInfo) {
        if (usersInfo == null) {
          WrongThreadReporter.logWarning("CMD_VIDEO_QUALITY_CHANGED");
          return;
        }
        onNetworkStatusChanged(usersInfo);
      }
    });
    // CMD_USER_PRONOUNS_STATUS_CHANGED
    cmdObserverMap.put(91, new Observer<UserInstTypeInfo>() {
      @Override
      public void onChanged(UserInstTypeInfo userInfo) {
        if (userInfo == null) {
          WrongThreadReporter.logWarning("CMD_USER_PRONOUNS_STATUS_CHANGED");
          return;
        }
        onNameChanged(userInfo);
      }
    });
    // spotlight status
    cmdObserverMap.put(59, new Observer<UserInstTypeInfo>() {
      @Override
      public void onChanged(UserInstTypeInfo usersInfo) {
        // Unlike the other observers, a null payload here returns without logging a warning.
        if (usersInfo == null) {
          return;
        }
        onSpotlightStatusChanged();
      }
    });
    // CMD_AUDIO_STATUS
    cmdObserverMap.put(10, new Observer<UserInstTypeListInfo>() {
      @Override
      public void onChanged(UserInstTypeListInfo usersInfo) {
        if (usersInfo == null) {
          WrongThreadReporter.logWarning("CMD_AUDIO_STATUS");
          return;
        }
        onAudioStatusChanged(usersInfo);
      }
    });
    // CMD_PIC_READY
    cmdObserverMap.put(16, new Observer<UserInstTypeListInfo>() {
      @Override
      public void onChanged(UserInstTypeListInfo userInfo) {
        if (userInfo == null) {
          WrongThreadReporter.logWarning("CMD_PIC_READY");
          return;
        }
        onPictureReady(userInfo);
      }
    });
    // CMD_USER_NAME_CHANGED
    cmdObserverMap.put(46, new Observer<UserInstTypeInfo>() {
      @Override
      public void onChanged(UserInstTypeInfo userInfo) {
        if (userInfo == null) {
          WrongThreadReporter.logWarning("CMD_USER_NAME_CHANGED");
          return;
        }
        onNameChanged(userInfo);
      }
    });
    // CMD_VIDEO_STATUS
    cmdObserverMap.put(5, new Observer<UserInstTypeListInfo>() {
      @Override
      public void onChanged(UserInstTypeListInfo usersInfo) {
        if (usersInfo == null) {
          WrongThreadReporter.logWarning("CMD_VIDEO_STATUS");
          return;
        }
        // Status is forwarded to the unit first, then the view may refresh, so a status change
        // also counts as a data size change for the view.
        onVideoStatusChanged(usersInfo);
        notifyVideoDataSize(usersInfo);
      }
    });
    // CMD_VIDEO_DATASIZECHANGED
    cmdObserverMap.put(18, new Observer<UserInstTypeListInfo>() {
      @Override
      public void onChanged(UserInstTypeListInfo usersInfo) {
        if (usersInfo == null) {
          WrongThreadReporter.logWarning("CMD_VIDEO_DATASIZECHANGED");
          return;
        }
        notifyVideoDataSize(usersInfo);
      }
    });
    observerRegistry.addConfCmdObservers(viewModelStoreOwner, lifecycleOwner, cmdObserverMap);
  }


  @Override
  public void onActiveVideoChanged() {
    // The cast assumes the current unit implements IZmRenderUnitMessageConsumer; a null unit
    // passes the cast and is caught by the check below.
    IZmRenderUnitMessageConsumer renderingUnit = (IZmRenderUnitMessageConsumer) getRenderingUnit();
    if (renderingUnit == null) {
      return;
    }
    renderingUnit.onActiveVideoChanged();
  }

  @Override
  public void onNetworkRestrictionModeChanged() {
    IZmRenderUnitMessageConsumer renderingUnit = (IZmRenderUnitMessageConsumer) getRenderingUnit();
    if (renderingUnit == null) {
      return;
    }
    renderingUnit.onNetworkRestrictionModeChanged();
  }

  @Override
  public void onPtCommonEvent() {
    IZmRenderUnit renderingUnit = getRenderingUnit();
    if (renderingUnit == null) {
      return;
    }

    // Only user-video units get the studio effect update, which combines the unit's instance type
    // and render info with the effect type from meeting settings.
    if (renderingUnit instanceof ZmUserVideoRenderUnit) {
      AudioHelper.updateStudioEffect(((ZmUserVideoRenderUnit) renderingUnit).getConfInstType(),
          renderingUnit.getRenderInfo(),
          MeetingSettingsUtil.getStudioEffectType());
    }
  }

  @Override
  public void onSpotlightStatusChanged() {
    IZmRenderUnitMessageConsumer renderingUnit = (IZmRenderUnitMessageConsumer) getRenderingUnit();
    if (renderingUnit == null) {
      return;
    }
    renderingUnit.onSpotlightStatusChanged();
  }

  @Override
  public void onVideoFocusModeWhitelistChanged() {
    IZmRenderUnitMessageConsumer renderingUnit = (IZmRenderUnitMessageConsumer) getRenderingUnit();
    if (renderingUnit == null) {
      return;
    }
    // The whitelist event maps to the unit's attention whitelist callback.
    renderingUnit.onAttentionWhitelistChanged();
  }

  @Override
  public void bindLifecycle(@NonNull ViewModelStoreOwner viewModelStoreOwner,
                            @NonNull LifecycleOwner lifecycleOwner) {
    // All four groups bind to the same owners and are added to observerRegistry, the registry that
    // unregisterObservers acts on.
    bindLiveDataObservers(viewModelStoreOwner, lifecycleOwner);
    bindUiCmdObservers(viewModelStoreOwner, lifecycleOwner);
    bindCmdObservers(viewModelStoreOwner, lifecycleOwner);
    bindWhitelistObserver(viewModelStoreOwner, lifecycleOwner);
  }


  @Override
  public void onNameChanged(@NonNull UserInstTypeInfo userInfo) {
    IZmRenderUnitMessageConsumer renderingUnit = (IZmRenderUnitMessageConsumer) getRenderingUnit();
    if (renderingUnit == null) {
      return;
    }
    renderingUnit.onNameChanged(userInfo);
  }

  @Override
  public void onAudioStatusChanged(@NonNull UserInstTypeListInfo usersInfo) {
    IZmRenderUnit renderingUnit = getRenderingUnit();
    // Only user-video units handle audio status; any other unit type, or no unit, ends the call.
    if (!(renderingUnit instanceof ZmUserVideoRenderUnit)) {
      return;
    }
    ZmUserVideoRenderUnit userVideoRenderUnit = (ZmUserVideoRenderUnit) renderingUnit;
    IConfInst confInst = ConfInstMgr.getInstance().getConfInst(usersInfo.getInstType());
    // Above 100 changed ids the list is not scanned: the unit refreshes once if its own user is
    // still found in the event's conference instance. For 150 ids that is a single lookup; for 3
    // ids each id is compared in the loop below.
    if (usersInfo.getUserIds().size() > 100) {
      if (confInst.getUserById(userVideoRenderUnit.getUserId()) != null) {
        userVideoRenderUnit.onAudioStatusChanged();
      }
      return;
    }
    ConfUserChecker confUserChecker = ConfInstMgr.getInstance().getConfStatus(usersInfo.getInstType());
    if (confUserChecker == null) {
      return;
    }
    // The unit's user id is replaced by that user's node id when the user can be resolved, and an
    // id left at 0 never matches in the loop.
    long currentNodeId = userVideoRenderUnit.getUserId();
    int currentUserType = userVideoRenderUnit.getConfInstType();
    CmmUser user = ConfInstMgr.getUserById(currentUserType, currentNodeId);
    if (user != null) {
      currentNodeId = user.getNodeId();
    }
    // Each matching id triggers a separate onAudioStatusChanged, so an id listed twice refreshes
    // the unit twice.
    for (long userId : usersInfo.getUserIds()) {
      if (currentNodeId != 0 &&
          confUserChecker.isSameUser(usersInfo.getInstType(), userId, currentUserType, currentNodeId)) {
        userVideoRenderUnit.onAudioStatusChanged();
      }
    }
  }

  @Override
  public void onPictureReady(@NonNull UserInstTypeListInfo userInfo) {
    IZmRenderUnit renderingUnit = getRenderingUnit();
    if (!(renderingUnit instanceof IZmVideoRenderUnit)) {
      return;
    }
    IZmVideoRenderUnit videoRenderUnit = (IZmVideoRenderUnit) renderingUnit;
    // More than 100 ids triggers the unit's parameterless onPictureReady, while 100 or fewer pass
    // the list itself; 101 ids take the first branch, 100 ids the second.
    if (userInfo.getUserIds().size() > 100) {
      videoRenderUnit.onPictureReady();
    } else {
      videoRenderUnit.onPictureReady(userInfo);
    }
  }

  /**
   * Camera switching applies only to video render units; other unit types ignore both phases.
   */
  @Override
  public void onSwitchCamera(boolean before) {
    IZmRenderUnit renderingUnit = getRenderingUnit();
    if (!(renderingUnit instanceof IZmVideoRenderUnit)) {
      return;
    }
    IZmVideoRenderUnit videoRenderUnit = (IZmVideoRenderUnit) renderingUnit;
    if (before) {
      videoRenderUnit.onBeforeSwitchCamera();
    } else {
      videoRenderUnit.onAfterSwitchCamera();
    }
  }

  @Override
  public void onVideoStatusChanged(@NonNull UserInstTypeListInfo userInfo) {
    IZmRenderUnit renderingUnit = getRenderingUnit();
    if (!(renderingUnit instanceof IZmVideoRenderUnit)) {
      return;
    }

    IZmVideoRenderUnit videoRenderUnit = (IZmVideoRenderUnit) renderingUnit;
    // Same threshold as onPictureReady: over 100 ids the unit gets the parameterless call,
    // otherwise the list.
    if (userInfo.getUserIds().size() > 100) {
      videoRenderUnit.onVideoStatusChanged();
    } else {
      videoRenderUnit.onVideoStatusChanged(userInfo);
    }
  }

  @Override
  public void onNetworkStatusChanged(@NonNull UserInstTypeListInfo userInfo) {
    // Network quality follows the same over-100 rule, but dispatches through the message-consumer
    // interface rather than the video unit type.
    IZmRenderUnitMessageConsumer renderingUnit = (IZmRenderUnitMessageConsumer) getRenderingUnit();
    if (renderingUnit == null) {
      return;
    }
    if (userInfo.getUserIds().size() > 100) {
      renderingUnit.onNetworkStatusChanged();
    } else {
      renderingUnit.onNetworkStatusChanged(userInfo);
    }
  }

  @Override
  public void onAvatarPermissionChanged() {
    IZmRenderUnitMessageConsumer renderingUnit = (IZmRenderUnitMessageConsumer) getRenderingUnit();
    if (renderingUnit == null) {
      return;
    }
    renderingUnit.onAvatarPermissionChanged();
  }


  /**
   * Refreshes the unit's audio status when the given node id belongs to the unit's user: the
   * unit's id is mapped to a node id through the unit's own conference instance, and a resolved id
   * of 0 never matches.
   */
  private void onAudioStatusChangedById(int instType, long nodeID) {
    // Without a checker for the given instance type no comparison is possible, so the method
    // returns before touching the unit.
    ConfUserChecker confUserChecker = ConfInstMgr.getInstance().getConfStatus(instType);
    if (confUserChecker == null) {
      return;
    }

    IZmRenderUnit renderingUnit = getRenderingUnit();
    if (!(renderingUnit instanceof ZmUserVideoRenderUnit)) {
      return;
    }
    ZmUserVideoRenderUnit userRenderUnit = (ZmUserVideoRenderUnit) renderingUnit;
    long userId = userRenderUnit.getUserId();
    IConfInst confInst = ConfInstMgr.getInstance().getConfInst(userRenderUnit.getConfInstType());
    CmmUser user = confInst.getUserById(userId);
    if (user != null) {
      userId = user.getNodeId();
    }
    if (userId != 0 && confUserChecker.isSameUser(instType, nodeID, userRenderUnit.getConfInstType(), userId)) {
      userRenderUnit.onAudioStatusChanged();
    }
  }

  private void notifyVideoDataSize(@NonNull UserInstTypeListInfo usersInfo) {
    // Only views that also implement ViewRefreshListener are refreshed; other views are skipped,
    // as is a missing view.
    T view = getView();
    if (!(view instanceof ViewRefreshListener)) {
      return;
    }
    ViewRefreshListener viewRefreshListener = (ViewRefreshListener) view;
    // Over 100 ids the view refreshes unconditionally; otherwise only when its own instance type
    // and user id appear in the list.
    if (usersInfo.getUserIds().size() > 100) {
      viewRefreshListener.refresh();
    } else {
      if (AudioHelper.containsUser(view.getConfInstType(), view.getUserId(), usersInfo)) {
        viewRefreshListener.refresh();
      }
    }
  }

  @Override
  public void onReset() {
    IZmRenderUnit renderingUnit = getRenderingUnit();
    // Reset asks the current unit to update itself; with no unit there is nothing to update.
    if (renderingUnit == null) {
      return;
    }
    renderingUnit.updateUnit();
  }

  @Override
  public void onActiveVideoChanged(@NonNull UserInstTypeInfo activeUserInfo) {
    T videoView = getView();
    if (videoView == null) {
      return;
    }
    // The same-user check prevents restarting a view already showing the active user.
    if (AudioHelper.isSameUser(activeUserInfo.getInstType(), activeUserInfo.getUserId(),
        videoView.getConfInstType(), videoView.getUserId())) {
      return;
    }
    videoView.stopRunning(true);
    videoView.startRunning(activeUserInfo.getInstType(), activeUserInfo.getUserId());

    // Thumbnail views keep their backsplash; other views have it reapplied after the restart.
    if (!(videoView instanceof ZmBaseThumbnailRenderView)) {
      videoView.setBacksplash(VideoUtils.getBacksplashPath());
    }
  }

  @Override
  public void onMyAudioTypeChanged() {
    // Uses the current conference instance and the local user's node id, so only a unit showing
    // the local user refreshes; with no local user nothing happens.
    IConfInst conf = ConfInstMgr.getInstance().getCurrentConfInst();
    CmmUser user = conf.getMyself();
    if (user != null) {
      onAudioStatusChangedById(conf.getConfinstType(), user.getNodeId());
    }
  }

  /**
   * Passes the stopped flag straight to the view; with no view attached the call is ignored.
   */
  @Override
  public void onEnabledChanged(boolean stopped) {
    T videoView = getView();
    if (videoView == null) {
      return;
    }
    videoView.stopRunning(stopped);
  }

  @Override
  public void onListChanged(@NonNull List<RenderOperation> list) {
    // An empty list returns early, before the rendering unit is looked up.
    if (list.isEmpty()) {
      return;
    }
    IZmRenderUnit renderingUnit = getRenderingUnit();
    if (renderingUnit == null) {
      return;
    }
    renderingUnit.doRenderOperations(list);
  }

  @Override
  public void onRefresh() {
    T videoView = getView();
    if (videoView == null) {
      return;
    }
    // Restarts with the view's own instance type and user id, so the same user is resubscribed.
    videoView.stopRunning(false);
    videoView.startRunning(videoView.getConfInstType(), videoView.getUserId());
  }


}
