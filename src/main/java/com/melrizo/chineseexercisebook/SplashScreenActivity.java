/*
 * Shows a full-screen animated logo for half a second and then hands off to MainActivity. If the
 * splash was opened with a data URI, that URI is copied onto the intent for MainActivity, so links
 * still reach the main screen. The splash finishes itself after the handoff, so back from the main
 * screen does not return to it.
 */
package com.melrizo.chineseexercisebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreenActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        //set full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //system ui
                |View.SYSTEM_UI_FLAG_FULLSCREEN);

        ImageView imvMelriZo = findViewById(R.id.imvMelriZo);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anm_splash_animation);
        imvMelriZo.startAnimation(animation);

        // The 500 ms delay starts when onCreate runs, not when the animation ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);

                try{
                    // Any exception while reading or parsing the incoming data is swallowed, and
                    // MainActivity then starts without data.
                    if (!TextUtils.isEmpty(getIntent().getDataString())) {
                        // pass the incoming data on to the main activity
                        String strIntentData = getIntent().getDataString();
                        intent.setData(Uri.parse(strIntentData));
                    }
                }
                catch (Exception ex){

                }

                startActivity(intent);
                overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
                finish();
            }
        }, 500);
    }
}
