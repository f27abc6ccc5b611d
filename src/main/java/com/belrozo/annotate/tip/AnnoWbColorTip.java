/*
 * Shows an anchored popup of five colour swatches, one instance per FragmentManager under the TAG
 * string. Each swatch stands for one palette slot, indices 0 to 4, and its colour value is read
 * from the active AnnotationSession with getColorByIndex. On creation, the swatch whose slot
 * matches the session's current tool colour is marked. A click marks the clicked swatch, sends
 * that slot's colour to AnnoUIDelegate and closes the popup.
 */
package com.belrozo.annotate.tip;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.annotate.AnnoUIDelegate;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public class AnnoWbColorTip extends ZMTipFragment implements View.OnClickListener{
    private static final String TAG = "AnnoWbColorTip";
    /**
     * Swatches for palette slots 0 to 4 in declaration order; bound in onCreateTip and
     * dereferenced by setColorSelected.
     */
    private TextView mBlackColor, mRedColor, mYellowColor, mGreenColor, mBlueColor;
    private static final String ARG_ANCHOR_ID = "ANCHORID";
    /**
     * Corner arc size passed to ZMTip.
     */
    private static final int DEFAULT_ARCSIZE = 50;

    public static boolean isShown(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        // Uses the same TAG string that show passes as the fragment tag.
        return (AnnoWbColorTip) fragmentManager.findFragmentByTag(TAG) != null;
    }

    public static boolean dismiss(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }

        AnnoWbColorTip fragment = (AnnoWbColorTip) fragmentManager.findFragmentByTag(
                TAG);
        if (fragment != null) {
            fragment.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Only the anchor id is passed; the selection is read from the session when the tip is
     * created.
     */
    public static void show(@Nullable FragmentManager fragmentManager, int anchorId) {
        if (fragmentManager == null || isShown(fragmentManager)) {
            return;
        }

        AnnoWbColorTip fragment = new AnnoWbColorTip();
        Bundle arg = new Bundle();
        arg.putInt(ARG_ANCHOR_ID, anchorId);
        fragment.setArguments(arg);
        fragment.show(fragmentManager, TAG);
    }

    /**
     * Compares the current tool colour with slots 0 to 4 in order and takes the first match; for
     * example, a colour equal to getColorByIndex(2) marks mYellowColor. A colour matching no slot
     * falls back to mBlackColor, slot 0. Without a session nothing is changed.
     */
    private void updateSelection() {

        AnnotationSession annotationSession = ConfInstMgr.getInstance().getAnnotationSession(ConfInstMgr.getInstance().getActiveConfinstType());
        if (annotationSession == null) {
            Log.d(TAG, "updateSelection annotationSession is null");
            return;
        }
        int curColor = annotationSession.getCurToolColor();
        View view = null;
        if (curColor == annotationSession.getColorByIndex(0)) {
            view = mBlackColor;
        } else if (curColor == annotationSession.getColorByIndex(1)) {
            view = mRedColor;
        } else if (curColor == annotationSession.getColorByIndex(2)) {
            view = mYellowColor;
        } else if (curColor == annotationSession.getColorByIndex(3)) {
            view = mGreenColor;
        } else if (curColor == annotationSession.getColorByIndex(4)) {
            view = mBlueColor;
        }

        if (view == null) {
            view = mBlackColor;
        }
        setColorSelected(false, view);

    }

    /**
     * Sets all five swatches to removeSelected, then marks view if one is given. Both callers pass
     * false, so the effect is to clear all swatches and select one.
     */
    private void setColorSelected(boolean removeSelected, View view) {
        mBlackColor.setSelected(removeSelected);
        mRedColor.setSelected(removeSelected);
        mYellowColor.setSelected(removeSelected);
        mGreenColor.setSelected(removeSelected);
        mBlueColor.setSelected(removeSelected);
        if (view != null) {
            view.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked swatch is marked before the session check, so with no session it shows as
        // selected while the tip stays open and no colour is sent.
        setColorSelected(false, v);
        AnnotationSession annotationSession = ConfInstMgr.getInstance().getAnnotationSession(ConfInstMgr.getInstance().getActiveConfinstType());
        if (annotationSession == null) {
            Log.d(TAG, "onClick annotationSession is null");
            return;
        }

        // Slot 0 is the default, used when the clicked view is none of the five swatches.
        int color = annotationSession.getColorByIndex(0);
        if (v == mBlackColor) {
            color = annotationSession.getColorByIndex(0);
        } else if (v == mRedColor) {
            color = annotationSession.getColorByIndex(1);
        } else if (v == mYellowColor) {
            color = annotationSession.getColorByIndex(2);
        } else if (v == mGreenColor) {
            color = annotationSession.getColorByIndex(3);
        } else if (v == mBlueColor) {
            color = annotationSession.getColorByIndex(4);
        }

        // The delegate receives the colour value, not the slot index.
        AnnoUIDelegate.getInstance().onColorPicked(color);
        // dismiss popup menu
        this.dismiss();
    }

    @Nullable
    @Override
    public ZMTip onCreateTip(Context context, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle arg = getArguments();
        // Missing arguments produce no tip.
        if (arg == null) {
            return null;
        }

        // Inflated with the fragment's context rather than the supplied inflater. The layout must
        // hold all five swatch ids, since each lookup is dereferenced right away.
        View contentView = View.inflate(getContext(), R.layout.zm_anno_color_tip, null);

        mBlackColor = (TextView) contentView.findViewById(R.id.id_wb_black_color_tip);
        mRedColor = (TextView) contentView.findViewById(R.id.id_wb_red_color_tip);
        mYellowColor = (TextView) contentView.findViewById(R.id.id_wb_yellow_color_tip);
        mGreenColor = (TextView) contentView.findViewById(R.id.id_wb_green_color_tip);
        mBlueColor = (TextView) contentView.findViewById(R.id.id_wb_blue_color_tip);
        mBlackColor.setOnClickListener(this);
        mRedColor.setOnClickListener(this);
        mYellowColor.setOnClickListener(this);
        mGreenColor.setOnClickListener(this);
        mBlueColor.setOnClickListener(this);

        ZMTip popupMenu = new ZMTip(context);
        popupMenu.addView(contentView);
        popupMenu.setShadow(4.0f, 0, 0, context.getResources().getColor(R.color.zm_v1_gray_1900));
        popupMenu.setBorderColor(context.getResources().getColor(R.color.zm_v1_white_A100));
        popupMenu.setBackgroundColor(getResources().getColor(R.color.zm_v1_white));
        popupMenu.setCornerArcSize(DEFAULT_ARCSIZE);
        popupMenu.setForceEnableMargin(true);

        int anchorId = arg.getInt(ARG_ANCHOR_ID, 0);
        // Anchor id 0 skips anchoring. With no activity the tip is returned before
        // updateSelection, so no swatch is marked.
        if (anchorId > 0) {
            ZMActivity activity = (ZMActivity) getActivity();
            if (activity == null) {
                return popupMenu;
            }
            View anchor = activity.findViewById(anchorId);
            if (anchor != null) {
                popupMenu.setAnchor(anchor, 3);
            }
        }
        // Runs last because it dereferences the swatch fields bound above.
        updateSelection();
        return popupMenu;
    }
}
