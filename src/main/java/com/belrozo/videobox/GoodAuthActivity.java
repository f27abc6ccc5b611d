/*
 * Waits for GD authorization, then either migrates app data once or continues to the launcher.
 * onCreate starts a background thread for the migration. onGDAuthorized checks a stored flag; if
 * migration has not been done, it runs AppContext.gdMigration off the main thread, then records
 * completion on the UI thread, launches the launcher and finishes. Once migration is done, the
 * launcher is started only when this activity is the sole one open or the Mainboard is missing or
 * uninitialized.
 */
package com.belrozo.videobox;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.belrozo.cmmlib.AppContext;
import com.belrozo.cmmlib.AppUtil;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.util.PreferenceUtil;

import us.zoom.androidlib.app.ZMActivity;

public class GoodAuthActivity extends ZMActivity {

    private Handler migrationHandler;
    private HandlerThread migrationThread;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The thread's looper backs migrationHandler, so migrateData cannot be used before
        // onCreate has run.
        migrationThread = new HandlerThread("gdMigration");
        migrationThread.start();
        migrationHandler = new Handler(migrationThread.getLooper());
    }

    private void migrateData(final String path) {

        migrationHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the migration thread, keeping the main thread free while data is moved.
                AppContext.gdMigration(path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is saved only after gdMigration returns, so a later
                        // authorization skips migration.
                        PreferenceUtil.saveBooleanValue("gdMigration_done", true);
                        LauncherActivity.launchAfterMigration(GoodAuthActivity.this);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onGDAuthorized() {
        super.onGDAuthorized();

        // Preferences are initialized here before the flag is read.
        PreferenceUtil.initialize(getApplicationContext());

        boolean signalMigrationDone = PreferenceUtil.readBooleanValue("gdMigration_done", false);

        if (!signalMigrationDone) {
            migrateData(AppUtil.getDataPath(true, true));
            return;
        }

        // True only when the stack holds exactly one activity and that activity is a
        // GoodAuthActivity.
        boolean isAuthActivityAlone = (ZMActivity.sActivityStack.size() == 1
                && ZMActivity.sActivityStack.get(0) instanceof GoodAuthActivity);
        boolean needStartLauncher;
        if (!isAuthActivityAlone) {
            Mainboard mb = Mainboard.getMainboard();
            // With other screens open, the launcher is needed only if the Mainboard is missing or
            // not initialized.
            needStartLauncher = mb == null || !mb.isInitialized();
        } else {
            needStartLauncher = true;
        }
        if (needStartLauncher) {
            LauncherActivity.launchFromAuth(this);
        }
        // This screen finishes whether or not the launcher was started.
        finish();
    }

}
