/*
 * Meeting-state container that binds a leave container, a right button, a meeting number text, a
 * title area and a top bar inside its view group. A tap on the right button starts the leave flow.
 * Each visibility change turns the leave container on or off and passes the new visibility to
 * MeetingUIHelper's silent-mode toast. update refreshes the title, or clears the number text when
 * there is no activity.
 */
package com.belrozo.videobox.conference.ui.meetingstate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.conference.ui.control.MeetingTitleContainer;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.viewmodel.state.PaddingInfo;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import us.zoom.videomeetings.R;

public class OnHoldStateContainer extends BaseStateContainer implements View.OnClickListener {
  @Nullable
  private View rightButton = null;
  @Nullable
  private ViewGroup centerView = null;
  @Nullable
  private TextView meetingNumberText = null;
  @Nullable
  private View topBarView = null;
  @NonNull
  private MeetingTitleContainer centerPresenter = new MeetingTitleContainer();

  @Override
  public void bindToView(@NonNull ViewGroup viewGroup) {
    super.bindToView(viewGroup);
    leaveContainer.bindToView(viewGroup, LeaveMeetingType.NORMAL_MEETING_LEAVE, ZmLeaveContainer.Priority.HIGH, getName(), R.id.tipLayerForSilentMode);

    //findViewById
    rightButton = viewGroup.findViewById(R.id.right);
    meetingNumberText = viewGroup.findViewById(R.id.txtMeetingNumber);

    centerView = viewGroup.findViewById(R.id.center);
    centerPresenter.bindToView(centerView);

    topBarView = viewGroup.findViewById(R.id.topbar);

    //setListener
    if (null != rightButton) {
      rightButton.setOnClickListener(this);
    }
  }

  @Override
  @NonNull
  protected String getName() {
    return "ZmOnHoldStateContainer";
  }


  @Override
  public void setContainerVisibility(int visibility) {
    // Read before super applies the change. A repeated value skips both setActive and the toast. A
    // detached container reads GONE, so a VISIBLE request still counts as a change.
    boolean visibilityChanged = visibility != getContainerVisibility();
    super.setContainerVisibility(visibility);
    if (visibilityChanged) {
      leaveContainer.setActive(visibility == View.VISIBLE);

      // The toast call needs the container view and is skipped while it is null.
      if (null != container) {
        MeetingUIHelper.showSilentModeToast(visibility, container);
      }
    }
  }

  @Override
  public void reset() {
    super.reset();
    centerPresenter.reset();
  }

  @Override
  public void update() {
    // Without an activity, the title is not refreshed and the number text is cleared instead.
    if (getActivity() != null) {
      centerPresenter.updateTitle(false, false);
    } else {
      if (meetingNumberText != null) {
        meetingNumberText.setText("");
      }
    }
  }

  @Override
  public void onClick(@NonNull View v) {
    if (v == rightButton) {
      leaveContainer.performLeave();
    }
  }

  @Override
  public void onPaddingInfo(@NonNull PaddingInfo paddingInfo) {
    super.onPaddingInfo(paddingInfo);

    // The top bar padding is set only while attached and only if bindToView found the bar.
    if (!attached) {
      return;
    }

    if (null == topBarView) {
      return;
    }

    topBarView.setPadding(paddingInfo.getPaddingLeft(), paddingInfo.getPaddingTop(),
        paddingInfo.getPaddingRight(), paddingInfo.getPaddingBottom());
  }
}
