/*
 * Builds a centred TextView with the app name in code. After SPLASH_MILLIS it starts
 * MusicListActivity from the main thread's Handler and finishes, so Back from the list does not
 * come here.
 */
package com.obmetra.easy.mp3cutter.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.obmetra.easy.mp3cutter.R;

/** Shows the app's name for a short pause, then opens the music list and finishes. */
public class SplashActivity extends Activity {

    /**
     * Package-private so tests can advance the looper by exactly this delay.
     */
    static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView appName = new TextView(this);
        appName.setText(R.string.app_name);
        appName.setGravity(Gravity.CENTER);
        setContentView(appName);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MusicListActivity.class));
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
