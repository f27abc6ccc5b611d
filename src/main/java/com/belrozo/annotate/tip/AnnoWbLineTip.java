/*
 * Shows an anchored popup of four line width buttons, for widths 2, 4, 8 and 12, one instance per
 * FragmentManager under the TAG string. On creation, updateSelection(null) marks the button
 * matching the session's line width for the multi flat pen. A click sends the button's width to
 * AnnoUIDelegate, then updateSelection with the clicked view marks it and closes the popup. The
 * width each button sends is fixed in onClick, not read from the layout.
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

import com.belrozo.annotate.AnnoToolType;
import com.belrozo.annotate.AnnoUIDelegate;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public class AnnoWbLineTip extends ZMTipFragment implements View.OnClickListener{
    private static final String TAG = "AnnoWbLineTip";
    /**
     * Buttons for widths 2, 4, 8 and 12; bound in onCreateTip before updateSelection reads them.
     */
    private TextView mLine2, mLine4, mLine8, mLine12;
    private static final String ARG_ANCHOR_ID = "ANCHORID";
    /**
     * Corner arc size passed to ZMTip.
     */
    private static final int DEFAULT_ARCSIZE = 50;

    public static boolean isShown(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        // Uses the TAG string that show passes as the fragment tag.
        return (AnnoWbLineTip) fragmentManager.findFragmentByTag(TAG) != null;
    }

    public static boolean dismiss(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }

        AnnoWbLineTip fragment = (AnnoWbLineTip) fragmentManager.findFragmentByTag(
                TAG);
        if (fragment != null) {
            fragment.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Returns early for a null manager or a tip already shown; only the anchor id is stored.
     */
    public static void show(@Nullable FragmentManager fragmentManager, int anchorId) {
        if (fragmentManager == null || isShown(fragmentManager)) {
            return;
        }

        AnnoWbLineTip fragment = new AnnoWbLineTip();
        Bundle arg = new Bundle();
        arg.putInt(ARG_ANCHOR_ID, anchorId);
        fragment.setArguments(arg);

        fragment.show(fragmentManager, TAG);
    }

    /**
     * A non-null clickView is the user's choice: it is marked and the popup is dismissed. Null
     * means the initial sync: the width is read for ANNO_TOOL_TYPE_MULTI_FLAT_PEN only, so a width
     * of 8 marks mLine8. A width outside 2, 4, 8 and 12 leaves every button unchanged, and a
     * missing session returns before anything changes.
     */
    private void updateSelection(View clickView) {
        boolean needDismiss = (clickView != null);
        View view = clickView;
        if (clickView == null) {
            AnnotationSession annotationSession = ConfInstMgr.getInstance().getAnnotationSession(ConfInstMgr.getInstance().getActiveConfinstType());
            if (annotationSession == null) {
                Log.d(TAG, "updateSelection annotationSession is null");
                return;
            }
            int width = annotationSession.getLineWidth(AnnoToolType.ANNO_TOOL_TYPE_MULTI_FLAT_PEN);
            if (2 == width) {
                view = mLine2;
            } else if ( 4 == width) {
                view = mLine4;
            } else if (8 == width) {
                view = mLine8;
            } else if (12 == width) {
                view = mLine12;
            }
        }

        // Buttons are cleared only when a target is known, so an unmatched width keeps the current
        // marks.
        if (view != null) {
            mLine2.setSelected(false);
            mLine4.setSelected(false);
            mLine8.setSelected(false);
            mLine12.setSelected(false);
            view.setSelected(true);
        }

        if (needDismiss) {
            this.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        // Width 0 stands for a view that is none of the four buttons. The delegate is then not
        // called, though updateSelection still marks that view and dismisses.
        int width = 0;
        if (v == mLine2) {
            width = 2;
        } else if (v == mLine4) {
            width = 4;
        } else if (v == mLine8) {
            width = 8;
        } else if (v == mLine12) {
            width = 12;
        }

        if (width != 0) {
            AnnoUIDelegate.getInstance().onAnnoLineWidthChanged(width);
        }

        updateSelection(v);
    }

    @Nullable
    @Override
    public ZMTip onCreateTip(Context context, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle arg = getArguments();
        // Missing arguments produce no tip.
        if (arg == null) {
            return null;
        }

        // The layout must hold all four button ids, since each lookup is dereferenced right away.
        View contentView = View.inflate(getContext(), R.layout.zm_anno_line_tip, null);

        mLine2 = (TextView) contentView.findViewById(R.id.line2Btn);
        mLine2.setOnClickListener(this);
        mLine4 = (TextView) contentView.findViewById(R.id.line4Btn);
        mLine4.setOnClickListener(this);
        mLine8 = (TextView) contentView.findViewById(R.id.line8Btn);
        mLine8.setOnClickListener(this);
        mLine12 = (TextView) contentView.findViewById(R.id.line12Btn);
        mLine12.setOnClickListener(this);

        ZMTip popupMenu = new ZMTip(context);
        popupMenu.addView(contentView);
        popupMenu.setShadow(4.0f, 0, 0, context.getResources().getColor(R.color.zm_v1_gray_1900));
        popupMenu.setBorderColor(context.getResources().getColor(R.color.zm_v1_white_A100));
        popupMenu.setBackgroundColor(getResources().getColor(R.color.zm_v1_white));
        popupMenu.setCornerArcSize(DEFAULT_ARCSIZE);
        popupMenu.setForceEnableMargin(true);

        int anchorId = arg.getInt(ARG_ANCHOR_ID, 0);
        // Anchor id 0 skips anchoring. With no activity the tip is returned before
        // updateSelection, so no width is marked.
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
        // Marks the button of the session's current width.
        updateSelection(null);
        return popupMenu;
    }
}
