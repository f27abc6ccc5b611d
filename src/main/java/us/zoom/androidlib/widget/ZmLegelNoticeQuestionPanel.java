/*
 * Inflates the legal notice question layout into itself and hides the panel. setQuestionText sets
 * the text and a formatted content description from a string resource, then shows the panel. In
 * edit mode the text view is never looked up, so setQuestionText does nothing.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import us.zoom.androidlib.R;

/**
 * Legal Notice Question Panel
 */
public class ZmLegelNoticeQuestionPanel extends FrameLayout {

    @Nullable
    private TextView questionText;

    public ZmLegelNoticeQuestionPanel(Context context) {
        this(context, null);
    }

    public ZmLegelNoticeQuestionPanel(Context context, @Nullable AttributeSet attrs) {
        // Both shorter constructors chain here with -1 as defStyleAttr.
        this(context, attrs, -1);
    }

    public ZmLegelNoticeQuestionPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        View rootView = View.inflate(context, R.layout.zm_layout_legal_notice_question, this);

        if (isInEditMode()) {
            return;
        }
        questionText = rootView.findViewById(R.id.tvLegalNoticeQuestion);

        setVisibility(View.GONE);
    }


    public void setQuestionText(@StringRes int resId) {
        if (questionText == null) {
            return;
        }

        questionText.setText(resId);
        // The description comes from zm_accessibility_button_99142 with the question string as its
        // format argument.
        questionText.setContentDescription(getResources().getString(R.string.zm_accessibility_button_99142,
                getResources().getString(resId)));
        setVisibility(View.VISIBLE);
    }
}
