/*
 * Adds to the weak-reference base a lookup of the view's current rendering unit, yielding null
 * when no view is attached or it was collected; subclasses null-check this before dispatching.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;

public abstract class SingleRenderViewModel<T extends ZmSingleRenderView> extends RenderViewModel<T> {

  public SingleRenderViewModel(@NonNull String TAG) {
    super(TAG);
  }

  @Nullable
  protected IZmRenderUnit getRenderingUnit() {
    T view = getView();
    return view == null ? null : view.getRenderingUnit();
  }
}
