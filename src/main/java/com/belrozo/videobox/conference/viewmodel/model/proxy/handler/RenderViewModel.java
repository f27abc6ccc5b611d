/*
 * Base for objects that drive a render view without keeping it alive. attachView stores the view
 * only through a WeakReference, and getView, getActivity and the subclasses read it back, getting
 * null once the view is detached or collected. Subclasses register their event observers on the
 * shared observerRegistry inside bindLifecycle, and unregisterObservers hands removal to that same
 * registry.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import com.belrozo.videobox.confapp.meeting.scene.ZmAbsRenderView;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.util.ZmViewUtil;

import java.lang.ref.WeakReference;

/**
 * 持有渲染View的弱引用，并注册更新View所需的事件
 *
 */
public abstract class RenderViewModel<T extends ZmAbsRenderView> {

  @NonNull
  protected ConfLiveDataImpl observerRegistry = new ConfLiveDataImpl();

  @Nullable
  protected WeakReference<T> viewRef;

  @NonNull
  private final String tag;

  public RenderViewModel(@NonNull String tag) {
    this.tag = tag;
  }

  /**
   * 绑定View，仅持有其弱引用
   *
   * @param view View
   */
  public void attachView(@NonNull T view) {
    // Clears the previous reference before replacing it, so the old view can no longer be reached
    // through it.
    if (viewRef != null) {
      viewRef.clear();
    }
    viewRef = new WeakReference<>(view);
  }

  /**
   * 解绑View，清除其弱引用
   */
  public void detachView() {
    WeakReference<T> weakReference = viewRef;
    if (weakReference == null) {
      return;
    }
    // The WeakReference object itself stays assigned, so getView afterwards returns null rather
    // than the detached view.
    weakReference.clear();
  }

  /**
   * 获取View所在的Activity
   *
   * @return FragmentActivity
   */
  @Nullable
  protected FragmentActivity getActivity() {
    ZmAbsRenderView view = getView();
    if (view != null) {
      return ZmViewUtil.findHostActivity(view);
    }
    return null;
  }

  @Nullable
  public T getView() {
    if (viewRef == null) {
      return null;
    }
    return viewRef.get();
  }

  @NonNull
  protected String getTag() {
    return tag;
  }

  public abstract void bindLifecycle(@NonNull ViewModelStoreOwner viewModeStoreOwner,
                                     @NonNull LifecycleOwner lifecycleOwner);


  public void unregisterObservers() {
    observerRegistry.removeObservers();
  }
}
