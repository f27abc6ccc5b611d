// Stands in for the native video renderer behind a render view: it draws nothing itself; it
// tells the view its surface size, holds the tasks that wait for the renderer to be ready and
// runs them on the main thread once the surface exists, and asks the GL view for frames; each
// frame plays the registered animations (the reactions over the videos) on the main thread.
package com.belrozo.videobox.confapp.meeting.scene;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.video.GLViewWrapper;
import com.belrozo.videobox.view.video.VideoRenderer;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ZmVideoRenderer extends VideoRenderer {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    @Nullable
    private ZmAbsRenderView mView;
    @Nullable
    private GLViewWrapper mGLView;
    @NonNull
    private final Type mType;
    private final int mGroupIndex;
    private final List<Runnable> mPending = new ArrayList<>();
    private volatile boolean mInited;
    private volatile boolean mSurfaceReady;

    public ZmVideoRenderer(@NonNull ZmAbsRenderView view, @NonNull GLViewWrapper glView, @NonNull Type type,
                           int groupIndex) {
        mView = view;
        mGLView = glView;
        mType = type;
        mGroupIndex = groupIndex;
    }

    @NonNull
    public Type getType() {
        return mType;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mMain.post(this::onRendererInited);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, final int width, final int height) {
        mSurfaceReady = width > 0 && height > 0;
        mMain.post(() -> {
            if (!mInited) {
                onRendererInited();
            }
            ZmAbsRenderView view = mView;
            if (view != null) {
                view.onGLViewSizeChanged(width, height);
            }
        });
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mMain.post(ZmRenderAnimationScheduler.getInstance()::schedule);
    }

    /** The surface exists: the waiting tasks run, in the order they came. */
    void onRendererInited() {
        if (mView == null) {
            return;
        }
        mInited = true;
        List<Runnable> tasks = new ArrayList<>(mPending);
        mPending.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /** Runs the task now when the renderer is ready, else once it is; nothing after release. */
    public void runOnRendererInited(@NonNull Runnable task) {
        if (mView == null) {
            return;
        }
        if (mInited) {
            task.run();
        } else {
            mPending.add(task);
        }
    }

    public boolean isSurfaceReady() {
        return mSurfaceReady;
    }

    public void requestRenderContinuously() {
        if (mGLView != null) {
            mGLView.startRender();
        }
    }

    public void stopRequestRender() {
        if (mGLView != null) {
            mGLView.stopRender();
        }
    }

    public void clearCachedTasks() {
        mPending.clear();
    }

    public void release() {
        mPending.clear();
        mView = null;
        mGLView = null;
        mInited = false;
        mSurfaceReady = false;
    }
}
