/*
 * Shows a ZMTip as a dialog window without title, background or dimming. onCreateDialog builds the
 * tip and sets the window flags, so mAutoFocus must be set before the dialog is created. onStart
 * places the window each time the fragment starts, then plays the tip's enter animation and calls
 * onTipViewReady. Placement follows the tip's overlying type first. Otherwise the tip is
 * positioned against its anchor on the side given by the arrow direction, or at the top centre
 * when there is no anchor. An optional duration dismisses the tip later through a main-thread
 * handler.
 */
package us.zoom.androidlib.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.widget.ZMTip;

/**
 * Shows the ZMTip built by onCreateTip in its own window, next to the tip's anchor (or at the top
 * or bottom of the screen). With mAutoFocus false the tip takes no focus and touches outside it go
 * to the screen below.
 */
public abstract class ZMTipFragment extends ZMDialogFragment {
    /**
     * Read only in onCreateDialog, so changing it after the dialog exists has no effect.
     */
    protected boolean mAutoFocus = true;

    @Nullable
    private ZMTip mTip;

    public abstract ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater,
            @Nullable Bundle savedInstanceState);

    /** Called once the tip's view is in the window. */
    protected void onTipViewReady(@NonNull View tipView) {
    }

    /** Distance from the top of the screen of a tip shown without anchor. */
    protected int getTopMargin() {
        return 0;
    }

    /** Shows the tip under the tag and closes it after durationMillis; 0 or less keeps it up. */
    public void show(@NonNull FragmentManager fragmentManager, @Nullable String tag, long durationMillis) {
        show(fragmentManager, tag);
        if (durationMillis > 0) {
            // The delayed dismiss runs on the main thread and keeps a reference to this fragment
            // until it fires.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips dismissing a tip that was already closed or removed before the delay
                    // elapsed.
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }
            }, durationMillis);
        }
    }

    @Nullable
    public ZMTip getTip() {
        return mTip;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTip = onCreateTip(context, LayoutInflater.from(context), savedInstanceState);
        // No tip: an empty dialog is returned, and onStart then returns early because mTip is
        // null.
        if (mTip == null) {
            return dialog;
        }
        dialog.setContentView(mTip);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background and the cleared dim flag leave only the tip visible over
            // the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (!mAutoFocus) {
                // Not focusable keeps the keyboard and key focus with the screen below, and not
                // touch-modal lets touches outside the tip reach it.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Either no dialog (the fragment is shown inline) or no tip: nothing to place or animate.
        if (dialog == null || mTip == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            place(window, mTip);
        }
        // An enter animation id of 0 means no animation.
        if (mTip.getEnterAnimation() != 0) {
            mTip.startAnimation(AnimationUtils.loadAnimation(requireContext(),
                    mTip.getEnterAnimation()));
        }
        onTipViewReady(mTip);
    }

    private void place(@NonNull Window window, @NonNull ZMTip tip) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window wraps the tip, so gravity and x/y position the tip itself.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int type = tip.getOverlyingType();
        View anchor = tip.getAnchor();
        // Explicit top or bottom placement ignores any anchor; only the top case adds
        // getTopMargin.
        if (type == ZMTip.OVERLYING_TOP) {
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lp.x = tip.getOffsetX();
            lp.y = getTopMargin() + tip.getOffsetY();
        } else if (type == ZMTip.OVERLYING_BOTTOM) {
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.x = tip.getOffsetX();
            lp.y = tip.getOffsetY();
        } else if (anchor != null) {
            // Measured without constraints to learn the tip's natural size before the window lays
            // it out.
            tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = tip.getMeasuredWidth();
            int h = tip.getMeasuredHeight();
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);
            // The arrow height is the gap between tip and anchor.
            int gap = tip.getArrowHeight();
            int x;
            int y;
            // Example: anchor at (100, 500), size 80×40, tip 200×60, gap 10. ARROW_BELOW gives x =
            // 100 + (80 − 200) / 2 = 40 and y = 500 + 40 + 10 = 550. Any other direction not
            // listed puts the tip above: y = 500 − 60 − 10 = 430.
            switch (tip.getArrowDirection()) {
                case ZMTip.ARROW_LEFT:
                    x = loc[0] - w - gap;
                    y = loc[1] + (anchor.getHeight() - h) / 2;
                    break;
                case ZMTip.ARROW_BELOW:
                    x = loc[0] + (anchor.getWidth() - w) / 2;
                    y = loc[1] + anchor.getHeight() + gap;
                    break;
                case ZMTip.ARROW_RIGHT:
                    x = loc[0] + anchor.getWidth() + gap;
                    y = loc[1] + (anchor.getHeight() - h) / 2;
                    break;
                default:
                    x = loc[0] + (anchor.getWidth() - w) / 2;
                    y = loc[1] - h - gap;
                    break;
            }
            // TOP|START makes x and y absolute offsets from the screen's top-left, matching
            // getLocationOnScreen.
            lp.gravity = Gravity.TOP | Gravity.START;
            // Negative positions are clamped to 0. For example, x = −20 becomes 0, pinning the tip
            // to the left or top edge.
            lp.x = Math.max(0, x + tip.getOffsetX());
            lp.y = Math.max(0, y + tip.getOffsetY());
        } else {
            // No type and no anchor: top centre below getTopMargin. lp.x is not set here and keeps
            // whatever value the window already had.
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lp.y = getTopMargin() + tip.getOffsetY();
        }
        window.setAttributes(lp);
    }
}
