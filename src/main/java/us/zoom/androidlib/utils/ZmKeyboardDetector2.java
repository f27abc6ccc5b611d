/*
 * Detects the soft keyboard for a ZMActivity with an invisible popup that is zero pixels wide and
 * full height, and that resizes when the keyboard appears. Its height is compared with the height
 * of the activity's content view. getInstance keeps one detector per activity in a static map. The
 * constructor ties the detector to the activity lifecycle, so the popup is rebuilt on every resume
 * and torn down on destroy. Each layout change in the popup recomputes keyboardHeight and
 * keyboardShowing and notifies every listener added through addListener.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.R;
import us.zoom.androidlib.app.ZMActivity;

public class ZmKeyboardDetector2 {
    /** Told when the soft keyboard opens or closes. */
    public interface KeyboardStateListener {
        void onKeyboardOpen();

        void onKeyboardClosed();
    }

    /**
     * Entries are removed on destroy, when the window is gone at show time, or when getInstance
     * meets a destroyed activity. Access through getInstance is synchronized.
     */
    private static final HashMap<Activity, ZmKeyboardDetector2> detectors = new HashMap<>();
    private final ZMActivity activity;
    @Nullable
    private List<KeyboardStateListener> listeners;
    private boolean keyboardShowing;
    private int keyboardHeight;
    @Nullable
    private PopupWindow popupWindow;

    private ZmKeyboardDetector2(@NonNull ZMActivity activity) {
        this.activity = activity;
        // Each resume builds a fresh popup. Destroy dismisses it and drops the detector from the
        // static map, so the map stops referencing the activity.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                switch (event) {
                    case ON_RESUME:
                        showPopup();
                        break;
                    case ON_DESTROY:
                        release();
                        break;
                }
            }
        });
    }

    private void showPopup() {
        // Dismissing the previous popup first keeps repeated resumes from stacking popups over the
        // same window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.zm_keyborad_detector_pop, null, false);
        popupWindow.setContentView(contentView);
        // Zero width keeps the popup invisible, while MATCH_PARENT height lets
        // SOFT_INPUT_ADJUST_RESIZE shrink it by the keyboard's height. INPUT_METHOD_NEEDED makes
        // it react to the input method.
        popupWindow.setWidth(0);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onLayoutChanged(v);
            }
        });

        // 需要等待 Activity 的内容视图完成布局才能显示 popupWindow
        View view = activity.findViewById(android.R.id.content);
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                // A null token means the activity window is gone and the popup cannot be shown, so
                // the detector is dropped instead.
                if (view.getWindowToken() != null) {
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                } else {
                    // 窗口已失效，移除该 Activity 的检测器
                    detectors.remove(ZmKeyboardDetector2.this.activity);
                }
            }
        });
    }

    private void release() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (listeners != null) {
            listeners.clear();
        }
        detectors.remove(activity);
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    @Nullable
    public static synchronized ZmKeyboardDetector2 getInstance(@NonNull ZMActivity activity) {
        ZmKeyboardDetector2 detector = detectors.get(activity);
        // A destroyed activity gets null and any stale entry is removed. Otherwise the existing
        // detector is reused, or a new one is registered.
        if (!activity.isDestroyed()) {
            if (detector == null) {
                detector = new ZmKeyboardDetector2(activity);
                detectors.put(activity, detector);
            }
        } else {
            if (detector != null) {
                detectors.remove(activity);
            }
            return null;
        }
        return detector;
    }

    private void onLayoutChanged(View v) {
        View view = activity.findViewById(android.R.id.content);
        if (view == null) {
            return;
        }
        // The popup is resized to the space above the keyboard, so the difference is the keyboard
        // height. For example, content of 2000 px minus a popup of 1200 px gives 800.
        keyboardHeight = view.getHeight() - v.getHeight();
        // The 100 dp threshold ignores small differences. At 3x density it is 300 px, so 800
        // counts as open.
        keyboardShowing = keyboardHeight > ClickUtil.dip2px(v.getContext(), 100.0F);
        if (!CollectionUtils.isEmpty(listeners)) {
            // Listeners are called on every layout change, not only when the state flips, so
            // "open" can be reported several times in a row.
            for (KeyboardStateListener listener : listeners) {
                if (keyboardShowing) {
                    listener.onKeyboardOpen();
                } else {
                    listener.onKeyboardClosed();
                }
            }
        }
    }

    /**
     * Listeners are kept until the activity is destroyed, when release clears them.
     */
    public void addListener(KeyboardStateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }
}
