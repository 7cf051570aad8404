/*
 * Scans the top of external storage for game folders and shows their names sorted. A tap copies
 * the two check boxes and the chosen folder into Locals and Globals, then opens ONSView. Those
 * statics are the only way the choice reaches the game screen; the Intent carries nothing.
 */
package cn.zalberex.onscripterv2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher: lists the games found in the storage root, lets the user pick the screen mode,
 * and opens the game screen on the game that is tapped.
 */
public class start extends Activity {
    CheckBox mWindowScreen;
    CheckBox mFullScreen;
    ListView mGameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A game folder holds the game's script.
        File[] found = Environment.getExternalStorageDirectory().listFiles(new FileFilter() {
            // A plain file fails every test, since nothing can exist under it; alpha with 0.txt,
            // beta with nscript.dat and gamma with 00.txt pass, while an empty notes folder or
            // pictures with 0.png do not.
            public boolean accept(File f) {
                return new File(f, "0.txt").isFile() || new File(f, "00.txt").isFile() || new File(f, "nscript.dat").isFile();
            }
        });
        // listFiles gives null when the root can't be read; that becomes an empty list.
        final File[] games = found == null ? new File[0] : found;
        // The folders share one parent, so sorting them orders them by name; names is built from
        // this array, so a list position is also an index into games.
        Arrays.sort(games);
        ArrayList<String> names = new ArrayList<String>();
        for (File game : games) names.add(game.getName());

        mWindowScreen = new CheckBox(this);
        mWindowScreen.setText("Window screen");
        mFullScreen = new CheckBox(this);
        mFullScreen.setText("Full screen");
        mGameList = new ListView(this);
        mGameList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        mGameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Locals.gWindowScreen = mWindowScreen.isChecked();
                Locals.gFullScreen = mFullScreen.isChecked();
                Globals.CurrentDirectoryPath = games[position].getAbsolutePath();
                startActivity(new Intent(start.this, ONSView.class));
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mWindowScreen);
        layout.addView(mFullScreen);
        layout.addView(mGameList);
        setContentView(layout);
    }
}
