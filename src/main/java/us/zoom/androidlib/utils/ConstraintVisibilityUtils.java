/*
 * Lets callers hide and show ConstraintLayout Group and Flow helpers without losing the visibility
 * of each view they reference. A SparseIntArray stored under the helper's zm_tag_constraint_helper
 * tag maps referenced view ids to the visibility each view should get back. initVisibilityTag
 * fills that map from the views' current state the first time a helper is touched, and
 * setViewVisibilityInFlow changes single entries. When a helper is made VISIBLE with
 * isInflaterView set, a posted task walks the referenced views and reapplies the recorded values,
 * recursing into nested helpers of the same kind.
 */
package us.zoom.androidlib.utils;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import us.zoom.androidlib.R;

public class ConstraintVisibilityUtils {
  /**
   * Group显示后，将被引用的View恢复为tag中记录的visibility
   */
  private static void updateGroupVisibility(@NonNull final Group group, final int newVisibility) {

    // The restore runs from a posted task, so by then the helper may have left the window; it then
    // has no layout to resolve ids against.
    if (!group.isAttachedToWindow()) {
      return;
    }

    ViewParent parent = group.getParent();
    if (parent == null || !(parent instanceof ConstraintLayout)) {
      return;
    }
    ViewGroup layout = (ConstraintLayout) parent;
    int[] viewIds = group.getReferencedIds();
    if (viewIds == null || viewIds.length == 0) {
      return;
    }
    // setGroupVisibility creates this map before posting, so null here means the tag was cleared
    // or replaced in between; a warning is logged and nothing is restored.
    SparseIntArray visibilityArray = (SparseIntArray) group.getTag(R.id.zm_tag_constraint_helper);
    if (visibilityArray == null) {
      WrongThreadReporter.logWarning("setVisibility");
      return;
    }

    if (visibilityArray.size() > 0) {
      for (int viewId : viewIds) {
        // -1 marks an id with no recorded entry. Views whose recorded value already equals the new
        // one are skipped. Example: map {A:8, B:0}, newVisibility 0: A is set back to 8 (GONE),
        // and B is left alone.
        int originVisibility = visibilityArray.get(viewId, -1);
        View view = layout.findViewById(viewId);
        if (view == null || originVisibility == -1 || originVisibility == newVisibility) {
          continue;
        }
        if (view instanceof Group) {
          // A nested Group is shown with the same value and posts its own restore, so its members
          // get their recorded values in a later task.
          setGroupVisibility((Group) view, newVisibility, true);
        } else {
          view.setVisibility(originVisibility);
        }
      }
    }
  }

  /**
   * @param visibility     0: Visible 4：Invisible 8：Gone
   * @param isInflaterView 显示后是否恢复被引用View记录的visibility
   */
  public static void setGroupVisibility(@NonNull final Group group, final int visibility, final boolean isInflaterView) {
    // The snapshot is taken before the helper's own visibility changes, so it records the
    // referenced views as they were.
    if (group.getTag(R.id.zm_tag_constraint_helper) == null) {
      initVisibilityTag(group);
    }

    group.setVisibility(visibility);
    // Only a VISIBLE call with isInflaterView schedules the restore, and post defers it to a later
    // message on the view's thread.
    if (isInflaterView && visibility == View.VISIBLE) {
      group.post(new Runnable() {
        @Override
        public void run() {
          ConstraintVisibilityUtils.updateGroupVisibility(group, visibility);
        }
      });
    }
  }

  /**
   * Flow显示后，将被引用的View恢复为tag中记录的visibility
   */
  private static void updateFlowVisibility(@NonNull final Flow flow, final int newVisibility) {

    if (!flow.isAttachedToWindow()) {
      return;
    }

    ViewParent parent = flow.getParent();
    if (parent == null || !(parent instanceof ConstraintLayout)) {
      return;
    }
    ViewGroup layout = (ConstraintLayout) parent;
    int[] viewIds = flow.getReferencedIds();
    if (viewIds == null || viewIds.length == 0) {
      return;
    }
    // Same contract as in updateGroupVisibility: the map is created in setFlowVisibility before
    // the post.
    SparseIntArray visibilityArray = (SparseIntArray) flow.getTag(R.id.zm_tag_constraint_helper);
    if (visibilityArray == null) {
      WrongThreadReporter.logWarning("setVisibility");
      return;
    }

    if (visibilityArray.size() > 0) {
      for (int viewId : viewIds) {
        int originVisibility = visibilityArray.get(viewId, -1);
        View view = layout.findViewById(viewId);
        if (view == null || originVisibility == -1 || originVisibility == newVisibility) {
          continue;
        }
        if (view instanceof Flow) {
          // Nested Flows are shown and post their own restore; other views get their recorded
          // value.
          setFlowVisibility((Flow) view, newVisibility, true);
        } else {
          view.setVisibility(originVisibility);
        }
      }
    }
  }

  /**
   * @param visibility 0: Visible 4：Invisible 8：Gone
   */
  public static void setFlowVisibility(@NonNull final Flow flow, final int visibility, final boolean isInflaterView) {
    if (flow.getTag(R.id.zm_tag_constraint_helper) == null) {
      initVisibilityTag(flow);
    }

    flow.setVisibility(visibility);
    if (isInflaterView && visibility == View.VISIBLE) {
      flow.post(new Runnable() {
        @Override
        public void run() {
          ConstraintVisibilityUtils.updateFlowVisibility(flow, visibility);
        }
      });
    }
  }

  private static void initVisibilityTag(@Nullable ConstraintHelper helper) {
    if (helper == null) {
      WrongThreadReporter.logWarning("initTag");
      return;
    }
    // The map is built only once. The tag is set before the early returns, so a helper with no ids
    // or no ConstraintLayout parent still gets an empty map, and later restores skip it because
    // its size is 0.
    SparseIntArray visibilityArray = (SparseIntArray) helper.getTag(R.id.zm_tag_constraint_helper);
    if (visibilityArray == null) {
      visibilityArray = new SparseIntArray();
      helper.setTag(R.id.zm_tag_constraint_helper, visibilityArray);
      int[] viewIds = helper.getReferencedIds();
      if (viewIds == null || viewIds.length == 0) {
        return;
      }
      ViewParent parent = helper.getParent();
      if (parent == null || !(parent instanceof ConstraintLayout)) {
        return;
      }
      ViewGroup layout = (ConstraintLayout) parent;
      for (int viewId : viewIds) {
        View view = layout.findViewById(viewId);
        if (view != null) {
          // Views that can't be found get no entry, and restore later passes over their ids.
          visibilityArray.put(viewId, view.getVisibility());
        }
      }
    }
  }

  /**
   * @param view 必须设置了ID
   * @param visibility 0: Visible 4：Invisible 8：Gone
   */
  public static void setViewVisibilityInFlow(@Nullable Flow flow, @NonNull View view, int visibility) {

    if (flow == null) {
      WrongThreadReporter.logWarning("setVisibility");
      return;
    }

    SparseIntArray visibilityArray = (SparseIntArray) flow.getTag(R.id.zm_tag_constraint_helper);
    if (visibilityArray == null) {
      // A Flow that was never initialised is snapshotted first, so the other referenced views keep
      // their current values in the map.
      initVisibilityTag(flow);
      visibilityArray = (SparseIntArray) flow.getTag(R.id.zm_tag_constraint_helper);
    }
    if (visibilityArray == null) {
      WrongThreadReporter.logWarning("setVisibility");
      return;
    }

    // The value is always recorded, even when it is not applied now, so a later restore through
    // setFlowVisibility applies it.
    visibilityArray.put(view.getId(), visibility);

    // The value is applied at once only when the Flow is VISIBLE or already has the same value.
    // Example: Flow GONE, request VISIBLE: the map gets 0 but the view is untouched until the Flow
    // is shown with isInflaterView set.
    if (flow.getVisibility() == visibility || flow.getVisibility() == View.VISIBLE) {
      view.setVisibility(visibility);
    }
  }

}
