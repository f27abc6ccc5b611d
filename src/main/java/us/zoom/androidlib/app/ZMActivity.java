/*
 * Base activity that maintains a process-wide static list of live activities. Activities join the
 * list in onCreate and leave it in onDestroy, and each resume moves the activity to the end. As a
 * result the last element is always the most recently resumed one, which getFrontActivity and
 * isConfUI rely on. Each activity also owns an EventTaskManager. It is attached on resume,
 * detached on pause, stopped and dropped on destroy. Permission results whose upper bits name a
 * fragment are forwarded to that fragment.
 */
package us.zoom.androidlib.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import com.belrozo.videobox.GDSDKStateReceiver;

import us.zoom.androidlib.data.EventData;
import us.zoom.androidlib.util.EventTaskManager;

/**
 * Base of the app's activities. Keeps the stack of live activities, oldest first, and an event
 * task queue that runs on this activity while it is resumed.
 */
public class ZMActivity extends AppCompatActivity implements EventData {
    /**
     * Public and mutable: any code may change it, but only the lifecycle methods here change it.
     * Order is by last resume, not by creation.
     */
    public static final List<ZMActivity> sActivityStack = new ArrayList<>();

    private boolean mActive;

    @Nullable
    private EventTaskManager mEventTaskManager = new EventTaskManager();

    @Nullable
    public static ZMActivity getFrontActivity() {
        // Empty stack gives null; otherwise the last entry, which is the activity resumed most
        // recently.
        return sActivityStack.isEmpty() ? null : sActivityStack.get(sActivityStack.size() - 1);
    }

    public static int getInProcessActivityCountInStack() {
        return sActivityStack.size();
    }

    @Nullable
    public static Activity getInProcessActivityInStackAt(int index) {
        // Out-of-range indexes give null instead of throwing.
        if (index < 0 || index >= sActivityStack.size()) {
            return null;
        }
        return sActivityStack.get(index);
    }

    /** True when the activity at the front is a meeting screen. */
    public static boolean isConfUI() {
        ZMActivity front = getFrontActivity();
        return front != null && front.isConfActivity();
    }

    /** The container's API is usable while it is authorized (not locked or wiped). */
    public static boolean canAccessGDApi() {
        return GDSDKStateReceiver.getInstance().isAuthorized();
    }

    /** Meeting activities answer true. */
    public boolean isConfActivity() {
        return false;
    }

    /** Called when the secure container has authorized the app, or on creation while it is. */
    public void onGDAuthorized() {
    }

    public boolean isActive() {
        return mActive;
    }

    @Nullable
    public EventTaskManager getEventTaskManager() {
        return mEventTaskManager;
    }

    @NonNull
    public EventTaskManager getNonNullEventTaskManagerOrThrowException() {
        // After onDestroy the field is null, so callers that need a live queue fail fast here
        // rather than with a NullPointerException later.
        if (mEventTaskManager == null) {
            throw new IllegalStateException("The event task manager of " + getClass().getName()
                    + " is gone: the activity is destroyed");
        }
        return mEventTaskManager;
    }

    /** Index of the fragment among this activity's top-level fragments, or -1. */
    public int getFragmentIndex(@NonNull Fragment fragment) {
        // Returns -1 when the fragment is not a top-level fragment of this activity, for example a
        // child of another fragment.
        return getSupportFragmentManager().getFragments().indexOf(fragment);
    }

    public int zm_checkSelfPermission(@NonNull String permission) {
        return ContextCompat.checkSelfPermission(this, permission);
    }

    public void zm_requestPermissions(@NonNull String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * A request code whose upper 16 bits are set came from a fragment (PermissionRequester): the
     * bits hold the fragment's index + 1, and the fragment gets the result with the lower 16 bits.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Example: 0x20005 >> 16 = 2, so index 1 gets code 5. Any plain code below 0x10000 gives 0
        // - 1 = -1 and falls through to super. A negative code shifts to a negative index and also
        // goes to super.
        int fragmentIndex = (requestCode >> 16) - 1;
        if (fragmentIndex >= 0) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // When the index is past the end, the result is dropped but still not passed to super.
            if (fragmentIndex < fragments.size()) {
                fragments.get(fragmentIndex).onRequestPermissionsResult(requestCode & 0xffff,
                        permissions, grantResults);
            }
            // Returning here keeps fragment-tagged codes, whose values exceed 16 bits, away from
            // the default handling.
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added at creation so the activity is counted even before its first resume.
        sActivityStack.add(this);
    }

    /** A screen created while the container is authorized is told so once it is set up. */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Checked once per creation: an activity created before authorization does not get this
        // call here.
        if (canAccessGDApi()) {
            onGDAuthorized();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActive = true;
        // Remove then add moves the activity to the end, making it the front; without the remove
        // it would appear twice.
        sActivityStack.remove(this);
        sActivityStack.add(this);
        if (mEventTaskManager != null) {
            // Queued event tasks run only while attached, that is, between onResume and onPause.
            mEventTaskManager.attach(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActive = false;
        if (mEventTaskManager != null) {
            mEventTaskManager.detach(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the stack for good; a later resume cannot happen after destroy.
        sActivityStack.remove(this);
        if (mEventTaskManager != null) {
            mEventTaskManager.stop();
            // Nulling the queue after stopping it makes getNonNullEventTaskManagerOrThrowException
            // throw for the rest of the object's life.
            mEventTaskManager = null;
        }
    }
}
