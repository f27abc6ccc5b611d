/*
 * Gives a view the accessibility class name of a Button, so screen readers announce a plain
 * clickable view as a button. Only the accessibility node is relabelled; the view's own click
 * handling is never touched.
 */
package us.zoom.androidlib.utils;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import androidx.annotation.Nullable;

/**
 * Makes clickable views that are not Buttons (image views, layouts) read as buttons.
 */
public final class ButtonUtil {

    private ButtonUtil() {
    }

    /**
     * A screen reader announces the view as a button. Its clickability stays as it is: a label
     * inside a clickable container (the share-camera button) must leave the taps to the container.
     */
    public static void setupButton(@Nullable View view) {
        if (view == null) {
            return;
        }
        // setAccessibilityDelegate replaces any delegate already set on the view, so an earlier
        // custom delegate is lost after this call.
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                // The default node info (text, enabled and clickable state) is filled in first;
                // only its class name is then overridden.
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
    }
}
