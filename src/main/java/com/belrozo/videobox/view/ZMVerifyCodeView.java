/*
 * Keeps the button's enabled state and text in step with two inputs, whether the phone number is
 * valid and the seconds left to wait, by calling refresh after every change. A click asks the
 * callback for a code and starts a once-a-second tick on the main thread that counts the wait
 * down.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import us.zoom.videomeetings.R;

/**
 * The "send code" button of a phone verification: usable while the phone number is valid; a tap
 * asks the callback to send the SMS and then waits a minute (counting down) before a code can be
 * sent again. reset ends the wait.
 */
public class ZMVerifyCodeView extends AppCompatTextView implements View.OnClickListener {

    /** Sends the verification SMS. */
    public interface VerifyCodeCallback {
        void requestVerifyCode();
    }

    static final int WAIT_SECONDS = 60;

    @Nullable
    private VerifyCodeCallback mVerifyCodeCallBack;
    private boolean phoneNumberValid;
    private int secondsLeft;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each tick takes one second off and reposts itself while time is left. Starting from 60 it
     * runs 60 times; the tick that reaches 0 posts nothing more and re-enables the button if the
     * number is valid.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000);
            }
            refresh();
        }
    };

    public ZMVerifyCodeView(Context context) {
        this(context, null);
    }

    public ZMVerifyCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        refresh();
    }

    public void setmVerifyCodeCallBack(@Nullable VerifyCodeCallback callback) {
        mVerifyCodeCallBack = callback;
    }

    public void setPhoneNumberValid(boolean valid) {
        phoneNumberValid = valid;
        refresh();
    }

    /** Ends the wait: a code can be sent again at once. */
    public void reset() {
        handler.removeCallbacks(tick);
        secondsLeft = 0;
        refresh();
    }

    @Override
    public void onClick(View v) {
        // A click while disabled, such as a direct performClick, or a click with no callback set,
        // sends nothing and starts no wait.
        if (!isEnabled() || mVerifyCodeCallBack == null) {
            return;
        }
        mVerifyCodeCallBack.requestVerifyCode();
        secondsLeft = WAIT_SECONDS;
        handler.postDelayed(tick, 1000);
        refresh();
    }

    private void refresh() {
        // The button is enabled only with a valid number and no wait left, so a newly created view
        // starts disabled.
        setEnabled(phoneNumberValid && secondsLeft <= 0);
        setText(secondsLeft > 0
                ? getContext().getString(R.string.zm_btn_resend_code_in, secondsLeft)
                : getContext().getString(R.string.zm_btn_send_code));
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
