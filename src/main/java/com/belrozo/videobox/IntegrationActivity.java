/*
 * Runs out-of-meeting actions that arrive by intent, and offers static helpers for invitation and
 * chat events. onCreate (on a fresh start) and onNewIntent (on a reused screen) both go through
 * handle. handle either brings the meeting screen to the front, or calls perform on the parcelled
 * action and closes once the action reports it is done.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.conference.model.intent.IntegrationActions;
import com.belrozo.videobox.conference.model.intent.IntegrationLaunchRequest;
import com.belrozo.videobox.conference.model.intent.ZmBaseIntegrationAction;
import com.belrozo.videobox.ptapp.IncomingCallManager;
import com.belrozo.videobox.ptapp.PTAppProtos;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The screen other parts of the app open (through {@link IntegrationLaunchRequest}) to act outside
 * the meeting: it performs the action object its intent carries, or returns to the running meeting's
 * screen for the returnToConf action. An action that returns true is
 * done and the screen closes; one that returns false keeps it open (a dialog it showed closes it).
 */
public class IntegrationActivity extends ZMActivity {

    /**
     * Tells the user that a chat action in session sid failed with error typeCode (the chat
     * engine's error code).
     */
    public static void showIMErrorMessage(@Nullable Context context, @Nullable String sid, int typeCode) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, context.getString(us.zoom.videomeetings.R.string.zm_im_error, typeCode),
                Toast.LENGTH_LONG).show();
    }

    /**
     * The user accepted an invitation to another meeting while in one: it is answered once the
     * current meeting (left right after this call) is done, on the main thread's next turn.
     */
    public static void handleInvitation(@NonNull Context context, @NonNull PTAppProtos.InvitationItem invitation) {
        // The application context is kept because the posted task runs after this call returns,
        // when the caller may already be gone.
        final Context appContext = context.getApplicationContext();
        IncomingCallManager.getInstance().onInvitationReceived(invitation);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IncomingCallManager.getInstance().acceptCall(appContext, false);
            }
        });
    }

    /** The user declined (or dismissed) an invitation: it stops ringing. */
    public static void onInvitationCanceled(@NonNull Context context, @NonNull PTAppProtos.InvitationItem invitation) {
        IncomingCallManager.getInstance().declineCall(invitation);
    }

    /** Opens group groupId's chat from outside an activity (in a new task). */
    public static void showGroupChat(@Nullable Context context, @Nullable String groupId) {
        if (context == null || groupId == null) {
            return;
        }
        Intent intent = new Intent(context, MMChatActivity.class);
        intent.putExtra(MMChatActivity.EXTRA_GROUP_ID, groupId);
        // Android requires NEW_TASK to start an activity from a non-activity context, so it is
        // always added here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start runs the action. After recreation the intent has already been
        // handled, and running it again would repeat the action.
        if (savedInstanceState == null) {
            handle(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, so later reads do not see the one
        // that first opened the screen.
        setIntent(intent);
        handle(intent);
    }

    private void handle(@Nullable Intent intent) {
        if (intent != null && IntegrationActions.returnToConf.equals(intent.getAction())) {
            // REORDER_TO_FRONT brings the existing meeting screen forward instead of stacking a
            // new copy. This screen then closes so that it is not left behind.
            startActivity(new Intent(this, MeetingUIHelper.getConfActivityClass())
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            finish();
            return;
        }
        ZmBaseIntegrationAction action = intent == null ? null
                : (ZmBaseIntegrationAction) intent.getParcelableExtra(IntegrationLaunchRequest.EXTRA_INTEGRATION);
        // A missing action closes the screen at once. An action that returns false leaves the
        // screen open for whatever it started to close.
        if (action == null || action.perform(this)) {
            finish();
        }
    }
}
