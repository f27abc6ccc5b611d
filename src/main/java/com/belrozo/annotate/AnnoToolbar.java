/*
 * Builds a horizontal bar of four equal-width text buttons in code, with the bar as their single
 * click listener. A click reads the active meeting instance's annotation session and opens the
 * matching picker tip through the activity's fragment manager, passing the button id as the tip's
 * anchor. The pen and shape tips also receive the tool to open on. Colour and width tips get only
 * the anchor.
 */
package com.belrozo.annotate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.annotate.tip.AnnoPenTip;
import com.belrozo.annotate.tip.AnnoShapeTip;
import com.belrozo.annotate.tip.AnnoWbColorTip;
import com.belrozo.annotate.tip.AnnoWbLineTip;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;

import us.zoom.videomeetings.R;

/**
 * The meeting's annotation toolbar: one button per picker (pen, shapes, colour, line width), each
 * opening its tip anchored to the button. The pen and shape buttons open on the session's tool
 * when it is one of theirs, else on the plain pen or the line.
 */
public class AnnoToolbar extends LinearLayout implements View.OnClickListener {

    public AnnoToolbar(@NonNull Context context) {
        this(context, null);
    }

    public AnnoToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Buttons are added left to right in the order pen, shape, colour, line width.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addButton(R.id.btnAnnoPen, R.string.zm_btn_pen);
        addButton(R.id.btnAnnoShape, R.string.zm_anno_btn_shape);
        addButton(R.id.btnAnnoColor, R.string.zm_anno_btn_color);
        addButton(R.id.btnAnnoLineWidth, R.string.zm_anno_btn_line_width);
    }

    private void addButton(int id, int title) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(title);
        // setPadding takes pixels, so this spacing does not scale with screen density.
        button.setPadding(8, 16, 8, 16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(this);
        // The four share the bar's width, so a narrow screen wraps a label by words.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void onClick(View v) {
        // The tips need a support fragment manager, so a click in any other context does nothing.
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
        ConfInstMgr mgr = ConfInstMgr.getInstance();
        // The session belongs to whichever meeting instance is active now and may be null.
        AnnotationSession session = mgr.getAnnotationSession(mgr.getActiveConfinstType());
        // With no session the tool counts as NONE, so the pen tip opens on MULTI_FLAT_PEN and the
        // shape tip on AUTO_LINE.
        AnnoToolType tool = session == null ? AnnoToolType.ANNO_TOOL_TYPE_NONE : session.getTool();
        int id = v.getId();
        if (id == R.id.btnAnnoPen) {
            // For example, a session on HIGHLIGHTER opens the pen tip on HIGHLIGHTER, while a
            // session on AUTO_RECTANGLE opens it on MULTI_FLAT_PEN.
            boolean pen = tool == AnnoToolType.ANNO_TOOL_TYPE_PEN || tool == AnnoToolType.ANNO_TOOL_TYPE_MULTI_FLAT_PEN
                    || tool == AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER;
            AnnoPenTip.show(fm, id, pen ? tool : AnnoToolType.ANNO_TOOL_TYPE_MULTI_FLAT_PEN);
        } else if (id == R.id.btnAnnoShape) {
            boolean shape = tool == AnnoToolType.ANNO_TOOL_TYPE_AUTO_LINE || tool == AnnoToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE
                    || tool == AnnoToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE;
            // The whiteboard flag is false when there is no session.
            AnnoShapeTip.show(fm, id, shape ? tool : AnnoToolType.ANNO_TOOL_TYPE_AUTO_LINE,
                    session != null && session.isSharingWhiteboard());
        } else if (id == R.id.btnAnnoColor) {
            AnnoWbColorTip.show(fm, id);
        } else if (id == R.id.btnAnnoLineWidth) {
            AnnoWbLineTip.show(fm, id);
        }
    }
}
