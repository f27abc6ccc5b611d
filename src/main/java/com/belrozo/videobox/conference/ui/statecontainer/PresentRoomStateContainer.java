/*
 * Present-to-room panel that switches between a waiting view and a sharing view, driven by the
 * PresentConfModel inside the activity's ZmConfMainViewModel. bindToView caches both containers
 * and their buttons, picks the starting view from isPresentingToRoom, applies any known padding
 * and registers two observers. Room UI changes go to applyRoomState, and a switch to silent view
 * mode falls back to the waiting view. Clicks on the close or stop-share button ask
 * PTAppDelegation to stop presenting; reset drops the cached views.
 */
package com.belrozo.videobox.conference.ui.statecontainer;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.ui.panel.BasePanel;
import com.belrozo.videobox.conference.viewmodel.ZmConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.PresentConfModel;
import com.belrozo.videobox.conference.viewmodel.state.PaddingInfo;
import com.belrozo.videobox.conference.viewmodel.state.PresentRoomUIInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.videomeetings.R;

public class PresentRoomStateContainer extends BasePanel implements View.OnClickListener {
  @Nullable private ViewGroup waitingContainer;
  @Nullable private ViewGroup sharingContainer;
  @Nullable private View closeButton;
  @Nullable private View stopShareButton;

  /**
   * Sets the model's present state to 0 even when detached or unbound, then shows waiting and
   * hides sharing only if both containers are bound.
   */
  private void showWaitingContainer() {
    PresentConfModel viewModel = getPresentViewModel();
    if (viewModel != null) {
      viewModel.setPresentState(0);
    }

    if (!attached) {
      return;
    }

    if (sharingContainer == null) {
      return;
    }

    if (waitingContainer == null) {
      return;
    }


    waitingContainer.setVisibility(View.VISIBLE);
    sharingContainer.setVisibility(View.GONE);
  }

  @Nullable
  private PresentConfModel getPresentViewModel() {
    ZMActivity activity = getActivity();
    if (activity == null) {
      return null;
    }

    PresentConfModel viewModel = (PresentConfModel) new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(ZmConfMainViewModel.class).getConfModel(PresentConfModel.class.getName());
    return viewModel;
  }

  /**
   * After reset, the null views make showWaitingContainer, onPaddingInfo and applyRoomState skip
   * all view work.
   */
  @Override
  public void reset() {
    if (!attached) {
      return;
    }

    super.reset();

    waitingContainer = null;
    sharingContainer = null;
    closeButton = null;
    stopShareButton = null;
  }

  @Override
  public void update() {
    PresentConfModel viewModel = getPresentViewModel();
    if (viewModel == null) {
      return;
    }

    // Moves the model to state 1 only when its current state reports visible; otherwise update
    // changes nothing.
    if (viewModel.getPresentState().isVisible()) {
      viewModel.setPresentState(1);
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    // Clicks on the containers themselves fall through here with no action.
    if (id == R.id.btnClose || id == R.id.btnStopShare) {
      PTAppDelegation.getInstance().stopPresentToRoom(false);
    }
  }

  @Override
  public void bindToView(@NonNull ViewGroup root) {
    super.bindToView(root);

    waitingContainer = root.findViewById(R.id.waitingView);
    // Each button is looked up inside its own container, so it must be a descendant of that
    // container.
    closeButton = waitingContainer.findViewById(R.id.btnClose);
    waitingContainer.setOnClickListener(this);
    closeButton.setOnClickListener(this);

    sharingContainer = root.findViewById(R.id.frSharingView);
    stopShareButton = sharingContainer.findViewById(R.id.btnStopShare);
    sharingContainer.setOnClickListener(this);
    stopShareButton.setOnClickListener(this);

    // If the model is missing, binding stops here, and initial visibility, padding and observers
    // are all skipped.
    PresentConfModel viewModel = getPresentViewModel();
    if (viewModel == null) {
      return;
    }

    if (viewModel.isPresentingToRoom()) {
      sharingContainer.setVisibility(View.VISIBLE);
      waitingContainer.setVisibility(View.GONE);
    } else {
      sharingContainer.setVisibility(View.GONE);
      waitingContainer.setVisibility(View.VISIBLE);
    }

    // Re-applies padding reported before binding so the close button is padded at once.
    PaddingInfo paddingInfo = getPaddingInfo();
    if (paddingInfo != null) {
      onPaddingInfo(paddingInfo);
    }

    HashMap<ZmConfLiveDataType, Observer> hashMap = new HashMap<>();
    hashMap.put(ZmConfLiveDataType.PRESENT_ROOM_UICHANGED, new Observer<PresentRoomUIInfo>() {
      @Override
      public void onChanged(PresentRoomUIInfo presentRoomUIInfo) {
        applyRoomState(presentRoomUIInfo);
      }
    });

    hashMap.put(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED, new Observer<ZmConfViewMode>() {
      @Override
      public void onChanged(ZmConfViewMode s) {
        // Other view modes are ignored; this only resets to waiting and never shows sharing.
        if (s == ZmConfViewMode.SILENT_VIEW) {
          showWaitingContainer();
        }
      }
    });

    uiLiveData.addObservers(getActivity(), getActivity(), hashMap);
  }

  @Override
  public void onPaddingInfo(@NonNull PaddingInfo paddingInfo) {
    super.onPaddingInfo(paddingInfo);
    if (!attached) {
      return;
    }

    // Only the close button gets padding; the stop-share button is left as laid out.
    if (closeButton == null) {
      return;
    }

    closeButton.setPadding(paddingInfo.getPaddingLeft(), paddingInfo.getPaddingTop(),
            paddingInfo.getPaddingRight(), paddingInfo.getPaddingBottom());
  }

  /**
   * Sharing wins when both visibility flags are set, and nothing changes when neither is set. For
   * focus the waiting view wins, and no focus is requested when neither flag is set.
   */
  private void applyRoomState(@NonNull PresentRoomUIInfo info) {

    if (!this.attached) {
      return;
    }

    if (sharingContainer == null || waitingContainer == null) {
      return;
    }

    // apply 可见性优先
    if (info.isVisibleForSharingView()) {
      sharingContainer.setVisibility(View.VISIBLE);
      waitingContainer.setVisibility(View.GONE);
    } else if (info.isVisibleForWaitingView()) {
      waitingContainer.setVisibility(View.VISIBLE);
      sharingContainer.setVisibility(View.GONE);
    }

    // apply 焦点
    if (info.isFocusForWaitingView()) {
      AccessibilityUtil.requestAccessibilityFocus(waitingContainer);
    } else if (info.isFocusForSharingView()) {
      AccessibilityUtil.requestAccessibilityFocus(sharingContainer);
    }
  }

  @Override
  @NonNull
  protected String getName() {
    return "ZmPresentRoomStateContainer";
  }
}
