/*
 * Shows a still image behind the GL view of the render view: setSplash loads the given path with
 * Glide into this view, capped at the screen size, and StartCropHandler then scales the loaded
 * drawable so it covers the padded view area. The path is remembered, so reloadSplash can request
 * it again after the view is resized and the scale is recomputed for the new size. clearSplash
 * drops both the image and the stored path, so the next setSplash call loads again.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.target.Target;
import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.androidlib.utils.ClickUtil;

public class ZmBacksplashView extends ImageView {

    private static final String TAG = "ZmBacksplashView";

    /**
     * Computed once when the class loads and passed as both the width and height limit of each
     * Glide request.
     */
    private static final int SCREEN_SIZE = ClickUtil.getScreenSize(VideoBoxApplication.getNonNullInstance());

    private boolean mHasSplash = false;
    @NonNull
    private String mSplashPath = "";

    public ZmBacksplashView(Context context) {
        super(context);
    }

    public ZmBacksplashView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmBacksplashView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZmBacksplashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void clearSplash() {
        mHasSplash = false;
        mSplashPath = "";
        setImageDrawable(null);
    }

    public void reloadSplash() {
        setSplash(mSplashPath, true);
    }

    public void setSplash(@NonNull String path) {
        setSplash(path, false);
    }

    public void setSplash(@NonNull String path, boolean isReload) {
        if (path.isEmpty()) {
            return;
        }
        // A plain set after a successful one is ignored; only a reload repeats the request.
        // reloadSplash with no stored path stops at the empty-path check above.
        if (!isReload && mHasSplash) {
            // splash already exists
            return;
        }
        mHasSplash = true;
        mSplashPath = path;
        // Stops this view from painting its own background color beneath the image.
        setBackgroundColor(Color.TRANSPARENT);
        Glide.with(this)
                .load(path)
                .override(SCREEN_SIZE)
                .listener(new StartCropHandler())
                .into(this);
    }

    /**
     * Scales the loaded image so that it fills the view, cropping the overflow.
     */
    private static class StartCropHandler implements RequestListener<Drawable> {

        @Override
        public boolean onResourceReady(Drawable resource, Object model,
                                       Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Only view targets get the matrix. Others keep their default scaling.
            if (target instanceof ViewTarget) {
                ImageView imageView = (ImageView) ((ViewTarget<?, ?>) target).getView();
                Matrix matrix = new Matrix();
                final int imageWidth = resource.getIntrinsicWidth();
                final int imageHeight = resource.getIntrinsicHeight();
                // Padding is subtracted so the scale fits the content area, not the full view.
                final int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                final int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
                final float scale;
                // Compares aspect ratios by cross-multiplying, without division. Image 1600x900 in
                // view 800x600: 960000 > 720000, so the image is wider and scales by height,
                // 600/900 ≈ 0.667, giving about 1067x600. The matrix has no translation, so the
                // overflow on the right is cut off.
                if (imageWidth * viewHeight > viewWidth * imageHeight) {
                    scale = viewHeight * 1.0f / imageHeight;
                } else {
                    scale = viewWidth * 1.0f / imageWidth;
                }
                matrix.setScale(scale, scale);
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageMatrix(matrix);
            }
            // Returning false lets Glide still put the drawable into the target itself.
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                    Target<Drawable> target, boolean isFirstResource) {
            // Returning false leaves failure handling to Glide's default behaviour.
            return false;
        }
    }
}
