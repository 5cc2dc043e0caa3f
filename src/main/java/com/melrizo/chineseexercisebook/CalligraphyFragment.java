/*
 * Lets the user type practice characters, shows a summary of the current calligraphy-sheet
 * settings with an estimated page count, and builds a calligraphy PDF on a background task. Every
 * setting is copied from shared preferences into fields by ReadINI, which runs on create and on
 * each resume. Those fields feed the summary labels, the page estimate and write2pdf. After a PDF
 * is written, or whenever the fragment resumes with storage permission, the export folder is
 * listed newest first into a RecyclerView, with ad entries placed between the file rows. Both
 * listing and generating require the write and read storage permissions.
 */
package com.melrizo.chineseexercisebook;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The setting fields below are plain copies of preference values. They are refreshed only by
 * ReadINI, and write2pdf uses them as they stand when the background task runs.
 */
public class CalligraphyFragment extends Fragment {

    View viwRoot;
    //握笔画字帖
    EditText edtnPracticeText;
    Button btnnGenerate;

    //握笔字帖信息
    TextView txvnPageSize;
    TextView txvnPageOrientation;
    TextView txvnTextOrientation;
    TextView txvnActivate;
    TextView txvnEachPageTextCount;
    TextView txvnTotalTextCount;
    TextView txvnPageCount;

    private RecyclerView rcvnFiles;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    final int RequestPermissionCode = 1;

    /**
     * Holds mixed element types: objFilesList rows, ad unit strings and, when the list limit is
     * on, a trailing Integer. GetFileList replaces it on each call.
     */
    ArrayList<Object> arlItem = new ArrayList<Object>();

    //握笔字帖参数
    clsSharedPreferences clsnSharedPreferences;
    /**
     * When true, GetFileList stops after intSettingLimitCount PDF rows and appends that limit as
     * the last list element.
     */
    boolean blnSettingLimitCountType;
    int intSettingLimitCount;
    boolean blnSettingPageLetter;
    boolean blnSettingPageOrientationLandscape;
    boolean blnSettingTextOrientationPortrait;
    boolean blnSettingTextArrangementLeft2Right;
    boolean blnSettingEachCharacterOnce;
    boolean blnSettingName;
    boolean blnSettingDate;
    boolean blnSettingPage;
    boolean blnSettingSolidWord;
    //边框风格
    int intSettingFrame;
    //字体样式
    int intSettingFontStyle;
    boolean blnSettingHideSystemWatermark;
    boolean blnSettingCustomWatermark;
    boolean blnSettingCustomBackGround;
    boolean blnSettingCustomFrameBackGround;
    boolean blnSettingCustomFont;
    String strSettingLeftBottom;
    String strSettingRightBottom;
    int intSettingCharacterCountPosition;
    /**
     * Base character count looked up from clsComun.intCalligraphyCharacterCount using
     * intSettingCharacterCountPosition, after ReadINI has clamped that position.
     */
    int intPageCharacterCount;

    //file name setup
    String strSettingFileName;

    int intSettingFontColor;
    int intSettingFrameOpacity;
    int intSettingBackGroundOpacity;
    int intSettingFrameColorOption;
    int intSettingFrameColor;

    /**
     * Latest generation task. The PDF writer's progress listener reaches the task's dialog through
     * this field, and the field stays null until the first generate.
     */
    asyWriteCalligraphy asynWriteCalligraphy;

    //AdMob
    String strAdMob = "ca-app-pub-0000000000000000/0000000000";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viwRoot = inflater.inflate(R.layout.fragment_calligraphy, container, false);

        //握笔字帖参数
        txvnPageSize = viwRoot.findViewById(R.id.txvPageSize);
        txvnPageOrientation = viwRoot.findViewById(R.id.txvPageOrientation);
        txvnTextOrientation = viwRoot.findViewById(R.id.txvTextOrientation);
        txvnActivate = viwRoot.findViewById(R.id.txvActivate);
        txvnEachPageTextCount = viwRoot.findViewById(R.id.txvEachPageTextCount);
        txvnTotalTextCount = viwRoot.findViewById(R.id.txvTotalTextCount);
        txvnPageCount = viwRoot.findViewById(R.id.txvPageCount);

        edtnPracticeText = viwRoot.findViewById(R.id.edtPracticeText);
        btnnGenerate = viwRoot.findViewById(R.id.btnGenerate);

        // Sets up only the layout manager. The adapter is attached later by GetFileList.
        fncRecyclerViewDeclaration(viwRoot);

        // Every edit recalculates the total, per-page and page-count labels through
        // fncGetPageInfo.
        edtnPracticeText.addTextChangedListener(ltxtnOnTextChanged);
        edtnPracticeText.setOnTouchListener(lvwnOnTouch);
        // These three calls let the field wrap and grow over many lines, and they request no
        // special editor action from the keyboard.
        edtnPracticeText.setHorizontallyScrolling(false);
        edtnPracticeText.setMaxLines(Integer.MAX_VALUE);
        edtnPracticeText.setImeOptions(EditorInfo.IME_NULL);
        edtnPracticeText.requestFocus();

        btnnGenerate.setOnClickListener(lvwnOnClick);
        txvnPageSize.setOnClickListener(lvwnOnClick);
        txvnPageOrientation.setOnClickListener(lvwnOnClick);
        txvnTextOrientation.setOnClickListener(lvwnOnClick);
        txvnActivate.setOnClickListener(lvwnOnClick);

        // Must exist before ReadINI, which reads every setting through this object.
        clsnSharedPreferences = new clsSharedPreferences(getContext());

        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);

        // Runs after the views are bound, because it writes the summary labels and reads the
        // practice text.
        ReadINI();

        // Only asks for permission here. The file list itself is loaded by onResume or by the
        // permission result.
        if (!checkPermission()) {
            requestPermission();
        }

        return viwRoot;
    }

    @Override
    public void onResume() {
        // Re-reading on resume picks up anything changed in CalligraphySettingActivity once the
        // user comes back.
        ReadINI();
        if (checkPermission()) {
            // false means no row is marked as the newly created file.
            GetFileList(false);
        }

        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_main_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// Handle item selection
        switch (item.getItemId()) {
            case R.id.itmSetting:
                fncOpenSetting();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Emptying the text fires afterTextChanged, but fncGetPageInfo returns early on empty text, so
     * the count labels keep their previous values.
     */
    private void fncClearText() {
        edtnPracticeText.setText("");
        edtnPracticeText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtnPracticeText, 0);
    }

    /**
     * A new task is created for each generation because an AsyncTask instance can execute only
     * once. It is kept in the field so that the progress listener in write2pdf can update its
     * dialog.
     */
    private void fncExecutePDFiText(String strText) {
        asynWriteCalligraphy = new asyWriteCalligraphy(this.getContext(), this, strText);
        asynWriteCalligraphy.execute();
    }

    /**
     * Loads each setting with its default. The character-count position must be clamped before it
     * is used as an array index, and the summary and page info are refreshed only after every
     * field has been read.
     */
    private void ReadINI() {

        blnSettingLimitCountType = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyLimitCountType, true);
        blnSettingPageLetter = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyPageLetter, true);
        blnSettingPageOrientationLandscape = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyPageOrientationLandscape, false);
        blnSettingTextOrientationPortrait = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyTextOrientationPortrait, true);
        blnSettingTextArrangementLeft2Right = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyTextArrangementLeft2Right, false);
        blnSettingEachCharacterOnce = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyEachCharacterOnce, true);
        blnSettingName = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyName, true);
        blnSettingDate = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyDate, true);
        blnSettingPage = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyPage, true);
        blnSettingSolidWord = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphySolidWord, false);
        intSettingFontStyle = clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyFontStyle, 0);
        intSettingFrame = clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyFrame, 0);
        blnSettingHideSystemWatermark = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyHideSystemWatermark, true);
        blnSettingCustomWatermark = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyCustomWatermark, false);
        blnSettingCustomBackGround = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyCustomBackGround, false);
        blnSettingCustomFrameBackGround = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyCustomFrameBackGround, false);
        blnSettingCustomFont = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyCustomFont, false);
        strSettingLeftBottom = clsnSharedPreferences.fncReadString(clsComun.strShpCalligraphyWatermarkLeftBottom, "");
        strSettingRightBottom = clsnSharedPreferences.fncReadString(clsComun.strShpCalligraphyWatermarkRightBottom, "");

        strSettingFileName = clsnSharedPreferences.fncReadString(clsComun.strShpCalligraphyFileName, clsComun.strExerciseBookName);

        intSettingLimitCount = clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyLimitCount, clsComun.DEFAULT_PDF_COUNT);
        intSettingFontColor = clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyFontColor, clsComun.intDefaultCalligraphyFontColor);
        intSettingFrameOpacity = clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyFrameOpacity, 100);
        intSettingBackGroundOpacity = clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyBackGroundOpacity, 100);
        intSettingFrameColorOption = clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyFrameColorOption, 0);
        intSettingFrameColor = clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyFrameColor, getContext().getResources().getColor(R.color.colorGold));

        intSettingCharacterCountPosition = clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyPageCharacterCountPosition, 2);
        // Example: a stored position of 7 becomes 2, so the count is read from index 2 of the
        // table.
        if (intSettingCharacterCountPosition > 5) {
            //位置超出范围时，重设为预设值2
            intSettingCharacterCountPosition = 2;
        }
        intPageCharacterCount = clsComun.intCalligraphyCharacterCount[intSettingCharacterCountPosition];

        //显示设置参数
        fncSettingData();

        // Settings affect the characters per page, so the estimate is recomputed when text is
        // already present.
        if (!TextUtils.isEmpty(edtnPracticeText.getText())) {
            fncGetPageInfo();
        }
    }

    /**
     * Fills the summary labels. Page orientation shows landscape when its flag is true, while text
     * orientation shows portrait when its flag is true.
     */
    private void fncSettingData() {
        //页面参数
        if (blnSettingPageLetter) {
            txvnPageSize.setText(getResources().getString(R.string.char_letter));
        } else {
            txvnPageSize.setText(getResources().getString(R.string.char_a4));
        }

        if (blnSettingPageOrientationLandscape) {
            txvnPageOrientation.setText(this.getResources().getString(R.string.ext_landscape_abbreviation));
        } else {
            txvnPageOrientation.setText(this.getResources().getString(R.string.ext_portrait_abbreviation));
        }

        //排列方式
        if (blnSettingTextOrientationPortrait) {
            txvnTextOrientation.setText(getResources().getString(R.string.ext_portrait_abbreviation));
        } else {
            txvnTextOrientation.setText(getResources().getString(R.string.ext_landscape_abbreviation));
        }

        //启动的额外功能
        String strItem = "";
        if (blnSettingName) {
            // The first item goes in without a separator, and each later item is prefixed with ",
            // ".
            if (TextUtils.isEmpty(strItem)) {
                strItem = getResources().getString(R.string.char_name);
            } else {
                strItem += ", " + getResources().getString(R.string.char_name);
            }
        }
        if (blnSettingDate) {
            if (TextUtils.isEmpty(strItem)) {
                strItem = getResources().getString(R.string.char_date);
            } else {
                strItem += ", " + getResources().getString(R.string.char_date);
            }
        }
        if (blnSettingPage) {
            if (TextUtils.isEmpty(strItem)) {
                strItem = getResources().getString(R.string.char_page_number);
            } else {
                strItem += ", " + getResources().getString(R.string.char_page_number);
            }
        }
        if (blnSettingSolidWord) {
            if (TextUtils.isEmpty(strItem)) {
                strItem = getResources().getString(R.string.char_solid_word);
            } else {
                strItem += ", " + getResources().getString(R.string.char_solid_word);
            }
        }
        // This if/else always appends one of two phrases.
        if (blnSettingEachCharacterOnce) {
            if (TextUtils.isEmpty(strItem)) {
                strItem = getResources().getString(R.string.frase_once_character);
            } else {
                strItem += ", " + getResources().getString(R.string.frase_once_character);
            }
        } else {
            if (TextUtils.isEmpty(strItem)) {
                strItem = getResources().getString(R.string.frase_row_character);
            } else {
                strItem += ", " + getResources().getString(R.string.frase_row_character);
            }
        }
        if (TextUtils.isEmpty(strItem)) {
            strItem = getResources().getString(R.string.ext_none);
        }

        txvnActivate.setText(strItem);
    }

    /**
     * Request code 128 is not checked anywhere in this class. New settings take effect through
     * ReadINI when onResume runs.
     */
    private void fncOpenSetting() {
        Intent itnIntent = new Intent(getContext(), CalligraphySettingActivity.class);
        startActivityForResult(itnIntent, 128);
        getActivity().overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    /**
     * One listener serves the generate button and the four summary labels. Each of the labels
     * opens the settings screen.
     */
    View.OnClickListener lvwnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnGenerate:
                    if (checkPermission()) {
                        //再次建立路径，确保资料夹存在
                        fncCreateDirectory();

                        if (TextUtils.isEmpty(edtnPracticeText.getText())) {
                            Toast.makeText(getContext(), getResources().getString(R.string.para_fill_first_char), Toast.LENGTH_SHORT).show();
                        } else {
                            //侦测是否有输入英数字，有则提示输入中文
                            Pattern pattern = Pattern.compile("[A-Za-z0-9.]+");
                            Matcher matcher = pattern.matcher(edtnPracticeText.getText());
                            boolean blnFind = matcher.find();

                            if (blnFind) {
                                DialogInterface.OnClickListener localOKListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        if (i == DialogInterface.BUTTON_POSITIVE) {
                                            // The text is read again when the user confirms, so
                                            // any edits made while the dialog was open are used.
                                            fncExecutePDFiText(edtnPracticeText.getText().toString());
                                        }
                                    }
                                };

                                clsFunctions.fncShowAskMessage(getContext(), getResources().getString(R.string.char_remind),
                                        getResources().getString(R.string.para_detect_english_char), localOKListener);
                            } else {
                                fncExecutePDFiText(edtnPracticeText.getText().toString());
                            }
                        }
                    } else {
                        // Without permission the request dialog is shown again and nothing is
                        // generated.
                        requestPermission();
                    }
                    break;
                case R.id.txvActivate:
                    fncOpenSetting();
                    break;
                case R.id.txvPageOrientation:
                    fncOpenSetting();
                    break;
                case R.id.txvPageSize:
                    fncOpenSetting();
                    break;
                case R.id.txvTextOrientation:
                    fncOpenSetting();
                    break;
            }
        }
    };

    /**
     * On finger-up, a press whose raw screen X falls within the width of the left compound
     * drawable counts as a tap on the clear icon. This needs a left drawable to be set on the
     * field.
     */
    View.OnTouchListener lvwnOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                //清除内容的x
                if (motionEvent.getRawX() <= edtnPracticeText.getCompoundDrawables()[0].getBounds().width()) {

                    // With empty text no dialog appears, but the touch is still consumed so the
                    // cursor does not move.
                    if (!TextUtils.isEmpty(edtnPracticeText.getText())) {
                        DialogInterface.OnClickListener localOKListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    fncClearText();
                                }
                            }
                        };

                        clsFunctions.fncShowAskMessage(getContext(), getResources().getString(R.string.char_remind),
                                getResources().getString(R.string.para_clear_text_ask), localOKListener);
                    }

                    return true;
                }
            }
            // Any other touch falls through to the EditText's normal handling.
            return false;
        }
    };

    /**
     * Only afterTextChanged does work, so the recount sees the final text of each edit.
     */
    TextWatcher ltxtnOnTextChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            fncGetPageInfo();
        }
    };

    private void fncRecyclerViewDeclaration(View view) {
        // fancy codes to define RecyclerView
        rcvnFiles = view.findViewById(R.id.rcvFiles);
        // Fixed size means adapter changes do not resize the RecyclerView itself.
        rcvnFiles.setHasFixedSize(true);
        rcvnFiles.setLayoutManager(new LinearLayoutManager(getContext()));
        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        // This vertical manager replaces the one set two lines above and is the one in effect.
        rcvnFiles.setLayoutManager(mLayoutManager);
    }

    /**
     * Lists PDFs in the calligraphy export folder, newest first, and builds a new adapter.
     * blnFirstReadRow marks only the first row added, which is the most recently modified PDF.
     * When the folder is missing or empty, the method returns and leaves the current adapter as it
     * is.
     */
    public void GetFileList(boolean blnFirstReadRow) {
        // Target directory
        File[] files = new File(clsComun.strExportPDFCalligraphyPath).listFiles();

        // listFiles returns null when the folder does not exist or cannot be read.
        if (files == null || files.length < 1) {
            return;
        } else {
            // Sorts oldest to newest by modification time. The loop below walks the array
            // backwards to get newest first.
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File file1, File file2) {
                    return Long.compare(file1.lastModified(), file2.lastModified());
                }
            });

            arlItem = new ArrayList<Object>();
            for (int j = files.length - 1; j >= 0; j--) {
                File file = files[j];
                if (file.getName().endsWith(".pdf")) {
                    String strFileName = file.getName();
                    String strFilePath = file.getPath();
                    Date lastModified = new Date(file.lastModified());

                    String strDateDisplay = clsFunctions.fncCheckDays(getContext(), lastModified);
                    //read keyword and article type from meta data
                    String strKeyWord = "";
                    String strArticleType = clsComun.strCalligraphy;

                    // Keyword and type come from the first "[KeyWord: ...]" and "[ExerciseType:
                    // ...]" entries in the metadata, using non-greedy matches up to the next "]".
                    // If either is absent, the keyword stays empty and the type stays the
                    // calligraphy type.
                    String strMetadata = clsFunctions.fncReadMetadata(strFilePath);
                    if (!TextUtils.isEmpty(strMetadata)) {
                        //假如有资料，则撷取keyword、文件类形
                        final Pattern patternKeyWord =
                                Pattern.compile("\\[KeyWord: (.*?)\\]");
                        Matcher matcher = patternKeyWord.matcher(strMetadata);
                        if (matcher.find()) {
                            strKeyWord = matcher.group(1);
                        }

                        final Pattern patternExerciseType =
                                Pattern.compile("\\[ExerciseType: (.*?)\\]");
                        matcher = patternExerciseType.matcher(strMetadata);
                        if (matcher.find()) {
                            strArticleType = matcher.group(1);
                        }
                    }

                    //Add to list
                    arlItem.add(new objFilesList(strArticleType, strFileName, strFilePath, strDateDisplay, strKeyWord,
                            blnFirstReadRow, this.getResources().getDrawable(R.drawable.ic_pdf_calligraphy)));

                    // Only the first PDF row can carry the flag. Every later row gets false.
                    if (blnFirstReadRow) {
                        blnFirstReadRow = false;
                    }

                    if (blnSettingLimitCountType) {
                        // Counts only file rows, because ads are inserted after this loop.
                        // Example: with a limit of 20 and 30 PDFs, exactly 20 rows are kept.
                        if (arlItem.size() >= intSettingLimitCount) {
                            break;
                        }
                    }
                }
            }

            //AdMob 每8个插入广告来源
            for (int i = 0; i < arlItem.size(); i = i + clsComun.ADITEM_COUNT) {
                arlItem.add(i, strAdMob);
            }
            if (blnSettingLimitCountType) {
                // The int is boxed and appended as an Integer at the end, because
                // ArrayList<Object>.add with one argument takes an element, not an index.
                arlItem.add(intSettingLimitCount);
            }

            // A new adapter replaces the previous one on every call.
            mAdapter = new rcvFilesAdapter(getContext(), arlItem, blnSettingLimitCountType, CalligraphySettingActivity.class);
            rcvnFiles.setAdapter(mAdapter);
        }
    }

    /**
     * Fills the total, per-page and page-count labels. The page count is a ceiling division.
     * Example: 25 characters at 12 per page gives remainder 1 and quotient 2, so 3 pages; 24
     * characters gives exactly 2.
     */
    private void fncGetPageInfo() {
        if (TextUtils.isEmpty(edtnPracticeText.getText())) {
            return;
        }

        // length counts every UTF-16 char, including spaces and line breaks.
        int intTotalTextCount = edtnPracticeText.getText().toString().length();

        txvnTotalTextCount.setText(String.valueOf(intTotalTextCount));

        // The per-page count depends on the base count, the position, the once/row mode and both
        // orientation flags.
        int intEachPageCharacterCount = clsFunctions.fncGetCalligraphyPageCharacterCount(intPageCharacterCount, intSettingCharacterCountPosition, blnSettingEachCharacterOnce,
                blnSettingPageOrientationLandscape, blnSettingTextOrientationPortrait);

        txvnEachPageTextCount.setText(String.valueOf(intEachPageCharacterCount));

        int intModular = intTotalTextCount % intEachPageCharacterCount;
        int intRoundDown = intTotalTextCount / intEachPageCharacterCount;
        int intPageCount = 0;
        if (intModular != 0) {
            intPageCount = intRoundDown + 1;
        } else {
            intPageCount = intRoundDown;
        }

        txvnPageCount.setText(String.valueOf(intPageCount));
    }

    /**
     * Runs on the task's worker thread. The frame color option maps 1 to green, 2 to blue, 3 to
     * red and 4 to the custom color, with any other value using the default vocabulary font color.
     * Returns the writer's result, and on success records the text under the file name.
     */
    public boolean write2pdf(String strText, String strPath, String strFileName) {
        //框线颜色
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
        }

        clsPDFiTextCalligraphy pdfText = new clsPDFiTextCalligraphy(this.getContext(), blnSettingName, blnSettingDate,
                blnSettingPage, blnSettingSolidWord, blnSettingPageLetter, blnSettingPageOrientationLandscape,
                blnSettingTextOrientationPortrait, blnSettingTextArrangementLeft2Right, blnSettingEachCharacterOnce,
                intSettingFontStyle, intSettingFrame, blnSettingHideSystemWatermark, blnSettingCustomWatermark,
                blnSettingCustomBackGround, blnSettingCustomFrameBackGround, blnSettingCustomFont, strSettingLeftBottom, strSettingRightBottom,
                intSettingFontColor, intSettingFrameOpacity, intSettingBackGroundOpacity, intSettingCharacterCountPosition,
                intFrameColor);

        // Each page reported by the writer replaces the dialog message. Exceptions are swallowed
        // so that a progress update that fails does not stop the PDF from being written.
        pdfText.setOnStringChangeListener(new clsCustomListener.OnStringChangeListener() {
            @Override
            public void onStringChanged(String pstrMessage) {
                try {
                    if (asynWriteCalligraphy != null) {
                        //更新Dialog的text为页数
                        // the writer runs in doInBackground, so the dialog is updated on the UI thread
                        final String strProgress = String.format(getResources().getString(R.string.frase_creating_page), pstrMessage);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asynWriteCalligraphy.alrdProgress.setMessage(strProgress);
                            }
                        });
                    }
                } catch (Exception ex) {

                }
            }
        });

        boolean blnResult = pdfText.write(strText, strPath, strFileName);
        if (blnResult) {
            // The key is the file name with ".pdf" added, paired with the full practice text.
            clsnSharedPreferences.fncKeyWordWrite(strFileName + ".pdf", strText);
            return true;
        } else {
            return false;
        }
    }

    //文件夹路径不存在则建立
    private void fncCreateDirectory() {
        File file = new File(clsComun.strExportPath);//建立资料夹
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(clsComun.strExportPDFPath);//建立资料夹
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(clsComun.strExportPDFCalligraphyPath);//建立资料夹
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Shows an explanation first. The system permission prompt appears only after the positive
     * button is pressed.
     */
    private void requestPermission() {
        DialogInterface.OnClickListener localOKListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    requestPermissions(new String[]
                            {
                                    WRITE_EXTERNAL_STORAGE,
                                    READ_EXTERNAL_STORAGE}, RequestPermissionCode);
                }
            }
        };

        clsFunctions.fncShowAskMessage(getContext(), getResources().getText(R.string.frase_permission_request).toString(),
                getResources().getText(R.string.para_exercise_page_save_permission).toString(), localOKListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    // Index 0 is write and index 1 is read, matching the order in the request
                    // array.
                    boolean WriteStoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    // Both permissions must be granted before the folders are created and the list
                    // is loaded.
                    if (WriteStoragePermission && ReadStoragePermission) {
                        //有权限后再次建立路径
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
     * Returns true only when both storage permissions are granted.
     */
    public boolean checkPermission() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getContext(),
                WRITE_EXTERNAL_STORAGE);

        int SecondPermissionResult = ContextCompat.checkSelfPermission(getContext(),
                READ_EXTERNAL_STORAGE);

        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An inner task whose execute parameters are unused. The text comes in through the
     * constructor, and the Boolean result is write2pdf's return value.
     */
    class asyWriteCalligraphy extends AsyncTask<String, Void, Boolean> {
        public Context context;
        public CalligraphyFragment calligraphyFragment;
        public AlertDialog alrdProgress;
        String strToday;
        String strText;

        public asyWriteCalligraphy(Context context, CalligraphyFragment fragment, String strText) {
            this.context = context;
            this.calligraphyFragment = fragment;
            this.strText = strText;
        }

        /**
         * Builds a non-cancelable SpotsDialog on the UI thread before the work starts. The
         * progress listener in write2pdf updates this dialog.
         */
        private void ReadProcess() {
            alrdProgress = new SpotsDialog.Builder()
                    .setMessage(getResources().getString(R.string.frase_creating_pdf))
                    .setContext(context)
                    .setCancelable(false)
                    .setTheme(R.style.LASpotDialog)
                    .build();
            alrdProgress.show();
        }

        @Override
        protected void onPreExecute() {
            ReadProcess();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // An empty file-name template falls back to the default calligraphy book name.
            String strFinalFileName = calligraphyFragment.strSettingFileName;
            if (TextUtils.isEmpty(strFinalFileName)) {
                strFinalFileName = clsComun.strExerciseBookNameCalligraphy;
            }
            // strToday (yyyyMMddHHmmss) becomes the file name prefix, so names generated in
            // different seconds differ.
            strToday = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
            SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
            SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
            SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
            SimpleDateFormat sdfMinute = new SimpleDateFormat("mm");
            SimpleDateFormat sdfSecond = new SimpleDateFormat("ss");

            // Placeholders are case-sensitive and each is replaced wherever it occurs: %y gives
            // the four-digit year, %M the month, %d the day, %H the hour, %m the minute and %s the
            // second. Example: "Book_%H%m" becomes "Book_" followed by four digits.
            strFinalFileName = strFinalFileName.replace("%y", sdfYear.format(new Date()));
            strFinalFileName = strFinalFileName.replace("%M", sdfMonth.format(new Date()));
            strFinalFileName = strFinalFileName.replace("%d", sdfDay.format(new Date()));
            strFinalFileName = strFinalFileName.replace("%H", sdfHour.format(new Date()));
            strFinalFileName = strFinalFileName.replace("%m", sdfMinute.format(new Date()));
            strFinalFileName = strFinalFileName.replace("%s", sdfSecond.format(new Date()));

            // Final name is prefix, underscore, then template, written into the calligraphy export
            // folder.
            return calligraphyFragment.write2pdf(strText, clsComun.strExportPDFCalligraphyPath, strToday + "_" + strFinalFileName);
        }

        @Override
        protected void onPostExecute(Boolean blnSuccessful) {
            // Runs on the UI thread. The dialog is closed before either outcome is reported.
            alrdProgress.dismiss();

            if (blnSuccessful) {
                // true marks the newest PDF row, which is normally the file just written.
                calligraphyFragment.GetFileList(true);

                //清除焦点，让手机的输入功能收起
                calligraphyFragment.edtnPracticeText.clearFocus();
                // Clearing focus and hiding the keyboard lets the refreshed file list be seen.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(calligraphyFragment.edtnPracticeText.getWindowToken(), 0);

                Toast.makeText(context, context.getResources().getString(R.string.frase_export_success), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.frase_export_error), Toast.LENGTH_SHORT).show();

                // After the error toast, the user is offered the option to send an error report.
                clsFunctions.fncExportErrorAskReport(CalligraphyFragment.this.getContext());
            }
        }
    }
}
