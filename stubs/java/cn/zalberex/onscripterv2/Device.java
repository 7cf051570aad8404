package cn.zalberex.onscripterv2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import cn.zalberex.onscripterv2yuri.YuriMain;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Stand-in for the device, which is not here: runs the app under Robolectric with the games folder
 * as its storage and a display of the surface's size. It launches YuriMain, sets the screen mode,
 * taps the named game and opens the game screen. Robolectric has no EGL and never shows the
 * surface, so it calls the renderer's callbacks as the GL thread would: created, changed with the
 * surface size, the first frame. The engine stand-in then runs and the app exits. Properties:
 * games, game, mode (normal, window, full), width, height.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Device.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(1);
    }

    @Test
    public void play() {
        ShadowLog.stream = System.out;
        RuntimeEnvironment.setQualifiers("w" + System.getProperty("width") + "dp-h" + System.getProperty("height") + "dp-mdpi");
        ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("games")).getAbsoluteFile().toPath());
        start launcher = Robolectric.buildActivity(YuriMain.class).setup().get();
        ListAdapter games = launcher.mGameList.getAdapter();
        int position = -1;
        for (int n = 0; n < games.getCount(); n++) {
            System.out.println("game: " + games.getItem(n));
            if (games.getItem(n).equals(System.getProperty("game"))) position = n;
        }
        if (position < 0) {
            System.out.println("no game named \"" + System.getProperty("game") + "\" in " + System.getProperty("games"));
            System.exit(2);
        }
        launcher.mWindowScreen.setChecked(System.getProperty("mode").equals("window"));
        launcher.mFullScreen.setChecked(System.getProperty("mode").equals("full"));
        launcher.mGameList.performItemClick(null, position, position);

        Intent intent;
        do intent = shadowOf(launcher).getNextStartedActivity();
        while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(ONSView.class.getName()));
        ONSView screen = Robolectric.buildActivity(ONSView.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GLSurfaceView_SDL.Renderer renderer = screen.mRenderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, Integer.parseInt(System.getProperty("width")), Integer.parseInt(System.getProperty("height")));
        renderer.onDrawFrame(null);
    }
}
