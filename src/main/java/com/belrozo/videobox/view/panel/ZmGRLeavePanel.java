/*
 * Leave panel for GR that inflates its layout into itself and offers a back stage button and a
 * leave button. The back stage button is visible only while GRMgr reports canIJoinViaEntrance, and
 * pressing it calls joinGR. Leave goes through ZmAssignHostMgr with the normal-leave action, and
 * every click ends by hiding the leave meeting UI.
 */
package com.belrozo.videobox.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ZmAssignHostMgr;
import com.belrozo.videobox.confapp.component.ZMConfComponentMgr;
import com.belrozo.videobox.confapp.gr.GRMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class ZmGRLeavePanel extends ZmLeaveBasePanel implements View.OnClickListener {

    private Button backStageButton;
    private Button leaveButton;

    public ZmGRLeavePanel(Context context) {
        this(context, null);
    }

    public ZmGRLeavePanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZmGRLeavePanel(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflating with this as parent attaches the layout to the panel. Both buttons must be found
     * before updateBackStageVisibility runs, because it reads backStageButton.
     */
    @Override
    protected void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zm_fragment_gr_leave_meeting, this);
        leaveButton = (Button) findViewById(R.id.btnGRLeaveMeeting);
        backStageButton = (Button) view.findViewById(R.id.btnBackStage);
        backStageButton.setOnClickListener(this);
        leaveButton.setOnClickListener(this);
        updateBackStageVisibility();
    }

    @Override
    public void updateBackStageVisibility() {
        if (GRMgr.getInstance().canIJoinViaEntrance()) {
            backStageButton.setVisibility(VISIBLE);
        } else {
            backStageButton.setVisibility(GONE);
        }
    }

    /**
     * Leave needs a ZMActivity context; with any other context nothing leaves, yet
     * hideLeaveMeetingUI still runs, as it does after every click, including clicks from neither
     * button.
     */
    @Override
    public void onClick(View view) {
        if (view == backStageButton) {
            GRMgr.getInstance().joinGR();
        } else if (view == leaveButton) {
            Context context = getContext();
            if (context instanceof ZMActivity) {
                ZmAssignHostMgr.getInstance().leaveMeetingWithBtnAction((ZMActivity)context, LeaveBtnAction.NORMAL_LEAVE_MEETING_BTN);
            }
        }
        ZMConfComponentMgr.getInstance().hideLeaveMeetingUI();
    }
}
