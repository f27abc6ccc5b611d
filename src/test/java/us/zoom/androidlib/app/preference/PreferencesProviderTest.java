/*
 * Checks PreferenceUtil2's int preferences when they are read and written through the app's
 * preferences content provider. An unset key yields the given default, a value put through the
 * provider is read back, and the same value is visible through the direct path. A ContentObserver
 * registered on the provider's authority records the change notification, whose URI carries the
 * file and key as path segments.
 */
package us.zoom.androidlib.app.preference;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Int preferences shared by every process through the manifest's preferences provider. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesProviderTest {

    @Test
    public void valuesWrittenThroughTheProviderAreReadBackAndAnnounced() {
        Context context = ApplicationProvider.getApplicationContext();
        final List<Uri> changes = new ArrayList<>();
        // Passing true for notifyForDescendants lets the observer see URIs below the authority,
        // such as the one for a single key.
        context.getContentResolver().registerContentObserver(
                Uri.parse("content://us.zoom.videomeetings.preferences"), true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        changes.add(uri);
                    }
                });

        // Nothing is stored yet, so the default 7 comes back.
        assertEquals(7, PreferenceUtil2.getInt(context, "shared", "meetings", 7, true));
        PreferenceUtil2.putInt(context, "shared", "meetings", 3, true);
        // The observer's Handler runs on the main looper, so the notification is recorded only
        // after the looper is idled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, PreferenceUtil2.getInt(context, "shared", "meetings", 0, true));
        // the provider stores into the same preferences file the direct path reads
        assertEquals(3, PreferenceUtil2.getInt(context, "shared", "meetings", 0, false));
        // The notified URI appends the file name and then the key to the authority.
        assertEquals(Uri.parse("content://us.zoom.videomeetings.preferences/shared/meetings"),
                changes.get(0));
    }
}
