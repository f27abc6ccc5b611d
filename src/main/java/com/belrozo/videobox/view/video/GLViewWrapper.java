/*
 * Wraps a GLSurfaceView subclass that also serves as the GLViewHost handed to a render view. The
 * constructor fixes the EGL setup: client version 2, optional 8-bit RGBA with a 16-bit depth
 * buffer and translucent format, and optional media-overlay Z order. It also installs a context
 * factory that warns the listener before each context is destroyed. setRenderer must run once
 * before startRender, stopRender or clearRender do anything; until then they return without
 * effect. The listener hears of surface loss, context loss and window detach before the base view
 * acts on them.
 */
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * A GL surface for one render view: it creates the GL view (OpenGL ES 2, optionally translucent
 * and on top of other surfaces), runs the renderer on demand while rendering is started, and tells
 * its listener before the surface, the GL context or the view goes away, so the render view can
 * release what it holds first.
 */
public class GLViewWrapper {

    /** Told just before the GL environment of a wrapper is lost. */
    public interface GLViewListener {
        void beforeGLSurfaceDestroyed(@NonNull GLViewWrapper glView);

        void beforeGLContextDestroyed(@NonNull GLViewWrapper glView);

        void beforeGLViewDetachedFromWindow(@NonNull GLViewWrapper glView);
    }

    /**
     * The EGL attribute key for the client API version, paired with the value 2 when a context is
     * created.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    /**
     * The listener is called before super in each override, so the render view can still use the
     * surface or context while it releases what it holds.
     */
    private final class HostView extends GLSurfaceView implements GLViewHost {
        HostView(Context context) {
            super(context);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            listener.beforeGLSurfaceDestroyed(GLViewWrapper.this);
            super.surfaceDestroyed(holder);
        }

        @Override
        protected void onDetachedFromWindow() {
            listener.beforeGLViewDetachedFromWindow(GLViewWrapper.this);
            super.onDetachedFromWindow();
        }
    }

    @NonNull
    private final GLViewListener listener;
    @NonNull
    private final HostView view;
    private boolean hasRenderer;

    public GLViewWrapper(@NonNull Context context, @NonNull GLViewListener listener, boolean isTranslucent,
            boolean onTop) {
        this.listener = listener;
        view = new HostView(context);
        // Set before setRenderer, because GLSurfaceView fixes its EGL setup, including the context
        // factory below, once a renderer is attached.
        view.setEGLContextClientVersion(2);
        if (isTranslucent) {
            // An alpha channel is needed for the translucent surface format to let what lies
            // beneath show through.
            view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            view.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        if (onTop) {
            // Places this surface above a regular SurfaceView but below the app window, so it can
            // overlay another video surface.
            view.setZOrderMediaOverlay(true);
        }
        view.setEGLContextFactory(new GLSurfaceView.EGLContextFactory() {
            @Override
            public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
                // Requests an ES 2 context; the attribute list must end with EGL_NONE.
                int[] attributes = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
                return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attributes);
            }

            @Override
            public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
                // Called before eglDestroyContext, so the listener can still free GL objects tied
                // to this context.
                GLViewWrapper.this.listener.beforeGLContextDestroyed(GLViewWrapper.this);
                egl.eglDestroyContext(display, context);
            }
        });
    }

    @NonNull
    public GLViewHost getGLView() {
        return view;
    }

    /** Set once; the view then draws a frame when asked. */
    public void setRenderer(@NonNull VideoRenderer renderer) {
        // A second call is ignored because GLSurfaceView throws IllegalStateException if
        // setRenderer is called again.
        if (hasRenderer) {
            return;
        }
        view.setRenderer(renderer);
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        hasRenderer = true;
    }

    /** Draws continuously from now on. */
    public void startRender() {
        // The guard matters because GLSurfaceView's render-mode calls need the GL thread that only
        // setRenderer starts.
        if (hasRenderer) {
            view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
    }

    /** Draws only when asked again. */
    public void stopRender() {
        if (hasRenderer) {
            view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    /** Clears the surface to transparent black. */
    public void clearRender() {
        if (!hasRenderer) {
            return;
        }
        // GL calls must run on the GL thread, so the clear is queued there. requestRender then
        // asks for a frame, which is needed while the view is in when-dirty mode.
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
        view.requestRender();
    }
}
