/*
 * Shows the launch layout, starts the home screen and finishes, so back from home never returns
 * here. Both static entry points open this same launcher.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The launcher. It shows its plain screen while it routes to the home screen (IMActivity), then
 * finishes.
 */
public class LauncherActivity extends ZMActivity {

    public static void launchFromAuth(@NonNull Activity activity) {
        activity.startActivity(new Intent(activity, LauncherActivity.class));
    }

    public static void launchAfterMigration(@NonNull Activity activity) {
        launchFromAuth(activity);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Passing false starts a new home screen instead of bringing back an existing one.
        IMActivity.show(this, false);
        finish();
    }
}
