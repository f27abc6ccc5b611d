/*
 * Builds and styles a Material Snackbar through a chain of setters, then shows it with sizing for
 * tablet panes. The make methods create the Snackbar, store it in a static weak reference and
 * apply a dark background. Every setter then reads that reference through getSnackbar and does
 * nothing once it is empty. Because the reference is static, all instances act on the most
 * recently made Snackbar, and the static dismiss closes that one. On tablets, a layout listener
 * and show reapply width and margins from the tag set by setTabletTarget.
 */
package us.zoom.androidlib.utils;

import android.graphics.Rect;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import us.zoom.androidlib.R;

public class ZmSnackbarUtils {
    @Nullable
    private static WeakReference<Snackbar> snackbarRef;

    private ZmSnackbarUtils() {
        throw new RuntimeException("Disable null params");
    }

    public static ZmSnackbarUtils makeShort(View view, String text) {
        return new ZmSnackbarUtils(new WeakReference<>(Snackbar.make(view, text, Snackbar.LENGTH_SHORT)))
                .setBackgroundColor(0xFF323232);
    }

    @Nullable
    public static Snackbar getSnackbar() {
        // Null before the first make, or after the Snackbar has been collected.
        if (snackbarRef == null || snackbarRef.get() == null) {
            return null;
        }

        return snackbarRef.get();
    }


    public ZmSnackbarUtils setActionTextSize(int size) {
        if (getSnackbar() != null) {
            // The action button and the message are looked up by id inside the Snackbar's own
            // view.
            Button button = (Button) getSnackbar().getView().findViewById(R.id.snackbar_action);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        return this;
    }

    public ZmSnackbarUtils setDuration(@BaseTransientBottomBar.Duration int duration) {
        if (getSnackbar() != null) {
            getSnackbar().setDuration(duration);
        }
        return this;
    }

    /**
     * These values are stored as the view tag by setTabletTarget and read by applyTabletLayout.
     * NONE, or no tag at all, keeps the full display width.
     */
    @IntDef({TabletTargetContainer.NONE, TabletTargetContainer.LEFT, TabletTargetContainer.RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabletTargetContainer {
        int NONE = 0;
        int LEFT = 1;
        int RIGHT = 2;
    }

    public ZmSnackbarUtils setGravity(int gravity) {
        if (getSnackbar() != null) {
            BaseTransientBottomBar snackbar = (BaseTransientBottomBar) getSnackbar();
            View view = snackbar.getView();

            // If the parent is not a CoordinatorLayout, its params must be FrameLayout ones, or
            // the cast below throws.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            //根据父布局的类型进行判断
            if (params instanceof CoordinatorLayout.LayoutParams) {
                //改变view的gravity属性改变Snackbar的位置
                ((CoordinatorLayout.LayoutParams) params).gravity = gravity;
            } else {
                //如果父布局是FrameLayout
                ((FrameLayout.LayoutParams) params).gravity = gravity;
            }
            //改变view的布局参数
            view.setLayoutParams(params);
        }
        return this;
    }

    public ZmSnackbarUtils setMargin(int margin) {
        if (getSnackbar() != null) {
            // Applies the same margin on all four sides; for example, 16 gives 16 on left, top,
            // right and bottom.
            return setMargins(margin, margin, margin, margin);
        }
        return this;
    }

    public ZmSnackbarUtils setTextColor(@ColorInt int color) {
        if (getSnackbar() != null) {
            TextView message = (TextView) getSnackbar().getView().findViewById(R.id.snackbar_text);
            message.setTextColor(color);
        }
        return this;
    }

    public ZmSnackbarUtils setTabletTarget(@TabletTargetContainer int targetContainer) {
        // The tag is written only on tablets, so on phones the target has no effect.
        if (getSnackbar() != null && DeviceUtils.isTablet(getSnackbar().getContext())) {
            getSnackbar().getView().setTag(targetContainer);
        }
        return this;
    }

    /**
     * Sets the Snackbar view's width and start margin for the chosen tablet pane, keeping the top
     * margin. LEFT takes the left pane width at the start offset. RIGHT takes the right pane
     * width; in landscape it starts after the left pane, so an offset of 40 and a left pane of 600
     * give x = 640, while in portrait it starts at the start offset.
     */
    private void applyTabletLayout(@NonNull View target) {
        int displayWidth = target.getContext().getResources().getDisplayMetrics().widthPixels;
        Object tag = target.getTag();
        if (tag != null) {
            ClickUtil.ScreenInsets insets = ClickUtil.getScreenInsets(target.getContext(), ClickUtil.isLandscapeMode(target.getContext()));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
            if ((int) tag == TabletTargetContainer.LEFT) {
                displayWidth = insets.getLeftPaneWidth();
                setMargins(insets.getStartOffset(), layoutParams.topMargin, 0, 0);
            } else if ((int) tag == TabletTargetContainer.RIGHT) {
                displayWidth = insets.getRightPaneWidth();
                int x = ClickUtil.isLandscapeMode(target.getContext()) ? insets.getStartOffset() + insets.getLeftPaneWidth() : insets.getStartOffset();
                setMargins(x, layoutParams.topMargin, 0, 0);
            }
        }
        // With no tag the width becomes the full display width. The params object is changed in
        // place, so requestLayout is needed for the new width to take effect.
        target.getLayoutParams().width = displayWidth;
        target.requestLayout();
    }

    public ZmSnackbarUtils setActionTextColor(@ColorInt int color) {
        if (getSnackbar() != null) {
            Button button = (Button) getSnackbar().getView().findViewById(R.id.snackbar_action);
            button.setTextColor(color);
        }
        return this;
    }

    private ZmSnackbarUtils(@Nullable WeakReference<Snackbar> reference) {
        // Overwrites the shared reference, so earlier builders now style this Snackbar too.
        snackbarRef = reference;

        if (reference != null && reference.get() != null) {
            View view = reference.get().getView();
            // Only tablets get this listener, so there the pane sizing is reapplied whenever the
            // bar is laid out.
            if (DeviceUtils.isTablet(view.getContext())) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        applyTabletLayout(v);
                    }
                });
            }
        }
    }


    public static void dismiss() {
        // Dismisses the most recently made Snackbar, whichever builder made it.
        if (getSnackbar() != null) {
            getSnackbar().dismiss();
        }
    }

    public ZmSnackbarUtils setBackgroundColor(@ColorInt int color) {
        if (getSnackbar() != null) {
            View view = getSnackbar().getView();
            view.setBackgroundColor(color);
        }
        return this;
    }

    public ZmSnackbarUtils setPadding(int left, int top, int right, int bottom) {
        if (getSnackbar() != null) {
            getSnackbar().getView().setPaddingRelative(left, top, right, bottom);
        }
        return this;
    }

    public void show() {
        if (getSnackbar() != null) {
            // This runs before show even on phones, where the missing tag sets the width to the
            // display width.
            applyTabletLayout(getSnackbar().getView());
            getSnackbar().show();
        }
    }

    public static ZmSnackbarUtils makeLong(View view, String text) {
        // Each make variant applies the same background colour; a later setBackgroundColor call
        // overrides it.
        return new ZmSnackbarUtils(new WeakReference<>(Snackbar.make(view, text, Snackbar.LENGTH_LONG)))
                .setBackgroundColor(0xFF323232);
    }

    public static ZmSnackbarUtils make(View view, String text, int length) {
        // length is passed straight to Snackbar.make, so it accepts the LENGTH_ constants or a
        // duration in milliseconds.
        return new ZmSnackbarUtils(new WeakReference<>(Snackbar.make(view, text, length)))
                .setBackgroundColor(0xFF323232);
    }

    public ZmSnackbarUtils centerText() {
        if (getSnackbar() != null) {
            TextView message = (TextView) getSnackbar().getView().findViewById(R.id.snackbar_text);
            // Text alignment must follow gravity for CENTER to apply. The parent LinearLayout is
            // centred too, so the text block itself sits in the middle.
            message.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            message.setGravity(Gravity.CENTER);
            ViewParent textParent = message.getParent();
            if (textParent instanceof LinearLayout) {
                ((LinearLayout) textParent).setGravity(Gravity.CENTER);
            }
        }
        return this;
    }

    public ZmSnackbarUtils setMargins(int left, int top, int right, int bottom) {
        if (getSnackbar() != null) {
            ViewGroup.LayoutParams params = getSnackbar().getView().getLayoutParams();
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            getSnackbar().getView().setLayoutParams(params);

            try {
                // The private originalMargins field of Snackbar's superclass is set to the same
                // values, so margins the base bar derives from it match these. Reflection failures
                // are ignored and leave only the params change in place.
                Class snackbarClazz = Class.forName("com.google.android.material.snackbar.Snackbar").getSuperclass();
                if (snackbarClazz != null) {
                    Field marginsField = snackbarClazz.getDeclaredField("originalMargins");
                    marginsField.setAccessible(true);
                    Rect rect = new Rect();
                    rect.left = left;
                    rect.bottom = bottom;
                    rect.top = top;
                    rect.right = right;
                    marginsField.set(getSnackbar(), rect);
                }
            } catch (IllegalAccessException | NoSuchFieldException | ClassNotFoundException e) {
            }
        }
        return this;
    }

    public ZmSnackbarUtils setActionBackgroundColor(@ColorInt int color) {
        if (getSnackbar() != null) {
            View button = getSnackbar().getView().findViewById(R.id.snackbar_action);
            button.setBackgroundColor(color);
        }
        return this;
    }

    public ZmSnackbarUtils setActionRes(@StringRes int resId, View.OnClickListener listener) {
        if (getSnackbar() != null) {
            // Resolves the string from the Snackbar view's resources, then defers to setAction.
            return setAction(getSnackbar().getView().getResources().getText(resId), listener);
        }
        return this;
    }

    public ZmSnackbarUtils setAction(CharSequence text, View.OnClickListener listener) {
        if (getSnackbar() != null) {
            getSnackbar().setAction(text, listener);
        }
        return this;
    }


    public ZmSnackbarUtils setCallback(Snackbar.Callback callback) {
        if (getSnackbar() != null) {
            getSnackbar().setCallback(callback);
        }
        return this;
    }

    public ZmSnackbarUtils setIcon(@Nullable Drawable icon) {
        if (getSnackbar() != null && icon != null) {
            TextView message = (TextView) getSnackbar().getView().findViewById(R.id.snackbar_text);
            ViewGroup.LayoutParams params = message.getLayoutParams();
            // Wrap-content width and zero weight stop the message from filling the row, which
            // keeps the icon beside its text.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).weight = 0;
            }

            message.setLayoutParams(params);
            // Compound drawables are drawn at their bounds, so a drawable with empty bounds first
            // gets its intrinsic size.
            if (icon.getBounds().isEmpty()) {
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            }
            message.setCompoundDrawablesRelative(icon, null, null, null);
            message.setCompoundDrawablePadding(message.getContext().getResources().getDimensionPixelSize(R.dimen.zm_margin_small_minus_size));
            // An animated vector icon is started as soon as it is set.
            if (icon instanceof AnimatedVectorDrawable) {
                ((AnimatedVectorDrawable) icon).start();
            }
        }
        return this;
    }
}
