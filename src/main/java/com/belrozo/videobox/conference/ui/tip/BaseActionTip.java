/*
 * A tip fragment that inflates a message and a button, wraps them in a white borderless tip and
 * anchors it to a view of the host activity. The message and button text depend on whether audio
 * is connected. That same value is kept in isActionOn for the subclass's click handler.
 * refreshView runs once while the tip is built and can be called again to follow a change.
 */
package com.belrozo.videobox.conference.ui.tip;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

/**
 * The audio tip under the toolbar's audio button (argument "anchorId"): it says whether my audio is
 * connected and offers to join or leave it. isActionOn is whether my audio is connected; the
 * subclass acts on its button.
 */
public abstract class BaseActionTip extends ZMTipFragment {
    /**
     * Set only by refreshView: true means the button offers to leave audio, false means it offers
     * to join.
     */
    protected boolean isActionOn;
    @Nullable
    private TextView messageView;
    @Nullable
    private Button actionButton;

    @Override
    public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater,
            @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so it has no layout params until it is added to the tip.
        View root = inflater.inflate(R.layout.zm_action_tip, null);
        messageView = root.findViewById(R.id.txtActionTipMessage);
        actionButton = root.findViewById(R.id.btnActionTip);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });
        ZMTip tip = new ZMTip(context);
        tip.setBackgroundColor(Color.WHITE);
        tip.setBorderColor(Color.TRANSPARENT);
        tip.addView(root);
        Bundle args = getArguments();
        // A missing argument bundle or key gives 0, which skips anchoring.
        int anchorId = args == null ? 0 : args.getInt("anchorId", 0);
        FragmentActivity activity = getActivity();
        // Only positive ids are looked up; if no anchor view is found, the tip stays unanchored.
        if (anchorId > 0 && activity != null) {
            View anchor = activity.findViewById(anchorId);
            if (anchor != null) {
                tip.setAnchor(anchor, ZMTip.ARROW_ABOVE);
            }
        }
        // Runs after the views are found, so the texts are set before the tip is first shown.
        refreshView();
        return tip;
    }

    /** Shows my audio's state now and the action it offers. */
    protected void refreshView() {
        isActionOn = ConfInstMgr.isAudioConnected();
        // The null checks allow a call before onCreateTip, and isActionOn is still updated then.
        if (messageView != null) {
            messageView.setText(isActionOn ? R.string.zm_msg_leave_audio_tip
                    : R.string.zm_msg_join_audio_tip);
        }
        if (actionButton != null) {
            actionButton.setText(isActionOn ? R.string.zm_btn_leave_audio : R.string.zm_btn_join_audio_dialog);
        }
    }

    protected abstract void onActionClick();
}
