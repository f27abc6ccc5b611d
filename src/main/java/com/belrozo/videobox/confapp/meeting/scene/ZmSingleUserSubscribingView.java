package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A single render view showing what one user sends. The user it is asked to show is kept at
 * once; the unit subscribes to that user as soon as the renderer is ready, and again on a new
 * surface. Stopping keeps the user, so the same user can be started again; release forgets it.
 */
public abstract class ZmSingleUserSubscribingView extends ZmSingleRenderView {

    protected int mConfInstType;
    protected long mUserId;

    public ZmSingleUserSubscribingView(@NonNull Context context) {
        super(context);
    }

    public ZmSingleUserSubscribingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmSingleUserSubscribingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startRunning(final int confInstType, final long userId) {
        mConfInstType = confInstType;
        mUserId = userId;
        runWhenRendererReady(new Runnable() {
            @Override
            public void run() {
                subscribe();
            }
        });
    }

    private void subscribe() {
        IZmRenderUnit unit = mRenderingUnit;
        if (unit instanceof IZmUserSubscribingRenderUnit && mUserId != 0) {
            ((IZmUserSubscribingRenderUnit) unit).startRunning(mConfInstType, mUserId);
        }
    }

    @Override
    protected void onRenderUnitReady(@NonNull IZmRenderUnit unit) {
        if (mUserId != 0) {
            startRunning(mConfInstType, mUserId);
        }
    }

    public int getConfInstType() {
        return mConfInstType;
    }

    public long getUserId() {
        return mUserId;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        mConfInstType = 0;
        mUserId = 0;
    }
}
