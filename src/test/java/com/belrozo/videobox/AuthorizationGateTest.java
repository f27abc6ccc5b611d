/*
 * Robolectric tests drive the app's start gate against the GDAndroid container. Each test changes
 * the container's state through GDAndroid.getInstance() and then drains the main looper, so the
 * change reaches GDSDKStateReceiver, ZMActivity's static access check and the gate activity before
 * anything is asserted. The first test keeps the gate blank while locked, then checks the one-time
 * migration flag, the created data directory and the launcher intent. The second shows that with
 * the flag already set, a new authorization starts nothing. The third checks that lock, and later
 * wipe, take access back from the receiver, the database bridge and the secure file store.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.belrozo.videobox.database.DBCallBackUI;
import com.belrozo.videobox.database.GDSQLiteOpenHelper;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.util.PreferenceUtil;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.error.GDNotAuthorizedError;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The authorization gate, the app's start: the secure container authorizes a local identity, the
 * gate moves the old data in once, then opens the launcher; lock and wipe take the access back.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationGateTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Each round drains the main looper and then sleeps 20 ms, so work posted after a drain is
     * picked up in a later round. Fifty rounds bound the wait at about one second of sleep plus
     * the drains; callers use this after every authorize call before asserting.
     */
    private static void authorizeAndSettle() throws InterruptedException {
        GDAndroid.getInstance().authorize("local-test-user");
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void lockedStartShowsNothingUntilTheFirstAuthorizationMigratesDataThenOpensLauncher() throws Exception {
        // Starting from a locked container forces the gate to wait, and idling lets the lock
        // notification land before the launch reads the state.
        GDAndroid.getInstance().lock();
        shadowOf(Looper.getMainLooper()).idle();
        // The preference helper keeps the context it was given; an earlier test's app is gone.
        PreferenceUtil.initialize(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        // Setting the flag to false makes the coming authorization count as the first one, so the
        // gate has to run the migration before it opens anything.
        PreferenceUtil.saveBooleanValue("gdMigration_done", false);
        Activity gate = AppStart.launch(false);
        assertTrue(gate instanceof GoodAuthActivity);
        assertFalse(gate.isFinishing());
        // While locked, the gate must neither start a screen nor inflate content, so its content
        // frame is expected to have zero children.
        assertNull("no screen of the app opens while locked", shadowOf(gate).getNextStartedActivity());
        assertEquals(0, ((ViewGroup) gate.findViewById(android.R.id.content)).getChildCount());

        authorizeAndSettle();

        // The authorization must be visible in three places at once: the receiver, the static
        // check every ZMActivity uses, and the saved migration flag written after the move.
        assertTrue(GDSDKStateReceiver.getInstance().isAuthorized());
        assertTrue(ZMActivity.canAccessGDApi());
        assertTrue(PreferenceUtil.readBooleanValue("gdMigration_done", false));
        assertTrue(new File(gate.getFilesDir(), "data").isDirectory());
        // Only after migration does the gate start the launcher and finish itself, so both the
        // intent and isFinishing are checked together.
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void laterAuthorizationSkipsMigrationAndLeavesTheRunningAppAlone() throws Exception {
        // The launched app's context seeds the preference helper, and the flag is set to true
        // before a fresh gate is built, so that gate finds the migration already done.
        PreferenceUtil.initialize(AppStart.launch());
        PreferenceUtil.saveBooleanValue("gdMigration_done", true);
        assertTrue(Mainboard.getMainboard().isInitialized());

        // The gate is built on its own while the launched screens stay up, which is the case where
        // it must only finish and start nothing.
        GoodAuthActivity gate = Robolectric.buildActivity(GoodAuthActivity.class).setup().get();
        authorizeAndSettle();
        assertNull("other screens are up and the engine runs: nothing new opens",
                shadowOf(gate).getNextStartedActivity());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void lockOrWipeRevokesTheState() throws Exception {
        AppStart.launch();
        authorizeAndSettle();
        // Lock is issued after a full authorization, so the checks below see access being revoked
        // rather than never granted.
        GDAndroid.getInstance().lock();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GDSDKStateReceiver.getInstance().isAuthorized());
        assertFalse(ZMActivity.canAccessGDApi());
        GDSQLiteOpenHelper db = DBCallBackUI.getInstance().openDataBase("/data/engine/locked.db");
        // While locked, the bridge answers the prepare call with result 1 instead of running the
        // statement.
        assertEquals("the database bridge refuses", 1,
                DBCallBackUI.getInstance().sqlite3_prepare_v2(db, "create table t(id integer)").result);
        // Creating directories in the secure store throws GDNotAuthorizedError while locked; the
        // empty catch block is the passing path, and reaching fail means the write went through.
        try {
            new com.solmetro.gd.file.File("locked").mkdirs();
            fail("the secure file store refuses writes while locked");
        } catch (GDNotAuthorizedError expected) {
        }
        // The container is authorized again first, so the wipe is seen taking away a live
        // authorization and not an already locked one.
        authorizeAndSettle();
        GDAndroid.getInstance().wipe();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GDSDKStateReceiver.getInstance().isAuthorized());
    }
}
