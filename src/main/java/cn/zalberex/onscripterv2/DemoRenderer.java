/*
 * Runs an SDL-style native program from the GL thread of GLSurfaceView_SDL. The surface callbacks
 * record state and size and pass them to native code: any creation after the first reports a
 * recreated context, a change resizes, and destruction marks the context lost. The first
 * onDrawFrame does all start-up, including the SafFile hook setup, then calls nativeInit and ends
 * the process with System.exit(0) once that call returns, so the method body runs to its end at
 * most once. swapBuffers swaps and wakes waiters on this object's monitor; mGlContextLost, set on
 * destroy, makes it swap a second time, once.
 */
package cn.zalberex.onscripterv2;

import android.annotation.SuppressLint;
import android.util.Log;

import cn.zalberex.onscripterv2yuri.YuriMain;

import com.yurisizuku.utils.SafFile;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

class DemoRenderer extends GLSurfaceView_SDL.Renderer {

    @SuppressWarnings("unused")
    private EGLContext mEglContext = null;
    @SuppressWarnings("unused")
    private EGLDisplay mEglDisplay = null;
    @SuppressWarnings("unused")
    private EGLSurface mEglSurface = null;
    @SuppressWarnings("unused")
    private EGL10 mEgl = null;
    @SuppressWarnings("unused")
    private GL10 mGl = null;
    @SuppressWarnings("unused")
    private ONSView context = null;

    public boolean mGlSurfaceCreated = false;
    public boolean mPaused = false;

    /**
     * Set when the surface is destroyed; cleared at the start of a frame and by swapBuffers after
     * its extra swap.
     */
    private  boolean mGlContextLost = false;
    /**
     * Keeps the first onSurfaceCreated from reporting a recreated context, since no earlier
     * context exists then.
     */
    private boolean mFirstTimeStart = true;

    public int mWidth = 0;
    public int mHeight = 0;

    public DemoRenderer(ONSView _context)
    {
        context = _context;
    }

    @Override
    @SuppressLint("LongLogTag")
    @SuppressWarnings("unused")
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        Log.i("libSDL", "libSDL: DemoRenderer.onSurfaceCreated(): paused " + mPaused + " mFirstTimeStart " + mFirstTimeStart);
        mGlSurfaceCreated = true;
        mGl = gl;
        // Only a creation after the first one, made while not paused, is reported to native code
        // as a recreated context.
        if( !mPaused && !mFirstTimeStart )
            this.nativeGlContextRecreated();
        mFirstTimeStart = false;
    }

    @Override
    @SuppressLint("LongLogTag")
    @SuppressWarnings("unused")
    public void onSurfaceChanged(GL10 gl, int w, int h)
    {
        Log.i("libSDL", "libSDL: DemoRenderer.onSurfaceChanged(): paused " + mPaused + " mFirstTimeStart " + mFirstTimeStart);

// ONSldroid
        if(Locals.gWindowScreen){
            // In window mode the view's size is replaced by ONSVariable.wdw and wdh, so native
            // code is sized to the chosen window.
            w = ONSVariable.wdw;
            h = ONSVariable.wdh;
        }
        if(Locals.gFullScreen){
            w = ONSVariable.dw;
            // Fullscreen is checked last, so it wins over window mode: the display's own size.
            h = ONSVariable.dh;
        }
// ONSldroid

        mWidth = w;
        mHeight = h;
        mGl = gl;
        // The stored size goes to native code with mode 0.
        nativeResize( w, h, 0 );
    }

    @Override
    @SuppressWarnings("unused")
    public void onSurfaceDestroyed()
    {
        Log.i("libSDL", "libSDL: DemoRenderer.onSurfaceDestroyed(): paused " + mPaused + " mFirstTimeStart " + mFirstTimeStart);
        mGlSurfaceCreated = false;
        mGlContextLost = true;
        nativeGlContextLost();
    }

    @Override
    @SuppressLint("LongLogTag")
    @SuppressWarnings({ "unused", "deprecation" })
    public void onDrawFrame(GL10 gl)
    {
        mGl = gl;
        // This is the inherited SwapBuffers, not this class's swapBuffers, so no notify happens
        // here.
        SwapBuffers();

        // Runs before nativeInit so the callbacks are in place when the native program starts.
        nativeInitJavaCallbacks();

        mGlContextLost = false;

        Settings.Apply(context);
        // With AUDIO_BUFFER_CONFIG of 2 or more, this thread's priority drops to (NORM_PRIORITY +
        // MIN_PRIORITY) / 2, that is (5 + 1) / 2 = 3.
        if (Globals.AUDIO_BUFFER_CONFIG >= 2)
            Thread.currentThread().setPriority( (Thread.NORM_PRIORITY + Thread.MIN_PRIORITY) / 2 );

        String ModuleName = Locals.AppModuleName;
        // Options follow after one space: module "app" with options "-f" gives "app -f"; null or
        // empty options leave the module name alone.
        if( Locals.AppCommandOptions != null && !Locals.AppCommandOptions.equals("") )
            ModuleName += " " + Locals.AppCommandOptions;

        Log.d("sssss",ModuleName);

        //yurihook
        String strSoPath = String.format("/data/data/%s/lib/libapp_%s.so","cn.zalberex.onscripterv2yuri",Locals.AppModuleName);
        // strSoPath is /data/data/cn.zalberex.onscripterv2yuri/lib/libapp_ followed by
        // AppModuleName and .so. When the activity has not already filled SafFile.g_context,
        // YuriMain.initValuesStatic fetches the context and preferences here.
        if(SafFile.g_context == null){
            Log.i("#YURIJAVA","DemoRenderer.onDrawFrame init YuriMain static");
            YuriMain.initValuesStatic();
        }

        // yurihook is loaded before the SafFile native calls below. The pattern given to
        // nativeHookFile matches any path with a /libapp segment that ends in .so, and it is
        // paired with strSoPath.
        System.loadLibrary("yurihook");
        SafFile.nativeInitSafJavaCallbacks();
        SafFile.nativeHookFile(".*/libapp.*\\.so", strSoPath);

        // nativeInit gets the working directory and the module string; when it returns, the
        // process ends with status 0.
        nativeInit(Globals.CurrentDirectoryPath, ModuleName);
        System.exit(0);
    }

    @SuppressWarnings("unused")
    public int swapBuffers()
    {
        int ret = 0;

        // The left side always swaps first. Only a failed swap with
        // VIDEO_NON_BLOCKING_SWAP_BUFFERS set returns 0; a failed swap without that flag still
        // takes the else branch and returns 1.
        if( !super.SwapBuffers() && Globals.VIDEO_NON_BLOCKING_SWAP_BUFFERS )
        {
            synchronized( this )
            {
                // Wakes one thread waiting on this renderer's monitor, in both branches.
                this.notify();
            }
        }
        else
        {
            // After a context loss one extra swap is made, and the flag is cleared first so it
            // happens only once.
            if( mGlContextLost )
            {
                mGlContextLost = false;
                super.SwapBuffers();
            }

            synchronized( this )
            {
                this.notify();
                ret = 1;
            }
        }
        return ret;
    }

    public void exitApp()
    {
        // Shutdown is left to native code; no Java-side field is reset here.
        nativeDone();
    }

    private native void nativeInit(String currentDirectory, String ModuleName);
    private native void nativeDone();
    private native void nativeGlContextLost();
    public native void nativeGlContextRecreated();
    private native void nativeInitJavaCallbacks();
    private native void nativeResize(int w, int h, int mode);

}
