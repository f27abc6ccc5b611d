/*
 * Wraps the platform ScaleGestureDetector so that a caller's ScaleCallback hears that scaling has
 * begun only after the two-finger span jumps a long way between events. Events passed to
 * onTouchEvent go straight to the detector, which drives the inner ScaleListener. That listener
 * forwards every scale step and every end to the callback, but it gates the begin notice. Its
 * inProgress flag is the only shared state: it stops a second begin within one gesture and is
 * cleared when the gesture ends.
 */
package us.zoom.androidlib.util;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

public class ScaleDetectorWrapper {
    @NonNull
    private final ScaleListener scaleListener = new ScaleListener();
    @NonNull
    private final ScaleGestureDetector detector;
    @NonNull
    private final ScaleCallback callback;

    public ScaleDetectorWrapper(Context context, @NonNull ScaleCallback callback) {
        this(context, callback, null);
    }

    public ScaleDetectorWrapper(Context context, @NonNull ScaleCallback callback, @SuppressWarnings("SameParameterValue") Handler handler) {
        // the handler is not passed on to the detector
        detector = new ScaleGestureDetector(context, scaleListener);
        this.callback = callback;
    }

    public boolean onTouchEvent(@NonNull MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /**
     * Keeps inProgress across detector callbacks, so begin comes from onScaleBegin or from a later
     * onScale whose span jump passes the threshold, whichever happens first.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private boolean inProgress = false;

        private boolean isSpanChangeSignificant(@NonNull ScaleGestureDetector detector) {
            // Compares this event's span with the previous event's, so the test is on the jump per
            // event and not on distance from the gesture's start; for example, spans of 300 then
            // 390 give 90 and pass.
            float spanDiff = Math.abs(detector.getCurrentSpan() - detector.getPreviousSpan());
            // the span must change by more than 80 before scaling is reported as begun
            return spanDiff > 80.f;
        }   // isSpanChangeSignificant

        @Override
        public boolean onScale(@NonNull ScaleGestureDetector detector) {
            if (isSpanChangeSignificant(detector) && !inProgress) {
                callback.onScaleBegin(detector);
                inProgress = true;
            }

            // Scale steps reach the callback even before begin has been reported, and the detector
            // sees the callback's return value.
            return callback.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
            if (isSpanChangeSignificant(detector)) {
                callback.onScaleBegin(detector);
                inProgress = true;
            }

            // Returning true keeps the detector tracking this gesture even when begin has not been
            // reported yet.
            return true;
        }

        @Override
        public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
            callback.onScaleEnd(detector);
            // Clearing the flag lets the next gesture report begin again.
            inProgress = false;
        }
    }   // class ScaleListener

    public interface ScaleCallback {
        boolean onScale(ScaleGestureDetector detector);

        boolean onScaleBegin(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }   // interface ScaleCallback

    /**
     * Defaults ignore scale steps by returning false and accept begin by returning true;
     * subclasses may override only the callbacks they use.
     */
    public static class ScaleCallbackAdapter implements ScaleCallback {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }   // class ScaleCallbackAdapter
}
