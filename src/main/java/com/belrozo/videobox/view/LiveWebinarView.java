/*
 * Builds a horizontal row in code, a white label and a switch, and forwards every checked change
 * of the switch to the single listener set through setLiveClickListener.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** The live webinar panel's switch: a label and an on/off switch that tells its listener. */
public class LiveWebinarView extends LinearLayout {

    public interface OnLiveClickListener {
        void onLiveClick(boolean isOpen);
    }

    @Nullable
    private OnLiveClickListener liveClickListener;
    private final Switch liveSwitch;

    public LiveWebinarView(Context context) {
        this(context, null);
    }

    public LiveWebinarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        label.setText(R.string.zm_lbl_live_webinar);
        label.setTextColor(0xFFFFFFFF);
        // Zero width with weight 1 lets the label take whatever space the switch leaves, which
        // pushes the switch to the end of the row.
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        liveSwitch = new Switch(context);
        // The switch has no text of its own, so the label's string is given to it here for
        // accessibility services.
        liveSwitch.setContentDescription(context.getString(R.string.zm_lbl_live_webinar));
        liveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes made before a listener is set, or after it is cleared with null, are
                // dropped and never replayed.
                if (liveClickListener != null) {
                    liveClickListener.onLiveClick(isChecked);
                }
            }
        });
        addView(liveSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLiveClickListener(@Nullable OnLiveClickListener listener) {
        this.liveClickListener = listener;
    }
}
