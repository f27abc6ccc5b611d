/*
 * Meeting-state container that binds a leave container, a right button, a title area, meeting
 * number and topic texts, and a top bar inside its view group. A tap on the right button starts
 * the leave flow. A visibility change turns the leave container on or off. Padding updates go to
 * the top bar. update, onClick and onPaddingInfo act only on views found in bindToView, so it must
 * run first.
 */
package com.belrozo.videobox.conference.ui.meetingstate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.ui.control.MeetingTitleContainer;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.viewmodel.state.PaddingInfo;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import us.zoom.videomeetings.R;

public class NoHostStateContainer extends BaseStateContainer implements View.OnClickListener {
  @Nullable
  private View rightButton = null;
  @Nullable
  private ViewGroup centerView = null;
  @Nullable
  private TextView meetingNumberText = null;
  @Nullable
  private TextView meetingTopicText = null;
  @Nullable
  private View topBarView = null;
  @NonNull
  private MeetingTitleContainer meetingTitleContainer = new MeetingTitleContainer();

  @Override
  public void bindToView(@NonNull ViewGroup viewGroup) {
    super.bindToView(viewGroup);
    // The leave container shares this view group and this container's name. setContainerVisibility
    // later turns it on or off.
    leaveContainer.bindToView(viewGroup, LeaveMeetingType.NORMAL_MEETING_LEAVE, ZmLeaveContainer.Priority.HIGH, getName(), R.id.tipLayerForSilentMode);

    //findViewById
    rightButton = viewGroup.findViewById(R.id.right);

    centerView = viewGroup.findViewById(R.id.center);
    meetingTitleContainer.bindToView(centerView);

    meetingNumberText = viewGroup.findViewById(R.id.txtMeetingNumber);
    meetingTopicText = viewGroup.findViewById(R.id.txtMeetingTopic);

    topBarView = viewGroup.findViewById(R.id.topbar);

    //setListener
    if (null != rightButton) {
      rightButton.setOnClickListener(this);
    }
  }

  @Override
  @NonNull
  protected String getName() {
    return "ZmNoHostStateContainer";
  }


  @Override
  public void setContainerVisibility(int visibility) {
    // Read before super applies the change. Example: VISIBLE requested while already VISIBLE gives
    // false, so setActive is skipped. When detached, the current value reads GONE, so a VISIBLE
    // request still counts as a change and activates the leave container even though no view
    // changes.
    boolean visibilityChanged = visibility != getContainerVisibility();
    super.setContainerVisibility(visibility);
    if (visibilityChanged) {
      leaveContainer.setActive(visibility == View.VISIBLE);
    }
  }

  @Override
  public void reset() {
    super.reset();
    meetingTitleContainer.reset();
  }

  @Override
  public void update() {
    // With an activity, the title container refreshes the title. Without one, only the meeting
    // number text is cleared. The topic below is set in both cases.
    if (getActivity() != null) {
      meetingTitleContainer.updateTitle(false, false);
    } else {
      if (meetingNumberText != null) {
        meetingNumberText.setText("");
      }
    }
    if (meetingTopicText != null) {
      meetingTopicText.setText(AudioHelper.getMeetingTopic());
    }
  }

  @Override
  public void onClick(@NonNull View v) {
    // Only the right button registers this listener, so this check routes its taps to the leave
    // flow.
    if (v == rightButton) {
      leaveContainer.performLeave();
    }
  }

  @Override
  public void onPaddingInfo(@NonNull PaddingInfo paddingInfo) {
    super.onPaddingInfo(paddingInfo);

    // Padding reaches the top bar only while attached and only if bindToView found it.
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
