/*
 * Opens a single chat. showAsGroupChat packs the group id and an optional shared intent into the
 * launch intent. onCreate wraps the group id in arguments for a new IMChatsFragment that fills the
 * whole screen.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.IMChatsFragment;

import us.zoom.androidlib.app.ZMActivity;

/** One chat on a phone: IMChatsFragment for the group or buddy the intent names. */
public class MMChatActivity extends ZMActivity {
    static final String EXTRA_GROUP_ID = "groupId";

    /** Opens group groupId's chat; a shared item (actionSendIntent) rides along for the chat to send. */
    public static void showAsGroupChat(@Nullable Activity activity, @Nullable String groupId, @Nullable Intent actionSendIntent) {
        if (activity == null || groupId == null) {
            return;
        }
        Intent intent = new Intent(activity, MMChatActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        if (actionSendIntent != null) {
            intent.putExtra(Intent.EXTRA_INTENT, actionSendIntent);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding one again
        // would stack a second chat on top of it.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // Only isGroup and groupId go into the arguments. The EXTRA_INTENT extra stays on the
            // activity's intent.
            args.putBoolean("isGroup", true);
            args.putString("groupId", getIntent().getStringExtra(EXTRA_GROUP_ID));
            IMChatsFragment fragment = new IMChatsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
