/*
 * Builds its two children, an ImageView and then a TextView, in the constructor and keeps them in
 * final fields. Each setter changes one child, and setEnabled passes the state to both. The image
 * is added first, so it sits left of the text in a horizontal layout and above it in a vertical
 * one.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * A button made of an image and a text, laid out side by side (orientation 0) or one above the
 * other (orientation 1). The constructors leave the orientation as the layout gives it; the
 * layout may give the image (android:src) and the text (android:text).
 */
public class ZMImageTextButton extends LinearLayout {
    /** The image and text a layout gives: android:src and android:text, in this order. */
    private static final int[] LAYOUT_ATTRS = {android.R.attr.src, android.R.attr.text};

    @NonNull
    private final ImageView imageView;
    @NonNull
    private final TextView textView;

    public ZMImageTextButton(Context context) {
        this(context, null);
    }

    public ZMImageTextButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZMImageTextButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Centres the pair within the button in both orientations.
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Makes the layout itself take taps and show a pressed state.
        setClickable(true);
        if (attrs != null) {
            // Indices 0 and 1 follow the order of LAYOUT_ATTRS. An attribute the layout leaves out
            // reads as null, giving no image or no text.
            TypedArray a = context.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
            imageView.setImageDrawable(a.getDrawable(0));
            textView.setText(a.getText(1));
            // The TypedArray is returned to the pool once both values have been read.
            a.recycle();
        }
    }

    public void setImageTextOrientation(int orientation) {
        // Only 1 means vertical; 0 and any other value, e.g. 2, lay the children side by side.
        setOrientation(orientation == 1 ? VERTICAL : HORIZONTAL);
    }

    public void setImageResource(@DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(@StringRes int resId) {
        textView.setText(resId);
    }

    @NonNull
    public CharSequence getText() {
        return textView.getText();
    }

    @NonNull
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * The image and the text follow the button's enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // A LinearLayout does not pass its enabled state to its children, so each child is set
        // here, letting its drawable and text colour states follow.
        super.setEnabled(enabled);
        imageView.setEnabled(enabled);
        textView.setEnabled(enabled);
    }
}
