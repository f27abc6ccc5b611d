/*
 * Runs ZMMediaPlayerActivity from its start helper through to Back. A 64-byte file in the app's
 * files directory is opened, and the activity is built from the intent that start produced. The
 * test checks the player on the PlayerView, the top panel following the given visibility, a new
 * player after stop and start, and finishing on Back. A second test checks that an empty or null
 * path starts nothing.
 */
package com.belrozo.videobox.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import us.zoom.videomeetings.R;

/** The video player: opens a local file, shows its controls with the top panel, closes on Back. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void playsLocalFileFollowsControlsAndClosesOnBack() throws Exception {
        Activity launcher = AppStartHelper.startAuthorized();
        File video = new File(launcher.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The content is 64 zero bytes; the assertions look only at the media item's URI and
            // the play flag, not at playback.
            out.write(new byte[64]);
        }
        ZMMediaPlayerActivity.start(launcher, video.getAbsolutePath());
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ZMMediaPlayerActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<ZMMediaPlayerActivity> controller =
                Robolectric.buildActivity(ZMMediaPlayerActivity.class, intent).setup();
        ZMMediaPlayerActivity player = controller.get();
        PlayerView playerView = player.findViewById(R.id.playerView);
        Player first = playerView.getPlayer();
        assertNotNull(first);
        // The URI is Uri.parse of the plain absolute path, with no file scheme added.
        assertEquals(Uri.parse(video.getAbsolutePath()), first.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(first.getPlayWhenReady());

        // The top panel takes the visibility passed in, hiding with GONE and showing again with
        // VISIBLE.
        player.onVisibilityChange(View.GONE);
        assertEquals(View.GONE, player.findViewById(R.id.panelTop).getVisibility());
        player.onVisibilityChange(View.VISIBLE);
        assertEquals(View.VISIBLE, player.findViewById(R.id.panelTop).getVisibility());

        // Leaving the screen releases the player; coming back builds a new one on the same file.
        controller.pause().stop().start().resume();
        // The same PlayerView holds a different Player after the stop and start, still set to the
        // same file.
        Player second = playerView.getPlayer();
        assertNotSame(first, second);
        assertEquals(Uri.parse(video.getAbsolutePath()), second.getCurrentMediaItem().playbackProperties.uri);

        player.findViewById(R.id.btnBack).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void noPathOpensNoPlayer() {
        Activity launcher = AppStartHelper.startAuthorized();
        // Neither an empty path through start nor a null path through startFromContext starts
        // anything, on the activity or on the application.
        ZMMediaPlayerActivity.start(launcher, "");
        ZMMediaPlayerActivity.startFromContext(launcher.getApplicationContext(), null);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertNull(shadowOf(launcher.getApplication()).getNextStartedActivity());
    }
}
