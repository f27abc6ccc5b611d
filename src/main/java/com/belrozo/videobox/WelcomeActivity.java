/*
 * Shows the welcome screen, with or without a signed-out notice, when started through show().
 * show() passes the notice flag as an intent extra, and onCreate reads it back. Continue hands
 * control to LauncherActivity.launchFromAuth and closes this screen.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The screen the app returns to after the user is signed out (for example to migrate the chat
 * database). Continue goes through the launcher to the home screen again.
 */
public class WelcomeActivity extends ZMActivity implements View.OnClickListener {
    /**
     * Key of the boolean extra that show() writes and onCreate reads. A start without this extra
     * shows no notice, because the read defaults to false.
     */
    public static final String EXTRA_SIGNED_OUT = "signedOut";

    /**
     * newTask starts it as the root of a fresh task (needed from an application context);
     * signedOut shows the signed-out notice.
     */
    public static void show(@NonNull Context context, boolean newTask, boolean signedOut) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        if (newTask) {
            // CLEAR_TASK works only together with NEW_TASK, so the new task holds this screen
            // alone and whatever the task held before is removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra(EXTRA_SIGNED_OUT, signedOut);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_welcome);
        boolean signedOut = getIntent().getBooleanExtra(EXTRA_SIGNED_OUT, false);
        // GONE rather than INVISIBLE, so the hidden notice takes no space in the layout.
        findViewById(R.id.txtSignedOut).setVisibility(signedOut ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnContinue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnContinue) {
            // Calling finish after the launch takes this screen off the back stack, so Back from
            // the launched screen does not return here.
            LauncherActivity.launchFromAuth(this);
            finish();
        }
    }
}
