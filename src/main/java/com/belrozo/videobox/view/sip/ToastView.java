/*
 * A text view that shows a message and hides itself after a delay through a single posted
 * Runnable; every show and dismiss first cancels the pending hide.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/** A toast-like message shown over the phone screens for a while, then hidden. */
public class ToastView extends AppCompatTextView {
    /**
     * One instance for the view's lifetime, so removeCallbacks can find and cancel a hide posted
     * earlier.
     */
    private final Runnable hideRunnable = this::dismiss;

    public ToastView(@NonNull Context context) {
        super(context);
    }

    public ToastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ToastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows message for durationMs milliseconds (0 or less: until dismissed). */
    public void show(@Nullable CharSequence message, long durationMs) {
        // Cancelling first gives each message its own full time: show A for 3000 ms, then B for
        // 1000 ms at 2000 ms, and the view hides at 3000 ms by B's timer.
        removeCallbacks(hideRunnable);
        if (TextUtils.isEmpty(message)) {
            dismiss();
            return;
        }
        setText(message);
        setVisibility(VISIBLE);
        if (durationMs > 0) {
            postDelayed(hideRunnable, durationMs);
        }
    }

    /** Shows the messages one per line. */
    public void show(@Nullable List<String> messages, long durationMs) {
        show(messages == null ? null : TextUtils.join("\n", messages), durationMs);
    }

    public void dismiss() {
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }
}
