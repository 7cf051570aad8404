/*
 * Launcher activity that prepares Storage Access Framework access before the inherited start flow
 * runs. onCreate and onRestart store the "yuri" preferences and the application context in static
 * fields and pass them to SafFile; if no "docUri" is saved yet, a document tree picker opens and
 * its result goes to SafFile.saveDocUriFromResult. initValuesStatic does the same setup without an
 * activity and is used by DemoRenderer when SafFile.g_context is still null. The test_ methods
 * exercise tree-URI writes, SafFile helpers and a reflective SafFile call, and only log their
 * outcome.
 */
package cn.zalberex.onscripterv2yuri;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;
import android.util.Log;

import cn.zalberex.onscripterv2.start;

import com.yurisizuku.utils.SafFile;

import java.io.OutputStream;
import java.lang.reflect.Method;

public class YuriMain extends start {
    /**
     * Shared with SafFile; both fields are filled by initValues or initValuesStatic.
     */
    public static SharedPreferences g_share = null;
    public static Context g_context = null;

    public static int showStr(String title){
        Log.i("#YURIJAVA", title);
        // Logs the text and returns its length, so a null title throws NullPointerException.
        return title.length();
    }

    public void initValues(){
        g_share = getSharedPreferences("yuri", MODE_PRIVATE);
        g_context = getApplicationContext();
        SafFile.initValues(g_context, g_share);
    }

    public static void initValuesStatic(){
        // If SafFile.getApplicationContext throws, g_context keeps its earlier value. g_share is
        // reloaded only when a context is present, yet SafFile.initValues is called in either
        // case.
        try { g_context = SafFile.getApplicationContext(); } catch(Exception e) { Log.e("#YURIJAVA","YuriMain.initValuesStatic context is null!"); }
        if(g_context != null) g_share = g_context.getSharedPreferences("yuri", MODE_PRIVATE);
        SafFile.initValues(g_context, g_share);
    }

    public void test_asfwrite(String filename) {
        SharedPreferences sharedPreferences = getSharedPreferences("yuri", MODE_PRIVATE);
        Uri uri = null;
        String s_uri = sharedPreferences.getString("docUri", null);
        if(s_uri != null) uri = Uri.parse(s_uri);
        // Does nothing unless a tree URI was saved under "docUri".
        if(uri != null) {
            DocumentFile df = DocumentFile.fromTreeUri(this, uri);
            DocumentFile df2 = df.findFile(filename);

            if(df.canWrite()) Log.i("#YURIJAVA", df.getName() + (df.canWrite() ? " can write" : " can not write"));
            // An existing file of that name is deleted before createFile runs, so the new file
            // takes its place.
            if(df2 != null && df2.exists()) df2.delete();
            df2 = df.createFile("application/octet-stream", filename);
            if(df2 == null) { Log.e("#YURIJAVA","test_asfwrite can not create " + filename); return; }
            Log.i("#YURIJAVA", "df, df2 " + df.getName() + " " + df2.getName());
            // try-with-resources closes the stream; any failure, including a null result, is only
            // logged by exception class name.
            try (OutputStream os = getContentResolver().openOutputStream(df2.getUri())) {
                if(os != null){
                    os.write("test asf".getBytes());
                }else Log.e("#YURIJAVA","out is null!");
            } catch (Exception e) {
                Log.e("#YURIJAVA","test_asfwrite error:  " + e.getClass().getName());
            }
        }
    }

    public void test_asfapi() {
        Log.i("#YURIJAVA", "In test_asfapi");
        String[] storagePaths = SafFile.getStorageDirectories(this);
        for(String s : storagePaths) Log.i("#YURIJAVA",s);

        SharedPreferences sharedPreferences = getSharedPreferences("yuri", MODE_PRIVATE);
        // Uses the first storage directory, so an empty array from getStorageDirectories throws
        // ArrayIndexOutOfBoundsException here.
        String ssdir = storagePaths[0] + "/dir_root/";

        Uri uri = null;
        String s_uri = sharedPreferences.getString("docUri", null);
        if(s_uri != null) uri = Uri.parse(s_uri);
        if(uri != null) {
            DocumentFile df = DocumentFile.fromTreeUri(this, uri);
            // Both calls go through the saved tree: mkdirsSaf gets the dir_root path, and
            // writeFileSaf gets the rootfile path with the text "test_rootfile" and false.
            SafFile.mkdirsSaf(df, ssdir);
            SafFile.writeFileSaf(this, df, storagePaths[0]+"/rootfile", "test_rootfile", false);
        }
    }

    public void test_refection(){
        Log.i("#YURIJAVA", "In test_refection()");
        try {
            Class safFileClass = Class.forName("com.yurisizuku.utils.SafFile");
            Method getter = safFileClass.getMethod("getApplicationContext");
            // Invokes the static getApplicationContext with no arguments; a result that is not an
            // Application throws ClassCastException, which the catch below logs with the others.
            Application app = (Application) getter.invoke(null, (Object[]) null);
            Log.i("#YURIJAVA","after SafFile.getApplication()");
            if (app == null) {
                Log.e("#YURIJAVA","getApplication error!");
                return;
            } else {
                Log.i("#YURIJAVA", "Context " +  app.toString() + " " + getApplicationContext());
            }
        } catch(Exception e) {
            Log.e("#YURIJAVA",e.getClass().getName());
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initValues runs before super.onCreate so the statics and SafFile are ready when the
        // start flow runs.
        initValues();
        super.onCreate(savedInstanceState);
        // Request code 3 links the picker result to onActivityResult.
        if (g_share.getString("docUri", null) == null)
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 3);
    }

    @Override
    protected void onResume() {
        Log.i("#YURIJAVA", "YuriMain.onResume()");
        super.onResume();
    }

    @Override
    protected void onRestart() {
        Log.i("#YURIJAVA", "YuriMain.onRestart()");
        // The statics are refreshed on restart as well as on create.
        initValues();
        super.onRestart();
    }

    @Override
    protected void onStart() {
        Log.i("#YURIJAVA", "YuriMain.onStart()");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        Log.i("#YURIJAVA", "YuriMain.onDestory()");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // 3: request code of the SAF document tree picker
        if (requestCode == 3) {
            // The intent and result code go to SafFile together with g_share.
            SafFile.saveDocUriFromResult(this, g_share, resultData, resultCode);
        }
    }
}
