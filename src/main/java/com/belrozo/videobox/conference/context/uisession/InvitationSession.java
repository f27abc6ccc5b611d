/*
 * Shows a pluralised invitations-sent tip after the invitations screen returns. onActivityResult
 * picks out a successful result with request code 3001 and reads the invitation count from the
 * returned intent. When accessibility is on, the tip is shown one second later through a handler.
 * Detaching the UI clears that handler, so no queued tip stays pending.
 */
package com.belrozo.videobox.conference.context.uisession;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.ContextSession;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgNode;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdNode;
import com.belrozo.videobox.view.TipMessageHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.AccessibilityUtil;
import us.zoom.videomeetings.R;

public class InvitationSession extends ContextSession {

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the session, so
     * delayed tips run on that thread.
     */
    @NonNull
    private Handler handler = new Handler();

    public InvitationSession(@Nullable ConfUICmdNode uiCmdNode, @Nullable ConfInnerMsgNode innerMsgNode) {
        super(uiCmdNode, innerMsgNode);
    }

    @Override
    public void detachUI(@NonNull ZMActivity activity) {
        // A null token removes every pending callback and message, dropping any delayed tip before
        // the base class detaches.
        handler.removeCallbacksAndMessages(null);
        super.detachUI(activity);
    }

    @Override
    public boolean onActivityResult(@NonNull ZMActivity activity, int requestCode, int resultCode, @Nullable Intent param) {
        // Without an attached activity nothing is handled and the base class is not consulted.
        if (this.activity == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            // request code of the invitations result
            if (requestCode == 3001) {
                handleInvitationsResult(param);
                return true;
            }
        }
        // Failed results and other request codes go to the base class.
        return super.onActivityResult(activity, requestCode, resultCode, param);
    }


    private void handleInvitationsResult(@Nullable Intent data) {
        if (this.activity == null || data == null) {
            return;
        }
        // A missing extra yields 0, and a tip is still shown, formatted with 0.
        final int count = data.getIntExtra("invitations_count", 0);
        if (AccessibilityUtil.isAccessibilityEnabled(this.activity)) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showInvitationsSentTip(count);
                }
            }, 1000);
        } else {
            showInvitationsSentTip(count);
        }

    }


    private void showInvitationsSentTip(int count) {
        if (this.activity == null) {
            return;
        }
        // The count both picks the plural form and fills the format argument; for example, 3 picks
        // the form for 3 and inserts 3.
        String formated = this.activity.getResources().getQuantityString(R.plurals
                .zm_msg_invitations_sent, count, count);
        TipMessageHelper.show(this.activity
                .getSupportFragmentManager(),
                "tip_invitations_sent",
                null,
                formated,
                R.drawable.zm_ic_tick,
                0,
                0,
                3000);
    }
}
