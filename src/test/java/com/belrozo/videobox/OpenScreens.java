package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a test's activities and closes them after it, as the system would when they finish, so no
 * screen of one test stays registered for the meeting's events of the next (the app's listeners
 * and view models are process-wide).
 */
public final class OpenScreens extends ExternalResource {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    public <T extends Activity> T open(Class<T> type, @Nullable Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Override
    protected void after() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        opened.clear();
    }
}
