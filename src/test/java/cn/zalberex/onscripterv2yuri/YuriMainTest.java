/*
 * Drives the YuriMain activity under Robolectric against a temporary folder that FolderProvider
 * serves, and checks the storage-access flow. The launch asks for a document tree, the granted URI
 * is stored, and writes through SafFile land in that folder. setUp registers the provider and
 * builds the activity before every test. grant answers the tree request that the launch left
 * pending, and it must run before any test that writes through the stored tree. Contents are then
 * read back directly from disk.
 */
package cn.zalberex.onscripterv2yuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import com.yurisizuku.utils.SafFile;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YuriMainTest {
    /**
     * JUnit makes a fresh temporary folder for each test and deletes it afterwards, so the granted
     * tree never carries files from one test into the next.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private File tree;
    private Uri treeUri;
    private YuriMain main;

    @Before
    public void setUp() throws Exception {
        tree = folder.newFolder("granted");
        treeUri = FolderProvider.register(tree);
        // setup runs create, start and resume, so the tree request is already pending when a test
        // begins.
        main = Robolectric.buildActivity(YuriMain.class).setup().get();
        // Logs from the launch are dropped, so the log index in
        // applicationIsReachedWithoutAContext counts only what that test itself causes.
        ShadowLog.clear();
    }

    private void grant() {
        // Takes the pending request; replying with RESULT_OK and the tree URI is what stores the
        // grant, as launchAsksForTheTreeAndKeepsTheGrantedOne checks.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(treeUri));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void launchAsksForTheTreeAndKeepsTheGrantedOne() {
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.getAction());
        // receiveResult replies with this same intent, so request code 3 travels back with the
        // reply.
        assertEquals(3, asked.requestCode);
        // A cancel must leave docUri unset even when the reply carries a URI; only the later
        // RESULT_OK stores it, in the private yuri preferences.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_CANCELED, new Intent().setData(treeUri));
        assertNull(YuriMain.g_share.getString("docUri", null));
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(treeUri));
        assertEquals(treeUri.toString(), main.getSharedPreferences("yuri", Activity.MODE_PRIVATE).getString("docUri", null));
    }

    @Test
    public void restartRunsTheRestartOfTheLauncherAndResumesOnce() {
        final int[] resumed = { 0 };
        Class<?> callbacks = Application.ActivityLifecycleCallbacks.class;
        // A dynamic proxy stands in for every lifecycle callback and counts only
        // onActivityResumed; returning null suits the callbacks' void methods. It is registered
        // after setUp's activity has resumed, so that resume is not counted.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                callbacks.getClassLoader(), new Class<?>[] { callbacks }, (proxy, method, args) -> {
                    if (method.getName().equals("onActivityResumed")) resumed[0]++;
                    return null;
                }));
        // One resume comes from setup and one from the restart cycle, so exactly 2 means the
        // restart path resumes once, not twice.
        Robolectric.buildActivity(YuriMain.class).setup().pause().stop().restart().start().resume();
        assertEquals(2, resumed[0]);
    }

    @Test
    public void asfwriteReplacesTheNamedFile() throws Exception {
        grant();
        // The old text is longer than "test asf", so an exact match shows the write truncates the
        // file instead of overwriting only its start.
        Files.write(new File(tree, "a.txt").toPath(), "an older and longer text".getBytes(StandardCharsets.UTF_8));
        main.test_asfwrite("a.txt");
        assertEquals("test asf", read(new File(tree, "a.txt")));
        main.test_asfwrite("b.txt");
        assertEquals("test asf", read(new File(tree, "b.txt")));
        // The granted folder is gone: nothing can be created in it.
        for (File file : tree.listFiles()) assertTrue(file.delete());
        // With the folder deleted, FolderProvider's createDocument fails on the missing parent;
        // the test requires only that no file appears and that test_asfwrite returns without
        // throwing.
        assertTrue(tree.delete());
        main.test_asfwrite("c.txt");
        assertFalse(new File(tree, "c.txt").exists());
    }

    @Test
    public void asfapiWritesUnderTheStorageRoot() throws Exception {
        grant();
        main.test_asfapi();
        assertTrue(new File(tree, "dir_root").isDirectory());
        assertEquals("test_rootfile", read(new File(tree, "rootfile")));
    }

    @Test
    public void writeFileSafMakesNestedFoldersAndAppendsWhenAsked() throws Exception {
        // The file is expected at saves/slot/1.sav inside the tree, so the first storage directory
        // stands for the tree's root; neither saves nor slot exists yet.
        String path = SafFile.getStorageDirectories(main)[0] + "/saves/slot/1.sav";
        DocumentFile root = DocumentFile.fromTreeUri(main, treeUri);
        assertTrue(SafFile.writeFileSaf(main, root, path, "one", false));
        // With append true, "two" goes after "one" to give onetwo; the later call with append
        // false replaces the whole content with 3.
        assertTrue(SafFile.writeFileSaf(main, root, path, "two", true));
        assertEquals("onetwo", read(new File(tree, "saves/slot/1.sav")));
        assertTrue(SafFile.writeFileSaf(main, root, path, "3", false));
        assertEquals("3", read(new File(tree, "saves/slot/1.sav")));
    }

    @Test
    public void applicationIsReachedWithoutAContext() {
        // Both static contexts are cleared, so initValuesStatic has to find the application by
        // itself, and afterwards both must hold that same object.
        YuriMain.g_context = null;
        SafFile.g_context = null;
        YuriMain.initValuesStatic();
        assertSame(RuntimeEnvironment.getApplication(), YuriMain.g_context);
        assertSame(YuriMain.g_context, SafFile.g_context);
        main.test_refection();
        // Index 2 is the third #YURIJAVA line logged since setUp cleared the log.
        assertEquals("Context " + RuntimeEnvironment.getApplication() + " " + RuntimeEnvironment.getApplication(),
                ShadowLog.getLogsForTag("#YURIJAVA").get(2).msg);
        assertEquals(5, YuriMain.showStr("title"));
    }
}
