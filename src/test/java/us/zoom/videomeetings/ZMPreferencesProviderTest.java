package us.zoom.videomeetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.preference.PreferenceUtil2;
import us.zoom.androidlib.app.preference.ZMBasePreferencesProvider;

/** Preferences shared between processes through the app's provider. */
@RunWith(RobolectricTestRunner.class)
public class ZMPreferencesProviderTest {
    private Context context;
    private String authority;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        authority = context.getString(R.string.zm_app_pref_provider);
        Robolectric.setupContentProvider(ZMPreferencesProvider.class, authority);
    }

    @Test
    public void valueWrittenThroughTheProviderIsTheOneTheProcessReads() {
        PreferenceUtil2.putInt(context, "rate_sp", "good_meetings", 3, true);
        assertEquals(3, PreferenceUtil2.getInt(context, "rate_sp", "good_meetings", 0, true));
        assertEquals(3, PreferenceUtil2.getInt(context, "rate_sp", "good_meetings", 0, false));

        PreferenceUtil2.putInt(context, "rate_sp", "good_meetings", 4, false);
        assertEquals(4, PreferenceUtil2.getInt(context, "rate_sp", "good_meetings", 0, true));
        assertEquals(-1, PreferenceUtil2.getInt(context, "rate_sp", "unset", -1, true));
        assertEquals(7, PreferenceUtil2.getInt(null, "rate_sp", "good_meetings", 7, true));
    }

    @Test
    public void deleteRemovesTheKeyAndOtherAddressesAreRefused() {
        Uri uri = ZMBasePreferencesProvider.buildUri(authority, "flags", "dark", ZMBasePreferencesProvider.TYPE_BOOLEAN);
        ContentValues values = new ContentValues();
        values.put(ZMBasePreferencesProvider.COLUMN_VALUE, true);
        context.getContentResolver().update(uri, values, null, null);
        assertEquals(1, context.getContentResolver().delete(uri, null, null));
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            assertFalse(cursor.moveToFirst());
        }
        assertEquals(0, context.getContentResolver().delete(uri, null, null));

        Uri shortUri = Uri.parse("content://" + authority + "/flags/dark");
        assertNull(context.getContentResolver().query(shortUri, null, null, null, null));
        Uri badType = ZMBasePreferencesProvider.buildUri(authority, "flags", "dark", "color");
        assertEquals(0, context.getContentResolver().update(badType, values, null, null));
    }
}
