/*
 * Robolectric tests of the launcher, the surface size for each screen mode, the first frame and
 * the GL context's life, all run against a temporary folder set as external storage. The engine's
 * calls are checked, in order, through the log lines tagged engine or yurihook, and System.exit is
 * caught by a security manager. Locals and Globals are statics that outlive a test, so setUp
 * resets the ones the tests change and clears the log.
 */
package cn.zalberex.onscripterv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import cn.zalberex.onscripterv2yuri.YuriMain;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * An mdpi screen of 1001 by 700 dp is 1001 by 700 pixels, the display size the sizing tests
 * expect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1001dp-h700dp-mdpi")
public class GameScreenTest {
    @Rule public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        Locals.gWindowScreen = Locals.gFullScreen = false;
        Locals.AppCommandOptions = "";
        Globals.VIDEO_NON_BLOCKING_SWAP_BUFFERS = false;
        ShadowLog.clear();
    }

    private File game(String name, String script) throws Exception {
        File folder = storage.newFolder(name);
        // The script file is what makes the launcher treat the folder as a game.
        assertTrue(new File(folder, script).createNewFile());
        return folder;
    }

    // What the native stand-ins received, in order.
    private static List<String> engine() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.tag.equals("engine") || item.tag.equals("yurihook")) calls.add(item.msg);
        return calls;
    }

    private ActivityController<ONSView> screen() {
        return Robolectric.buildActivity(ONSView.class).setup();
    }

    private static int exitStatus(Runnable run) {
        // Stays -1 when run returns without exiting.
        final int[] status = { -1 };
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows everything else, so swapping the manager and the test's other calls don't
            // fail.
            @Override public void checkPermission(Permission permission) { }
            // Throwing stops the exit and unwinds run back to here, with the exit code kept.
            @Override public void checkExit(int code) { status[0] = code; throw new SecurityException("exit"); }
        });
        try {
            run.run();
        } catch (SecurityException e) {
            // the exit
        } finally {
            // Restored even when run fails some other way.
            System.setSecurityManager(old);
        }
        return status[0];
    }

    @Test
    public void launcherListsGamesAndOpensTheTappedOne() throws Exception {
        game("alpha", "0.txt");
        File beta = game("beta", "nscript.dat");
        game("gamma", "00.txt");
        storage.newFolder("notes");
        game("pictures", "0.png");
        // YuriMain is used through the start fields it inherits.
        start launcher = Robolectric.buildActivity(YuriMain.class).setup().get();
        List<Object> listed = new ArrayList<Object>();
        for (int n = 0; n < launcher.mGameList.getCount(); n++) listed.add(launcher.mGameList.getItemAtPosition(n));
        // notes has no script and pictures only a 0.png, so both are left out.
        assertEquals(List.of("alpha", "beta", "gamma"), listed);

        launcher.mFullScreen.setChecked(true);
        // Position 1 after sorting is beta.
        launcher.mGameList.performItemClick(null, 1, 1);
        assertEquals(beta.getAbsolutePath(), Globals.CurrentDirectoryPath);
        assertTrue(Locals.gFullScreen);
        Intent next;
        // Skips started intents that have no component until it reaches the one for the game
        // screen.
        do next = shadowOf(launcher).getNextStartedActivity();
        while (next.getComponent() == null);
        assertEquals(ONSView.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void surfaceSizeFollowsTheScreenMode() {
        GLSurfaceView_SDL.Renderer renderer = screen().get().mRenderer;
        assertEquals(1001, ONSVariable.dw);
        // No mode set: the surface's own size goes to the engine.
        renderer.onSurfaceChanged(null, 800, 600);
        Locals.gWindowScreen = true;
        renderer.onSurfaceChanged(null, 800, 600);
        // Both set: full screen wins.
        Locals.gFullScreen = true;
        renderer.onSurfaceChanged(null, 800, 600);
        Locals.gWindowScreen = false;
        renderer.onSurfaceChanged(null, 800, 600);
        // Window: the 4:3 window in 1001x700 is 933x699; full screen: the display, 1001x700.
        assertEquals(List.of("resize 800x600 mode 0", "resize 933x699 mode 0", "resize 1001x700 mode 0", "resize 1001x700 mode 0"), engine());
    }

    @Test
    public void firstFrameStartsTheEngineAndExits() throws Exception {
        Globals.CurrentDirectoryPath = game("alpha", "0.txt").getAbsolutePath();
        Locals.AppCommandOptions = "--debug";
        final ONSView view = screen().get();
        // Set after the screen is built, so the mode has to be read when the first frame starts.
        Locals.gFullScreen = true;
        // onDrawFrame is expected to run the engine and then exit the process with status 0.
        assertEquals(0, exitStatus(new Runnable() {
            public void run() { view.mRenderer.onDrawFrame(null); }
        }));
        assertEquals(List.of("java callbacks set", "SAF callbacks set",
                "hook .*/libapp.*\\.so -> /data/data/cn.zalberex.onscripterv2yuri/lib/libapp_onscripter.so",
                "init folder " + Globals.CurrentDirectoryPath + " module onscripter --debug", "frame swapped: 1"), engine());
        // The full-screen flag is set by a task posted to the main looper, so it only shows after
        // the looper has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue((view.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    // A view whose EGL swap gives the answer asked for, and counts the swaps.
    static class Swaps extends GLSurfaceView_SDL {
        boolean result;
        int count;

        Swaps(ONSView context) {
            super(context);
        }

        /**
         * swap is package-private, so this override is reached only because the test sits in the
         * same package; SwapBuffers calls it through mView.
         */
        @Override
        boolean swap() {
            count++;
            return result;
        }
    }

    @Test
    public void glContextLifeIsReportedAndSwapsFollowIt() {
        ActivityController<ONSView> controller = screen();
        DemoRenderer renderer = controller.get().mRenderer;
        Swaps view = new Swaps(controller.get());
        view.setRenderer(renderer);

        // The test expects only the second creation to be logged, as a re-creation, and the loss
        // to be logged once.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceDestroyed();
        view.result = true;
        assertEquals(1, renderer.swapBuffers());
        assertEquals(2, view.count);  // once more after the loss
        assertEquals(1, renderer.swapBuffers());
        assertEquals(3, view.count);
        view.result = false;
        // By default a failed swap still counts as a frame shown, giving 1; with
        // VIDEO_NON_BLOCKING_SWAP_BUFFERS set it gives 0.
        assertEquals(1, renderer.swapBuffers());
        Globals.VIDEO_NON_BLOCKING_SWAP_BUFFERS = true;
        assertEquals(0, renderer.swapBuffers());
        // Destroying the activity is expected to log done after the GL messages.
        controller.destroy();
        assertEquals(List.of("GL context recreated", "GL context lost", "done"), engine());
    }
}
