/*
 * Confirms a bulk move of participants into or out of GR and hands the chosen action to the GRMgr
 * singleton. show packs the direction flag into the fragment arguments; onCreateDialog reads it
 * back into moveToGr before building the buttons. Each button click later reads that same field
 * through moveAllToGr, so it must be set before any click.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.gr.GRMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class MoveAllToGrDialog extends ZMDialogFragment {

  /**
   * Argument key for the direction flag, written by show and read back in onCreateDialog.
   */
  protected static final String moveToGrArgKey = "is_move_to_gr";

  /**
   * True makes everyone enter GR and false makes everyone leave; it is set from the arguments each
   * time the dialog is created.
   */
  protected boolean moveToGr;

  /**
   * Chooses moveAllEnterGR or moveAllLeaveGR from moveToGr and passes includeMyself through
   * unchanged.
   */
  private void moveAllToGr(boolean includeMyself) {
    if (moveToGr) {
      GRMgr.getInstance().moveAllEnterGR(includeMyself);
    } else {
      GRMgr.getInstance().moveAllLeaveGR(includeMyself);
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    // With no arguments or no host activity an empty dialog is returned, and moveToGr keeps its
    // default of false.
    Bundle args = getArguments();
    if (args == null) {
      return createEmptyDialog();
    }

    moveToGr = args.getBoolean(moveToGrArgKey);
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return createEmptyDialog();
    }

    ZMAlertDialog.Builder alertDialogBuilder = new ZMAlertDialog.Builder(activity);
    // A false moveToGr selects the webinar title and a true one selects the backstage title.
    alertDialogBuilder.setTitle((CharSequence) (!moveToGr
        ? getString(R.string.zm_gr_plist_title_move_all_to_webinar_267913)
        : getString(R.string.zm_gr_plist_title_move_all_to_backstage_267913))
    );

    // The positive button moves everyone except the current user; the neutral button below passes
    // true to include them.
    alertDialogBuilder.setPositiveButton(R.string.zm_gr_plist_button_move_all_267913,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            moveAllToGr(false);
          }
        });
    alertDialogBuilder.setNeutralButton(R.string.zm_gr_plist_button_move_all_include_myself_267913,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            moveAllToGr(true);
          }
        });
    alertDialogBuilder.setNegativeButton(R.string.zm_btn_cancel,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dismiss();
          }
        });
    // Back press or an outside tap closes the dialog without moving anyone.
    alertDialogBuilder.setCancelable(true);
    return alertDialogBuilder.create();
  }


  /**
   * The flag goes into the arguments Bundle, so a recreated fragment still has the direction when
   * onCreateDialog runs again.
   */
  public static void show(ZMActivity activity, boolean moveToGr) {
    MoveAllToGrDialog dialog = new MoveAllToGrDialog();
    Bundle args = new Bundle();
    args.putBoolean(MoveAllToGrDialog.moveToGrArgKey, moveToGr);
    dialog.setArguments(args);
    dialog.show(activity.getSupportFragmentManager(), MoveAllToGrDialog.class.getName());
  }
}
