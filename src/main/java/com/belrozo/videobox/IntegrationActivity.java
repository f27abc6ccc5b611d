package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.intent.IntegrationLaunchRequest;
import com.belrozo.videobox.conference.model.intent.ZmBaseIntegrationAction;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The screen other parts of the app open (through {@link IntegrationLaunchRequest}) to act outside
 * the meeting: it performs the action object its intent carries. An action that returns true is
 * done and the screen closes; one that returns false keeps it open (a dialog it showed closes it).
 */
public class IntegrationActivity extends ZMActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            handle(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(@Nullable Intent intent) {
        ZmBaseIntegrationAction action = intent == null ? null
                : (ZmBaseIntegrationAction) intent.getParcelableExtra(IntegrationLaunchRequest.EXTRA_INTEGRATION);
        if (action == null || action.perform(this)) {
            finish();
        }
    }
}
