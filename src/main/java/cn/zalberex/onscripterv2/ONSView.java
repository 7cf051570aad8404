/*
 * Game screen: records the display's size, loads the engine library and puts a GL view driven by a
 * DemoRenderer on screen; closing the activity calls exitApp on that renderer.
 */
package cn.zalberex.onscripterv2;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class ONSView extends Activity {
    GLSurfaceView_SDL mGLView;
    DemoRenderer mRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ONSVariable.dw = dm.widthPixels;
        ONSVariable.dh = dm.heightPixels;
        // Example: a 1001x700 display gives min(1001, 933) = 933 wide and 933*3/4 = 699 high.
        ONSVariable.wdw = Math.min(dm.widthPixels, dm.heightPixels * 4 / 3);
        ONSVariable.wdh = ONSVariable.wdw * 3 / 4;

        // The engine's natives must be there before the surface first changes.
        System.loadLibrary("onscripter");
        mRenderer = new DemoRenderer(this);
        mGLView = new GLSurfaceView_SDL(this);
        mGLView.setRenderer(mRenderer);
        setContentView(mGLView);
    }

    @Override
    protected void onDestroy() {
        mRenderer.exitApp();
        super.onDestroy();
    }
}
