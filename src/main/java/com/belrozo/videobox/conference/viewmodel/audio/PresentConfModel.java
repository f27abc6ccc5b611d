/*
 * Tracks whether the user is sharing the screen or presenting to a room, and publishes each change
 * as a PresentRoomUIInfo on PRESENT_ROOM_UICHANGED. setPresentState stores the new state and posts
 * the matching view flags, and for the share state it also starts a screen share through the
 * sibling ShareConfModel. A status listener, registered in onCreated and removed in onCleared,
 * posts waiting-view changes for two result codes. getPresentState combines the stored state with
 * the conference status to decide whether the returned flag is visible.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.confhelper.ShareOptionType;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.dispatch.ShareUtils;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.state.FlagState;
import com.belrozo.videobox.conference.viewmodel.state.PresentRoomUIInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.delegate.PTUIDelegation;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class PresentConfModel extends BaseConfModel {
  public static final int STATE_NONE = 0;
  public static final int STATE_SHARE_SCREEN = 1;
  public static final int STATE_PRESENT_ROOM = 2;
  // State of share
  private int presentState = STATE_NONE;
  @NonNull
  private PTUI.IPresentToRoomStatusListener presentToRoomStatusListener = result -> {
    // Result 20 both focuses and shows the waiting view, result 21 only focuses it, and any other
    // result posts nothing.
    if (result == 20) {
      PresentRoomUIInfo presentRoomUIInfo = new PresentRoomUIInfo();
      presentRoomUIInfo.setFocusForWaitingView(true);
      presentRoomUIInfo.setVisibleForWaitingView(true);
      postUiChange(presentRoomUIInfo);
    } else if (result == 21) {
      PresentRoomUIInfo presentRoomUIInfo = new PresentRoomUIInfo();
      presentRoomUIInfo.setFocusForWaitingView(true);
      postUiChange(presentRoomUIInfo);
    }
  };
  public PresentConfModel(@NonNull ZmBaseConfViewModel viewModel) {
    super(viewModel);
  }

  @NonNull
  @Override
  protected String getModelName() {
    return "ZmPresentConfModel";
  }

  @Override
  public void onCleared() {
    PTUIDelegation.getInstance().removePresentToRoomStatusListener(presentToRoomStatusListener);
    super.onCleared();
  }

  @Override
  public void onCreated() {
    super.onCreated();
    PTUIDelegation.getInstance().addPresentToRoomStatusListener(presentToRoomStatusListener);
  }

  /**
   * Judge if share is not start.
   *
   * @return If share is not start, return true.
   */
  public boolean isStateNone() {
    return presentState == STATE_NONE;
  }

  /**
   * Get information of share.
   *
   * @return information of share.
   */
  @NonNull
  public FlagState getPresentState() {
    FlagState module = new FlagState();
    // The flag is visible only when the conference status is 13 or 15, no present state is set and
    // no share is waiting. For example, status 13 with STATE_NONE and nothing waiting gives a
    // visible flag, while the same status during STATE_PRESENT_ROOM returns the default FlagState.
    int status = ConfInstMgr.getInstance().getDefaultConfInst().getConfStatus();
    if ((status == 13 || status == 15)
        && isStateNone() && !ShareUtils.isShareWaiting()) {
      module.setVisible(true);
    }
    return module;
  }

  /**
   * Judge if presenting to room is start.
   *
   * @return If presenting to room is start, return true.
   */
  public boolean isPresentingToRoom() {
    return presentState == STATE_PRESENT_ROOM;
  }

  /**
   * Set state of presenting to room, one of {@link #STATE_NONE}, {@link #STATE_SHARE_SCREEN}
   * and {@link #STATE_PRESENT_ROOM}, and post the matching UI change.
   *
   * @param state state of presenting to room.
   */
  public void setPresentState(int state) {
    // The state is stored before any branch runs, so an unknown value is kept but posts no UI
    // change.
    presentState = state;
    PresentRoomUIInfo presentRoomUIInfo = new PresentRoomUIInfo();
    boolean postUIChange = false;
    if (presentState == STATE_SHARE_SCREEN) {
      ZmBaseConfViewModel parentViewModel = confViewModel;
      if (parentViewModel != null) {
        // If the parent or the share model is missing, a warning is logged and no share starts,
        // but the waiting-view change below is still posted.
        ShareConfModel model =
            (ShareConfModel) parentViewModel.getConfModel(ShareConfModel.class.getName());
        if (model != null) {
          model.startShareByOption(ShareOptionType.SHARE_SCREEN);
        } else {
          WrongThreadReporter.logWarning("setShareStatus");
        }
      } else {
        WrongThreadReporter.logWarning("setShareStatus");
      }
      presentRoomUIInfo.setFocusForWaitingView(true);
      presentRoomUIInfo.setVisibleForWaitingView(true);
      postUIChange = true;
    } else if (presentState == STATE_PRESENT_ROOM) {
      postUIChange = true;
      presentRoomUIInfo.setVisibleForSharingView(true);
      presentRoomUIInfo.setFocusForSharingView(true);
    } else if (presentState == STATE_NONE) {
      postUIChange = true;
      presentRoomUIInfo.setVisibleForWaitingView(true);
    }
    if (postUIChange) {
      postUiChange(presentRoomUIInfo);
    }
  }

  private void postUiChange(@NonNull PresentRoomUIInfo presentRoomUIInfo) {
    ZmLiveData confUIChangedSubject = getLiveData(ZmConfLiveDataType.PRESENT_ROOM_UICHANGED);
    if (confUIChangedSubject != null) {
      confUIChangedSubject.setValue(presentRoomUIInfo);
    }
  }
}
