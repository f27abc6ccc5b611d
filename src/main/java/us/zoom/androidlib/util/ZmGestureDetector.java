/*
 * Turns raw touch events into clicks, single-finger drags, multi-finger drags and pinch zooms, and
 * reports them to one OnGestureListener. onTouchEvent feeds each event to a GestureDetector, a
 * scale detector and a two-finger detector. The inner listeners translate their callbacks into
 * OnGestureListener calls. The shared touchMode field locks a touch sequence to whichever gesture
 * claims it first, so the other detectors stop getting events until ACTION_UP or ACTION_CANCEL
 * resets everything.
 */
package us.zoom.androidlib.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

public class ZmGestureDetector {
  @NonNull private GestureDetector gestureDetector;
  @NonNull private ScaleDetectorWrapper zoomDetector;
  @NonNull private TwoFingerGestureDetector multiDragDetector;

  /**
   * NONE until a gesture claims the sequence. Only resetOnUp sets it back to NONE.
   */
  @NonNull private TouchMode touchMode = TouchMode.NONE;

  /**
   * Set once a second pointer goes down and kept until the sequence ends. It blocks tap, long
   * press and single-finger drag for the rest of the sequence.
   */
  private boolean hasPointerDown;
  /**
   * Position of the first finger, reported as the zoom start point in onScaleBegin.
   */
  private float downX;
  private float downY;
  /**
   * Raw screen position of the previous scroll event, used to compute per-step drag deltas.
   */
  private float lastRawX;
  private float lastRawY;
  private boolean isPressed;
  /**
   * Set by onFling and reported through onDragFinished when the finger lifts.
   */
  private float flingVelocityX;
  private float flingVelocityY;

  @NonNull
  private OnGestureListener listener;

  private static final String TAG = "ZmGestureDetector";

  public ZmGestureDetector(@NonNull Context context) {
    gestureDetector = new GestureDetector(context, new SimpleGestureListener());
    zoomDetector = new ScaleDetectorWrapper(context, new ZoomListener());
    multiDragDetector = new TwoFingerGestureDetector(context, new MultiDragListener());

    listener = new NoOpGestureListener();
  }

  public void setOnGestureListener(@NonNull OnGestureListener listener) {
    this.listener = listener;
  }

  /**
   * Maps the masked action to its constant's name, or "none" for any other action.
   */
  @NonNull
  private String actionName(@NonNull MotionEvent event) {
    String s;
    int actionMasked = event.getActionMasked();
    switch (actionMasked) {
      case MotionEvent.ACTION_DOWN:
        s = "ACTION_DOWN";
        break;

      case MotionEvent.ACTION_POINTER_DOWN:
        s = "ACTION_POINTER_DOWN";
        break;

      case MotionEvent.ACTION_UP:
        s = "ACTION_UP";
        break;

      case MotionEvent.ACTION_POINTER_UP:
        s = "ACTION_POINTER_UP";
        break;

      case MotionEvent.ACTION_MOVE:
        s = "ACTION_MOVE";
        break;

      case MotionEvent.ACTION_CANCEL:
        s = "ACTION_CANCEL";
        break;

      case MotionEvent.ACTION_OUTSIDE:
        s = "ACTION_OUTSIDE";
        break;

      case MotionEvent.ACTION_BUTTON_PRESS:
        s = "ACTION_BUTTON_PRESS";
        break;

      case MotionEvent.ACTION_BUTTON_RELEASE:
        s = "ACTION_BUTTON_RELEASE";
        break;

      case MotionEvent.ACTION_HOVER_ENTER:
        s = "ACTION_HOVER_ENTER";
        break;

      case MotionEvent.ACTION_HOVER_EXIT:
        s = "ACTION_HOVER_EXIT";
        break;

      case MotionEvent.ACTION_HOVER_MOVE:
        s = "ACTION_HOVER_MOVE";
        break;

      case MotionEvent.ACTION_SCROLL:
        s = "ACTION_SCROLL";
        break;

      default:
        s = "none";
    }

    return s;
  }

  /**
   * Runs only on ACTION_UP or ACTION_CANCEL. A drag end is reported with the fling velocity before
   * all per-sequence state is cleared.
   */
  private void resetOnUp(@NonNull MotionEvent event) {
    int actionMasked = event.getActionMasked();

    if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
      if (touchMode == TouchMode.DRAG) {
        listener.onDragFinished(flingVelocityX, flingVelocityY);
      }

      downX = 0f;
      downY = 0f;
      flingVelocityX = 0f;
      flingVelocityY = 0f;
      hasPointerDown = false;
      isPressed = false;
      touchMode = TouchMode.NONE;
    }
  }

  private void recordDown(@NonNull MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        downY = event.getY();
        flingVelocityX = 0f;
        flingVelocityY = 0f;
        isPressed = true;
        break;

      case MotionEvent.ACTION_POINTER_DOWN:
        hasPointerDown = true;
        break;

      default:
        break;
    }
  }

  public void setLongPressEnabled(boolean enabled) {
    gestureDetector.setIsLongpressEnabled(enabled);
  }

  /**
   * recordDown runs first so the detectors' callbacks see this event's flags. resetOnUp runs last,
   * so a fling the GestureDetector reports on ACTION_UP is stored before onDragFinished reads it.
   * Each detector is fed only while the mode is NONE or its own mode. For example, once ZOOM is
   * set, neither the two-finger detector nor the GestureDetector gets events until the sequence
   * ends.
   */
  public boolean onTouchEvent(@NonNull MotionEvent event) {
    boolean handled = false;

    recordDown(event);

    if (touchMode == TouchMode.NONE || touchMode == TouchMode.ZOOM) {
      handled |= zoomDetector.onTouchEvent(event);
    }

    if (touchMode == TouchMode.NONE || touchMode == TouchMode.MULTI_DRAG) {
      handled |= multiDragDetector.onTouchEvent(event);
    }

    if (touchMode == TouchMode.NONE || touchMode == TouchMode.DRAG || touchMode == TouchMode.LONG_CLICK) {
      handled |= gestureDetector.onTouchEvent(event);
    }

    resetOnUp(event);

    return handled;
  }

  private class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
      flingVelocityX = velocityX;
      flingVelocityY = velocityY;

      return true;
    }

    @Override
    public boolean onDoubleTap(@NonNull MotionEvent e) {
      // A double tap is ignored if any multi-finger or other gesture happened in this sequence.
      if (!hasPointerDown && touchMode == TouchMode.NONE) {
        listener.onDoubleClick(e.getX(), e.getY());
      }

      return true;
    }

    @Override
    public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
      if (!hasPointerDown && touchMode == TouchMode.NONE) {
        listener.onClick(e.getX(), e.getY());
      }

      return true;
    }

    @Override
    public void onLongPress(@NonNull MotionEvent e) {
      // LONG_CLICK keeps the GestureDetector fed but blocks a later drag, because onScroll starts
      // a drag only from NONE.
      if (!hasPointerDown && isPressed && touchMode == TouchMode.NONE) {
        listener.onLongClick(e.getX(), e.getY());
        touchMode = TouchMode.LONG_CLICK;
      }
    }

    @Override
    public boolean onScroll(MotionEvent ev0, MotionEvent ev, float xDistance, float yDistance) {
      // The drag starts at the down event's position (ev0), not at the point where the scroll
      // threshold was crossed.
      if (!hasPointerDown && touchMode == TouchMode.NONE) {
        listener.onDragBegan(ev0.getX(), ev0.getY());
        lastRawX = ev0.getRawX();
        lastRawY = ev0.getRawY();
        touchMode = TouchMode.DRAG;
      }

      if (touchMode == TouchMode.DRAG) {
        float x0 = ev0.getRawX();
        float y0 = ev0.getRawY();

        float x = ev.getRawX();
        float y = ev.getRawY();

        // Passes the total offset since the down event and the step since the previous call. For
        // example, a down at raw x 100, a previous event at 130 and a current one at 140 give a
        // total of 40 and a step of 10.
        listener.onDragging(x - x0, y - y0, x - lastRawX, y - lastRawY);

        lastRawX = x;
        lastRawY = y;
      }

      return true;
    }
  }

  private class ZoomListener extends ScaleDetectorWrapper.ScaleCallbackAdapter {
    @Override
    public boolean onScale(@NonNull ScaleGestureDetector detector) {
      if (touchMode == TouchMode.ZOOM) {
        float scaleFactor = detector.getScaleFactor();
        // Scale factors within 1% of 1 are not reported. For example, 1.005 returns false with no
        // callback.
        if (scaleFactor >= 1.01f || scaleFactor <= 0.99f) {
          listener.onZooming(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), detector.getPreviousSpan(), detector.getCurrentSpan());
          return true;
        }
      }

      return false;
    }

    @Override
    public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
      // onZoomBegan gets the first finger's down position, not the scale focus.
      if (touchMode == TouchMode.NONE || touchMode == TouchMode.ZOOM) {
        listener.onZoomBegan(downX, downY);
        touchMode = TouchMode.ZOOM;

        return true;
      }

      return false;
    }

    @Override
    public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
      if (touchMode == TouchMode.ZOOM) {
        listener.onZoomFinished();
      }
    }
  }

  private class MultiDragListener extends TwoFingerGestureDetector.TouchListenerAdapter {
    @Override
    public void onGestureStart(float xc, float yc, int pointerCount) {
      // Claims the sequence only if nothing else has, or if it already holds it.
      if (touchMode == TouchMode.NONE || touchMode == TouchMode.MULTI_DRAG) {
        listener.onMultiDragBegan(xc, yc, pointerCount);
        touchMode = TouchMode.MULTI_DRAG;
      }
    }

    @Override
    public void onGestureUpdate(float xc, float yc, float focusDeltaX, float focusDeltaY, int pointerCount) {
      if (touchMode == TouchMode.MULTI_DRAG) {
        listener.onMultiDragging(xc, yc, focusDeltaX, focusDeltaY, pointerCount);
      }
    }

    @Override
    public void onGestureEnd() {
      if (touchMode == TouchMode.MULTI_DRAG) {
        listener.onMultiDragFinished();
      }
    }
  }

  private enum TouchMode {
    NONE,
    DRAG,
    MULTI_DRAG,
    ZOOM,
    LONG_CLICK,
  }

  public interface OnGestureListener {
    void onClick(float x, float y);
    void onDoubleClick(float x, float y);
    void onLongClick(float x, float y);
    void onMultiDragBegan(float x, float y, int pointerCount);
    void onMultiDragging(float x, float y, float xDistance, float yDistance, int pointerCount);
    void onMultiDragFinished();
    void onDragBegan(float x, float y);
    /**
     * x and y are the total offset since the drag began, and the distances are the step since the
     * last call, all in raw screen coordinates.
     */
    void onDragging(float x, float y, float xDistance, float yDistance);
    void onDragFinished(float velocityX, float velocityY);
    void onZoomBegan(float x, float y);
    void onZooming(float factor, float focusX, float focusY, float prevSpan, float curSpan);
    void onZoomFinished();
  }

  /**
   * The default listener, so listener is never null before setOnGestureListener is called.
   */
  public static class NoOpGestureListener implements OnGestureListener {
    @Override
    public void onClick(float x, float y) {
      // Do nothing
    }

    @Override
    public void onDoubleClick(float x, float y) {
      // Do nothing
    }

    @Override
    public void onLongClick(float x, float y) {
      // Do nothing
    }

    @Override
    public void onMultiDragBegan(float x, float y, int pointerCount) {
      // Do nothing
    }

    @Override
    public void onMultiDragging(float x, float y, float xDistance, float yDistance, int pointerCount) {
      // Do nothing
    }

    @Override
    public void onMultiDragFinished() {
      // Do nothing
    }

    @Override
    public void onDragBegan(float x, float y) {
      // Do nothing
    }

    @Override
    public void onDragging(float x, float y, float xDistance, float yDistance) {
      // Do nothing
    }

    @Override
    public void onDragFinished(float velocityX, float velocityY) {
      // Do nothing
    }

    @Override
    public void onZoomBegan(float x, float y) {
      // Do nothing
    }

    @Override
    public void onZooming(float factor, float focusX, float focusY, float prevSpan, float curSpan) {
      // Do nothing
    }

    @Override
    public void onZoomFinished() {
      // Do nothing
    }
  }
}
