/*
 * Edits one translation per token of the text passed in the TEXT extra, prefilled in order from
 * any translations in the DATA extra. Accept stores each non-empty translation through clsSQLite.
 * It then returns every translation, in token order, as DATA with RESULT_OK. Cancel and Back first
 * ask, and on yes return RESULT_CANCELED. Row i of the list always pairs token i with translation
 * i.
 */
package com.melrizo.chineseexercisebook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TranslationActivity extends AppCompatActivity {

    /**
     * objTranslation rows in token order; the adapter and the Accept handler share this list.
     */
    ArrayList<Object> arlItem = new ArrayList<>();

    //Button variable to create button and make action on click
    //region "Controls Variable"
    Button btnnAccept;
    ImageButton imbnCancel;
    //endregion

    View.OnClickListener lvwnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //region "buttons click"
                case R.id.imbCancel:

                    subCancelReturn(getResources().getString(R.string.char_remind),
                            getResources().getString(R.string.para_return_without_save));

                    break;

                case R.id.btnAccept: {

                    // Gets one entry per row, empty ones too, so the returned list keeps the token
                    // indexes.
                    ArrayList<String> dataList = new ArrayList<>();
                    clsSQLite daoSQLite = new clsSQLite(TranslationActivity.this);

                    for (int i = 0; i < arlItem.size(); i++) {
                        objTranslation item = (objTranslation) arlItem.get(i);

                        dataList.add(item.getStrTranslation());

                        // Kept for the "default translation" switch, which reads colPTranslation1 by token
                        if (!TextUtils.isEmpty(item.getStrTranslation())) {
                            // Looks the token up; a positive id means a row already exists for it.
                            int intId = daoSQLite.checkDataExist(item.getStrText());

                            // A positive id updates only the translation; otherwise a new row is
                            // stored with the token, two empty fields and the translation.
                            if (intId > 0) {
                                //update
                                daoSQLite.updatePersonalityTranslation(intId, item.getStrTranslation());
                            } else {
                                //insert
                                daoSQLite.insertPersonalityData(item.getStrText(), "", "", item.getStrTranslation());
                            }
                        }
                    }

                    Intent returnIntent = new Intent();
                    returnIntent.putStringArrayListExtra("DATA", dataList);
                    // The caller reads the list from the DATA extra of the result.
                    setResult(Activity.RESULT_OK, returnIntent);

                    clsFunctions.fncFinishActivityFade(TranslationActivity.this);
                }
                break;
                //endregion
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setLogo(R.mipmap.ic_launcher);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayUseLogoEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setTitle(getString(R.string.char_translation));
        actionbar.setSubtitle(getString(R.string.creator_info));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //requires API level 21
            getWindow().setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
        }

        String strText = getIntent().getStringExtra("TEXT");
        ArrayList<String> dataList = getIntent().getStringArrayListExtra("DATA");

        btnnAccept = (Button) findViewById(R.id.btnAccept);
        imbnCancel = (ImageButton) findViewById(R.id.imbCancel);

        btnnAccept.setOnClickListener(lvwnOnClick);
        imbnCancel.setOnClickListener(lvwnOnClick);

        RecyclerView rcvTranslation = (RecyclerView) findViewById(R.id.rcvTranslation);
        rcvTranslation.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // One row per token, the same split HomeFragment uses for its translation list
        ArrayList<String> chars = clsFunctions.fncSetLetterSplitCharToArrayList(strText);

        arlItem = new ArrayList<>();
        for (int i = 0; i < chars.size(); i++) {
            // An empty DATA list starts every row blank; otherwise entry i prefills row i, so DATA
            // must hold at least one entry per token.
            arlItem.add(new objTranslation(chars.get(i), dataList.size() == 0 ? "" : dataList.get(i)));
        }

        //Display information on screen
        rcvTranslationAdapter adapter = new rcvTranslationAdapter(this, arlItem);
        rcvTranslation.setAdapter(adapter);
    }

    @Override
    public void onBackPressed(){
        subCancelReturn(getResources().getString(R.string.char_remind),
                getResources().getString(R.string.para_return_without_save));
    }

    /**
     * Shared by Cancel and Back; only the positive answer leaves, so a dismissed dialog keeps the
     * edits on screen.
     */
    private void subCancelReturn(String strTitle, String strMessage){
        clsFunctions.fncShowAskMessage(TranslationActivity.this,
                strTitle, strMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                setResult(Activity.RESULT_CANCELED);
                                clsFunctions.fncFinishActivityFade(TranslationActivity.this);

                                break;
                        }
                    }
                });
    }
}
