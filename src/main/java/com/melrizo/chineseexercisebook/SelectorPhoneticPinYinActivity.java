/*
 * Lets the user pick, for each character of a text, a dictionary reading or a typed custom one.
 * Depending on the MODE extra, the choice is a phonetic reading (1), a pin yin reading (2) or both
 * (any other value). onCreate splits the text into characters, looks up each one's encrypted
 * dictionary entry through fncGetPhoneticPinYin, and matches any earlier answers in the DATA extra
 * against the dictionary options to preselect a row. The resulting items go into arlItem, which is
 * shared with the list adapter. On accept, the same list is read back to save custom readings and
 * selections in SQLite and to return one string per character. Cancel and back both ask for
 * confirmation before returning RESULT_CANCELED.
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
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectorPhoneticPinYinActivity extends AppCompatActivity {
    /**
     * Mode from the MODE extra: 1 is phonetic only, 2 is pin yin only, and anything else takes
     * both. Titles, option building, validation and what is saved all branch on it.
     */
    int intMode = 0;

    /**
     * Holds objSelectorPhoneticPinYin items. The same list is handed to the adapter, and the
     * accept handler casts every entry back to that type.
     */
    ArrayList<Object> arlItem = new ArrayList<>();

    //Button variable to create button and make action on click
    //region "Controls Variable"
    Button btnnAccept;
    ImageButton imbnCancel;
    //endregion
    String[] strChinese;
    /**
     * The three arrays are index-aligned: a character's position in the traditional or simplified
     * array picks its entry in the data array.
     */
    String[] strChineseSimplified;
    String[] strChineseData;

    View.OnClickListener lvwnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //region "buttons click"
                case R.id.imbCancel:

                    subCancelReturn(getResources().getString(R.string.char_remind),
                            getResources().getString(R.string.para_return_without_save));

                    break;

                // Builds the result in item order, one string per character, while saving custom
                // readings and dictionary selections.
                case R.id.btnAccept: {

                    ArrayList<String> dataList = new ArrayList<>();
                    clsSQLite daoSQLite = new clsSQLite(SelectorPhoneticPinYinActivity.this);

                    for (int i = 0; i < arlItem.size(); i++) {
                        objSelectorPhoneticPinYin item = (objSelectorPhoneticPinYin) arlItem.get(i);

                        // A checked index of 0 means the user typed a custom reading instead of
                        // choosing one of the seven dictionary options.
                        if (item.getIntChecked() == 0) {
                            // Only phonetic text is validated, so mode 2 skips these checks. A
                            // failed check shows a toast and returns, which leaves the screen open
                            // and sets no result.
                            if (intMode != 2) {
                                // A middle dot is allowed only as the first character; "·ㄇㄚ"
                                // passes, but "ㄇ·ㄚ" is rejected.
                                if (item.getStrPhonetic().indexOf("·") > 0) {
                                    Toast.makeText(SelectorPhoneticPinYinActivity.this, getResources().getString(R.string.ext_personality_phonetic_restriction_asterisk), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Each tone mark may appear only as the last character; "ㄇㄚˇ"
                                // passes, but "ㄇㄚˇㄇ" is rejected because the mark's index is
                                // before length - 1.
                                if (item.getStrPhonetic().indexOf("ˊ") >= 0 && item.getStrPhonetic().indexOf("ˊ") < item.getStrPhonetic().length() - 1) {
                                    Toast.makeText(SelectorPhoneticPinYinActivity.this, getResources().getString(R.string.ext_personality_phonetic_restriction_asterisk), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (item.getStrPhonetic().indexOf("ˇ") >= 0 && item.getStrPhonetic().indexOf("ˇ") < item.getStrPhonetic().length() - 1) {
                                    Toast.makeText(SelectorPhoneticPinYinActivity.this, getResources().getString(R.string.ext_personality_phonetic_restriction_asterisk), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (item.getStrPhonetic().indexOf("ˋ") >= 0 && item.getStrPhonetic().indexOf("ˋ") < item.getStrPhonetic().length() - 1) {
                                    Toast.makeText(SelectorPhoneticPinYinActivity.this, getResources().getString(R.string.ext_personality_phonetic_restriction_asterisk), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            // The result entry is added even when empty, but the database is
                            // touched only for non-empty text. checkDataExist gives a positive id
                            // when the character already has a personal row, which is then
                            // updated; otherwise a new row is inserted.
                            if (intMode == 1) {
                                dataList.add(item.getStrPhonetic());

                                if (!TextUtils.isEmpty(item.getStrPhonetic())) {
                                    int intId = daoSQLite.checkDataExist(item.getStrText());

                                    if (intId > 0) {
                                        //update
                                        daoSQLite.updatePersonalityPhonetic(intId, item.getStrPhonetic());
                                    } else {
                                        //insert
                                        daoSQLite.insertPersonalityData(item.getStrText(), item.getStrPhonetic(), "", "");
                                    }
                                }
                            } else if (intMode == 2) {
                                dataList.add(item.getStrPinYin());

                                if (!TextUtils.isEmpty(item.getStrPinYin())) {
                                    int intId = daoSQLite.checkDataExist(item.getStrText());

                                    if (intId > 0) {
                                        //update
                                        daoSQLite.updatePersonalityPinYin(intId, item.getStrPinYin());
                                    } else {
                                        //insert
                                        daoSQLite.insertPersonalityData(item.getStrText(), "", item.getStrPinYin(), "");
                                    }
                                }
                            } else {
                                dataList.add(String.format(clsComun.frtSelectorPhoneticPinYin, item.getStrPhonetic(), item.getStrPinYin()));

                                if (!TextUtils.isEmpty(item.getStrPhonetic())) {
                                    int intId = daoSQLite.checkDataExist(item.getStrText());

                                    if (intId > 0) {
                                        //update
                                        daoSQLite.updatePersonalityPhonetic(intId, item.getStrPhonetic());
                                    } else {
                                        //insert
                                        daoSQLite.insertPersonalityData(item.getStrText(), item.getStrPhonetic(), "", "");
                                    }
                                }

                                // The existence check is repeated so that a row inserted by the
                                // phonetic step just above is updated here instead of being
                                // inserted a second time.
                                if (!TextUtils.isEmpty(item.getStrPinYin())) {
                                    int intId = daoSQLite.checkDataExist(item.getStrText());

                                    if (intId > 0) {
                                        //update
                                        daoSQLite.updatePersonalityPinYin(intId, item.getStrPinYin());
                                    } else {
                                        //insert
                                        daoSQLite.insertPersonalityData(item.getStrText(), "", item.getStrPinYin(), "");
                                    }
                                }
                            }
                        } else {
                            // For a dictionary choice, the checked index (1 to 7) selects the same
                            // column in both matched rows. With data
                            // "[a][b][c][d][e][f][g][A][B][C][D][E][F][G]" and index 2, the
                            // phonetic is "b" and the pin yin is "B".
                            String strData = item.getStrData();

                            // Each match consumes exactly seven bracketed fields, so a data string
                            // yields one row per seven-field group.
                            Pattern pattern = Pattern.compile("\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]");
                            Matcher matcher = pattern.matcher(strData);

                            // first match holds the phonetic, second match the pin yin
                            String strPhonetic = "";
                            String strPinYin = "";

                            // a character absent from the dictionary has no data, so both stay empty
                            if (matcher.find())
                                strPhonetic = matcher.group(item.getIntChecked());

                            if (matcher.find())
                                strPinYin = matcher.group(item.getIntChecked());

                            if (intMode == 1) {
                                dataList.add(strPhonetic);
                            } else if (intMode == 2) {
                                dataList.add(strPinYin);
                            } else {
                                dataList.add(String.format(clsComun.frtSelectorPhoneticPinYin, strPhonetic, strPinYin));
                            }

                            // Selections are stored per phrase: a negative id means no record
                            // exists yet, and the stored record also keeps the item's position.
                            if (daoSQLite.getPhoneticPinYinSelectionId(item.getStrFrase()) < 0) {
                                //insert
                                daoSQLite.insertPhoneticPinYinSelectionData(item.getStrFrase(), item.getIntChecked());
                            } else {
                                //update
                                daoSQLite.updatePhoneticPinYinSelectionData(item.getStrFrase(), item.getIntPosition(), item.getIntChecked());
                            }
                        }
                    }

                    // The result list has one entry per character in display order, so the caller
                    // can index it the same way it indexed the DATA it sent.
                    Intent returnIntent = new Intent();
                    returnIntent.putStringArrayListExtra("DATA", dataList);
                    setResult(Activity.RESULT_OK, returnIntent);

                    ReturnActivityWithAnimation();
                }
                break;
                //endregion
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_phonetic_pin_yin);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setLogo(R.mipmap.ic_launcher);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayUseLogoEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);

        actionbar.setSubtitle(getString(R.string.creator_info));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //requires API level 21
            getWindow().setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
        }

        // TEXT gives the characters to show; ORIGINAL supplies the duplicate, position and
        // last-position data for the same characters.
        Bundle bundle = getIntent().getExtras();
        String strText = bundle.getString("TEXT");
        String strOriginal = bundle.getString("ORIGINAL");
        intMode = bundle.getInt("MODE");

        // An empty DATA list means no earlier answers; otherwise it needs one entry per character,
        // because it is read by index in the loop.
        ArrayList<String> dataList = getIntent().getStringArrayListExtra("DATA");

        switch (intMode){
            case 1:
                actionbar.setTitle(getString(R.string.frase_select_phonetic));

                break;
            case 2:
                actionbar.setTitle(getString(R.string.frase_select_pinyin));

                break;
            default:
                actionbar.setTitle(getString(R.string.frase_select_phonetic_pinyin));

                break;
        }

        btnnAccept = (Button) findViewById(R.id.btnAccept);
        imbnCancel = (ImageButton) findViewById(R.id.imbCancel);

        btnnAccept.setOnClickListener(lvwnOnClick);
        imbnCancel.setOnClickListener(lvwnOnClick);

        RecyclerView rcvSelectorPhoneticPinYin = (RecyclerView) findViewById(R.id.rcvSelectorPhoneticPinYin);

        rcvSelectorPhoneticPinYin.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        ArrayList<String> chars;
        ArrayList<String> listDuplicateDataArray;
        ArrayList<Integer> position;
        ArrayList<Boolean> lastposition;

        String strPhonetic = "";
        String strPinYin = "";

        // These four lists are read in parallel with index i, so each must have at least as many
        // entries as chars.
        chars = clsFunctions.fncSetLetterSplitCharToArrayListWithoutBracket(strText);
        listDuplicateDataArray = clsFunctions.fncSetLetterSplitCharToArrayListDuplicate(strOriginal);
        position = clsFunctions.fncSetLetterSplitPositionToArrayList(strOriginal);
        lastposition = clsFunctions.fncSetLetterSplitLastPositionToArrayList(strOriginal);

        strChinese = getResources().getStringArray(R.array.array_MDChinese);
        strChineseSimplified = getResources().getStringArray(R.array.array_MDChineseSimplified);
        strChineseData = getResources().getStringArray(R.array.array_MDChineseData);

        arlItem = new ArrayList<>();

        for (int i = 0; i < chars.size(); i++) {
            String strWord = chars.get(i);
            String strReturn;

            strReturn = fncGetPhoneticPinYin(strWord);

            // With no earlier answers, every character starts on dictionary option 1 with empty
            // custom text.
            if (dataList.size() == 0)
                arlItem.add(new objSelectorPhoneticPinYin(listDuplicateDataArray.get(i), chars.get(i), strReturn, "", "", 1, intMode, position.get(i), lastposition.get(i)));
            else {
                // This earlier answer is compared with the dictionary options below to decide
                // which row to preselect.
                strPhonetic = dataList.get(i);

                Pattern pattern = Pattern.compile("\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]");
                Matcher matcher = pattern.matcher(strReturn);
                int intIndex = 1;
                boolean blnFirst = true;

                String strOption1 = "";
                String strOption2 = "";
                String strOption3 = "";
                String strOption4 = "";
                String strOption5 = "";
                String strOption6 = "";
                String strOption7 = "";

                // Builds the seven option strings the same way the result strings were built, so
                // an earlier answer can be matched by plain string equality.
                while (matcher.find()) {
                    // Mode 1 uses only the first match, which is the phonetic row.
                    if (intMode == 1) {
                        if (blnFirst) {
                            strOption1 = fncCheckText(strOption1, matcher.group(1));
                            strOption2 = fncCheckText(strOption2, matcher.group(2));
                            strOption3 = fncCheckText(strOption3, matcher.group(3));
                            strOption4 = fncCheckText(strOption4, matcher.group(4));
                            strOption5 = fncCheckText(strOption5, matcher.group(5));
                            strOption6 = fncCheckText(strOption6, matcher.group(6));
                            strOption7 = fncCheckText(strOption7, matcher.group(7));
                        }
                    }
                    else if (intMode == 2) {
                        // Mode 2 skips the first match and keeps the later ones, which are the pin
                        // yin rows.
                        if (!blnFirst) {
                            strOption1 += fncCheckText(strOption1, matcher.group(1));
                            strOption2 += fncCheckText(strOption2, matcher.group(2));
                            strOption3 += fncCheckText(strOption3, matcher.group(3));
                            strOption4 += fncCheckText(strOption4, matcher.group(4));
                            strOption5 += fncCheckText(strOption5, matcher.group(5));
                            strOption6 += fncCheckText(strOption6, matcher.group(6));
                            strOption7 += fncCheckText(strOption7, matcher.group(7));
                        }
                    }
                    else {
                        // Other modes join the same column of every match. With two matches,
                        // option 1 becomes the first value, then the separator, then the second
                        // value.
                        strOption1 += fncCheckText(strOption1, matcher.group(1));
                        strOption2 += fncCheckText(strOption2, matcher.group(2));
                        strOption3 += fncCheckText(strOption3, matcher.group(3));
                        strOption4 += fncCheckText(strOption4, matcher.group(4));
                        strOption5 += fncCheckText(strOption5, matcher.group(5));
                        strOption6 += fncCheckText(strOption6, matcher.group(6));
                        strOption7 += fncCheckText(strOption7, matcher.group(7));
                    }

                    blnFirst = false;
                }

                // 0 means custom; it stays 0 when the earlier answer matches none of the seven
                // options.
                intIndex = 0;

                if (!TextUtils.isEmpty(strPhonetic)){
                    // uncheckbox
                    if (strPhonetic.equals(strOption1))
                        intIndex = 1;
                    else if (strPhonetic.equals(strOption2))
                        intIndex = 2;
                    else if (strPhonetic.equals(strOption3))
                        intIndex = 3;
                    else if (strPhonetic.equals(strOption4))
                        intIndex = 4;
                    else if (strPhonetic.equals(strOption5))
                        intIndex = 5;
                    else if (strPhonetic.equals(strOption6))
                        intIndex = 6;
                    else if (strPhonetic.equals(strOption7))
                        intIndex = 7;

                    // In mode 0, a custom answer in the combined format is split back: the first
                    // part becomes the phonetic and the last part the pin yin, and an answer that
                    // is only the separator gives two empty texts.
                    if (intMode == 0){
                        if (strPhonetic.equals(clsComun.strSeparator)){
                            strPhonetic = "";
                            strPinYin = "";
                        }
                        else {
                            String[] arrPhonetic = strPhonetic.split(clsComun.strSeparator);

                            strPhonetic = arrPhonetic[0];
                            strPinYin = arrPhonetic[arrPhonetic.length - 1];
                        }
                    }
                    else if (intMode == 1) {
                        // In mode 1 the whole earlier answer is the phonetic text.
                        strPinYin = "";
                    }
                    else if (intMode == 2) {
                        // In mode 2 the earlier answer is pin yin, so it moves to the pin yin
                        // slot.
                        strPinYin = strPhonetic;
                        strPhonetic = "";
                    }
                    else {
                        // Modes other than 0, 1 and 2 carry no custom text forward.
                        strPhonetic = "";
                        strPinYin = "";
                    }
                }
                else {
                    strPhonetic = "";
                    strPinYin = "";
                }

                // The custom texts are stored even when a dictionary option matched, so intIndex
                // alone decides which one the accept handler uses.
                arlItem.add(new objSelectorPhoneticPinYin(listDuplicateDataArray.get(i), chars.get(i), strReturn, strPhonetic, strPinYin, intIndex, intMode, position.get(i), lastposition.get(i)));
            }
        }

        //Display information on screen
        rcvSelectorPhoneticPinYinAdapter adapter = new rcvSelectorPhoneticPinYinAdapter(this, arlItem);
        // The adapter gets the same list that the accept handler later reads.
        rcvSelectorPhoneticPinYin.setAdapter(adapter);
    }

    /**
     * Back goes through the same confirmation as the cancel button, so leaving never happens
     * silently.
     */
    @Override
    public void onBackPressed(){
        subCancelReturn(getResources().getString(R.string.char_remind),
                getResources().getString(R.string.para_return_without_save));
    }

    /**
     * Returns the value alone when nothing has been accumulated yet, otherwise the separator plus
     * the value; callers append the result with +=.
     */
    private String fncCheckText(String strText, String strItem){
        if (TextUtils.isEmpty(strText))
            return strItem;
        else
            return clsComun.strSeparator + strItem;
    }

    /**
     * Shows a yes/no prompt; only the positive button closes the screen.
     */
    private void subCancelReturn(String strTitle, String strMessage){
        clsFunctions.fncShowAskMessage(SelectorPhoneticPinYinActivity.this,
                strTitle, strMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Confirming returns RESULT_CANCELED with an empty intent, so the
                            // caller gets no DATA.
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                Intent returnIntent = new Intent();

                                setResult(Activity.RESULT_CANCELED, returnIntent);
                                ReturnActivityWithAnimation();

                                break;
                            // The neutral and negative buttons only dismiss the dialog and keep
                            // the user's selections on screen.
                            case DialogInterface.BUTTON_NEUTRAL:
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                });
    }

    private void ReturnActivityWithAnimation(){
        finish();
        overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    //sub getPhonetic
    private String fncGetPhoneticPinYin(String strWord){
        // Returns an empty string when the character is in neither array or when decryption
        // throws; the callers treat that as a character with no dictionary options.
        String strDeData = "";

        int position = Arrays.asList(strChinese).indexOf(strWord);

        // The simplified array is searched only when the traditional one has no match, so a
        // character found in both uses its traditional index.
        if (position < 0) position = Arrays.asList(strChineseSimplified).indexOf(strWord);

        if (position >= 0){
            String strEnData = strChineseData[position];

            try{
                strDeData = clsAESUtilsS.decrypt(strEnData);
            }
            catch (Exception e){

            }
        }

        return strDeData;
    }
}
