/*
 * Base for a floating waiting-room tip with a title, a left button whose action subclasses supply,
 * and a right admit button. onCreateTip inflates the layout and caches the views. updateContent
 * fills them later but makes no change until the views exist and the fragment is added, so it must
 * run after onCreateTip. The admit button admits the first on-hold user and closes the tip, and a
 * tip recreated from saved state is dismissed when it resumes.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;

import java.util.List;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public abstract class WaitingRoomTip extends ZMTipFragment {

  @Nullable private TextView titleView;
  @Nullable private Button leftButton;
  @Nullable private Button rightButton;
  @Nullable private View joinLayout;

  /**
   * When updateContent receives this action value it shows the admit button; any other value hides
   * it.
   */
  private int admitActionCode = 1;

  /**
   * Set only when onCreateTip receives a Bundle, from its "tipState" entry; onResume dismisses the
   * tip when it is non-null.
   */
  private SparseArray<Parcelable> savedTipState = null;

  /**
   * Only the head of the on-hold list is admitted, and the others keep waiting. The tip is
   * dismissed even when the list is empty or its head is null.
   */
  private void admitFirstOnHoldUser() {
    List<CmmUser> onHoldUsers =
        ConfInstMgr.getInstance().getDefaultConfInst().getClientOnHoldUserList();
    if (!onHoldUsers.isEmpty()) {
      CmmUser listUser = onHoldUsers.get(0);
      if (listUser != null) {
        // Breakout-room meetings use a different admit command
        if (BOUtil.isInBOMeeting()) {
          ConfInstMgr.getInstance().getBaseDefaultConfInst().handleUserCmd(49 , listUser.getNodeId());
        } else {
          ConfInstMgr.getInstance().getBaseDefaultConfInst().handleUserCmd(48 , listUser.getNodeId());
        }
      }
    }
    dismiss();
  }

  protected void updateContent(@NonNull String tip, int action) {
    // If any cached view is missing or the fragment is not added, the text is dropped without any
    // update.
    if (titleView == null
        || leftButton == null
        || rightButton == null
        || joinLayout == null
        || getContext() == null
        || !isAdded()) {
      return;
    }
    titleView.setText(tip);
    leftButton.setVisibility(View.VISIBLE);
    // The left button is always shown; only the right button depends on the action.
    leftButton.setText(R.string.zm_waiting_room_entered_btn_153844);

    if (action == admitActionCode) {
      rightButton.setVisibility(View.VISIBLE);
      // The label is chosen by breakout state, matching how admitFirstOnHoldUser picks its
      // command.
      if (BOUtil.isInBOMeeting()) {
        rightButton.setText(R.string.zm_btn_admit_224697);
      } else {
        rightButton.setText(R.string.zm_btn_admit);
      }
    } else {
      rightButton.setVisibility(View.GONE);
    }
  }

  // ================= Lifecycle ===============

  @Override
  public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater, Bundle savedInstance) {
    // The view is inflated without a parent because it is added to the ZMTip below.
    View view = inflater.inflate(R.layout.zm_join_waiting_layout, null);

    if (savedInstance != null) {
      // Any saved Bundle marks this tip as restored. onResume checks that state before anything
      // else.
      SparseArray<Parcelable> tipState = savedInstance.getSparseParcelableArray("tipState");
      this.savedTipState = tipState;
    }
    titleView = view.findViewById(R.id.joinTitle);
    leftButton = view.findViewById(R.id.joinLeftBtn);
    rightButton = view.findViewById(R.id.joinRightBtn);
    joinLayout = view.findViewById(R.id.zmJoinLayout);

    if (leftButton != null) {
      leftButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onLeftButtonClicked();
            }
          });
    }

    if (rightButton != null) {
      rightButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              admitFirstOnHoldUser();
            }
          });
    }

    ZMTip zmTip = new ZMTip(context);
    zmTip.setBackgroundColor(getResources().getColor(R.color.zm_white));
    zmTip.setBorderColor(Color.TRANSPARENT);
    zmTip.addView(view);
    zmTip.setOverlyingType(0);
    zmTip.setShadow(4.0F, 0, 0, context.getResources().getColor(R.color.zm_transparent));

    return zmTip;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // A tip restored from saved state is closed instead of shown again
    if (savedTipState != null) {
      dismiss();
      return;
    }
    // Focus moves only when spoken feedback is on. The title's LinearLayout parent then takes
    // focus and sends a focused event, so the screen reader reads the tip.
    if (!AccessibilityUtil.isSpokenFeedbackEnabled(getActivity())) {
      return;
    }
    if (titleView != null && titleView.getParent() instanceof LinearLayout) {
      final LinearLayout parent = (LinearLayout) titleView.getParent();
      parent.requestFocus();
      parent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
  }

  /**
   * Called when the left button is clicked; the button's meaning depends on the subclass.
   */
  protected abstract void onLeftButtonClicked();
}
