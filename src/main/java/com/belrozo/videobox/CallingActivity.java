/*
 * Shows the ringing layout and wires Accept and Decline to one handler. Accept hands the call to
 * IncomingCallManager; either button then closes the screen.
 */
package com.belrozo.videobox;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IncomingCallManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The ringing screen of a meeting invitation: Accept joins the invited meeting, Decline closes.
 */
public class CallingActivity extends ZMActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_calling);
        findViewById(R.id.btnAccept).setOnClickListener(this);
        findViewById(R.id.btnDecline).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAccept) {
            // The activity is passed so the manager can start the join from it; the false flag is
            // passed as is.
            IncomingCallManager.getInstance().acceptCall(this, false);
        }
        // Runs for both buttons, so the screen closes right after acceptCall returns as well as on
        // Decline.
        finish();
    }
}
