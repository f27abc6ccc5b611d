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

    /** The view is clickable and a screen reader announces it as a button. */
    public static void setupButton(@Nullable View view) {
        if (view == null) {
            return;
        }
        view.setClickable(true);
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
    }
}
