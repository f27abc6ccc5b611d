/*
 * Shows an anchored popup of three annotation shape buttons, one instance per FragmentManager
 * under the class-name tag. show stores the tool type, the anchor view id and an isWb flag.
 * onCreateTip uses the flag to choose between two layouts and two popup styles, and only the
 * variant without isWb pushes the requested tool to AnnoUIDelegate. On creation and after each
 * click, the marked button comes from the tool reported by the active AnnotationSession, so the
 * session rather than the arguments decides what is marked.
 */
package com.belrozo.annotate.tip;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.annotate.AnnoToolType;
import com.belrozo.annotate.AnnoUIDelegate;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public class AnnoShapeTip extends ZMTipFragment implements View.OnClickListener {
    private static final String TAG = "AnnoShapeTip";
    private static final String TOOLTYPE = "TOOL_TYPE";
    private static final String ARG_ANCHOR_ID = "ANCHORID";
    /**
     * Corner arc size passed to ZMTip in the isWb style only.
     */
    private static final int DEFAULT_ARCSIZE = 50;
    /**
     * Missing means false, the same value the three-argument show passes.
     */
    private static final String ARG_IS_WB = "ARG_IS_WB";

    /**
     * Bound in onCreateTip; resetPen and updateTip dereference all three.
     */
    private View mLine;
    private View mRectangle;
    private View mOval;

    /**
     * Looks up the class-name tag used by show; a null manager counts as not shown.
     */
    public static boolean isShown(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        return (AnnoShapeTip) fragmentManager.findFragmentByTag(AnnoShapeTip.class.getName()) != null;
    }

    /**
     * Returns true only when a tagged instance existed and was dismissed.
     */
    public static boolean dismiss(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }

        AnnoShapeTip fragment = (AnnoShapeTip) fragmentManager.findFragmentByTag(
                AnnoShapeTip.class.getName());
        if (fragment != null) {
            fragment.dismiss();
            return true;
        }
        return false;
    }

    private void onToolSelected(AnnoToolType type) {
        AnnoUIDelegate.getInstance().onToolSelected(type);
    }

    /**
     * Clears all three shape buttons before updateTip marks at most one.
     */
    private void resetPen() {
        mLine.setSelected(false);
        mRectangle.setSelected(false);
        mOval.setSelected(false);
    }

    /**
     * Callers that pass no flag get the isWb-false behaviour.
     */
    public static void show(@Nullable FragmentManager fragmentManager,
                            int anchorId, AnnoToolType toolType) {
        show(fragmentManager, anchorId, toolType, false);
    }

    /**
     * Returns early for a null manager or an existing tip; toolType must be non-null since its
     * toString is stored.
     */
    public static void show(@Nullable FragmentManager fragmentManager,
                            int anchorId, AnnoToolType toolType, boolean isWb) {
        if (fragmentManager == null || isShown(fragmentManager)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(TOOLTYPE, toolType.toString());
        args.putInt(ARG_ANCHOR_ID, anchorId);
        args.putBoolean(ARG_IS_WB, isWb);
        AnnoShapeTip fragment = new AnnoShapeTip();
        fragment.setArguments(args);
        fragment.show(fragmentManager, AnnoShapeTip.class.getName());
    }


    /**
     * Each of the three AUTO shape types marks one button and announces that button's label
     * followed by the selected-item string. Any other tool leaves all three buttons cleared.
     */
    private void updateTip(AnnoToolType type) {
        resetPen();
        if (type == AnnoToolType.ANNO_TOOL_TYPE_AUTO_LINE) {
            mLine.setSelected(true);
            AccessibilityUtil.announceForAccessibility(mLine,
                    getResources().getString(R.string.zm_btn_autoLine) + getResources().getString(R.string.zm_accessibility_icon_item_selected_19247));
        } else if (type == AnnoToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE) {
            mRectangle.setSelected(true);
            AccessibilityUtil.announceForAccessibility(mRectangle,
                    getResources().getString(R.string.zm_btn_rectangle) + getResources().getString(R.string.zm_accessibility_icon_item_selected_19247));
        } else if (type == AnnoToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE) {
            mOval.setSelected(true);
            AccessibilityUtil.announceForAccessibility(mOval,
                    getResources().getString(R.string.zm_btn_oval) + getResources().getString(R.string.zm_accessibility_icon_item_selected_19247));
        }
    }

    @Override
    public void onClick(View v) {
        // Unknown ids select nothing but still reach the session sync below.
        int id = v.getId();
        if (id == R.id.btnLine) {
            onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_AUTO_LINE);
        } else if (id == R.id.btnRectangle) {
            onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE);
        } else if (id == R.id.btnOval) {
            onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE);
        }
        // With no session the method returns before dismiss, leaving the tip open. Otherwise the
        // mark follows the session's tool and the popup closes.
        AnnotationSession annotationSession = ConfInstMgr.getInstance().getAnnotationSession(ConfInstMgr.getInstance().getActiveConfinstType());
        if (annotationSession == null) {
            Log.d(TAG, "onClick annotationSession is null");
            return;
        }
        updateTip(annotationSession.getTool());
        this.dismiss();
    }

    @Nullable
    @Override
    public ZMTip onCreateTip(Context context, LayoutInflater inflater, Bundle savedInstanceState) {
        // Missing arguments produce no tip at all, since the isWb flag decides the layout.
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }

        boolean isWb = args.getBoolean(ARG_IS_WB, false);

        View contentView;
        // Both layouts must contain btnLine, btnRectangle and btnOval, because the listener calls
        // below dereference each lookup.
        if(isWb) {
            contentView = inflater.inflate(R.layout.zm_anno_wb_shape_tip, null);
        } else {
            contentView = inflater.inflate(R.layout.zm_anno_shape_tip, null);
        }

        mLine = contentView.findViewById(R.id.btnLine);
        mRectangle = contentView.findViewById(R.id.btnRectangle);
        mOval = contentView.findViewById(R.id.btnOval);
        mLine.setOnClickListener(this);
        mRectangle.setOnClickListener(this);
        mOval.setOnClickListener(this);
        ZMTip popupMenu = new ZMTip(context);
        popupMenu.addView(contentView);
        // The isWb style sets a shadow, a light border, a white background, arc size 50 and forced
        // margin; the other style uses the sharing title colour with border colour 0.
        if(isWb) {
            popupMenu.setShadow(4.0f, 0, 0, context.getResources().getColor(R.color.zm_v1_gray_1900));
            popupMenu.setBorderColor(context.getResources().getColor(R.color.zm_v1_white_A100));
            popupMenu.setBackgroundColor(getResources().getColor(R.color.zm_v1_white));
            popupMenu.setCornerArcSize(DEFAULT_ARCSIZE);
            popupMenu.setForceEnableMargin(true);
        } else {
            popupMenu.setBackgroundColor(getResources().getColor(R.color.zm_sharing_title_bg));
            popupMenu.setBorderColor(0);
        }

        String toolTypeString = args.getString(TOOLTYPE);
        // Parsed back from show's toString; null falls back to ANNO_TOOL_TYPE_NONE.
        AnnoToolType toolType = toolTypeString == null ? AnnoToolType.ANNO_TOOL_TYPE_NONE :
                AnnoToolType.valueOf(toolTypeString);
        int anchorId = args.getInt(ARG_ANCHOR_ID, 0);
        // Anchor id 0 skips anchoring. With no activity the tip is returned before any tool push
        // or mark.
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
        // With isWb the tip only reflects the current tool and does not change it on opening.
        if(!isWb) {
            onToolSelected(toolType);
        }

        //update tip
        AnnotationSession annotationSession = ConfInstMgr.getInstance().getAnnotationSession(ConfInstMgr.getInstance().getActiveConfinstType());
        // With no session the buttons keep their layout's initial state.
        if (annotationSession == null) {
            Log.d("getItemCount", "updateUnitShare annotationSession is null");
            return popupMenu;
        }
        updateTip(annotationSession.getTool());


        return popupMenu;
    }
}
