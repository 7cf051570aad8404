/*
 * Runs a renderer on one GL thread that owns the EGL display, config, context and surface. The
 * SurfaceHolder callbacks on the UI thread only record the surface's state and wake that thread.
 * All shared fields are guarded by the view's monitor: the callbacks set mHasSurface, the size and
 * mSizeChanged, and followSurface, on the GL thread, turns them into EGL work and renderer calls.
 * followSurface runs once before the first frame and again after each swap, so loss, re-creation
 * and size changes are only acted on between frames. surfaceDestroyed blocks until the GL thread
 * has released its window surface.
 */
package cn.zalberex.onscripterv2;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A SurfaceView drawn by its own GL thread. Once the surface is there, the thread makes the EGL
 * context, calls onSurfaceCreated and onSurfaceChanged, then onDrawFrame, inside which the engine
 * runs. The engine shows its frames through Renderer.SwapBuffers, where the thread also follows
 * the surface: a lost surface gives up the context (onSurfaceDestroyed) and a new one makes it
 * again (onSurfaceCreated), a new size calls onSurfaceChanged.
 */
public class GLSurfaceView_SDL extends SurfaceView implements SurfaceHolder.Callback {

    public static abstract class Renderer {
        /**
         * Set by setRenderer; until then SwapBuffers swaps nothing and gives false.
         */
        GLSurfaceView_SDL mView;

        public abstract void onSurfaceCreated(GL10 gl, EGLConfig config);

        public abstract void onSurfaceChanged(GL10 gl, int width, int height);

        public abstract void onSurfaceDestroyed();

        public abstract void onDrawFrame(GL10 gl);

        // Swaps the view's EGL buffers; false when nothing was swapped.
        public boolean SwapBuffers() {
            return mView != null && mView.swap();
        }
    }

    private Renderer mRenderer;
    private Thread mGLThread;
    /**
     * Written by the holder callbacks and read by followSurface, always under this view's monitor.
     */
    private boolean mHasSurface = false;
    private boolean mSizeChanged = false;
    /**
     * Kept at the last size after the surface is lost, so a re-created surface counts as sized
     * before surfaceChanged comes again.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    private EGL10 mEgl;
    private EGLDisplay mEglDisplay;
    private EGLConfig mEglConfig;
    private EGLContext mEglContext;
    /**
     * Null while the GL thread holds no window surface; surfaceDestroyed waits on this.
     */
    private EGLSurface mEglSurface;
    private GL10 mGl;

    public GLSurfaceView_SDL(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setRenderer(Renderer renderer) {
        mRenderer = renderer;
        renderer.mView = this;
    }

    public synchronized void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        notifyAll();
        // Only the first surface starts the thread; later surfaces only wake it, and followSurface
        // picks them up.
        if (mGLThread == null) {
            mGLThread = new Thread(new Runnable() {
                public void run() {
                    mEgl = (EGL10) EGLContext.getEGL();
                    mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                    mEgl.eglInitialize(mEglDisplay, new int[2]);
                    EGLConfig[] configs = new EGLConfig[1];
                    // Asks for a depth buffer of at least 16 bits and takes the first matching
                    // config.
                    mEgl.eglChooseConfig(mEglDisplay, new int[] { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE }, configs, 1, new int[1]);
                    mEglConfig = configs[0];
                    // Blocks until the surface has a size, then makes the context and reports it
                    // before the first frame.
                    followSurface();
                    // The engine runs inside this call; when it returns the thread ends, and no
                    // later surface is followed.
                    mRenderer.onDrawFrame(mGl);
                }
            }, "GLThread");
            mGLThread.start();
        }
    }

    public synchronized void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        mWidth = w;
        mHeight = h;
        // The size reaches the renderer only when followSurface sees this flag, after
        // onSurfaceCreated: a first 800x600 surface gives onSurfaceCreated, then
        // onSurfaceChanged(800, 600).
        mSizeChanged = true;
        notifyAll();
    }

    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        notifyAll();
        // The surface must not be drawn on once this returns: wait until the GL thread let it go.
        while (mEglSurface != null && mGLThread.isAlive()) {
            try { wait(); } catch (InterruptedException e) { return; }
        }
    }

    // On the GL thread, from Renderer.SwapBuffers.
    boolean swap() {
        // Without a surface there is nothing to swap and followSurface is skipped, so this call
        // does not block.
        if (mEglSurface == null) return false;
        boolean swapped = mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
        // Acts on what the callbacks recorded since the last frame; after a loss this blocks the
        // GL thread inside SwapBuffers until a new, sized surface arrives.
        followSurface();
        return swapped;
    }

    private synchronized void followSurface() {
        // Release order: unbind, destroy the surface and then the context, tell the renderer, and
        // wake surfaceDestroyed.
        if (!mHasSurface && mEglSurface != null) {
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            mEgl.eglDestroyContext(mEglDisplay, mEglContext);
            mEglSurface = null;
            mRenderer.onSurfaceDestroyed();
            notifyAll();
        }
        // wait gives up the monitor, so the UI thread's callbacks can get in meanwhile.
        while (!mHasSurface || mWidth == 0) {
            try { wait(); } catch (InterruptedException e) { return; }
        }
        // Each new surface gets a new, unshared context too, so the renderer has to set up its GL
        // state again in onSurfaceCreated.
        if (mEglSurface == null) {
            mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, null);
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, getHolder(), null);
            mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
            mGl = (GL10) mEglContext.getGL();
            mRenderer.onSurfaceCreated(mGl, mEglConfig);
        }
        if (mSizeChanged) {
            mSizeChanged = false;
            mRenderer.onSurfaceChanged(mGl, mWidth, mHeight);
        }
    }
}
