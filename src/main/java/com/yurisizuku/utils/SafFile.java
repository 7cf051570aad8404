/*
 * Maps absolute storage paths onto a document tree the user granted and writes files there through
 * the content resolver. initValues has to run first, because mkdirsSaf, and so writeFileSaf, uses
 * the stored Context to learn the storage roots. A path is cut down to the part below its matching
 * root, each missing folder is made in the tree, and the file is then opened for append or
 * overwrite.
 */
package com.yurisizuku.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;
import android.util.Log;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Storage access through the Storage Access Framework: the app and the engine write under the
 * document tree that the user granted, saved as "docUri" in the "yuri" preferences.
 */
public class SafFile {
    public static Context g_context = null;
    public static SharedPreferences g_share = null;

    public static void initValues(Context context, SharedPreferences share) {
        g_context = context;
        g_share = share;
    }

    // The running Application, for callers that hold no Context.
    public static Application getApplicationContext() throws Exception {
        // Uses reflection on ActivityThread, so it needs no Context; any lookup failure is thrown
        // to the caller.
        return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }

    // The storage roots: the primary one first, then the removable ones.
    public static String[] getStorageDirectories(Context context) {
        ArrayList<String> roots = new ArrayList<String>();
        for (File dir : context.getExternalFilesDirs(null)) {
            // Volumes that aren't mounted come back as null entries.
            if (dir == null) continue;
            String path = dir.getAbsolutePath();
            int end = path.indexOf("/Android/data/");
            // For example, /storage/emulated/0/Android/data/app/files gives /storage/emulated/0; a
            // path without that part is kept whole.
            roots.add(end > 0 ? path.substring(0, end) : path);
        }
        return roots.toArray(new String[0]);
    }

    // Makes each missing folder of the storage path under the tree; gives the last one.
    public static DocumentFile mkdirsSaf(DocumentFile tree, String path) {
        for (String root : getStorageDirectories(g_context)) {
            if (path.startsWith(root)) {
                path = path.substring(root.length());
                break;
            }
        }
        DocumentFile dir = tree;
        // For example, /storage/emulated/0/game/save/ becomes /game/save/, and the empty pieces
        // around its slashes are skipped; once a folder can't be made, dir stays null and null is
        // returned.
        for (String name : path.split("/")) {
            if (name.isEmpty() || dir == null) continue;
            DocumentFile next = dir.findFile(name);
            dir = next != null ? next : dir.createDirectory(name);
        }
        return dir;
    }

    public static boolean writeFileSaf(Context context, DocumentFile tree, String path, String text, boolean append) {
        int slash = path.lastIndexOf('/');
        // A path without a slash gives an empty folder part, so the file goes straight into the
        // tree.
        DocumentFile dir = mkdirsSaf(tree, path.substring(0, slash + 1));
        if (dir == null) return false;
        String name = path.substring(slash + 1);
        DocumentFile file = dir.findFile(name);
        if (file == null) file = dir.createFile("application/octet-stream", name);
        // wa appends and wt truncates first; a failure here, opening included, is logged and gives
        // false.
        try (OutputStream os = context.getContentResolver().openOutputStream(file.getUri(), append ? "wa" : "wt")) {
            // Uses the platform's default charset.
            os.write(text.getBytes());
            return true;
        } catch (Exception e) {
            Log.e("#YURIJAVA", "SafFile.writeFileSaf " + path + ": " + e);
            return false;
        }
    }

    // Keeps the granted tree: its permission and its URI as "docUri".
    public static void saveDocUriFromResult(Activity activity, SharedPreferences share, Intent data, int resultCode) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        // A persistable permission keeps the grant usable after the app restarts.
        activity.getContentResolver().takePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        share.edit().putString("docUri", uri.toString()).apply();
    }

    public static native void nativeInitSafJavaCallbacks();

    public static native void nativeHookFile(String pattern, String path);
}
