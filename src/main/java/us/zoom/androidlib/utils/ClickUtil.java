/*
 * Static UI helpers: display metrics and orientation read from the context's resources, window
 * flag checks that first walk the context chain to its Activity, a click throttle, lifecycle and
 * activity lookups for fragments and views, tablet pane widths, dialog window styling, and a
 * process-wide proximity wake lock. The throttle keeps one record of the last click in two static
 * fields, so every caller in the app compares against the same previous click. The wake lock is
 * created lazily by enable, released by disable and dropped by clear. These three synchronize on
 * the class, so they never race on the single static lock.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * UI helpers shared by screens: sizes of the display, orientation, click throttling, the
 * lifecycle owner a view or fragment observes with, and the earpiece screen-off lock.
 */
public final class ClickUtil {

    /** Default gap under which a second click on the same view is ignored. */
    private static final long DEFAULT_CLICK_INTERVAL_MS = 500L;

    /**
     * Time in elapsedRealtime milliseconds of the latest isFastClick call, whether that click was
     * fast or not; shared by all views.
     */
    private static long sLastClickTime;
    /**
     * Id of the view in that call; NO_ID before the first click and whenever the view was null or
     * had no id.
     */
    private static int sLastClickViewId = View.NO_ID;

    /**
     * Created on the first successful enable and kept across disable; only clear sets it back to
     * null.
     */
    @Nullable
    private static PowerManager.WakeLock sProximityLock;

    private ClickUtil() {
    }

    public static int dip2px(@NonNull Context context, float dip) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28.0, so 28 px rather than a truncated 27.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The display size in pixels, x = width and y = height. */
    @NonNull
    public static Point getDisplaySize(@NonNull Context context) {
        return new Point(getDisplayWidth(context), getDisplayHeight(context));
    }

    /** The number of pixels on the display (width x height). */
    public static int getDisplayArea(@NonNull Context context) {
        return getDisplayWidth(context) * getDisplayHeight(context);
    }

    /** The longer side of the display in pixels. */
    public static int getScreenSize(@NonNull Context context) {
        return Math.max(getDisplayWidth(context), getDisplayHeight(context));
    }

    public static float getDisplayWidthInDip(@NonNull Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Dividing by density converts pixels back to dp: 1080 px at density 2.75 is about 392.7
        // dp.
        return metrics.widthPixels / metrics.density;
    }

    /** The display width times the factor, e.g. 0.9 for a dialog that leaves a margin. */
    public static int getScaledDisplayWidth(@NonNull Context context, float factor) {
        // The cast truncates: 1080 × 0.9 = 972.0 gives 972, and 1000 × 0.333 = 333.0 gives 333.
        return (int) (getDisplayWidth(context) * factor);
    }

    /** One of the Configuration.ORIENTATION_* values. */
    public static int getOrientation(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isLandscapeMode(@NonNull Context context) {
        return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortraitMode(@NonNull Context context) {
        return getOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
    }

    /** True when the activity's window hides the status bar. */
    public static boolean isFullScreen(@NonNull Context context) {
        // The context may be a wrapper around the activity, such as a themed context from a view,
        // so findActivity unwraps it; with no activity or window the answer is false.
        Activity activity = findActivity(context);
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** True when the activity draws under a translucent status bar. */
    public static boolean isStatusBarTranslucent(@NonNull Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    /**
     * True when the click on this view came too soon after the previous click on the same view
     * (within the interval); the click is then to be ignored.
     */
    public static boolean isFastClick(@Nullable View view, long intervalMs) {
        // elapsedRealtime keeps counting during deep sleep and ignores wall-clock changes, so
        // measured gaps cannot go negative or jump.
        long now = SystemClock.elapsedRealtime();
        int id = view == null ? View.NO_ID : view.getId();
        // Example with 500 ms: a click on view A at 1000 and again on A at 1300 is fast (300 <
        // 500); A at 1000 then B at 1300 is not, because the ids differ. Two views without an id
        // both map to NO_ID and count as the same view.
        boolean fast = id == sLastClickViewId && now - sLastClickTime < intervalMs;
        // The record is updated on every call, including rejected ones, so taps every 300 ms on
        // one view keep being rejected until a full interval passes.
        sLastClickTime = now;
        sLastClickViewId = id;
        return fast;
    }

    public static boolean isFastClick(@Nullable View view) {
        return isFastClick(view, DEFAULT_CLICK_INTERVAL_MS);
    }

    /** Long presses are not offered while a screen reader is speaking (it uses them itself). */
    public static boolean canHandleLongPress(@NonNull Context context) {
        return !AccessibilityUtil.isSpokenFeedbackEnabled(context);
    }

    /** Whether the user left chat on (a setting that defaults to on). */
    public static boolean isMessengerEnabled(@NonNull Context context) {
        // Reads the app's default shared preferences; a missing key counts as enabled.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("zm_messenger_enabled", true);
    }

    /** A key that identifies the object (a fragment or view) among registrations of its class. */
    @NonNull
    public static String getKey(@NonNull Object owner) {
        // identityHashCode ignores any overridden hashCode, so two equal objects that are alive
        // together still get different keys, of the form class name, "@", then the hash in hex.
        return owner.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(owner));
    }

    /** The fragment's view lifecycle once it has a view, else the fragment itself. */
    @NonNull
    public static LifecycleOwner getLifecycleOwner(@NonNull Fragment fragment) {
        // getViewLifecycleOwner throws when the fragment has no view, so the fragment itself is
        // used before its view exists and after it is destroyed. Observers tied to the view owner
        // stop with the view; those tied to the fragment stop with the fragment.
        return fragment.getView() != null ? fragment.getViewLifecycleOwner() : fragment;
    }

    /** The activity the view lives in, when it is a FragmentActivity. */
    @Nullable
    public static LifecycleOwner getLifecycleOwner(@NonNull View view) {
        // Null when the view's context chain does not reach a FragmentActivity.
        return getFragmentActivity(view);
    }

    @NonNull
    public static LifecycleRegistry getLifecycleRegistry(@NonNull Fragment fragment) {
        // The cast throws ClassCastException if the fragment's lifecycle is not a
        // LifecycleRegistry.
        return (LifecycleRegistry) fragment.getLifecycle();
    }

    @Nullable
    public static FragmentActivity getFragmentActivity(@Nullable View view) {
        if (view == null) {
            return null;
        }
        // Unwraps the view's context as isFullScreen does; an Activity that is not a
        // FragmentActivity also gives null.
        Activity activity = findActivity(view.getContext());
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    @Nullable
    public static FragmentActivity getFragmentActivity(@Nullable Fragment fragment) {
        // getActivity is null while the fragment is not attached.
        return fragment == null ? null : fragment.getActivity();
    }

    /**
     * Pane widths for the tablet two-pane layout. In landscape the left pane takes 3/8 of the
     * display and the right pane the rest; in portrait each pane is as wide as the display.
     */
    @NonNull
    public static ScreenInsets getScreenInsets(@NonNull Context context, boolean isLandscape) {
        int width = getDisplayWidth(context);
        if (isLandscape) {
            // Multiplying before dividing keeps integer precision: width 2560 gives 2560 × 3 / 8 =
            // 960 for the left pane and 1600 for the right; width 1000 gives 375 and 625.
            int left = width * 3 / 8;
            return new ScreenInsets(left, width - left, 0);
        }
        // The start offset is 0 in both orientations.
        return new ScreenInsets(width, width, 0);
    }

    /** Rounds the dialog's background and gives it a clear window behind the rounded corners. */
    public static void setupDialogWindow(@Nullable Window window, @NonNull Context context, float cornerRadius) {
        if (window == null) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // cornerRadius is given in dp and converted with dip2px, so 8 becomes 22 px at density
        // 2.75.
        background.setCornerRadius(dip2px(context, cornerRadius));
        window.setBackgroundDrawable(background);
        // Wrapping both dimensions lets the dialog size itself to its content instead of the
        // window default.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Turns the screen off while the phone is near the ear (audio through the earpiece), through
     * a proximity wake lock. {@link #disable()} releases it again.
     */
    public static synchronized void enable(@Nullable Context context) {
        if (context == null) {
            return;
        }
        // The lock is built once and reused; later calls only acquire it again.
        if (sProximityLock == null) {
            // The application context is used, so the lookup does not depend on the caller's
            // activity.
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            // Where the device does not support this wake lock level, nothing is created and the
            // next enable checks again.
            if (pm == null || !pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                return;
            }
            sProximityLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "zm:proximity");
            // Not reference counted: one release undoes any number of acquires, so repeated enable
            // calls need just one disable.
            sProximityLock.setReferenceCounted(false);
        }
        // The isHeld check keeps an already held lock from being acquired again.
        if (!sProximityLock.isHeld()) {
            sProximityLock.acquire();
        }
    }

    public static synchronized void disable() {
        // The lock object is kept, so the next enable reacquires it without building a new one.
        if (sProximityLock != null && sProximityLock.isHeld()) {
            sProximityLock.release();
        }
    }

    /** Releases the proximity lock and forgets it. */
    public static synchronized void clear() {
        disable();
        // Release comes before forgetting: a held lock dropped here could no longer be released
        // through this class.
        sProximityLock = null;
    }

    @Nullable
    private static Activity findActivity(@Nullable Context context) {
        // Walks the chain of wrapped base contexts until it meets an Activity. Activity is itself
        // a ContextWrapper, so the check sits inside the loop. A context that is not a wrapper
        // ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Widths of the two tablet panes and the offset where the left pane starts. */
    public static final class ScreenInsets {
        private final int leftPaneWidth;
        private final int rightPaneWidth;
        private final int startOffset;

        /**
         * Package-private: instances come only from getScreenInsets.
         */
        ScreenInsets(int leftPaneWidth, int rightPaneWidth, int startOffset) {
            this.leftPaneWidth = leftPaneWidth;
            this.rightPaneWidth = rightPaneWidth;
            this.startOffset = startOffset;
        }

        public int getLeftPaneWidth() {
            return leftPaneWidth;
        }

        public int getRightPaneWidth() {
            return rightPaneWidth;
        }

        public int getStartOffset() {
            return startOffset;
        }
    }
}
