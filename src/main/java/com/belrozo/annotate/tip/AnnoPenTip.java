/*
 * Shows an anchored popup with two annotation tool buttons, kept to one instance per
 * FragmentManager because it is tagged with the class name. show packs the tool type and the
 * anchor view id into the fragment arguments. onCreateTip builds the ZMTip, anchors it, pushes the
 * requested tool to AnnoUIDelegate and marks the matching button. A click selects a tool through
 * the same delegate, then reads the tool back from the AnnotationSession of the active ConfInstMgr
 * instance type, so the marked button follows what the session reports before the popup closes.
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

public class AnnoPenTip extends ZMTipFragment implements View.OnClickListener {
    private static final String TAG = "AnnoPenTip";
    /**
     * Argument keys written by show and read by onCreateTip; both sides must use the same strings.
     */
    private static final String TOOLTYPE = "TOOL_TYPE";
    private static final String ARG_ANCHOR_ID = "ANCHORID";

    /**
     * Bound in onCreateTip; resetPen and updateTip dereference both, so they must not run before
     * the tip is created.
     */
    private View mPenBtn;
    private View mHighLightBtn;

    /**
     * Looks up the class-name tag that show uses; a null manager counts as not shown.
     */
    public static boolean isShown(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        return (AnnoPenTip) fragmentManager.findFragmentByTag(AnnoPenTip.class.getName()) != null;
    }

    /**
     * Returns true only when a tagged instance was found and dismissed; a null manager or no
     * instance gives false.
     */
    public static boolean dismiss(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }

        AnnoPenTip fragment = (AnnoPenTip) fragmentManager.findFragmentByTag(
                AnnoPenTip.class.getName());
        if (fragment != null) {
            fragment.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Every tool change goes through the shared AnnoUIDelegate singleton; this fragment keeps only
     * views, not the tool itself.
     */
    private void onToolSelected(AnnoToolType type) {
        AnnoUIDelegate.getInstance().onToolSelected(type);
    }

    /**
     * Clears both buttons so that updateTip leaves at most one marked.
     */
    private void resetPen() {
        mPenBtn.setSelected(false);
        mHighLightBtn.setSelected(false);
    }

    /**
     * Does nothing for a null manager or when a tip is already shown, which keeps a single
     * instance; toolType must be non-null because its toString is stored for onCreateTip to parse
     * back.
     */
    public static void show(@Nullable FragmentManager fragmentManager,
                            int anchorId, AnnoToolType toolType) {
        if (fragmentManager == null || isShown(fragmentManager)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(TOOLTYPE, toolType.toString());
        args.putInt(ARG_ANCHOR_ID, anchorId);
        AnnoPenTip fragment = new AnnoPenTip();
        fragment.setArguments(args);
        fragment.show(fragmentManager, AnnoPenTip.class.getName());
    }

    /**
     * Both ANNO_TOOL_TYPE_MULTI_FLAT_PEN and ANNO_TOOL_TYPE_PEN mark mPenBtn. Any other type, such
     * as ANNO_TOOL_TYPE_NONE, leaves both buttons cleared and announces nothing. The announcement
     * is the button's label string followed by the selected-item string.
     */
    private void updateTip(AnnoToolType type) {
        resetPen();
        if (type == AnnoToolType.ANNO_TOOL_TYPE_MULTI_FLAT_PEN || type == AnnoToolType.ANNO_TOOL_TYPE_PEN) {
            mPenBtn.setSelected(true);
            AccessibilityUtil.announceForAccessibility(mPenBtn,
                    getResources().getString(R.string.zm_btn_pen)
                            + getResources().getString(R.string.zm_accessibility_icon_item_selected_19247));
        } else if (type == AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER) {
            mHighLightBtn.setSelected(true);
            AccessibilityUtil.announceForAccessibility(mHighLightBtn,
                    getResources().getString(R.string.zm_btn_highlight)
                            + getResources().getString(R.string.zm_accessibility_icon_item_selected_19247));
        }
    }

    @Override
    public void onClick(View v) {
        // A view with any other id selects no tool but still goes on to the session sync and the
        // dismissal.
        int id = v.getId();
        if (id == R.id.btnPen) {
            onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_MULTI_FLAT_PEN);
        } else if (id == R.id.btnHighlight) {
            onToolSelected(AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER);
        }
        // The mark is taken from the session's current tool rather than from the click. With no
        // session the method returns before dismiss, so the tip stays open.
        AnnotationSession annotationSession = ConfInstMgr.getInstance().getAnnotationSession(ConfInstMgr.getInstance().getActiveConfinstType());
        if (annotationSession == null) {
            Log.d(TAG, "onClick annotationSession is null");
            return;
        }
        updateTip(annotationSession.getTool());
        // dismiss popup menu
        this.dismiss();
    }

    @Nullable
    @Override
    public ZMTip onCreateTip(Context context, LayoutInflater inflater, Bundle savedInstanceState) {
        // The buttons must be bound here before updateTip runs at the end of this method.
        View contentView = inflater.inflate(R.layout.zm_anno_pen_tip, null);
        mPenBtn = contentView.findViewById(R.id.btnPen);
        mHighLightBtn = contentView.findViewById(R.id.btnHighlight);
        mPenBtn.setOnClickListener(this);
        mHighLightBtn.setOnClickListener(this);

        Bundle args = getArguments();
        ZMTip popupMenu = new ZMTip(context);
        popupMenu.addView(contentView);
        popupMenu.setBackgroundColor(getResources().getColor(R.color.zm_sharing_title_bg));
        popupMenu.setBorderColor(0);

        // Without arguments the tip is returned unanchored, and no tool is pushed or marked.
        if (args != null) {
            String toolTypeString = args.getString(TOOLTYPE);
            // A missing string falls back to ANNO_TOOL_TYPE_NONE; otherwise valueOf must accept
            // the string that show produced with toString.
            AnnoToolType toolType = toolTypeString == null ? AnnoToolType.ANNO_TOOL_TYPE_NONE :
                    AnnoToolType.valueOf(toolTypeString);
            int anchorId = args.getInt(ARG_ANCHOR_ID, 0);
            // Id 0, the default when the key is missing, skips anchoring.
            if (anchorId > 0) {
                ZMActivity activity = (ZMActivity) getActivity();
                // Without an activity the tip is returned before onToolSelected and updateTip, so
                // opening it then changes no tool.
                if (activity == null) {
                    return popupMenu;
                }
                View anchor = activity.findViewById(anchorId);
                if (anchor != null) {
                    popupMenu.setAnchor(anchor, 3);
                }
            }
            // Opening the tip selects the requested tool through the delegate, then marks its
            // button.
            onToolSelected(toolType);
            updateTip(toolType);
        }

        return popupMenu;
    }
}
