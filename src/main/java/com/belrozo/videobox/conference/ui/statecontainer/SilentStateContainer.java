/*
 * Silent-mode panel holding three child panels (on-hold, no-host and waiting room), of which
 * update shows one based on the default conference status and context. bindToView binds each child
 * to its own view, caches the silent tip and the status text, and draws once. It then registers
 * four conference-status observers that just call update. Padding is forwarded only to the visible
 * child, and reset passes on to all three children.
 */
package com.belrozo.videobox.conference.ui.statecontainer;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.audio.WaitingLeaveMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.ui.panel.BasePanel;
import com.belrozo.videobox.conference.ui.meetingstate.NoHostStateContainer;
import com.belrozo.videobox.conference.ui.meetingstate.OnHoldStateContainer;
import com.belrozo.videobox.conference.ui.meetingstate.WaitingRoomStateContainer;
import com.belrozo.videobox.conference.viewmodel.state.PaddingInfo;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class SilentStateContainer extends BasePanel {
  @Nullable private View silentTip;
  @Nullable private TextView pipStatusView;
  /**
   * Created with the panel and reused across bind and reset, so they are never null.
   */
  @NonNull private OnHoldStateContainer onHoldContainer = new OnHoldStateContainer();
  @NonNull private NoHostStateContainer noHostContainer = new NoHostStateContainer();
  @NonNull private WaitingRoomStateContainer waitingRoomContainer = new WaitingRoomStateContainer();

  @Override
  public void bindToView(@NonNull ViewGroup container) {
    super.bindToView(container);

    ViewGroup onHoldView = container.findViewById(R.id.onHoldView);
    onHoldContainer.bindToView(onHoldView);

    ViewGroup noHostView = container.findViewById(R.id.vNoHostView);
    noHostContainer.bindToView(noHostView);

    ViewGroup waitingRoomView = container.findViewById(R.id.vWaitingRoomView);
    waitingRoomContainer.bindToView(waitingRoomView);

    silentTip = container.findViewById(R.id.tipLayerForSilentMode);
    pipStatusView = container.findViewById(R.id.txtPipStatus);

    // Drawn before the observers are registered so the first state shows without waiting for an
    // event.
    update();

    ZMActivity activity = getActivity();
    // keys are conf command ids
    SparseArray<Observer> results = new SparseArray<Observer>();
    // Each observer only checks its Boolean for null, logging and returning if so, and otherwise
    // calls update; the value itself is unused.
    results.put(8, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean isWebinar) {
        if (isWebinar == null) {
          WrongThreadReporter.logWarning("CMD_CONF_READY");
          return;
        }

        update();
      }
    });

    results.put(182, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean isWebinar) {
        if (isWebinar == null) {
          WrongThreadReporter.logWarning("CMD_CONF_NON_HOST_LOCKED_CHANGED");
          return;
        }
        update();
      }
    });

    results.put(148, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean isWebinar) {
        if (isWebinar == null) {
          WrongThreadReporter.logWarning("CMD_CONF_WAITING_ROOM_LOGO_DOWNLOAD_STATUS_CHANGED");
          return;
        }

        update();
      }
    });

    results.put(149, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean isWebinar) {
        if (isWebinar == null) {
          WrongThreadReporter.logWarning("CMD_CONF_WAITING_ROOM_VIDEO_DOWNLOAD_STATUS_CHANGED");
          return;
        }

        update();
      }
    });

    // The SparseArray goes to addConfStatusObservers with the activity passed twice, read once
    // above.
    uiLiveData.addConfStatusObservers(activity, activity, results);
  }

  @Override
  public void reset() {
    if (!attached) {
      return;
    }

    super.reset();

    // Children are reset after the base reset, and only when this panel is attached.
    onHoldContainer.reset();
    noHostContainer.reset();
    waitingRoomContainer.reset();
  }

  @Override
  public void update() {
    if (silentTip != null) {
      // While leaving, the tip becomes INVISIBLE but keeps its space, and the status text appears;
      // otherwise the tip shows and the text is GONE.
      silentTip.setVisibility(WaitingLeaveMgr.getInstance().isLeaving() ? View.INVISIBLE : View.VISIBLE);
    }
    if (pipStatusView != null) {
      pipStatusView.setVisibility(WaitingLeaveMgr.getInstance().isLeaving() ? View.VISIBLE : View.GONE);
    }

    IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
    IDefaultConfStatus confStatus = ConfInstMgr.getInstance().getDefaultConfStatus();
    // Without both objects the children keep their visibility and no padding is applied.
    if (confContext == null || confStatus == null) {
      return;
    }

    // Priority: a non-host lock beats the waiting-list feature, which beats on hold. For example,
    // a locked meeting that also supports the waiting list shows the no-host panel.
    if (confStatus.isNonHostLocked()) {
      waitingRoomContainer.setContainerVisibility(View.GONE);
      onHoldContainer.setContainerVisibility(View.GONE);
      noHostContainer.setContainerVisibility(View.VISIBLE);
      // Only the child just made visible is updated; the hidden ones are not refreshed.
      noHostContainer.update();

      if (pipStatusView != null) {
        pipStatusView.setText(R.string.zm_msg_host_lot_connection_159719);
      }
    } else if (confContext.supportPutUserinWaitingListUponEntryFeature()) {
      waitingRoomContainer.setContainerVisibility(View.VISIBLE);
      onHoldContainer.setContainerVisibility(View.GONE);
      noHostContainer.setContainerVisibility(View.GONE);
      waitingRoomContainer.update();

      if (pipStatusView != null) {
        pipStatusView.setText(R.string.zm_msg_waiting_meeting_nitification_277592);
      }
    } else {
      waitingRoomContainer.setContainerVisibility(View.GONE);
      onHoldContainer.setContainerVisibility(View.VISIBLE);
      noHostContainer.setContainerVisibility(View.GONE);
      onHoldContainer.update();

      if (pipStatusView != null) {
        pipStatusView.setText(R.string.zm_msg_you_are_in_silent_mode);
      }
    }

    // Padding is re-sent after the switch so the newly visible child receives it.
    PaddingInfo paddingInfo = getPaddingInfo();
    if (paddingInfo != null) {
      onPaddingInfo(paddingInfo);
    }
  }

  @Override
  public void onPaddingInfo(@NonNull PaddingInfo paddingInfo) {
    super.onPaddingInfo(paddingInfo);
    if (!attached) {
      return;
    }

    // Checked in the order waiting room, no host, on hold; the first visible child gets the
    // padding, and if none is visible, none does.
    if (waitingRoomContainer.getContainerVisibility() == View.VISIBLE) {
      waitingRoomContainer.onPaddingInfo(paddingInfo);
    } else if (noHostContainer.getContainerVisibility() == View.VISIBLE) {
      noHostContainer.onPaddingInfo(paddingInfo);
    } else if (onHoldContainer.getContainerVisibility() == View.VISIBLE) {
      onHoldContainer.onPaddingInfo(paddingInfo);
    }
  }

  @Override
  @NonNull
  protected String getName() {
    return "ZmSilentStateContainer";
  }
}
