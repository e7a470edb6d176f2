/*
 * Stand-in for the PSP emulator's activity (the emulator is not rebuilt here): it shows which
 * file it was handed and that file's size.
 */
package org.ppsspp.ppsspp;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class PpssppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri game = getIntent().getData();
        TextView text = new TextView(this);
        if (game == null) {
            text.setText("No game file was handed over.");
        } else {
            File file = new File(game.getPath());
            text.setText(game.getPath() + "\n" + file.length() + " bytes");
        }
        setContentView(text);
    }
}
