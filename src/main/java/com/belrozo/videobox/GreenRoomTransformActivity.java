/*
 * A full-screen meeting activity that shows GreenRoomFragment for the begin, join or leave action
 * passed in by start(). It closes itself at once if the Mainboard is missing or not initialized,
 * if it has no intent, or if the action extra is missing. Back presses are ignored.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.data.ZmBeginJoinOrLeaveInfo;
import com.belrozo.videobox.fragment.GreenRoomFragment;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.util.IntentLauncher;

import us.zoom.androidlib.app.ZMMeetingActivity;
import us.zoom.videomeetings.R;

public class GreenRoomTransformActivity extends ZMMeetingActivity {
    public static void start(@NonNull Activity activity,
                             @NonNull ZmBeginJoinOrLeaveInfo action) {
        Intent intent = new Intent(activity, GreenRoomTransformActivity.class);
        // Stored under the key that onCreate reads back with getParcelableExtra.
        intent.putExtra("transform_action", action);
        IntentLauncher.startActivity((Context) activity, intent);
        activity.overridePendingTransition(R.anim.zm_enlarge_in, R.anim.zm_enlarge_out);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mainboard mb = Mainboard.getMainboard();
        // Checked before any window setup, so this screen closes at once if the app is not
        // initialized.
        if (mb == null || !mb.isInitialized()) {
            finish();
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The fragment is added only on a fresh start; a recreated activity does not add it again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            ZmBeginJoinOrLeaveInfo info = intent.getParcelableExtra("transform_action");
            if (info != null) {
                GreenRoomFragment.show(this, info);
            } else {
                // Without an action there is nothing to show, so the activity closes.
                finish();
            }
        }
    }

    /**
     * Empty, so the back key neither finishes this activity nor reaches the default handling.
     */
    @Override
    public void onBackPressed() {
    }
}
