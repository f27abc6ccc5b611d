/*
 * Static helpers over AccessibilityManager that check whether accessibility is on and only then
 * send announcements or events on a view. The resource, interrupt and activity overloads all lead
 * into announceForAccessibility(View, CharSequence), which holds the null, empty-text and enabled
 * checks. Null input makes a method do nothing or return false, except isAccessibilityFocused,
 * which requires a view.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Screen-reader helpers: whether one is on, and spoken announcements on a view.
 */
public final class AccessibilityUtil {

    private AccessibilityUtil() {
    }

    @Nullable
    private static AccessibilityManager getManager(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        // The system service may be absent, so callers treat a null manager as accessibility off.
        return (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /** True when any accessibility service is on. */
    public static boolean isAccessibilityEnabled(@Nullable Context context) {
        AccessibilityManager manager = getManager(context);
        return manager != null && manager.isEnabled();
    }

    /** True when a service that speaks (a screen reader) is on and explores by touch. */
    public static boolean isSpokenFeedbackEnabled(@Nullable Context context) {
        AccessibilityManager manager = getManager(context);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /** Speaks the text through the view when accessibility is on; nothing otherwise. */
    public static void announceForAccessibility(@Nullable View view, @Nullable CharSequence text) {
        // Empty text or disabled accessibility both skip the call, so nothing is sent when no
        // service listens.
        if (view == null || text == null || text.length() == 0 || !isAccessibilityEnabled(view.getContext())) {
            return;
        }
        view.announceForAccessibility(text);
    }

    public static void announceForAccessibility(@Nullable View view, @StringRes int resId) {
        if (view == null) {
            return;
        }
        // The string is resolved before the enabled check, which happens in the overload it calls.
        announceForAccessibility(view, view.getContext().getString(resId));
    }

    /**
     * Speaks the text; with interrupt true, whatever the screen reader is saying is cut off
     * first so this text is heard at once.
     */
    public static void announceForAccessibility(@Nullable View view, @Nullable CharSequence text, boolean interrupt) {
        if (view != null && interrupt) {
            AccessibilityManager manager = getManager(view.getContext());
            if (manager != null && manager.isEnabled()) {
                // The enabled check comes first, since the platform rejects interrupt while
                // accessibility is off.
                manager.interrupt();
            }
        }
        // The announcement then goes through the same checks as the plain overload, so a null or
        // empty text still sends nothing.
        announceForAccessibility(view, text);
    }

    /** Speaks the text through the activity's window. */
    public static void announceForAccessibility(@Nullable Activity activity, @Nullable CharSequence text) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // The decor view is the root of the window, so the announcement is not tied to any one
        // child view.
        announceForAccessibility(activity.getWindow().getDecorView(), text);
    }

    /** Tells a screen reader that the view's content (its description or state) changed. */
    public static void notifyChanged(@Nullable View view) {
        if (view == null || !isAccessibilityEnabled(view.getContext())) {
            return;
        }
        // A content-changed event makes the screen reader pick up the view's new description or
        // state.
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    /** Moves the screen reader's focus to the view. */
    public static void requestAccessibilityFocus(@Nullable View view) {
        if (view == null || !isAccessibilityEnabled(view.getContext())) {
            return;
        }
        // Both events are sent, focused first and then accessibility-focused, so the reader moves
        // its cursor onto the view.
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
    }

    public static boolean isAccessibilityFocused(@NonNull View view) {
        // No enabled check here; this is only the view's own answer.
        return view.isAccessibilityFocused();
    }
}
