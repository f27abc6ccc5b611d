/*
 * Manages panels that are inflated and removed on demand, keyed by layout resource. Subclasses
 * register layouts in initLayouts, mapping each to a container id, and supply the parent view and
 * the panel for each layout. inflateView adds the view and binds a panel once, and
 * setLayoutResource resets the panel and removes its view.
 */
package com.belrozo.videobox.conference.ui.panel;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.control.dynamic.ContainerViewFactory;
import com.belrozo.videobox.conference.ui.control.dynamic.ViewFactoryContainer;

import us.zoom.androidlib.utils.WrongThreadReporter;

public abstract class DynamicViewHost implements ContainerViewFactory {
  protected final SparseIntArray layoutIds = new SparseIntArray();
  protected final SparseArray<ViewFactoryContainer> panels = new SparseArray<>();

  public DynamicViewHost() {
    // Called from the base constructor, so subclass field initializers have not run yet when
    // initLayouts executes.
    initLayouts();
  }

  @Override
  public @Nullable View inflateView(@Nullable Context context, @LayoutRes int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so a layout not registered in initLayouts is
    // rejected with a warning.
    if (context == null || layoutIds.get(layoutId) == 0) {
      WrongThreadReporter.logWarning("addDynamicView");
      return null;
    }
    View container = BasePanel.addPanel(context, getLayoutView(layoutId), layoutIds.get(layoutId), layoutId);
    ViewFactoryContainer panel = panels.get(layoutId);
    // A panel is bound only when none is cached, so later calls return the view without rebinding.
    if (panel == null) {
      panel = createPanel(layoutId);
      if (panel == null || container == null) {
        WrongThreadReporter.logWarning("addDynamicView");
      } else {
        panel.bindToView((ViewGroup) container);
        panels.put(layoutId, panel);
        onViewRemoved();
      }
    }
    return container;
  }

  protected abstract @Nullable ViewGroup getLayoutView(@LayoutRes int layoutId);

  protected abstract void initLayouts();

  protected abstract @Nullable ViewGroup getContainer();

  protected abstract @Nullable ViewFactoryContainer createPanel(@LayoutRes int layoutId);
  protected abstract @NonNull String getName();

  public @Nullable BasePanel getPanel(@LayoutRes int layoutId) {
    return panels.get(layoutId);
  }

  public void clearPanels() {
    panels.clear();
  }

  protected void onViewRemoved() {
  }

  @Override
  public void setLayoutResource(@LayoutRes int layoutId) {
    if (layoutIds.get(layoutId) == 0) {
      WrongThreadReporter.logWarning("removeDynamicView");
      return;
    }
    BasePanel panel = panels.get(layoutId);
    if (panel != null) {
      panel.reset();
    }
    panels.remove(layoutId);

    // The panel is reset and dropped before its view is removed, and onViewRemoved runs afterward
    // even when no panel was cached.
    BasePanel.removePanel(getLayoutView(layoutId), layoutIds.get(layoutId));
    onViewRemoved();
  }
}
