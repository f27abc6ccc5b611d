/*
 * Shows at most one conference state panel at a time inside a ConstraintLayout, selected by its
 * layout resource. A static table maps each of five layouts to the id of its root view. showState
 * walks that table and tears down and removes every panel except the requested one. It then finds
 * or inflates the requested view, creates and binds its panel on first use, and calls update on
 * every call. releaseStates and dispatchPaddingInfo work on the same cache of live panels,
 * resetting each cached panel or forwarding padding to it.
 */
package com.belrozo.videobox.conference.ui.panel;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.ui.statecontainer.CallingStateContainer;
import com.belrozo.videobox.conference.ui.statecontainer.PrepareStateContainer;
import com.belrozo.videobox.conference.ui.statecontainer.PresentRoomStateContainer;
import com.belrozo.videobox.conference.ui.statecontainer.SilentStateContainer;
import com.belrozo.videobox.conference.ui.statecontainer.WaitJoinStateContainer;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ZmConfStateModel;
import com.belrozo.videobox.conference.viewmodel.state.PaddingInfo;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class ConfStateContainer {
  private static final String TAG = "ZmConfStateContainer";

  /**
   * The key is a layout resource and the value is the id that layout's root container carries;
   * addPanel and removePanel use the value to find the view.
   */
  private static final SparseIntArray stateViewIds = new SparseIntArray();

  /**
   * Panels keyed by layout resource; a key is present only while its view has been shown and not
   * yet torn down.
   */
  private final SparseArray<BasePanel> states = new SparseArray<>();

  static {
    stateViewIds.put(R.layout.zm_conf_state_waiting_host_join, R.id.confStateWaitJoin);
    stateViewIds.put(R.layout.zm_conf_state_call_connecting, R.id.confStateCallConnecting);
    stateViewIds.put(R.layout.zm_conf_state_silent_panel, R.id.confStateSilent);
    stateViewIds.put(R.layout.zm_conf_state_preparing_panel, R.id.confStatePreparePanel);
    stateViewIds.put(R.layout.zm_conf_state_present_room, R.id.confStatePresentRoom);
  }

  /**
   * Resets every live panel and clears the cached panels.
   */
  public void releaseStates() {
    int count = states.size();
    for (int i = 0; i < count; ++i) {
      BasePanel statePanel = states.get(states.keyAt(i));
      if (statePanel != null) {
        statePanel.reset();
      }
    }
    // Clearing after the loop makes the next showState create and bind fresh panels.
    states.clear();
  }

  public void dispatchPaddingInfo(@NonNull PaddingInfo paddingInfo) {
    int count = states.size();
    for (int i = 0; i < count; ++i) {
      BasePanel statePanel = states.get(states.keyAt(i));
      if (statePanel != null) {
        statePanel.onPaddingInfo(paddingInfo);
      }
    }
  }

  public void showState(@NonNull ZMActivity activity, @NonNull ConstraintLayout container, @LayoutRes int state) {
    int count = stateViewIds.size();
    for (int i = 0; i < count; ++i) {
      int key = stateViewIds.keyAt(i);
      // Every registered layout other than the requested one is torn down. For example, asking for
      // the silent panel while the calling panel shows resets the calling panel, removes its view
      // and drops it from the cache. An already shown silent panel is kept with its view.
      if (key != state) {
        // 重置状态
        BasePanel statePanel = states.get(key);
        if (statePanel != null) {
          statePanel.reset();
        }
        BasePanel.removePanel(container, stateViewIds.get(key));
        states.remove(key);
      }
    }
    // Passing -1 only tears down, leaving no state panel shown.
    if (state != -1) {
      BasePanel.addPanel(activity, container, stateViewIds.get(state), state);
      BasePanel statePanel = states.get(state);
      // The view is looked up again by id because, when addPanel inflates, it returns the parent
      // instead of the inflated view.
      ViewGroup stateView = container.findViewById(stateViewIds.get(state));
      if (stateView == null) {
        WrongThreadReporter.logWarning("stateView");
        return;
      }
      if (state == R.layout.zm_conf_state_waiting_host_join) {
        WaitJoinStateContainer stateContainer;
        // A panel is created and bound only on the first show. Each type is stored only under its
        // own layout key, so the casts in the else branches match what was stored.
        if (statePanel == null) {
          stateContainer = new WaitJoinStateContainer();
          states.put(state, stateContainer);
          stateContainer.bindToView(stateView);
        } else {
          stateContainer = (WaitJoinStateContainer) statePanel;
        }
        stateContainer.update();
      } else if (state == R.layout.zm_conf_state_call_connecting) {
        CallingStateContainer stateContainer;
        if (statePanel == null) {
          stateContainer = new CallingStateContainer();
          states.put(state, stateContainer);
          stateContainer.bindToView(stateView);
        } else {
          stateContainer = (CallingStateContainer) statePanel;
        }
        stateContainer.update();
      } else if (state == R.layout.zm_conf_state_present_room) {
        PresentRoomStateContainer stateContainer;
        if (statePanel == null) {
          stateContainer = new PresentRoomStateContainer();
          states.put(state, stateContainer);
          stateContainer.bindToView(stateView);
        } else {
          stateContainer = (PresentRoomStateContainer) statePanel;
        }
        stateContainer.update();
      } else if (state == R.layout.zm_conf_state_silent_panel) {
        SilentStateContainer stateContainer;
        if (statePanel == null) {
          stateContainer = new SilentStateContainer();
          states.put(state, stateContainer);
          stateContainer.bindToView(stateView);
        } else {
          stateContainer = (SilentStateContainer) statePanel;
        }
        stateContainer.update();

        // Besides updating, the silent panel tells the activity's state view model that the view
        // mode is now the silent view; a missing model is only logged.
        ZmConfStateModel model = (ZmConfStateModel) ConfViewModelProvider.getInstance().getViewModel(activity, ZmConfStateModel.class.getName());
        if (model != null) {
          model.onViewModeChanged(ZmConfViewMode.SILENT_VIEW);
        } else {
          WrongThreadReporter.logWarning("showConfViewState");
        }
      } else if (state == R.layout.zm_conf_state_preparing_panel) {
        PrepareStateContainer stateContainer;
        if (statePanel == null) {
          stateContainer = new PrepareStateContainer();
          states.put(state, stateContainer);
          stateContainer.bindToView(stateView);
        } else {
          stateContainer = (PrepareStateContainer) statePanel;
        }
        stateContainer.update();
      }
    }
  }
}
