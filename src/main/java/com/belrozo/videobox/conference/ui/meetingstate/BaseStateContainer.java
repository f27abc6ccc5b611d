/*
 * Adds visibility control to the state-container base. The bound view group starts as GONE.
 * Visibility is changed only while attached, and a detached or missing container always reads as
 * GONE.
 */
package com.belrozo.videobox.conference.ui.meetingstate;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;


public abstract class BaseStateContainer extends com.belrozo.videobox.conference.ui.statecontainer.BaseStateContainer {
  @Override
  public void bindToView(@NonNull ViewGroup viewGroup) {
    super.bindToView(viewGroup);
    viewGroup.setVisibility(View.GONE);
  }

  public void setContainerVisibility(int visibility) {
    if (!attached) {
      return;
    }
    if (null != container) {
      container.setVisibility(visibility);
    }
  }

  public int getContainerVisibility() {
    return attached && null != container ? container.getVisibility() : View.GONE;
  }
}
