/*
 * Changes the game screen's window flags, posted to the UI thread because window changes are
 * allowed only there.
 */
package cn.zalberex.onscripterv2;

import android.view.WindowManager;

class Settings {
    // Applies the launcher's screen mode to the game screen before the engine starts.
    static void Apply(final ONSView p) {
        p.runOnUiThread(new Runnable() {
            public void run() {
                // Window mode on its own leaves the flag cleared.
                if (Locals.gFullScreen)
                    p.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                else
                    p.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }
}
