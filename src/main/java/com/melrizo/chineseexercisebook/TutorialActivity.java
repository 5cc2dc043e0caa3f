/*
 * Shows the first-run tutorial as seven swipeable pages and closes with a fade from the Start
 * button, Back or the home arrow. The first-time flag is cleared as soon as the tutorial opens, so
 * it stays cleared even if the user leaves before the last page. Each page is an objTutorialData
 * whose first number picks its kind. Image pages carry a title, a description and a drawable; the
 * other kinds leave those empty.
 */
package com.melrizo.chineseexercisebook;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class TutorialActivity extends AppCompatActivity {

    //region "Controls Variable"
    ViewPager vpgnTutorial;
    Button btnnStart;
    //endregion

    ArrayList<Object> arlItem = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setLogo(R.mipmap.ic_launcher);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayUseLogoEnabled(true);
        // Shows the up arrow that onOptionsItemSelected handles.
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setSubtitle(getString(R.string.creator_info));
        actionbar.setTitle(getString(R.string.char_tutorial));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
        }

        //The tutorial has been shown: the next start goes straight to Home
        new clsSharedPreferences(this).fncWriteBoolean(clsComun.strShpFirstTime, false);

        //1 -> AppIntro, 2 -> ExercisePage, 3 -> Icon, 0 -> Image, 4 -> SCoin (first-run credits)
        arlItem.add(new objTutorialData(1, "", "", 0));
        // Kind 0 pages carry text and an image; the other kinds pass empty strings and 0.
        arlItem.add(new objTutorialData(0, getString(R.string.frase_tutorial_text_title), getString(R.string.para_tutorial_text_description), R.drawable.img_tutorial_text));
        arlItem.add(new objTutorialData(2, "", "", 0));
        arlItem.add(new objTutorialData(0, getString(R.string.frase_tutorial_classification_title), getString(R.string.para_tutorial_classification_description), R.drawable.img_tutorial_classification));
        arlItem.add(new objTutorialData(0, getString(R.string.frase_tutorial_dictionary_title), getString(R.string.para_tutorial_dictionary_description), R.drawable.img_tutorial_dictionary));
        arlItem.add(new objTutorialData(3, "", "", 0));
        arlItem.add(new objTutorialData(4, "", "", 0));

        vpgnTutorial = findViewById(R.id.vpgTutorial);
        btnnStart = findViewById(R.id.btnStart);

        //Every page is built once when the tutorial opens, so the credits page is not skipped
        //nor rebuilt while swiping
        vpgnTutorial.setOffscreenPageLimit(arlItem.size());
        // The order of the adds is the swipe order, seven pages in all.
        vpgnTutorial.setAdapter(new pgaTutorialAdapter(this, arlItem));

        btnnStart.setOnClickListener(lvwnOnClick);
    }

    View.OnClickListener lvwnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Start only finishes the activity; the first-time flag was already written in
            // onCreate.
            if (v.getId() == R.id.btnStart) {
                clsFunctions.fncFinishActivityFade(TutorialActivity.this);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back leaves the tutorial straight away with the fade, with no confirmation.
        clsFunctions.fncFinishActivityFade(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            clsFunctions.fncFinishActivityFade(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
