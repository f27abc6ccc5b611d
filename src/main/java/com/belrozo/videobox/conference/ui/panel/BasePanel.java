/*
 * Base for conference panels hosted in a ViewGroup that addPanel finds or inflates, that
 * bindToView binds and that reset tears down. Binding keeps the container and a weak reference to
 * the host activity. It also registers a detach listener, so the panel resets itself when its
 * container leaves the window. Subclasses supply getName and update and may override
 * onPaddingInfo. getPaddingInfo reads padding state from the activity's conference state view
 * model.
 */
package com.belrozo.videobox.conference.ui.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ZmConfStateModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.state.PaddingInfo;
import com.belrozo.videobox.util.ZmViewUtil;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.WrongThreadReporter;

public abstract class BasePanel {

  @Nullable
  protected ViewGroup container;
  /**
   * Set only once bindToView has found a host activity; reset clears it again.
   */
  protected boolean attached = false;
  @NonNull
  protected ConfLiveDataImpl uiLiveData = new ConfLiveDataImpl();
  @NonNull
  protected ConfLiveDataImpl stateLiveData = new ConfLiveDataImpl();
  /**
   * A weak reference, so the panel alone does not keep the activity from being collected.
   */
  @Nullable
  protected WeakReference<ZMActivity> activityRef = null;


  public BasePanel() {
  }

  @Nullable
  public static ViewGroup addPanel(@NonNull Context context, @Nullable ViewGroup parent,
      @IdRes int containerId, @LayoutRes int layoutId) {
    // A null parent is logged and yields null without touching any view.
    if (parent == null) {
      WrongThreadReporter.logWarning("addPanel");
      return null;
    }
    // An existing container is reused, so repeated calls do not add a second copy. With
    // attachToRoot true, inflate returns parent itself rather than the inflated view.
    // A panel whose root is a plain view (the caption line) is hosted by parent, as after inflating.
    View existing = parent.findViewById(containerId);
    ViewGroup container = existing == null || existing instanceof ViewGroup ? (ViewGroup) existing : parent;
    if (container == null) {
      container = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, parent, true);
    }
    if (container == null) {
      WrongThreadReporter.logWarning("container is null");
    }
    return container;
  }

  @Nullable
  public View findPanelView(int viewId) {
    return container != null ? container.findViewById(viewId) : null;
  }

  /**
   * Drops all live data observers and every reference to the activity and container. Until
   * bindToView runs again, getActivity, getPaddingInfo and findPanelView return null.
   */
  public void reset() {
    uiLiveData.removeObservers();
    stateLiveData.removeObservers();
    if (activityRef != null) {
      activityRef.clear();
      activityRef = null;
    }
    container = null;
    attached = false;
  }

  @Nullable
  public PaddingInfo getPaddingInfo() {
    ZMActivity activity = getActivity();
    if (activity == null) {
      return null;
    }
    // The model is looked up for this activity by the class name of ZmConfStateModel. With no
    // activity or no model the result is null.
    ZmConfStateModel model = (ZmConfStateModel) ConfViewModelProvider.getInstance().getViewModel(activity, ZmConfStateModel.class.getName());
    if (model == null) {
      WrongThreadReporter.logWarning("getPaddingInfo");
      return null;
    }
    return model.getStateInfo();
  }

  /**
   * 正式删除掉
   */
  public static void removePanel(@Nullable ViewGroup parent,
      @IdRes int containerId) {
    if (parent == null) {
      WrongThreadReporter.logWarning("removePanel");
      return;
    }
    View container = parent.findViewById(containerId);
    // A view already detached from the window is left in place.
    if (container != null && container.isAttachedToWindow()) {
      parent.removeView(container);
    }
  }

  protected abstract @NonNull String getName();

  public abstract void update();

  public void onPaddingInfo(@NonNull PaddingInfo paddingInfo) {

  }

  public void bindToView(@NonNull ViewGroup container) {
    this.container = container;
    // If the container has no host activity, the container is still stored, but no listener is
    // added and attached stays false.
    ZMActivity activity = ZmViewUtil.findHostActivity(container);
    if (activity == null) {
      return;
    }

    activityRef = new WeakReference<>(activity);

    container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {

      }

      @Override
      public void onViewDetachedFromWindow(View view) {
        // When the container leaves the window, the panel drops its observers and references so it
        // no longer works on a view that is gone.
        reset();
      }
    });
    attached = true;
  }

  @Nullable
  protected ZMActivity getActivity() {
    if (activityRef == null) {
      return null;
    }
    return activityRef.get();
  }
}
