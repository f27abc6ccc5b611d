/*
 * Writes a small package file into the cache directory, passes its file URI to
 * PackageUpdateManager.installApk, and inspects the activity that Robolectric records as started.
 * That intent must view the package by its archive MIME type through a content URI under the app's
 * provider authority. It must also have the read-grant and new-task flags set.
 */
package com.belrozo.videobox.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.videomeetings.R;

/**
 * The update manager hands a downloaded package to the installer through the app's file provider.
 * It touches no shared state: no manager instance or config is made.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageUpdateTest {

    @Test
    public void downloadedPackageGoesToTheInstallerThroughTheFileProvider() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File apk = new File(app.getCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Two bytes are enough to make a non-empty file, and the test never reads the content
            // back.
            out.write(new byte[] {0x50, 0x4b});
        }

        PackageUpdateManager.installApk(Uri.fromFile(apk));

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri shared = install.getData();
        // The scheme being content and not file shows that the path was converted before it
        // reached the intent.
        assertEquals("content", shared.getScheme());
        assertEquals(app.getString(R.string.zm_app_provider), shared.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The file sits in the app's cache directory, so it is removed here. This line does not
        // run if an assertion above fails first.
        apk.delete();
    }
}
