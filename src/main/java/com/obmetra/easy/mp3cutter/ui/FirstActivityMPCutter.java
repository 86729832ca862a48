/*
 * Shows a one-time entry screen: on the first launch it records a flag in SharedPreferences and
 * stays visible, while on later launches it forwards straight to SplashActivity and finishes. From
 * the screen, one button opens WebViewActivityMPCutter and the other continues to SplashActivity.
 */
package com.obmetra.easy.mp3cutter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obmetra.easy.mp3cutter.R;

public class FirstActivityMPCutter extends Activity {

    Button Accept_btn;
    Button Start_btn;


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_mp3cutter);

        Accept_btn = findViewById(R.id.accept_priv_btn);

        Accept_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), WebViewActivityMPCutter.class);
                startActivity(i);
                // finish removes this screen from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        });

        Start_btn = findViewById(R.id.button_continuetoapp);

        Start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(i);
                finish();
            }
        });


        SharedPreferences pref = getSharedPreferences("ActivityPREF", Context.MODE_PRIVATE);


        // The flag defaults to false, so only a first launch, or one after app data is cleared,
        // reaches the else branch.
        if (pref.getBoolean("activity_executed", false)) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();



        } else {
            SharedPreferences.Editor ed = pref.edit();
            ed.putBoolean("activity_executed", true);
            // commit writes synchronously before onCreate returns.
            ed.commit();




        }
    }
}
