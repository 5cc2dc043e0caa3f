/*
 * Shows an About screen: an action bar with a logo and an up button, two clickable images that
 * open external links, and an options menu for sharing the app or reporting an issue. A repeating
 * timer started in onCreate blinks a hint drawable on the two images in turn for ten seconds.
 * onDestroy cancels that timer. Back, the up button and the return helper all close the activity
 * with a fade transition.
 */
package com.melrizo.chineseexercisebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    ImageView imvnMelriZo;
    ImageView imvnFacebook;
    /**
     * Phase counter for the hint timer, cycling 0 to 3; phase 0 marks the first image and phase 2
     * marks the second.
     */
    int intShow=0;
    CountDownTimer cdtnClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ActionBar atbBar = getSupportActionBar();
        atbBar.setLogo(R.mipmap.ic_melrizo);
        atbBar.setDisplayShowHomeEnabled(true);
        atbBar.setDisplayUseLogoEnabled(true);
        atbBar.setDisplayHomeAsUpEnabled(true);
        atbBar.setSubtitle(getString(R.string.creator_info));
        atbBar.setTitle(getString(R.string.char_about));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = AboutActivity.this.getWindow();
            window.setNavigationBarColor(AboutActivity.this.getResources().getColor(R.color.colorBlack));
        }

        imvnMelriZo = (ImageView) findViewById(R.id.imvMelriZo);
        imvnFacebook = (ImageView) findViewById(R.id.imvFacebook);

        imvnMelriZo.setOnClickListener(lvwnOnClick);
        imvnFacebook.setOnClickListener(lvwnOnClick);

        // Runs for 10000 ms with a tick every 500 ms, so there are about twenty ticks and a full
        // four-phase cycle takes two seconds.
        cdtnClick = new CountDownTimer(10000,500) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Both images are cleared on every tick, so at most one shows the hint at a time
                // and phases 1 and 3 leave both blank.
                imvnMelriZo.setImageDrawable(null);
                imvnFacebook.setImageDrawable(null);

                switch(intShow){
                    case 0:
                        imvnMelriZo.setImageDrawable(getResources().getDrawable(R.drawable.ic_click));
                        break;
                    case 2:
                        imvnFacebook.setImageDrawable(getResources().getDrawable(R.drawable.ic_click));
                        break;
                }

                intShow++;

                // Wraps the counter after phase 3: for example, a tick in phase 3 increments it to
                // 4, which is reset to 0 so the next tick marks the first image again.
                if (intShow > 3){
                    intShow=0;
                }
            }

            @Override
            public void onFinish() {
                // Clears both images at the end so no hint stays visible once blinking stops.
                imvnMelriZo.setImageDrawable(null);
                imvnFacebook.setImageDrawable(null);

            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before the activity is torn down, so no later tick touches its image
        // views.
        cdtnClick.cancel();
        super.onDestroy();
    }

    private void fncReturnActivityWithAnimation(){
        finish();
        // Called right after finish() so the fade applies to this activity's closing transition.
        overridePendingTransition(R.anim.anm_intent_fade_in,R.anim.anm_intent_fade_out);
    }

    @Override
    public void onBackPressed() {
        fncReturnActivityWithAnimation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.about_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void fncShareApp(){
        Intent itt;

        try{
            String strChooseApp = getString(R.string.frase_choose_app);
            String strSubject = getString(R.string.app_name);
            // The share text is the string resource followed directly by the store link, with no
            // separator added.
            String strText = getString(R.string.para_about_share_app) + "https://play.google.com/store/apps/details?id=com.example.exercisebook";
            itt = new Intent(Intent.ACTION_SEND);
            itt.setType("text/plain");
            itt.putExtra(Intent.EXTRA_SUBJECT, strSubject);
            itt.putExtra(Intent.EXTRA_TEXT, strText);
            // A chooser lets the user pick the sending app; any exception here ends the share with
            // no further action.
            startActivity(Intent.createChooser(itt, strChooseApp));
        }catch(Exception objException){
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.itmShare:
                fncShareApp();
                return true;

            case R.id.itmReport:
                String strToast = getResources().getString(R.string.para_report_in_facebook_group);
                Toast.makeText(this,strToast,Toast.LENGTH_LONG).show();
                String urlFacebook = "https://www.facebook.com/groups/000000000000000";
                Intent itt;
                try {
                    // Tries the Facebook app's link scheme first; if starting it throws, for
                    // example when no app handles that scheme, the catch opens the plain web
                    // address instead.
                    itt = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + urlFacebook));
                    startActivity(itt);
                } catch (Exception ex) {
                    itt = new Intent(Intent.ACTION_VIEW, Uri.parse(urlFacebook));
                    startActivity(itt);
                }
                return true;

            case android.R.id.home:
                // The up arrow closes with the same fade as the back button.
                fncReturnActivityWithAnimation();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * One listener serves both images and dispatches on the clicked view's id; ittBrowser holds
     * the last intent it built.
     */
    View.OnClickListener lvwnOnClick = new View.OnClickListener() {

        Intent ittBrowser;

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.imvFacebook:
                    try{
                        // Same app-first, web-fallback pattern as the report item.
                        ittBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000?referrer=app_link"));
                        startActivity(ittBrowser);
                    }catch(Exception objException){
                        ittBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.developer"));
                        startActivity(ittBrowser);
                    }
                    break;

                case R.id.imvMelriZo:
                    // Shows the creator string as a toast, then opens the link stored in a string
                    // resource.
                    Toast.makeText(AboutActivity.this,getResources().getString(R.string.creator_info),Toast.LENGTH_SHORT).show();
                    String strLinkAppAll = getResources().getString(R.string.ext_melrizo_app_link);
                    ittBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(strLinkAppAll));
                    startActivity(ittBrowser);
                    break;
            }
        }
    };

}
