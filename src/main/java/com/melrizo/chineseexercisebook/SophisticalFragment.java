/*
 * Builds one-page practice sheets for a single-, two- or three-character entry on a chosen
 * template, and lists the PDFs already exported to the sophistical folder. Picking a template
 * decides which extra inputs appear and how many characters the practice field takes. The Generate
 * button checks those inputs, gathers phonetic or pinyin readings and starts asyWriteSophistical.
 * That task shows a progress dialog, names the file in the background and calls write2pdf, which
 * turns the settings loaded by ReadINI and the template ID into arguments for
 * clsPDFiTextSophistical. On success the list is rebuilt by GetFileList, and settings are reread
 * on every resume so the next export uses current values.
 */
package com.melrizo.chineseexercisebook;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SophisticalFragment extends Fragment {

    View viwRoot;
    private RecyclerView rcvnFiles;
    /**
     * Replaced with a new rcvFilesAdapter each time GetFileList finds files; otherwise the
     * previous adapter and its rows stay on screen.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    Button btnnGenerate, btnnImage, btnnSelect, btnnSelectPhoneticPinYin;
    EditText edtnFrase, edtnGroup, edtnLong, edtnShort, edtnTranslation, edtnPracticeText;
    ImageButton imbnTemplate;
    ImageView imvnImage;
    LinearLayout lnlnData, lnlnFrase, lnlnGroup, lnlnImage, lnlnLong, lnlnShort, lnlnTranslation;
    TextView txvnContent;
    clsSharedPreferences clsnSharedPreferences;
    final int RequestPermissionCode = 1;
    /**
     * Rows for the file list adapter, of mixed types: an objFilesList for each PDF, the ad unit
     * string inserted between them, and, when a count limit is on, a trailing Integer holding that
     * limit. GetFileList rebuilds it from scratch.
     */
    ArrayList<Object> arlItem = new ArrayList<>();
    /**
     * Filled once in onCreateView with every selectable template; fncSelectTemplate sets each
     * entry's selected flag in place before the picker is shown.
     */
    ArrayList<Object> arlTemplate = new ArrayList<>();
    /**
     * One reading string per character of the practice text, in character order. When both
     * phonetic and pinyin are on, write2pdf splits each entry by clsComun.strSeparator. Filled
     * with defaults by fncGetDefaultPhoneticPinYin and replaced by the selector screen's result.
     */
    ArrayList<String> arlSelectorPhoneticPinYin = new ArrayList<>();
    /**
     * 0 means no template is chosen, and Generate refuses to run while it is below 1. Other values
     * are the IDs registered in fncGetAllTemplates and matched by the switches in write2pdf and
     * fncSetTemplate.
     */
    int intTemplateID = 0;
    String strAdMob = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    // ini setting
    boolean blnSettingLimitCountType, blnSettingPageLetter, blnSettingName, blnSettingSolidWord, blnSettingPhonetic, blnSettingPinYin, blnSettingHideSystemWatermark, blnSettingCustomWatermark, blnSettingCustomBackGround, blnSettingCustomFrameBackGround, blnSettingCustomFont, blnSettingDotFullPage;
    /**
     * intSettingFrameColorOption chooses the frame color in write2pdf: 1 to 3 pick fixed colors, 4
     * uses intSettingFrameColor, and any other value uses the default vocabulary font color.
     */
    int intSettingFrame, intSettingLimitCount, intSettingFontColor, intSettingFrameOpacity, intSettingBackGroundOpacity, intSettingPinYinType, intSettingFrameColorOption, intSettingFrameColor;
    String strSettingLeftBottom, strSettingRightBottom, strSettingFileName;

    /**
     * Shares the value 1 with RequestPermissionCode, but the two arrive through different
     * callbacks, onActivityResult and onRequestPermissionsResult, so they are told apart by the
     * callback rather than by the code.
     */
    final int PICK_IMAGE = 1;
    /**
     * Number of characters the practice field must hold. fncTemplateContentName sets it as a side
     * effect when a template lists content 1, 13 or 14. Both the input filter and the Generate
     * checks use it.
     */
    int intVocabularyLength = 1;

    /**
     * Kept in a field so the progress listener in write2pdf can reach the current task's dialog;
     * null until the first export starts.
     */
    asyWriteSophistical asynWriteSophistical;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vgpParent, Bundle svdSavedInstanceState) {
        viwRoot = inflater.inflate(R.layout.fragment_sophistical, vgpParent, false);

        // id
        btnnGenerate = viwRoot.findViewById(R.id.btnGenerate);
        btnnImage = viwRoot.findViewById(R.id.btnImage);
        btnnSelect = viwRoot.findViewById(R.id.btnSelect);
        edtnFrase = viwRoot.findViewById(R.id.edtFrase);
        edtnGroup = viwRoot.findViewById(R.id.edtGroup);
        edtnLong = viwRoot.findViewById(R.id.edtLong);
        edtnShort = viwRoot.findViewById(R.id.edtShort);
        edtnTranslation = viwRoot.findViewById(R.id.edtTranslation);
        edtnPracticeText = viwRoot.findViewById(R.id.edtPracticeText);
        imbnTemplate = viwRoot.findViewById(R.id.imbTemplate);
        imvnImage = viwRoot.findViewById(R.id.imvImage);
        lnlnData = viwRoot.findViewById(R.id.lnlData);
        lnlnFrase = viwRoot.findViewById(R.id.lnlFrase);
        lnlnGroup = viwRoot.findViewById(R.id.lnlGroup);
        lnlnImage = viwRoot.findViewById(R.id.lnlImage);
        lnlnLong = viwRoot.findViewById(R.id.lnlLong);
        lnlnShort = viwRoot.findViewById(R.id.lnlShort);
        lnlnTranslation = viwRoot.findViewById(R.id.lnlTranslation);
        txvnContent = viwRoot.findViewById(R.id.txvContent);

        fncRecyclerViewDeclaration(viwRoot);

        // Declaration
        btnnGenerate.setOnClickListener(lvwnOnClick);
        btnnImage.setOnClickListener(lvwnOnClick);
        imvnImage.setOnClickListener(lvwnOnClick);
        btnnSelect.setOnClickListener(lvwnOnClick);
        imbnTemplate.setOnClickListener(lvwnOnClick);
        txvnContent.setOnClickListener(lvwnOnClick);

        // get setting
        fncGetAllTemplates();
        clsnSharedPreferences = new clsSharedPreferences(getContext());

        setHasOptionsMenu(true);

        ReadINI();

        // Asks for storage access when the view is first built. The export folders are created and
        // the list is loaded in onRequestPermissionsResult once both permissions are granted.
        if(!checkPermission())
            requestPermission();

        return viwRoot;
    }

    @Override
    public void onResume() {
        // The settings screen is a separate activity, so returning from it resumes this fragment.
        // Rereading here makes the next export and the list limit use the changed values.
        ReadINI();

        // Without storage permission the folder is not read, and the list keeps whatever it showed
        // before.
        if (checkPermission())
            GetFileList(false);

        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater mifMenuInflater) {
        mifMenuInflater.inflate(R.menu.activity_main_menu, menu);

        super.onCreateOptionsMenu(menu, mifMenuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mitItem) {
        // setting
        if(mitItem.getItemId() == R.id.itmSetting)
        {
            fncOpenSetting();
        }
        return super.onOptionsItemSelected(mitItem);
    }

    @Override
    public void onActivityResult(int intRequestCode, int intResultCode, Intent intData) {
        // image
        if (intRequestCode == PICK_IMAGE && intResultCode == Activity.RESULT_OK && intData != null && intData.getData() != null) {
            Uri filePath = intData.getData();
            try {
                // Decodes the picked image into the image view, where write2pdf later reads it
                // back from the drawable. A failed read only prints the stack trace and keeps the
                // previous image.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
                imvnImage.setImageBitmap(bitmap);
            }
            catch (IOException ioeException) {
                ioeException.printStackTrace();
            }
        }else if( intRequestCode == 920 ) {
            if (intResultCode == Activity.RESULT_OK) {
                // The asterisk on the selector button marks readings not yet confirmed. Removing
                // it and turning the text green shows that a selection came back.
                String strText = btnnSelectPhoneticPinYin.getText().toString();
                btnnSelectPhoneticPinYin.setText(strText.replace("*", ""));
                btnnSelectPhoneticPinYin.setTextColor(getResources().getColor(R.color.colorGreen));

                arlSelectorPhoneticPinYin = new ArrayList<>();
                // The returned list replaces the defaults entirely, one reading per character, and
                // is what write2pdf splits into its phonetic and pinyin lists.
                arlSelectorPhoneticPinYin = intData.getStringArrayListExtra("DATA");
            }
        }

        super.onActivityResult(intRequestCode, intResultCode, intData);
    }

    /**
     * Loads every export and list setting into fields, with defaults for a first run: a count
     * limit of clsComun.DEFAULT_PDF_COUNT, 100 for frame and background opacity, and the gold
     * resource color for a custom frame. Must run after clsnSharedPreferences is created and
     * before write2pdf or GetFileList read these fields.
     */
    private void ReadINI() {
        blnSettingLimitCountType = clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalLimitCountType, true);
        blnSettingPageLetter= clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalPageLetter, true);
        blnSettingName = clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalName, true);
        blnSettingSolidWord = clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalSolidWord, false);
        blnSettingPhonetic = clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalPhonetic, false);
        blnSettingPinYin = clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalPinYin, false);
        intSettingFrame = clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalFrame, 0);
        blnSettingHideSystemWatermark = clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalHideSystemWatermark, true);
        blnSettingCustomWatermark = clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalCustomWatermark, false);
        blnSettingCustomBackGround = clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalCustomBackGround, false);
        blnSettingCustomFrameBackGround = clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalCustomFrameBackGround, false);
        blnSettingCustomFont = clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalCustomFont, false);
        blnSettingDotFullPage = clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalDotFullPage, true);
        strSettingLeftBottom = clsnSharedPreferences.fncReadString(clsComun.strShpSophisticalWatermarkLeftBottom, "");
        strSettingRightBottom = clsnSharedPreferences.fncReadString(clsComun.strShpSophisticalWatermarkRightBottom, "");
        // Falls back to clsComun.strExerciseBookName. An empty stored value is handled again in
        // doInBackground.
        strSettingFileName = clsnSharedPreferences.fncReadString(clsComun.strShpSophisticalFileName, clsComun.strExerciseBookName);
        intSettingLimitCount = clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalLimitCount, clsComun.DEFAULT_PDF_COUNT);
        intSettingFontColor = clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalFontColor, clsComun.intDefaultVocabularyFontColor);
        intSettingFrameOpacity = clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalFrameOpacity, 100);
        intSettingBackGroundOpacity = clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalBackGroundOpacity, 100);
        intSettingPinYinType = clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalPinYinType, 0);
        intSettingFrameColorOption = clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalFrameColorOption, 0);
        intSettingFrameColor = clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalFrameColor, getContext().getResources().getColor(R.color.colorGold));
    }

    /**
     * Runs on the background thread of asyWriteSophistical. Turns the settings and the chosen
     * template into arguments for clsPDFiTextSophistical.write, together with the given practice
     * text, the current extra input fields and the image. Returns the writer's result. Only on
     * success is the text stored as the keyword of the new file, keyed by its name with the .pdf
     * extension.
     */
    public boolean write2pdf(String text, String strExportPDFPath, String strExportPDFName) {
        String strLayout = "";
        boolean blnLandscape = false;
        int intFrameColor;

        switch (intSettingFrameColorOption) {
            case 1:
                intFrameColor = clsComun.intExerciseGreen;
                break;
            case 2:
                intFrameColor = clsComun.intExerciseBlue;
                break;
            case 3:
                intFrameColor = clsComun.intExerciseRed;
                break;
            case 4:
                intFrameColor = intSettingFrameColor;
                break;
            default:
                intFrameColor = clsComun.intDefaultVocabularyFontColor;
                break;
        }

        clsPDFiTextSophistical clsnPDFiText = new clsPDFiTextSophistical(getContext(), blnSettingName, blnSettingSolidWord, blnSettingPhonetic, blnSettingPinYin, intSettingPinYinType, blnSettingPageLetter, intSettingFrame, blnSettingDotFullPage, blnSettingHideSystemWatermark, blnSettingCustomWatermark, blnSettingCustomBackGround, blnSettingCustomFrameBackGround, blnSettingCustomFont, strSettingLeftBottom, strSettingRightBottom, intSettingFontColor, intSettingFrameOpacity, intSettingBackGroundOpacity, intFrameColor);
        // The writer reports each page it starts. The listener formats that report into the
        // progress dialog's message.
        clsnPDFiText.setOnStringChangeListener(new clsCustomListener.OnStringChangeListener() {
            @Override
            public void onStringChanged(final String str) {
                try {
                    // the writer runs in doInBackground, so the dialog is updated on the UI thread
                    if (asynWriteSophistical != null) {
                        final String strProgress = String.format(getResources().getString(R.string.frase_creating_page), str);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asynWriteSophistical.alrdProgress.setMessage(strProgress);
                            }
                        });
                    }
                } catch (Exception ignored) { }
            }
        });

        // Style 1 means phonetic only and 2 means pinyin only. 0 covers both on and both off.
        // fncWriteProcessInit and fncSelectorPhoneticPinYin derive the style the same way, and the
        // three must agree.
        int intExerciseStyle = 0;
        if (blnSettingPhonetic == true && blnSettingPinYin == false)
            intExerciseStyle = 1;
        else if (blnSettingPhonetic == false && blnSettingPinYin == true)
            intExerciseStyle = 2;

        ArrayList<String> arlSelectorPhoneticText = new ArrayList<>();
        ArrayList<String> arlSelectorPinyinText = new ArrayList<>();
        // Builds two parallel lists as long as arlSelectorPhoneticPinYin. In style 0 each entry is
        // split by clsComun.strSeparator: the first piece goes to the phonetic list and the last
        // to the pinyin list, so an entry with no separator lands in both. In styles 1 and 2 the
        // unused side gets an empty string.
        for (int intA = 0; intA < arlSelectorPhoneticPinYin.size(); intA++) {
            String strSelectorPhoneticPinYin = arlSelectorPhoneticPinYin.get(intA);
            if (intExerciseStyle == 0) {
                String[] strSelectorSplitText = strSelectorPhoneticPinYin.split(clsComun.strSeparator);
                arlSelectorPhoneticText.add(strSelectorSplitText[0]);
                arlSelectorPinyinText.add(strSelectorSplitText[strSelectorSplitText.length - 1]);
            }else if (intExerciseStyle == 1) {
                arlSelectorPhoneticText.add(strSelectorPhoneticPinYin);
                arlSelectorPinyinText.add("");
            }else if (intExerciseStyle == 2) {
                arlSelectorPhoneticText.add("");
                arlSelectorPinyinText.add(strSelectorPhoneticPinYin);
            }
        }

        // Picks the layout string for the template. It starts with a bracketed list of content
        // codes, the same list fncSetTemplate shows as names, followed by brace groups passed
        // unchanged to the writer. Most templates have a second variant used when the page-letter
        // setting is off; template 7 has only one. Templates 51 and 52 also switch the page to
        // landscape, and ID 0 leaves the layout empty.
        switch (intTemplateID) {
            case 0:
                break;
            case 1:
                if (blnSettingPageLetter)
                    strLayout = "[1,11,10,3,6,2]{1,3,3,10,10}{11,14,5,6,2}{10,22,5,6,2}{3,29,3,10,10}{6,14,8,14,4}{2,2,15,36,45}";
                else
                    strLayout = "[1,11,10,3,6,2]{1,2,3,10,10}{11,13,5,6,2}{10,21,5,6,2}{3,28,3,10,10}{6,13,8,14,4}{2,2,14,36,45}";
                break;
            case 2:
                if (blnSettingPageLetter)
                    strLayout = "[1,11,10,3,12,7,2]{1,3,3,7,7}{11,11,4,6,2}{10,19,4,6,2}{3,28,3,11,11}{12,11,7,14,2}{7,3,11,24,2}{2,2,15,36,45}";
                else
                    strLayout = "[1,11,10,3,12,7,2]{1,2,3,7,7}{11,11,4,6,2}{10,19,4,6,2}{3,28,3,10,10}{12,11,7,14,2}{7,2,11,24,2}{2,2,14,36,45}";
                break;
            case 3:
                if (blnSettingPageLetter)
                    strLayout = "[3,1,9,7,2]{3,3,3,10,10}{1,21,3,6,6}{9,29,4,10,4}{7,15,10,24,2}{2,2,15,36,45}";
                else
                    strLayout = "[3,1,9,7,2]{3,2,3,10,10}{1,20,3,6,6}{9,28,4,10,4}{7,14,10,24,2}{2,2,14,36,45}";
                break;
            case 4:
                if (blnSettingPageLetter)
                    strLayout = "[3,8,1,10,11,7,2]{3,3,3,16,16}{8,20,4,6,2}{1,27,3,12,12}{10,20,8,6,2}{11,20,11,6,2}{7,20,16,19,2}{2,2,21,36,45}";
                else
                    strLayout = "[3,8,1,10,11,7,2]{3,2,3,16,16}{8,19,4,6,2}{1,26,3,12,12}{10,19,8,6,2}{11,19,11,6,2}{7,19,16,19,2}{2,2,20,36,45}";
                break;
            case 5:
                if (blnSettingPageLetter)
                    strLayout = "[1,10,11,12,4,2]{1,3,3,13,13}{10,18,4,9,3}{11,30,4,9,3}{12,18,8,21,3}{4,18,12,20,4}{2,2,17,36,45}";
                else
                    strLayout = "[1,10,11,12,4,2]{1,2,3,14,14}{10,17,4,9,3}{11,29,4,9,3}{12,17,8,21,3}{4,17,12,20,4}{2,2,19,36,45}";
                break;
            case 6:
                if (blnSettingPageLetter)
                    strLayout = "[3,6,1,2]{3,3,3,13,13}{6,22,3,4,13}{1,29,3,10,10}{2,2,17,36,45}";
                else
                    strLayout = "[3,6,1,2]{3,2,3,14,14}{6,21,3,4,14}{1,28,3,10,10}{2,2,19,36,45}";
                break;
            case 7:
                strLayout = "[1,8,10,11,4,2]{1,3,3,13,13}{8,24,3,9,3}{10,18,8,9,3}{11,30,8,9,3}{4,19,12,20,4}{2,2,17,36,45}";
                break;
            case 51:
                if (blnSettingPageLetter)
                    strLayout = "[1,9,11,10,3,5,2]{1,3,3,11,11}{9,15,3,10,4}{11,26,4,6,2}{10,33,4,6,2}{3,41,3,11,11}{5,15,8,25,6}{2,2,16,50,36}";
                else
                    strLayout = "[1,9,11,10,3,5,2]{1,3,3,11,11}{9,16,3,10,4}{11,29,4,6,2}{10,37,4,6,2}{3,45,3,11,11}{5,17,8,25,6}{2,2,16,56,36}";
                blnLandscape = true;
                break;
            case 52:
                if (blnSettingPageLetter)
                    strLayout = "[1,8,3,11,10,6,2]{1,3,3,11,11}{8,23,3,9,3}{3,41,3,11,11}{11,18,7,6,2}{10,31,7,6,2}{6,17,10,20,5}{2,2,16,50,36}";
                else
                    strLayout = "[1,8,3,11,10,6,2]{1,3,3,11,11}{8,23,3,9,3}{3,43,3,11,11}{11,18,7,6,2}{10,31,7,6,2}{6,18,10,20,5}{2,2,16,56,36}";
                blnLandscape = true;
                break;
            case 101: // two text
                if (blnSettingPageLetter)
                    strLayout = "[13,8,3,15]{13,6,3,9,18}{8,23,3,9,3}{3,21,8,13,13}{15,2,23,36,45}";
                else
                    strLayout = "[13,8,3,15]{13,6,4,9,18}{8,23,4,9,3}{3,21,9,13,13}{15,2,25,36,45}";
                break;
            case 102: // two text
                if (blnSettingPageLetter)
                    strLayout = "[13,8,12,5,15]{13,3,3,9,18}{8,22,4,9,3}{12,16,10,21,3}{5,15,14,25,6}{15,2,23,36,45}";
                else
                    strLayout = "[13,8,12,5,15]{13,3,4,9,18}{8,22,5,9,3}{12,16,11,21,3}{5,15,15,25,6}{15,2,25,36,45}";
                break;
            case 201: // three text
                if (blnSettingPageLetter)
                    strLayout = "[14,8,12,3,15]{14,6,3,8,24}{8,22,3,9,3}{12,16,8,21,3}{3,19,12,15,15}{15,2,28,36,45}";
                else
                    strLayout = "[14,8,12,3,15]{14,4,3,8,24}{8,22,3,9,3}{12,16,8,21,3}{3,18,13,15,15}{15,2,29,36,45}";
                break;
        }

        // All extra fields are read even when the template hides them. Hiding a row does not clear
        // it, so hidden inputs still pass whatever text they last held.
        String strFrase, strTranslation, strGroup, strShort, strLong;
        strFrase = edtnFrase.getText().toString();
        strTranslation = edtnTranslation.getText().toString();
        strGroup = edtnGroup.getText().toString();
        strShort = edtnShort.getText().toString();
        strLong = edtnLong.getText().toString();

        Bitmap image = null;
        try {
            // Only a BitmapDrawable yields an image. An empty view makes getBitmap throw on null,
            // which leaves image null and the export goes on without one.
            image = ((BitmapDrawable)imvnImage.getDrawable()).getBitmap();
        } catch(Exception exception) { }

        if (clsnPDFiText.write(text, strExportPDFPath, strExportPDFName, blnLandscape, strLayout, arlSelectorPhoneticText, arlSelectorPinyinText, strFrase, strTranslation, strGroup, image, strShort, strLong)){
            clsnSharedPreferences.fncKeyWordWrite(strExportPDFName + ".pdf", text);
            return true;
        }

        return false;
    }

    /**
     * Creates the export root, the PDF folder and the sophistical PDF folder in that order,
     * leaving existing ones alone. mkdirs also creates missing parents. Runs before each export
     * and after permission is granted.
     */
    private void fncCreateDirectory() {
        // create directory
        File fleDirPath = new File(clsComun.strExportPath);
        if (!fleDirPath.exists())
            fleDirPath.mkdirs();

        // create directory
        fleDirPath = new File(clsComun.strExportPDFPath);
        if (!fleDirPath.exists())
            fleDirPath.mkdirs();

        // create directory
        fleDirPath = new File(clsComun.strExportPDFSophisticalPath);
        if (!fleDirPath.exists())
            fleDirPath.mkdirs();
    }

    /**
     * Request code 128 has no branch in onActivityResult. New settings take effect through ReadINI
     * in onResume.
     */
    private void fncOpenSetting() {
        Intent intSophisticalSetting = new Intent(getContext(), SophisticalSettingActivity.class);
        startActivityForResult(intSophisticalSetting, 128);
        getActivity().overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }


    /**
     * The second setLayoutManager call replaces the first, so the manager that stays attached is
     * the vertical one kept in mLayoutManager.
     */
    private void fncRecyclerViewDeclaration(View viwView) {
        rcvnFiles = viwView.findViewById(R.id.rcvFiles);
        rcvnFiles.setHasFixedSize(true);
        rcvnFiles.setLayoutManager(new LinearLayoutManager(getContext()));
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rcvnFiles.setLayoutManager(mLayoutManager);
    }

    /**
     * Registers each template offered in the picker with its preview drawable, unselected, and a
     * color by character count: colorOneWord for IDs 1 to 52, colorTwoWord for 101 and 102,
     * colorThreeWord for 201. These IDs must match the switch cases in write2pdf and
     * fncSetTemplate.
     */
    private void fncGetAllTemplates() {
        arlTemplate.add(new objTemplatesList(1, getResources().getDrawable(R.drawable.img_template1), false, getContext().getResources().getColor(R.color.colorOneWord)));
        arlTemplate.add(new objTemplatesList(2, getResources().getDrawable(R.drawable.img_template2), false, getContext().getResources().getColor(R.color.colorOneWord)));
        arlTemplate.add(new objTemplatesList(3, getResources().getDrawable(R.drawable.img_template3), false, getContext().getResources().getColor(R.color.colorOneWord)));
        arlTemplate.add(new objTemplatesList(4, getResources().getDrawable(R.drawable.img_template4), false, getContext().getResources().getColor(R.color.colorOneWord)));
        arlTemplate.add(new objTemplatesList(5, getResources().getDrawable(R.drawable.img_template5), false, getContext().getResources().getColor(R.color.colorOneWord)));
        arlTemplate.add(new objTemplatesList(6, getResources().getDrawable(R.drawable.img_template6), false, getContext().getResources().getColor(R.color.colorOneWord)));
        arlTemplate.add(new objTemplatesList(7, getResources().getDrawable(R.drawable.img_template7), false, getContext().getResources().getColor(R.color.colorOneWord)));
        arlTemplate.add(new objTemplatesList(51, getResources().getDrawable(R.drawable.img_template51), false, getContext().getResources().getColor(R.color.colorOneWord)));
        arlTemplate.add(new objTemplatesList(52, getResources().getDrawable(R.drawable.img_template52), false, getContext().getResources().getColor(R.color.colorOneWord)));
        arlTemplate.add(new objTemplatesList(101, getResources().getDrawable(R.drawable.img_template101), false, getContext().getResources().getColor(R.color.colorTwoWord)));
        arlTemplate.add(new objTemplatesList(102, getResources().getDrawable(R.drawable.img_template102), false, getContext().getResources().getColor(R.color.colorTwoWord)));
        arlTemplate.add(new objTemplatesList(201, getResources().getDrawable(R.drawable.img_template201), false, getContext().getResources().getColor(R.color.colorThreeWord)));
    }

    /**
     * Returns the text between the first pair of square brackets, matched non-greedily. For
     * "[3,6,1,2]{3,3,3,13,13}" it returns "3,6,1,2", and with no bracket pair it returns an empty
     * string.
     */
    private String fncTemplateContent(String strTemplate) {
        // get content data
        Pattern patContent = Pattern.compile("\\[(.*?)\\]");
        Matcher macContent = patContent.matcher(strTemplate);
        if (macContent.find())
            return macContent.group(1);
        else
            return "";
    }

    /**
     * Applies the chosen template to the form. It shows the data area, sets the preview image,
     * hides every extra input and then reveals only the rows the template's content codes call
     * for. An unknown ID resets intTemplateID to 0 and clears the preview.
     */
    private void fncSetTemplate() {
        lnlnData.setVisibility(View.VISIBLE);
        imbnTemplate.setBackground(null);
        // The limit is set to 1 for now. The final filter below uses intVocabularyLength after
        // fncTemplateContentName has changed it inside the loop.
        edtnPracticeText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        String strContent = "";
        switch (intTemplateID) {
            case 1:
                imbnTemplate.setImageDrawable(getResources().getDrawable(R.drawable.img_template1));
                strContent = fncTemplateContent("[1,11,10,3,6,2]{1,3,3,10,10}{11,14,5,6,2}{10,22,5,6,2}{3,29,3,10,10}{6,14,8,14,4}{2,2,15,36,45}");
                break;
            case 2:
                imbnTemplate.setImageDrawable(getResources().getDrawable(R.drawable.img_template2));
                strContent = fncTemplateContent("[1,11,10,3,12,7,2]{1,3,3,7,7}{11,11,4,6,2}{10,19,4,6,2}{3,28,3,11,11}{12,11,7,14,2}{7,3,11,24,2}{2,2,15,36,45}");
                break;
            case 3:
                imbnTemplate.setImageDrawable(getResources().getDrawable(R.drawable.img_template3));
                strContent = fncTemplateContent("[3,1,9,7,2]{3,3,3,10,10}{1,21,3,6,6}{9,29,4,10,4}{7,15,10,24,2}{2,2,15,36,45}");
                break;
            case 4:
                imbnTemplate.setImageDrawable(getResources().getDrawable(R.drawable.img_template4));
                strContent = fncTemplateContent("[3,8,1,10,11,7,2]{3,3,3,16,16}{8,20,4,6,2}{1,27,3,12,12}{10,20,8,6,2}{11,20,11,6,2}{7,20,16,19,2}{2,2,21,36,45}");
                break;
            case 5:
                imbnTemplate.setImageDrawable(getResources().getDrawable(R.drawable.img_template5));
                strContent = fncTemplateContent("[1,10,11,12,4,2]{1,3,3,13,13}{10,18,4,9,3}{11,30,4,9,3}{12,18,8,21,3}{4,18,12,20,4}{2,2,17,36,45}");
                break;
            case 6:
                imbnTemplate.setImageDrawable(getResources().getDrawable(R.drawable.img_template6));
                strContent = fncTemplateContent("[3,6,1,2]{3,3,3,13,13}{6,22,3,4,13}{1,29,3,10,10}{2,2,17,36,45}");
                break;
            case 7:
                imbnTemplate.setImageDrawable(getResources().getDrawable(R.drawable.img_template7));
                strContent = fncTemplateContent("[1,8,10,11,4,2]{1,3,3,13,13}{8,24,3,9,3}{10,18,8,9,3}{11,30,8,9,3}{4,19,12,20,4}{2,2,17,36,45}");
                break;
            case 51:
                imbnTemplate.setImageDrawable(getResources().getDrawable(R.drawable.img_template51));
                strContent = fncTemplateContent("[1,9,11,10,3,5,2]{1,3,3,11,11}{9,15,3,10,4}{11,26,4,6,2}{10,33,4,6,2}{3,41,3,11,11}{5,15,8,25,6}{2,2,16,50,36}");
                break;
            case 52:
                imbnTemplate.setImageDrawable(getResources().getDrawable(R.drawable.img_template52));
                strContent = fncTemplateContent("[1,8,3,11,10,6,2]{1,3,3,11,11}{8,23,3,9,3}{3,41,3,11,11}{11,18,7,6,2}{10,31,7,6,2}{6,17,10,20,5}{2,2,16,50,36}");
                break;
            case 101:
                imbnTemplate.setImageDrawable(getResources().getDrawable(R.drawable.img_template101));
                strContent = fncTemplateContent("[13,8,3,15]{13,6,3,9,18}{8,23,3,9,3}{3,21,8,13,13}{15,2,23,36,45}");
                break;
            case 102:
                imbnTemplate.setImageDrawable(getResources().getDrawable(R.drawable.img_template102));
                strContent = fncTemplateContent("[13,8,12,5,15]{13,3,3,9,18}{8,22,4,9,3}{12,16,10,21,3}{5,15,14,25,6}{15,2,23,36,45}");
                break;
            case 201:
                imbnTemplate.setImageDrawable(getResources().getDrawable(R.drawable.img_template201));
                strContent = fncTemplateContent("[14,8,12,3,15]{14,6,3,8,24}{8,22,3,9,3}{12,16,8,21,3}{3,19,12,15,15}{15,2,28,36,45}");
                break;
            default:
                intTemplateID = 0;
                imbnTemplate.setImageDrawable(null);
                break;
        }

        // Hiding must come before the names are built, because fncTemplateContentName makes rows
        // visible as a side effect; in the other order every row would end hidden.
        fncHideLinearLayout();

        // set content data
        String strContentData = "";
        // Template 101 worked through: content "13,8,3,15" yields the two-word vocabulary, group,
        // image and exercise names joined by ", ". It sets intVocabularyLength to 2 and shows the
        // group and image rows.
        String[] aryContent = strContent.split(",");
        for (int intA = 0; intA < aryContent.length; intA++) {
            if(TextUtils.isEmpty(strContentData))
                strContentData = fncTemplateContentName(Integer.parseInt(aryContent[intA]));
            else
                strContentData += ", " + fncTemplateContentName(Integer.parseInt(aryContent[intA]));
        }

        // Caps typing at the length required by the template, for example 3 for template 201.
        // Generate still checks that the text is exactly this long.
        edtnPracticeText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(intVocabularyLength)});
        txvnContent.setText(strContentData);
    }

    private void fncHideLinearLayout() {
        lnlnFrase.setVisibility(View.GONE);
        lnlnTranslation.setVisibility(View.GONE);
        lnlnGroup.setVisibility(View.GONE);
        lnlnImage.setVisibility(View.GONE);
        lnlnShort.setVisibility(View.GONE);
        lnlnLong.setVisibility(View.GONE);
    }

    /**
     * Maps one content code to its display name. Codes 3, 4, 5, 8, 9 and 12 also reveal their
     * input row, and codes 1, 13 and 14 set the required vocabulary length to 1, 2 and 3. Codes 2,
     * 15 and 16 share the exercise name, and 6 and 7 share the stroke-order name. Unknown codes
     * return an empty string, which fncSetTemplate still joins with a comma.
     */
    private String fncTemplateContentName(int intContent) {
        switch (intContent) {
            case 1:
                intVocabularyLength = 1;
                return getResources().getString(R.string.char_vocabulary);
            case 2:
            case 15:
            case 16:
                return getResources().getString(R.string.char_exercise);
            case 3:
                lnlnImage.setVisibility(View.VISIBLE);
                return getResources().getString(R.string.char_image);
            case 4:
                lnlnShort.setVisibility(View.VISIBLE);
                return getResources().getString(R.string.frase_short_description);
            case 5:
                lnlnLong.setVisibility(View.VISIBLE);
                return getResources().getString(R.string.frase_long_description);
            case 6:
            case 7:
                return getResources().getString(R.string.char_stroke_order);
            case 8:
                lnlnGroup.setVisibility(View.VISIBLE);
                return getResources().getString(R.string.char_group);
            case 9:
                lnlnTranslation.setVisibility(View.VISIBLE);
                return getResources().getString(R.string.char_foreign_language_annotation);
            case 10:
                return getResources().getString(R.string.char_radical);
            case 11:
                return getResources().getString(R.string.char_stroke);
            case 12:
                lnlnFrase.setVisibility(View.VISIBLE);
                return getResources().getString(R.string.char_frase);
            case 13:
                intVocabularyLength = 2;
                return getResources().getString(R.string.frase_two_word_vocabulary);
            case 14:
                intVocabularyLength = 3;
                return getResources().getString(R.string.frase_three_word_vocabulary);
        }
        return "";
    }

    /**
     * Shows the template picker as a three-column grid with four filter labels. Choosing a
     * template closes the dialog and applies it to the form.
     */
    private void fncSelectTemplate() {
        AlertDialog.Builder aldDialog = new AlertDialog.Builder(getContext());
        LayoutInflater liLayout = LayoutInflater.from(getContext());
        View viwView = liLayout.inflate(R.layout.alert_select_template, null);

        TextView txvnAllChar, txvnOneChar, txvnThreeChar, txvnTwoChar;
        RecyclerView rcvnTemplate;
        rcvnTemplate = viwView.findViewById(R.id.rcvTemplate);
        txvnAllChar = viwView.findViewById(R.id.txvAllChar);
        txvnOneChar = viwView.findViewById(R.id.txvOneChar);
        txvnThreeChar = viwView.findViewById(R.id.txvThreeChar);
        txvnTwoChar = viwView.findViewById(R.id.txvTwoChar);

        rcvnTemplate.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Marks only the entry whose ID matches the current template, so reopening the picker
        // highlights the last choice. With ID 0 no entry is marked.
        for (int intA = 0; intA < arlTemplate.size(); intA++) {
            objTemplatesList objListTemplate = (objTemplatesList) arlTemplate.get(intA);
            if (objListTemplate.getIntID() == intTemplateID) {
                objListTemplate.setBlnSelect(true);
            } else {
                objListTemplate.setBlnSelect(false);
            }
        }
        aldDialog.setView(viwView);
        aldDialog.setTitle(getContext().getResources().getString(R.string.frase_select_template));
        final AlertDialog aldSelectTemplate = aldDialog.create();
        aldSelectTemplate.show();
        // The window background color is only set on Lollipop and later; older versions keep the
        // dialog's default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            aldSelectTemplate.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorConditioner)));

        final rcvTemplateAdapter rcvanTemplateAdapter = new rcvTemplateAdapter(getContext(), arlTemplate);
        rcvanTemplateAdapter.setIMOnClickModifyListener(new rcvTemplateAdapter.IMOnClickModifyListener() {
            @Override
            public void OnClickModify(int intTemplateID) {
                SophisticalFragment.this.intTemplateID = intTemplateID;
                aldSelectTemplate.dismiss();

                fncSetTemplate();
            }
        });
        rcvnTemplate.setAdapter(rcvanTemplateAdapter);

        // The four labels pass the filter strings "0" to "3" to the adapter's filter to narrow the
        // grid. How the strings are matched is decided inside rcvTemplateAdapter.
        txvnAllChar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (rcvanTemplateAdapter != null)
                    rcvanTemplateAdapter.getFilter().filter("0");
            }

        });

        txvnOneChar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (rcvanTemplateAdapter != null)
                    rcvanTemplateAdapter.getFilter().filter("1");
            }

        });

        txvnTwoChar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (rcvanTemplateAdapter != null)
                    rcvanTemplateAdapter.getFilter().filter("2");
            }

        });

        txvnThreeChar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (rcvanTemplateAdapter != null)
                    rcvanTemplateAdapter.getFilter().filter("3");
            }

        });
    }

    /**
     * Returns strData alone when nothing has been built yet, and prefixed with
     * clsComun.strSeparator otherwise. Callers append the result, so pieces a, b and c build a,
     * separator, b, separator, c.
     */
    private String fncCheckText(String strOriginalContent, String strData) {
        if(TextUtils.isEmpty(strOriginalContent))
            return strData;
        else
            return clsComun.strSeparator + strData;
    }

    /**
     * Rebuilds the list from the PDFs in the sophistical export folder, newest first. blnIsRefresh
     * reaches only the first PDF row and is then set false, which lets the adapter treat the
     * newest file differently after an export. If the folder is missing or empty, the current
     * adapter is kept.
     */
    public void GetFileList(boolean blnIsRefresh) {
        File[] fleFilesAry = new File(clsComun.strExportPDFSophisticalPath).listFiles();

        if (fleFilesAry != null && fleFilesAry.length >= 1) {
            // Sorted oldest to newest by modification time and then walked backwards, so the
            // newest file comes first. Files without the .pdf suffix are skipped and do not count
            // toward the limit.
            Arrays.sort(fleFilesAry, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });

            arlItem = new ArrayList<>();
            // Write files
            for (int intA = fleFilesAry.length - 1; intA >= 0; intA--) {
                File fleFile = fleFilesAry[intA];
                if (fleFile.getName().endsWith(".pdf")) {
                    String strFileName = fleFile.getName();
                    String strFilePath = fleFile.getPath();
                    Date dteFile = new Date(fleFile.lastModified());
                    // Generate day
                    String strGenerateDate = clsFunctions.fncCheckDays(getContext(), dteFile);

                    // Keyword and exercise type come from the file's metadata in "[KeyWord: ...]"
                    // and "[ExerciseType: ...]" form. A file without metadata, or without a tag,
                    // keeps the defaults of an empty keyword and clsComun.strSophistical.
                    String strMetadata = clsFunctions.fncReadMetadata(strFilePath);
                    String strExerciseType = clsComun.strSophistical;
                    String strKeyWord = "";

                    if (!TextUtils.isEmpty(strMetadata)) {
                        Pattern patKeyWord = Pattern.compile("\\[KeyWord: (.*?)\\]");
                        Matcher macKeyWord = patKeyWord.matcher(strMetadata);
                        if (macKeyWord.find())
                            strKeyWord = macKeyWord.group(1);

                        Pattern patExerciseType = Pattern.compile("\\[ExerciseType: (.*?)\\]");
                        Matcher macExerciseType = patExerciseType.matcher(strMetadata);
                        if (macExerciseType.find())
                            strExerciseType = macExerciseType.group(1);
                    }

                    arlItem.add(new objFilesList(strExerciseType, strFileName, strFilePath, strGenerateDate, strKeyWord, blnIsRefresh, getResources().getDrawable(R.drawable.ic_pdf_sophistical)));

                    // With the count limit on, reading stops once that many PDF rows are
                    // collected. With a limit of 10 and 25 PDFs in the folder, only the 10 newest
                    // are listed.
                    if (blnSettingLimitCountType && arlItem.size() >= intSettingLimitCount) {
                        break;
                    }

                    blnIsRefresh = false;
                }
            }

            // Ad mod
            for (int intA = 0; intA < arlItem.size(); intA = intA + clsComun.ADITEM_COUNT) {
                arlItem.add(intA, strAdMob);
            }

            // Appended after all file and ad rows as an Integer, so the adapter receives the limit
            // as the last row. It is absent when the limit setting is off.
            if (blnSettingLimitCountType)
                arlItem.add(intSettingLimitCount);

            // The adapter receives the rows, the limit flag and the settings activity class.
            mAdapter = new rcvFilesAdapter(getContext(), arlItem, blnSettingLimitCountType, SophisticalSettingActivity.class);
            rcvnFiles.setAdapter(mAdapter);
        }
    }

    /**
     * Produces one reading string per character of strText for the given style. Each character is
     * looked up in the traditional array and then the simplified one, and the matching data entry
     * is decrypted into records of seven bracketed fields. A stored selection above 0 for the
     * character at that position picks that field from the records; otherwise the personal
     * character table supplies the reading. Any exception, including a character found in neither
     * array, adds an empty string, so the list stays aligned with the characters.
     */
    private ArrayList<String> fncGetDefaultPhoneticPinYin(int intExerciseStyle, String strText, String strOriginalContent) {
        ArrayList<String> arlPhoneticPinYin = new ArrayList<>();
        ArrayList<String> arlCharacter = clsFunctions.fncSetLetterSplitCharToArrayListWithoutBracket(strText);
        ArrayList<String> arlOriginalContent = clsFunctions.fncSetLetterSplitCharToArrayListDuplicate(strOriginalContent);
        ArrayList<Integer> arlSelectedAreaID = clsFunctions.fncSetLetterSplitPositionToArrayList(strOriginalContent);
        String[] strListRange = getResources().getStringArray(R.array.array_MDChinese);
        String[] strListRangeSimplified = getResources().getStringArray(R.array.array_MDChineseSimplified);
        String[] strListMdData = getResources().getStringArray(R.array.array_MDChineseData);
        clsSQLite clsSQLite = new clsSQLite(getContext());

        for (int intA = 0; intA < arlCharacter.size(); intA++) {
            int intTXTVocabularyID = Arrays.asList(strListRange).indexOf(arlCharacter.get(intA));
            if (intTXTVocabularyID < 0) // fall back to the simplified list
                intTXTVocabularyID = Arrays.asList(strListRangeSimplified).indexOf(arlCharacter.get(intA));

            try {
                String strMDData = clsAESUtilsS.decrypt(strListMdData[intTXTVocabularyID]);
                Pattern patData = Pattern.compile("\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]");
                Matcher macData = patData.matcher(strMDData);

                // Looked up by the character from the split of the original text that keeps
                // duplicates, and by its position from the position split. Both are indexed by
                // intA like the character list.
                int intSelection = clsSQLite.getPhoneticPinYinSelectionData(arlOriginalContent.get(intA), arlSelectedAreaID.get(intA));
                if (intSelection > 0) {
                    // Setting data
                    int intWhile = 0;
                    String strContent = "";
                    // Style 1 keeps only the first record, style 2 only the records after it, and
                    // style 0 all records joined by the separator. An empty selected field falls
                    // back to field 1, and because intSelection itself is changed, later records
                    // also use field 1.
                    while (macData.find()) {
                        if (intExerciseStyle == 1) {
                            if (intWhile == 0) {
                                if (TextUtils.isEmpty(macData.group(intSelection)))
                                    intSelection = 1;

                                strContent = fncCheckText(strContent, macData.group(intSelection));
                            }
                        } else if (intExerciseStyle == 2) {
                            if (intWhile > 0) {
                                if (TextUtils.isEmpty(macData.group(intSelection)))
                                    intSelection = 1;

                                strContent += fncCheckText(strContent, macData.group(intSelection));
                            }
                        } else {
                            if (TextUtils.isEmpty(macData.group(intSelection)))
                                intSelection = 1;

                            strContent += fncCheckText(strContent, macData.group(intSelection));
                        }

                        intWhile++;
                    }
                    arlPhoneticPinYin.add(strContent);

                } else {
                    // With no stored selection, the personal table supplies colPPhonetic,
                    // colPPinYin, or both formatted through clsComun.frtSelectorPhoneticPinYin. A
                    // missing column shows an error toast with its code, closes cursor and
                    // database, and returns the list built so far, which is then shorter than the
                    // text.
                    Cursor curData = clsSQLite.getWherePersonalityChar(arlCharacter.get(intA));
                    if (curData != null && curData.moveToFirst()) {
                        if (intExerciseStyle == 1) {
                            int intPhonetic = curData.getColumnIndex("colPPhonetic");
                            if (intPhonetic >= 0)
                                arlPhoneticPinYin.add(curData.getString(intPhonetic));
                            else {
                                Toast.makeText(getContext(), getResources().getString(R.string.frase_unknow_error, "fSp001"), Toast.LENGTH_LONG).show();
                                curData.close();
                                clsSQLite.close();
                                return arlPhoneticPinYin;
                            }

                        } else if (intExerciseStyle == 2) {
                            int intPinYin = curData.getColumnIndex("colPPinYin");
                            if (intPinYin >= 0)
                                arlPhoneticPinYin.add(curData.getString(intPinYin));
                            else {
                                Toast.makeText(getContext(), getResources().getString(R.string.frase_unknow_error, "fSp002"), Toast.LENGTH_LONG).show();
                                curData.close();
                                clsSQLite.close();
                                return arlPhoneticPinYin;
                            }
                        } else {
                            int intPhonetic = curData.getColumnIndex("colPPhonetic");
                            int intPinYin = curData.getColumnIndex("colPPinYin");
                            if (intPhonetic >= 0 && intPinYin >= 0) {
                                String strPhonetic = curData.getString(intPhonetic);
                                String strPinYin = curData.getString(intPinYin);
                                arlPhoneticPinYin.add(String.format(clsComun.frtSelectorPhoneticPinYin, strPhonetic, strPinYin));
                            } else {
                                Toast.makeText(getContext(), getResources().getString(R.string.frase_unknow_error, "fSp003"), Toast.LENGTH_LONG).show();
                                curData.close();
                                clsSQLite.close();
                                return arlPhoneticPinYin;
                            }
                        }
                    } else {
                        // No personal row means an empty reading for this character, which keeps
                        // later entries in position.
                        arlPhoneticPinYin.add("");
                    }
                    if (curData != null)
                        curData.close();
                }
            } catch (Exception exception) {
                arlPhoneticPinYin.add("");
            }
        }

        clsSQLite.close();
        return arlPhoneticPinYin;
    }
    /**
     * Reads the practice text and fills arlSelectorPhoneticPinYin with default readings for the
     * current style before any dialog opens. Both the direct export and the reading selector start
     * from these defaults. Returns the practice text unchanged.
     */
    private String fncWriteProcessInit() {
        // declaration
        arlSelectorPhoneticPinYin = new ArrayList<>();
        String strText = edtnPracticeText.getText().toString();

        // set exercise style
        int intExerciseStyle = 0;
        if (blnSettingPhonetic == true && blnSettingPinYin == false)
            intExerciseStyle = 1;
        else if (blnSettingPhonetic == false && blnSettingPinYin == true)
            intExerciseStyle = 2;

        if (arlSelectorPhoneticPinYin.size() == 0) {
            arlSelectorPhoneticPinYin = fncGetDefaultPhoneticPinYin(intExerciseStyle, strText, edtnPracticeText.getText().toString());
        }

        return strText;
    }

    /**
     * Shows a non-cancelable step dialog for exports that include readings, with the translation
     * controls of the shared layout hidden. The user can open the reading selector any number of
     * times. Generate then dismisses the dialog and starts the export with the readings held at
     * that moment; the cancel button only closes it.
     */
    private void fncSelectStep(final String strText) {
        AlertDialog.Builder aldDialog = new AlertDialog.Builder(getContext());
        LayoutInflater liLayout = getLayoutInflater();
        View viwView = liLayout.inflate(R.layout.alert_select_step, null);

        // Kept in a field so onActivityResult can mark this button when the selector returns.
        btnnSelectPhoneticPinYin = viwView.findViewById(R.id.btnSelectPhoneticPinYin);
        Button btnTranslation = viwView.findViewById(R.id.btnTranslation);
        Switch swtDefaultTranslation = viwView.findViewById(R.id.swtDefaultTranslation);
        Button btnGenerate = viwView.findViewById(R.id.btnGenerate);
        ImageButton imbCancel = viwView.findViewById(R.id.imbCancel);

        btnTranslation.setVisibility(View.GONE);
        swtDefaultTranslation.setVisibility(View.GONE);

        btnGenerate.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_pdf_sophistical),null,null,null);

        if (blnSettingPhonetic == false && blnSettingPinYin == false)
            btnnSelectPhoneticPinYin.setVisibility(View.GONE);
        else {
            btnnSelectPhoneticPinYin.setVisibility(View.VISIBLE);
            // The button text matches the active combination and carries the asterisk that
            // onActivityResult removes once readings are chosen.
            if (blnSettingPhonetic == true && blnSettingPinYin == true)
                btnnSelectPhoneticPinYin.setText(getResources().getString(R.string.ext_select_phonetic_pinyin_asterisk));
            else if (blnSettingPhonetic == true && blnSettingPinYin == false)
                btnnSelectPhoneticPinYin.setText(getResources().getString(R.string.ext_select_phonetic_asterisk));
            else if (blnSettingPhonetic == false && blnSettingPinYin == true)
                btnnSelectPhoneticPinYin.setText(getResources().getString(R.string.ext_select_pinyin_asterisk));
        }

        aldDialog.setView(viwView);
        final AlertDialog aldSelectStep = aldDialog.create();
        aldSelectStep.setCancelable(false);
        // A transparent window background leaves only the inflated layout visible.
        aldSelectStep.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        aldSelectStep.show();

        btnnSelectPhoneticPinYin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fncSelectorPhoneticPinYin(strText);
            }
        });

        imbCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aldSelectStep.dismiss();
            }
        });

        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aldSelectStep.dismiss();
                fncExecutePDFiText(strText);
            }
        });
    }

    /**
     * Opens the selector with the practice text, spaces removed, as both ORIGINAL and TEXT, the
     * current readings as DATA and the style as MODE. The result comes back under request code
     * 920.
     */
    private void fncSelectorPhoneticPinYin(String strText) {
        int intExerciseStyle = 0;
        if (blnSettingPhonetic == true && blnSettingPinYin == false)
            intExerciseStyle = 1;
        else if (blnSettingPhonetic == false && blnSettingPinYin == true)
            intExerciseStyle = 2;

        Intent intSelectorPhoneticPinYin = new Intent(getContext(), SelectorPhoneticPinYinActivity.class);
        intSelectorPhoneticPinYin.putExtra("ORIGINAL", edtnPracticeText.getText().toString().replace(" ", ""));
        intSelectorPhoneticPinYin.putExtra("TEXT", strText.replace(" ", ""));
        intSelectorPhoneticPinYin.putStringArrayListExtra("DATA", arlSelectorPhoneticPinYin);
        intSelectorPhoneticPinYin.putExtra("MODE", intExerciseStyle);
        startActivityForResult(intSelectorPhoneticPinYin, 920);
        getActivity().overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    /**
     * A new task is built for every export, and the field is overwritten so the progress listener
     * reaches the dialog of the latest task.
     */
    private void fncExecutePDFiText(String strText) {
        asynWriteSophistical = new asyWriteSophistical(getContext(), SophisticalFragment.this, strText);
        asynWriteSophistical.execute();
    }

    /**
     * Without phonetic or pinyin the export starts at once. Otherwise the step dialog lets the
     * user adjust the default readings first.
     */
    private void fncCreatePDF() {
        String strText = fncWriteProcessInit();

        if (blnSettingPhonetic == false && blnSettingPinYin == false)
            fncExecutePDFiText(strText);
        else
            fncSelectStep(strText);
    }

    /**
     * Opens a chooser for any image type; the chosen image comes back to onActivityResult under
     * PICK_IMAGE.
     */
    private void fncOpenSelectImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.frase_select_background_image)), PICK_IMAGE);
    }

    /**
     * Counts width units: characters below 128 count 1 and all others count 2, so "ab你好" scores 6.
     * Empty or null text scores 0. Generate uses this to cap the phrase at 12 units and the group
     * at 6, which allows six or three wide characters.
     */
    private int fncJudgeTextLength(String strText) {
        if (TextUtils.isEmpty(strText))
            return 0;

        int intLength = 0;
        for (int intA = 0; intA < strText.length(); intA++) {
            char chaValue = strText.charAt(intA);
            if (chaValue < 128)
                intLength++;
            else
                intLength = intLength + 2;
        }

        return intLength;
    }

    /**
     * Explains the request first, and asks the system for both storage permissions only when the
     * user confirms with the positive button. Any other choice leaves permissions unchanged.
     */
    private void requestPermission() {
        DialogInterface.OnClickListener dil = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (whichButton == DialogInterface.BUTTON_POSITIVE)
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, RequestPermissionCode);
            }
        };

        clsFunctions.fncShowAskMessage(getContext(), getResources().getText(R.string.frase_permission_request).toString(), getResources().getText(R.string.para_exercise_page_save_permission).toString(), dil);
    }

    /**
     * Both results must be granted; then the export folders are created and the list is loaded,
     * and otherwise a denial toast is shown. An empty result array, as when the request is
     * interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(final int intRequestCode, final String[] straPermissions, final int[] intaGrantResults) {
        switch (intRequestCode) {
            case RequestPermissionCode:
                if (intaGrantResults.length > 0) {
                    boolean blnStorageAccept = intaGrantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean blnReadAccept = intaGrantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (blnStorageAccept && blnReadAccept) {
                        fncCreateDirectory();
                        GetFileList(false);

                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.frase_permission_denied), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * True only when both write and read external storage are granted. Checked before creating
     * folders, listing files and exporting.
     */
    public boolean checkPermission() {
        int intResult = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int intResultReadStorage = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return intResult == PackageManager.PERMISSION_GRANTED && intResultReadStorage == PackageManager.PERMISSION_GRANTED;
    }

    View.OnClickListener lvwnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.btnGenerate:

                    // Checks run in order and stop at the first failure: a template is chosen, the
                    // practice text is present, it is not longer than intVocabularyLength, and it
                    // is exactly that long. Since longer text is rejected first, the last check
                    // only catches text that is too short, such as one character on a two-word
                    // template.
                    if(checkPermission()) {
                        fncCreateDirectory();
                        if (intTemplateID < 1) {
                            Toast.makeText(getContext(), getResources().getString(R.string.para_select_template), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (TextUtils.isEmpty(edtnPracticeText.getText())) {
                            Toast.makeText(getContext(), getResources().getString(R.string.para_fill_first_char), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (edtnPracticeText.length() > intVocabularyLength) {
                            Toast.makeText(getContext(), String.format(getResources().getString(R.string.para_max_vocabulary_char_count), String.valueOf(intVocabularyLength)), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (edtnPracticeText.length() != intVocabularyLength) {
                            Toast.makeText(getContext(), String.format(getResources().getString(R.string.para_vocabulary_char_count), String.valueOf(intVocabularyLength)), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The phrase and group limits apply only when the template shows those
                        // rows, so leftover text in hidden inputs is not checked.
                        if (lnlnFrase.getVisibility() == View.VISIBLE)
                            if (fncJudgeTextLength(edtnFrase.getText().toString()) > 12) {
                                Toast.makeText(getContext(), getResources().getString(R.string.para_max_length_frase), Toast.LENGTH_SHORT).show();
                                return;
                            }

                        if (lnlnGroup.getVisibility() == View.VISIBLE)
                            if (fncJudgeTextLength(edtnGroup.getText().toString()) > 6) {
                                Toast.makeText(getContext(), getResources().getString(R.string.para_max_length_group), Toast.LENGTH_SHORT).show();
                                return;
                            }

                        // Directories were created above, so the writer has its target folder
                        // before fncCreatePDF starts the export.
                        fncCreatePDF();

                    }else{
                        requestPermission();
                    }
                    break;
                case R.id.btnImage:
                case R.id.imvImage:
                    fncOpenSelectImage();
                    break;
                case R.id.btnSelect:
                case R.id.imbTemplate:
                    fncSelectTemplate();
                    break;
                case R.id.txvContent:
                    // Repeats the content names in a long toast, but only after a template has
                    // filled the label.
                    if (!TextUtils.isEmpty(txvnContent.getText()))
                        Toast.makeText(getContext(), txvnContent.getText(), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Runs one export. onPreExecute opens the progress dialog, doInBackground builds the file name
     * and calls write2pdf, and onPostExecute closes the dialog and reports the result. It works
     * through the context and fragment given to its constructor.
     */
    class asyWriteSophistical extends AsyncTask<String, Void, Boolean> {

        public Context context;
        public SophisticalFragment sophisticalFragment;
        String strText, strToday;
        public AlertDialog alrdProgress;

        public asyWriteSophistical(Context contexts, SophisticalFragment activityScreen, String text) {
            context = contexts;
            sophisticalFragment = activityScreen;
            strText = text;
        }

        private void ReadProcess() {
            // ---- setup progress dialog
            alrdProgress = new SpotsDialog.Builder().setMessage(getResources().getString(R.string.frase_creating_page, "")).setContext(context).setCancelable(false).setTheme(R.style.LASpotDialog).build();
            alrdProgress.show();
        }

        @Override
        protected void onPreExecute() {
            ReadProcess();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // An empty file name setting falls back to clsComun.strExerciseBookNameSophistical.
            String strExerciseBookName = sophisticalFragment.strSettingFileName;
            if (TextUtils.isEmpty(strExerciseBookName))
                strExerciseBookName = clsComun.strExerciseBookNameSophistical;

            // The name is prefixed with a yyyyMMddHHmmss stamp and an underscore. This keeps names
            // from the same second apart only by the rest of the name, and makes them sort by
            // creation time.
            strToday = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

            // file name change list
            SimpleDateFormat sdfFormatterYear = new SimpleDateFormat("yyyy");
            SimpleDateFormat sdfFormatterMonth = new SimpleDateFormat("MM");
            SimpleDateFormat sdfFormatterDay = new SimpleDateFormat("dd");
            SimpleDateFormat sdfFormatterHour = new SimpleDateFormat("HH");
            SimpleDateFormat sdfFormatterMinute = new SimpleDateFormat("mm");
            SimpleDateFormat sdfFormatterSecond = new SimpleDateFormat("ss");
            // Placeholders are case-sensitive: %y year, %M month, %d day, %H hour, %m minute and
            // %s second, each replaced by its zero-padded value. A setting of "Book_%y%M" becomes
            // Book_ followed by the four-digit year and two-digit month.
            strExerciseBookName = strExerciseBookName.replace("%y", sdfFormatterYear.format(new Date()));
            strExerciseBookName = strExerciseBookName.replace("%M", sdfFormatterMonth.format(new Date()));
            strExerciseBookName = strExerciseBookName.replace("%d", sdfFormatterDay.format(new Date()));
            strExerciseBookName = strExerciseBookName.replace("%H", sdfFormatterHour.format(new Date()));
            strExerciseBookName = strExerciseBookName.replace("%m", sdfFormatterMinute.format(new Date()));
            strExerciseBookName = strExerciseBookName.replace("%s", sdfFormatterSecond.format(new Date()));

            // Passed without an extension; write2pdf adds .pdf when it records the keyword.
            return sophisticalFragment.write2pdf(strText, clsComun.strExportPDFSophisticalPath, strToday + "_" + strExerciseBookName);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // The dialog is closed before the result is checked, so it never stays open after a
            // failed export.
            alrdProgress.dismiss();

            if (result){
                // Passing true flags the newest row for the adapter. The practice field then loses
                // focus and the soft keyboard is hidden.
                sophisticalFragment.GetFileList(true);

                // set soft keyboard hide
                sophisticalFragment.edtnPracticeText.clearFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sophisticalFragment.edtnPracticeText.getWindowToken(), 0);

                Toast.makeText(context, context.getResources().getString(R.string.frase_export_success), Toast.LENGTH_LONG).show();

            }else{
                Toast.makeText(context, context.getResources().getString(R.string.frase_export_error), Toast.LENGTH_SHORT).show();
                // On failure the user is also asked whether to send an error report.
                clsFunctions.fncExportErrorAskReport(getContext());
            }
        }
    }
}
