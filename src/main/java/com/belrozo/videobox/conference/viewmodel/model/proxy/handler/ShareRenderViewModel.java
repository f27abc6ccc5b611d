/*
 * Drives a share view from conference events. bindLifecycle registers one conference command
 * observer whose payload is forwarded to the view through updateShareDataSize, while the
 * ConfUiCallback methods restart, stop, refresh or update the attached view or its rendering unit.
 * Every path first reads the weakly held view or unit and does nothing when it is gone.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleUserSubscribingView;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.share.ZmUserShareView;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.proxy.ConfUiCallback;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.VideoUtils;

import java.util.List;

import us.zoom.androidlib.utils.WrongThreadReporter;

public class ShareRenderViewModel<T extends ZmSingleUserSubscribingView> extends SingleRenderViewModel<T>
    implements ShareRenderMessageConsumer, ConfUiCallback {

  public ShareRenderViewModel(@NonNull String TAG) {
    super(TAG);
  }

  private void bindShareCmdObservers(@NonNull ViewModelStoreOwner viewModelStoreOwner,
                                     @NonNull LifecycleOwner lifecycleOwner) {
    SparseArray<Observer> cmdObserverMap = new SparseArray<>();
    // CMD_SHARE_DATASIZECHANGED
    cmdObserverMap.put(66, new Observer<UserInstTypeInfo>() {
      @Override
      public void onChanged(UserInstTypeInfo userShareSize) {
        // A null payload is logged as a warning and dropped, so the forward below never sees a
        // null payload.
        if (userShareSize == null) {
          WrongThreadReporter.logWarning("CMD_SHARE_DATASIZECHANGED");
          return;
        }
        updateShareDataSize(userShareSize.getInstType(), userShareSize.getUserId());
      }
    });
    observerRegistry.addConfCmdObservers(viewModelStoreOwner, lifecycleOwner, cmdObserverMap);
  }

  @Override
  public void bindLifecycle(@NonNull ViewModelStoreOwner viewModelStoreOwner,
                            @NonNull LifecycleOwner lifecycleOwner) {
    bindShareCmdObservers(viewModelStoreOwner, lifecycleOwner);
  }

  @Override
  public void updateShareDataSize(int instType, long userId) {
    T view = getView();
    // Forwarded only when the view itself also consumes share render messages; a null view or any
    // other view type makes this a no-op.
    if (!(view instanceof ShareRenderMessageConsumer)) {
      return;
    }

    ((ShareRenderMessageConsumer) view).updateShareDataSize(instType, userId);
  }

  @Override
  public void onActiveVideoChanged(@NonNull UserInstTypeInfo activeUserInfo) {
    T shareView = getView();
    if (shareView == null) {
      return;
    }
    // Activation of the user already shown is ignored, avoiding a needless stop and restart.
    if (AudioHelper.isSameUser(activeUserInfo.getInstType(), activeUserInfo.getUserId(),
        shareView.getConfInstType(), shareView.getUserId())) {
      return;
    }
    // The old stream is stopped and its share annotation closed before subscribing to the newly
    // active user, then the backsplash is reapplied.
    shareView.stopRunning(false);
    ZmUserShareRenderUnit renderingUnit = (ZmUserShareRenderUnit) shareView.getRenderingUnit();
    if (renderingUnit != null) {
      renderingUnit.closeAnnotation();
    }
    shareView.startRunning(activeUserInfo.getInstType(), activeUserInfo.getUserId());
    shareView.setBacksplash(VideoUtils.getBacksplashPath());

  }

  @Override
  public void onReset() {
    IZmRenderUnit renderingUnit = getRenderingUnit();
    if (renderingUnit == null) {
      return;
    }
    renderingUnit.updateUnit();
  }

  @Override
  public void onEnabledChanged(boolean stopped) {
    ZmSingleUserSubscribingView shareView = getView();
    if (shareView == null) {
      return;
    }
    shareView.stopRunning(stopped);
  }

  /**
   * Unlike the user-video model, an empty list is still passed to the unit.
   */
  @Override
  public void onListChanged(@NonNull List<RenderOperation> list) {
    IZmRenderUnit renderingUnit = getRenderingUnit();
    if (renderingUnit == null) {
      return;
    }
    renderingUnit.doRenderOperations(list);
  }

  @Override
  public void onRefresh() {
    ZmUserShareView shareView = (ZmUserShareView) getView();
    if (shareView == null) {
      return;
    }
    // Restarts with the same instance type and user id, resubscribing the view to what it already
    // showed.
    shareView.stopRunning();
    shareView.startRunning(shareView.getConfInstType(), shareView.getUserId());
  }
}
