/*
 * Runs the home screen of a vocabulary exercise-book generator. It holds the practice text the
 * user types, shows how many characters and pages the current layout yields, lists exported PDFs,
 * and drives PDF creation. ReadINI copies the saved settings into the blnSetting, intSetting and
 * strSetting fields on create and on resume, and every layout calculation reads those fields.
 * Pressing generate runs permission, bracket-length and input checks. fncCreatePDF then resets the
 * phonetic/pinyin and translation lists, optionally lets the user edit them in other activities,
 * and starts asyWriteVocabulary. That task's background step calls write2pdf, and its completion
 * refreshes the file list.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.ImageButton;
import android.widget.Switch;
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

public class HomeFragment extends Fragment {

    /**
     * Created in onCreateView after ReadINI. It serves the one-time selection migration and the
     * translation lookups; fncGetDefaultPhoneticPinYin opens its own clsSQLite instead.
     */
    clsSQLite clsnSQLite;
    clsSharedPreferences clsnSharedPreferences;

    /**
     * These fields mirror the saved settings and are refreshed by ReadINI on every create and
     * resume. The page-size maths, the feature summary and the clsPDFiText constructor all read
     * them. A new setting therefore needs a field here, a read in ReadINI and an argument in
     * write2pdf.
     */
    boolean  blnSettingLimitCountType;
    boolean  blnSettingPageLetter;
    boolean  blnSettingPageOrientationLandscape;
    boolean  blnSettingTextOrientationPortrait;
    boolean  blnSettingTextArrangementLeft2Right;
    boolean  blnSettingName;
    boolean  blnSettingDate;
    boolean  blnSettingPage;
    boolean  blnSettingDoubleDeck;
    boolean  blnSettingTranslation;
    boolean  blnSettingPhonetic;
    boolean  blnSettingPinYin;
    int      intSettingFrame;
    boolean  blnSettingDefaultTranslation;
    boolean  blnSettingRadical;
    boolean  blnSettingStrokeOrder;
    boolean  blnSettingHideSystemWatermark;
    boolean  blnSettingCustomWatermark;
    boolean  blnSettingRemoveInfo;
    boolean  blnSettingCustomBackGround;
    boolean  blnSettingCustomFrameBackGround;
    boolean  blnSettingCustomFont;
    boolean  blnSettingCorrectionArea;
    boolean  blnSettingDoubleCorrectionArea;
    boolean  blnSettingDotFullPage;
    boolean  blnSettingSolidWord;
    String   strSettingFileName;
    String   strSettingLeftBottom;
    String   strSettingRightBottom;
    int      intSettingLimitCount;
    int      intSettingExercisePage;
    int      intSettingFontColor;
    int      intSettingFrameOpacity;
    int      intSettingBackGroundOpacity;
    int      intSettingPinYinType;
    int      intSettingTextSize;
    int      intSettingFrameColorOption;
    int      intSettingFrameColor;
    int      intSettingDottedCount;

    /**
     * Summary labels written by fncSettingData and fncGetPageInfo. Page size, page orientation and
     * the feature label open the settings screen when tapped.
     */
    TextView txvnPageSize;
    TextView txvnPageOrientation;
    TextView txvnTextSize;
    TextView txvnTextOrientation;
    TextView txvnActivate;
    TextView txvnParenthesesPhrase;
    TextView txvnEachPageTextCount;
    TextView txvnTotalTextCount;
    TextView txvnPageCount;
    EditText edtnPracticeText;
    Button   btnnGenerate;
    Button   btnnSelectPhoneticPinYin;
    Button   btnnTranslation;

    View viwRoot;

    /**
     * mAdapter is rebuilt on every GetFileList call instead of being notified of changes.
     */
    private RecyclerView rcvnFiles;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Passed with the system permission request and matched again in onRequestPermissionsResult.
     */
    final int RequestPermissionCode = 1;

    public HomeFragment() {}

    /**
     * Rows for the file list in one mixed list: objFilesList entries, strAdMob strings at every
     * eighth slot, and, when the count limit is on, a trailing Integer holding the limit.
     */
    ArrayList<Object> arlItem = new ArrayList<>();
    /**
     * Holds one translation string per token produced by fncSetLetterSplitCharToArrayList. The
     * fill methods only add while the list is empty, so it must be cleared before it can be
     * refilled.
     */
    ArrayList<String> arlTranslation = new ArrayList<>();
    /**
     * Holds one entry per character. In mode 0 an entry carries both phonetic and pinyin joined by
     * clsComun.strSeparator; write2pdf splits it apart again.
     */
    ArrayList<String> arlSelectorPhoneticPinYin = new ArrayList<>();
    /**
     * Kept in a field so that write2pdf's progress listener can reach the dialog of the running
     * task. It stays null until the first generation.
     */
    asyWriteVocabulary asynWriteVocabulary;

    /**
     * Inserted as a plain string row into arlItem to mark the ad slots in the file list.
     */
    String strAdMob = "ca-app-pub-0000000000000000/0000000000";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up before ReadINI runs, because ReadINI writes their labels and
        // reads the practice text.
        viwRoot = inflater.inflate(R.layout.fragment_home, container, false);

        txvnPageSize = (TextView)viwRoot.findViewById(R.id.txvPageSize);
        txvnPageOrientation = (TextView)viwRoot.findViewById(R.id.txvPageOrientation);
        txvnTextSize = (TextView)viwRoot.findViewById(R.id.txvTextSize);
        txvnTextOrientation = (TextView)viwRoot.findViewById(R.id.txvTextOrientation);
        txvnActivate = (TextView)viwRoot.findViewById(R.id.txvActivate);
        txvnParenthesesPhrase = (TextView) viwRoot.findViewById(R.id.txvParenthesesPhrase);
        txvnEachPageTextCount = (TextView)viwRoot.findViewById(R.id.txvEachPageTextCount);
        txvnTotalTextCount = (TextView)viwRoot.findViewById(R.id.txvTotalTextCount);
        txvnPageCount = (TextView)viwRoot.findViewById(R.id.txvPageCount);
        edtnPracticeText = (EditText) viwRoot.findViewById(R.id.edtPracticeText);
        btnnGenerate = (Button)viwRoot.findViewById(R.id.btnGenerate);

        fncRecyclerViewDeclaration(viwRoot);

        // The watcher recomputes the counters after every edit. The touch listener handles taps on
        // the clear icon at the left of the field.
        edtnPracticeText.addTextChangedListener(ltxtnOnTextChanged);
        edtnPracticeText.setOnTouchListener(lvwnOnTouch);
        // These calls let the field wrap and grow without a line limit, and no IME action is
        // requested for the enter key.
        edtnPracticeText.setHorizontallyScrolling(false);
        edtnPracticeText.setMaxLines(Integer.MAX_VALUE);
        edtnPracticeText.setImeOptions(EditorInfo.IME_NULL);
        edtnPracticeText.requestFocus();

        btnnGenerate.setOnClickListener(lvwnOnClick);
        txvnPageSize.setOnClickListener(lvwnOnClick);
        txvnPageOrientation.setOnClickListener(lvwnOnClick);
        txvnTextSize.setOnClickListener(lvwnOnClick);
        txvnTextOrientation.setOnClickListener(lvwnOnClick);
        txvnActivate.setOnClickListener(lvwnOnClick);

        // Must exist before ReadINI, which reads every setting through it.
        clsnSharedPreferences = new clsSharedPreferences(getContext());

        setHasOptionsMenu(true);
        ReadINI();

        // Created after ReadINI, because the settings display path never touches the database.
        clsnSQLite = new clsSQLite(getContext());

        // 如果是Android11，Android 11 Scoped Storage處理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above, the export root moves under the public Documents folder, or
            // under Downloads when Documents doesn't exist. All derived paths are stored in
            // clsComun's static fields, which GetFileList and fncCreateDirectory read. Below API
            // 30, whatever clsComun already holds is kept.
            clsFunctions.fncAndroidQMode();
            if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()).exists()){
                clsComun.strExportPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + clsComun.strAppExportName + "/";
            } else {
                clsComun.strExportPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + clsComun.strAppExportName + "/";
            }
            // With root R, PDFs go under R + "PDF/". Vocabulary files go under that folder plus
            // clsComun.strVocabularyName, which is the folder GetFileList scans.
            clsComun.strExportPDFPath = clsComun.strExportPath + "PDF/";
            clsComun.strExportJPGPath = clsComun.strExportPath + "JPG/";
            clsComun.strExportPDFVocabularyPath = clsComun.strExportPDFPath + clsComun.strVocabularyName;
            clsComun.strExportPDFCalligraphyPath = clsComun.strExportPDFPath + clsComun.strCalligraphyName;
            clsComun.strExportPDFSophisticalPath = clsComun.strExportPDFPath + clsComun.strSophisticalName;
        }

        // When a permission is missing, the explanation dialog is shown first. The file list is
        // loaded later, either on grant or on resume.
        if(!checkPermission()) { requestPermission(); }

        // Called on every create, but the preference flag inside makes it act only once.
        tstMoveDBPhoneticPinYin();

        return viwRoot;
    }

    /**
     * Walks the rows returned by tstMovePhoneticPinYinSelection. For every row whose colPPSChar3
     * value is positive, it rewrites the selection through updatePhoneticPinYinSelectionData with
     * colPPSText, 2 and that value. The MoveDBPPSDatav221 preference gates the whole pass. The
     * missing-column returns leave that flag unset, so the pass is tried again on the next create.
     */
    private void tstMoveDBPhoneticPinYin(){
        // 本函式將注音/拼音的選擇資料搬移（只執行一次）
        if (!clsnSharedPreferences.fncReadBoolean("MoveDBPPSDatav221",false)){

            // A null or empty cursor skips the loop, yet the flag is still set below, so nothing
            // is retried in that case.
            Cursor crsTemp = clsnSQLite.tstMovePhoneticPinYinSelection();

            if (crsTemp != null) {
                if (crsTemp.moveToFirst()) {
                    while (!crsTemp.isAfterLast()) {
                        int indexSelection = crsTemp.getColumnIndex("colPPSChar3");
                        if (indexSelection < 0) {
                            Toast.makeText(getContext(), getResources().getString(R.string.frase_unknow_error, "fHo001"), Toast.LENGTH_LONG).show();
                            crsTemp.close();
                            return;
                        }

                        // Rows with a zero or negative value are left untouched.
                        long lngSelection = crsTemp.getLong(indexSelection);
                        if (lngSelection > 0) {
                            try {
                                int indexText = crsTemp.getColumnIndex("colPPSText");
                                if (indexText < 0) {
                                    Toast.makeText(getContext(), getResources().getString(R.string.frase_unknow_error, "fHo002"), Toast.LENGTH_LONG).show();
                                    crsTemp.close();
                                    return;
                                }
                                String strText = crsTemp.getString(indexText);
                                // A failure on one row is swallowed, so the loop moves on to the
                                // next row.
                                clsnSQLite.updatePhoneticPinYinSelectionData(strText, 2, lngSelection);
                            } catch (Exception err) {}
                        }

                        crsTemp.moveToNext();
                    }
                }
                crsTemp.close();
            }

            // Reached only when no column was missing, so the migration is marked done just after
            // a full pass.
            clsnSharedPreferences.fncWriteBoolean("MoveDBPPSDatav221", true);
        }
    }

    @Override
    public void onResume() {
        // Settings are re-read here so that changes made in SettingActivity appear on return. The
        // file list is refreshed only when both storage permissions are held; otherwise it isn't
        // attempted.
        ReadINI();
        if(checkPermission()) {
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

        // Only the settings item is handled here; every item still goes on to the superclass.
        if (item.getItemId() == R.id.itmSetting){
            fncOpenSetting();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs only after the user confirms in the touch listener. It then refocuses the field and
     * raises the soft keyboard so typing can resume at once.
     */
    private void fncClearText(){
        edtnPracticeText.setText("");
        edtnPracticeText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtnPracticeText, 0);
    }

    /**
     * Splits the text into tokens and refuses the whole run when any token is longer than four
     * characters, showing a toast instead. Otherwise it prepares the per-character lists and
     * either shows the step dialog or exports directly.
     */
    private void fncCreatePDF(){
        // 切割所輸入的字串，檢查詞彙長度後產生PDF
        ArrayList<String> arlTemp = clsFunctions.fncSetLetterSplitCharToArrayList(edtnPracticeText.getText().toString());
        int i;
        for (i = 0; i < arlTemp.size(); i++){
            if (arlTemp.get(i).length() > 4){
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.para_max_length_vocabulary_frase), Toast.LENGTH_LONG).show();
                return;
            }
        }
        String strTemp = fncWriteProcessInit();
        // The step dialog is needed only when a feature uses per-character data; otherwise the
        // export starts straight away.
        if (blnSettingTranslation || blnSettingPhonetic || blnSettingPinYin){
            fncSelectStep(strTemp);
        } else { fncExecutePDFiText(strTemp); }

    }

    /**
     * Resets both per-run lists so that choices from an earlier generation don't carry over. It
     * strips brackets when radical or stroke order is on, derives the phonetic/pinyin mode and
     * fills the defaults. It then fills the default or blank translations and returns the text
     * that write2pdf will render.
     */
    private String fncWriteProcessInit(){
        // 用戶輸入字後需要設定初始化
        // -. 初始化注音/拼音與翻譯資料
        arlTranslation = new ArrayList <>();
        arlSelectorPhoneticPinYin = new ArrayList <>();
        String strText = edtnPracticeText.getText().toString();

        // Both full-width and ASCII brackets are removed, so "(你好)他" becomes "你好他" and every
        // character stands alone.
        if (blnSettingRadical || blnSettingStrokeOrder) { strText = strText.replace("（", "").replace("）","").replace(")","").replace("(",""); }

        int intPhoneticPinYR = 0;
        // Mode 1 is phonetic only and mode 2 is pinyin only. Both on and both off leave mode 0.
        if (!blnSettingPhonetic && !blnSettingPinYin) { intPhoneticPinYR = 0; }
        if (blnSettingPhonetic && !blnSettingPinYin) { intPhoneticPinYR = 1; }
        if (!blnSettingPhonetic && blnSettingPinYin) { intPhoneticPinYR = 2; }
        // 如果第一次，就需要記錄預設的拼音
        if (arlSelectorPhoneticPinYin.size() == 0) { arlSelectorPhoneticPinYin = fncGetDefaultPhoneticPinYin(intPhoneticPinYR, strText, edtnPracticeText.getText().toString()); }

        // Must run after the reset above, since both fill paths add nothing to a non-empty list.
        fncGetTranslationMode(strText);
        return strText;
    }

    /**
     * Both branches fill arlTranslation only while it is empty. Callers that want fresh values
     * clear it first, as the default-translation switch does.
     */
    private void fncGetTranslationMode(String pstrText){
        // 設定預設翻譯功能
        if (blnSettingDefaultTranslation) { fncGetDefaultTranslation(pstrText); }
        else { fncGetEmptyTranslation(pstrText); }
    }

    /**
     * Shows a non-cancelable dialog offering the editors the active settings need, plus a generate
     * button. The translation and phonetic buttons are kept in fields so onActivityResult can mark
     * them done by removing the asterisk and turning them green. Generate dismisses the dialog and
     * exports pstrText. The close button only dismisses; edited lists survive until the next
     * fncWriteProcessInit.
     */
    private void fncSelectStep(String pstrText){
        // 本函式提供
        // -. 翻譯
        // -. 選擇注音與拼音功能
        // -. 產生PDF
        AlertDialog.Builder aldbSelectStep;
        aldbSelectStep = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = getLayoutInflater();
        final View viwSelectStep = inflater.inflate(R.layout.alert_select_step, null);
        btnnSelectPhoneticPinYin = (Button) viwSelectStep.findViewById(R.id.btnSelectPhoneticPinYin);
        btnnTranslation = (Button) viwSelectStep.findViewById(R.id.btnTranslation);
        Switch swtnDefaultTranslation = (Switch) viwSelectStep.findViewById(R.id.swtDefaultTranslation);
        // This local button shadows the field of the same name; the field belongs to the main
        // layout.
        Button btnnGenerate = (Button) viwSelectStep.findViewById(R.id.btnGenerate);
        ImageButton imbnCancel = (ImageButton) viwSelectStep.findViewById(R.id.imbCancel);

        // The default-translation switch is shown only together with the translation button.
        if (blnSettingTranslation) {
            btnnTranslation.setVisibility(View.VISIBLE);
            swtnDefaultTranslation.setVisibility(View.VISIBLE);
            swtnDefaultTranslation.setChecked(blnSettingDefaultTranslation);
        } else { btnnTranslation.setVisibility(View.GONE); }

        if (blnSettingPhonetic || blnSettingPinYin) {
            btnnSelectPhoneticPinYin.setVisibility(View.VISIBLE);
            // The label is chosen by which of phonetic and pinyin are on. The asterisk variants
            // mark the selection as not yet reviewed.
            if (blnSettingPhonetic && blnSettingPinYin) { btnnSelectPhoneticPinYin.setText(getResources().getString(R.string.ext_select_phonetic_pinyin_asterisk)); }
            else if (blnSettingPhonetic && !blnSettingPinYin) {  btnnSelectPhoneticPinYin.setText(getResources().getString(R.string.ext_select_phonetic_asterisk)); }
            else if (!blnSettingPhonetic && blnSettingPinYin) {  btnnSelectPhoneticPinYin.setText(getResources().getString(R.string.ext_select_pinyin_asterisk)); }
        } else {btnnSelectPhoneticPinYin.setVisibility(View.GONE); }

        aldbSelectStep.setView(viwSelectStep);

        final AlertDialog aldSelectStep = aldbSelectStep.create();
        // The back key and outside taps can't close it; only the close button or generate can.
        aldSelectStep.setCancelable(false);
        // Makes the window background transparent, so only the inflated layout's own drawing
        // shows.
        aldSelectStep.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        aldSelectStep.show();

        btnnSelectPhoneticPinYin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { fncSelectorPhoneticPinYin(pstrText); }
        });

        btnnTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { fncTranslation(pstrText); }
        });

        imbnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { aldSelectStep.dismiss(); }
        });

        btnnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aldSelectStep.dismiss();
                fncExecutePDFiText(pstrText);
            }
        });

        // Saves the new choice, then clears the translations and refills them from database
        // defaults or blanks. Any edits made earlier in TranslationActivity are discarded.
        swtnDefaultTranslation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Switch swtnSwitch=(Switch) v;
                blnSettingDefaultTranslation = swtnSwitch.isChecked();
                clsnSharedPreferences.fncWriteBoolean(clsComun.strShpDefaultTranslation, swtnSwitch.isChecked());
                arlTranslation.clear();
                fncGetTranslationMode(pstrText);
            }
        });

    }

    /**
     * A new task is created for each export, since an AsyncTask can run only once. Storing it in
     * the field points the progress listener at this run.
     */
    private void fncExecutePDFiText(String pstrText){
        asynWriteVocabulary = new asyWriteVocabulary(getContext(), this, pstrText);
        asynWriteVocabulary.execute();
    }

    /**
     * Computes the mode the same way as fncWriteProcessInit. It sends the original and processed
     * texts with spaces removed, plus the current list, so the editor starts from the existing
     * choices. The answer comes back under request code 920.
     */
    private void fncSelectorPhoneticPinYin(String pstrText){
        int intPhoneticPinYR = 0;
        if (!blnSettingPhonetic && !blnSettingPinYin) { intPhoneticPinYR = 0; }
        if (blnSettingPhonetic && !blnSettingPinYin) { intPhoneticPinYR = 1; }
        if (!blnSettingPhonetic && blnSettingPinYin) { intPhoneticPinYR = 2; }
        Intent itnPhoneticPinYinSelector = new Intent(getContext(), SelectorPhoneticPinYinActivity.class);
        itnPhoneticPinYinSelector.putExtra("ORIGINAL", edtnPracticeText.getText().toString().replace(" ", ""));
        itnPhoneticPinYinSelector.putExtra("TEXT", pstrText.replace(" ", ""));
        itnPhoneticPinYinSelector.putStringArrayListExtra("DATA", arlSelectorPhoneticPinYin);
        itnPhoneticPinYinSelector.putExtra("MODE", intPhoneticPinYR);
        startActivityForResult(itnPhoneticPinYinSelector, 920);
        getActivity().overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    /**
     * Loads the database defaults first when nothing is filled yet, so the editor never opens
     * empty. The answer comes back under request code 512.
     */
    private void fncTranslation(String pstrText){
        if (arlTranslation.size() == 0) { fncGetDefaultTranslation(pstrText); }
        Intent itnTranslation = new Intent(getContext(), TranslationActivity.class);
        itnTranslation.putExtra("TEXT", pstrText);
        itnTranslation.putStringArrayListExtra("DATA", arlTranslation);
        startActivityForResult(itnTranslation, 512);
        getActivity().overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    /**
     * For codes 920 and 512, the whole list is replaced by the edited one returned under DATA. A
     * result other than RESULT_OK keeps the defaults. The settings screen's code 128 isn't handled
     * here; onResume re-reads the settings instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 920) {
            if (resultCode == Activity.RESULT_OK) {
                // Removing the asterisk and turning the label green shows that this step has been
                // reviewed.
                btnnSelectPhoneticPinYin.setText(btnnSelectPhoneticPinYin.getText().toString().replace("*", ""));
                btnnSelectPhoneticPinYin.setTextColor(getResources().getColor(R.color.colorGreen));
                arlSelectorPhoneticPinYin = new ArrayList <>();
                arlSelectorPhoneticPinYin = data.getStringArrayListExtra("DATA");
            }
        } else if (requestCode == 512) {
            if (resultCode == Activity.RESULT_OK) {
                btnnTranslation.setText(btnnTranslation.getText().toString().replace("*", ""));
                btnnTranslation.setTextColor(getResources().getColor(R.color.colorGreen));
                arlTranslation = new ArrayList <>();
                arlTranslation = data.getStringArrayListExtra("DATA");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The second argument of each read is the default used when the key has never been saved. For
     * example, the list limit defaults to 25 files, the text size index to 2, the dotted count to
     * 3 and both opacities to 100. After loading, the labels are refreshed and, when text is
     * present, the counters too.
     */
    private void ReadINI(){
        blnSettingLimitCountType = clsnSharedPreferences.fncReadBoolean(clsComun.strShpLimitCountType, true);
        blnSettingPageLetter = clsnSharedPreferences.fncReadBoolean(clsComun.strShpPageLetter, true);
        blnSettingPageOrientationLandscape = clsnSharedPreferences.fncReadBoolean(clsComun.strShpPageOrientationLandscape, true);
        blnSettingTextOrientationPortrait = clsnSharedPreferences.fncReadBoolean(clsComun.strShpTextOrientationPortrait, true);
        blnSettingTextArrangementLeft2Right = clsnSharedPreferences.fncReadBoolean(clsComun.strShpTextArrangementLeft2Right, true);
        blnSettingName = clsnSharedPreferences.fncReadBoolean(clsComun.strShpName, true);
        blnSettingDate = clsnSharedPreferences.fncReadBoolean(clsComun.strShpDate, true);
        blnSettingPage = clsnSharedPreferences.fncReadBoolean(clsComun.strShpPage, true);
        blnSettingDoubleDeck = clsnSharedPreferences.fncReadBoolean(clsComun.strShpDoubleDeck, false);
        blnSettingTranslation = clsnSharedPreferences.fncReadBoolean(clsComun.strShpTranslation, false);
        blnSettingPhonetic = clsnSharedPreferences.fncReadBoolean(clsComun.strShpPhonetic, false);
        blnSettingPinYin = clsnSharedPreferences.fncReadBoolean(clsComun.strShpPinYin, false);
        intSettingFrame = clsnSharedPreferences.fncReadInt(clsComun.strShpFrame, 0);
        blnSettingDefaultTranslation = clsnSharedPreferences.fncReadBoolean(clsComun.strShpDefaultTranslation, false);
        blnSettingRadical = clsnSharedPreferences.fncReadBoolean(clsComun.strShpRadical, false);
        blnSettingStrokeOrder = clsnSharedPreferences.fncReadBoolean(clsComun.strShpStrokeOrder, false);
        blnSettingHideSystemWatermark = clsnSharedPreferences.fncReadBoolean(clsComun.strShpHideSystemWatermark, true);
        blnSettingCustomWatermark = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCustomWatermark, false);
        blnSettingRemoveInfo = clsnSharedPreferences.fncReadBoolean(clsComun.strShpRemoveInfo, true);
        blnSettingCustomBackGround = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCustomBackGround, false);
        blnSettingCustomFrameBackGround = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCustomFrameBackGround, false);
        blnSettingCustomFont = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCustomFont, false);
        blnSettingCorrectionArea = clsnSharedPreferences.fncReadBoolean(clsComun.strShpCorrectionArea, false);
        blnSettingDoubleCorrectionArea = clsnSharedPreferences.fncReadBoolean(clsComun.strShpDoubleCorrectionArea, true);
        blnSettingDotFullPage = clsnSharedPreferences.fncReadBoolean(clsComun.strShpDotFullPage, false);
        blnSettingSolidWord = clsnSharedPreferences.fncReadBoolean(clsComun.strShpSolidWord, false);

        strSettingLeftBottom = clsnSharedPreferences.fncReadString(clsComun.strShpWatermarkLeftBottom, "");
        strSettingRightBottom = clsnSharedPreferences.fncReadString(clsComun.strShpWatermarkRightBottom, "");
        strSettingFileName = clsnSharedPreferences.fncReadString(clsComun.strShpFileName, clsComun.strExerciseBookName);

        intSettingLimitCount = clsnSharedPreferences.fncReadInt(clsComun.strShpLimitCount, clsComun.DEFAULT_PDF_COUNT);
        intSettingExercisePage = clsnSharedPreferences.fncReadInt(clsComun.strShpExercisePage, 0);
        intSettingFontColor = clsnSharedPreferences.fncReadInt(clsComun.strShpFontColor, clsComun.intDefaultVocabularyFontColor);
        intSettingFrameOpacity = clsnSharedPreferences.fncReadInt(clsComun.strShpFrameOpacity, 100);
        intSettingBackGroundOpacity = clsnSharedPreferences.fncReadInt(clsComun.strShpBackGroundOpacity, 100);
        intSettingPinYinType = clsnSharedPreferences.fncReadInt(clsComun.strShpPinYinType, 0);
        intSettingTextSize = clsnSharedPreferences.fncReadInt(clsComun.strShpTextSize, 2);

        intSettingFrameColorOption = clsnSharedPreferences.fncReadInt(clsComun.strShpFrameColorOption, 0);
        // The frame colour defaults to the gold colour resource when none has been saved.
        intSettingFrameColor = clsnSharedPreferences.fncReadInt(clsComun.strShpFrameColor, getContext().getResources().getColor(R.color.colorGold));

        intSettingDottedCount = clsnSharedPreferences.fncReadInt(clsComun.strShpDottedCount, 3);

        // Radical and stroke order force double deck off in memory only; the saved value is
        // unchanged. The page maths, the summary and the PDF all treat double deck as off while
        // either feature is on.
        if (blnSettingRadical || blnSettingStrokeOrder) { blnSettingDoubleDeck = false; }

        fncSettingData();
        if (TextUtils.isEmpty(edtnPracticeText.getText())) { fncPageText(); }
        else { fncGetPageInfo(); }
    }

    /**
     * Rewrites the summary labels from the setting fields: paper size, page orientation, text
     * size, text orientation, and a comma list of enabled features in a fixed order. With only
     * name and date on, the list reads the name label, a comma and a space, then the date label.
     * With nothing on, it shows ext_none.
     */
    private void fncSettingData(){
        // -. 初始化括號與單字的資訊
        txvnParenthesesPhrase.setText(getResources().getString(R.string.para_frase_with_bracket));
        txvnParenthesesPhrase.setBackgroundColor(Color.TRANSPARENT);
        txvnParenthesesPhrase.setTextColor(getResources().getColor(R.color.colorBlack));

        // 設定紙張大小
        if (blnSettingPageLetter) {
            txvnPageSize.setText(getResources().getString(R.string.char_letter));
        } else {
            txvnPageSize.setText(getResources().getString(R.string.char_a4));
        }

        if (blnSettingPageOrientationLandscape) {
            txvnPageOrientation.setText(getResources().getString(R.string.ext_landscape_abbreviation));
        } else {
            txvnPageOrientation.setText(getResources().getString(R.string.ext_portrait_abbreviation));
        }

        // Text size indexes 0 to 5 map to their labels; any other value shows the index-2 label,
        // matching fncPageText's default height.
        switch (intSettingTextSize) {
            case 0: txvnTextSize.setText(getResources().getString(R.string.ext_text_size_05)); break;
            case 1: txvnTextSize.setText(getResources().getString(R.string.ext_text_size_10)); break;
            case 2: txvnTextSize.setText(getResources().getString(R.string.ext_text_size_15)); break;
            case 3: txvnTextSize.setText(getResources().getString(R.string.ext_text_size_20)); break;
            case 4: txvnTextSize.setText(getResources().getString(R.string.ext_text_size_25)); break;
            case 5: txvnTextSize.setText(getResources().getString(R.string.ext_text_size_30)); break;
            default: txvnTextSize.setText(getResources().getString(R.string.ext_text_size_15)); break;
        }

        if (blnSettingTextOrientationPortrait) {
            txvnTextOrientation.setText(getResources().getString(R.string.ext_portrait_abbreviation));
        } else {
            txvnTextOrientation.setText(getResources().getString(R.string.ext_landscape_abbreviation));
        }

        String strActivate = "";
        if (blnSettingName) {
            if (TextUtils.isEmpty(strActivate)) { strActivate = getResources().getString(R.string.char_name); }
            else { strActivate += ", " + getResources().getString(R.string.char_name); }
        }
        if (blnSettingDate) {
            if (TextUtils.isEmpty(strActivate)) { strActivate = getResources().getString(R.string.char_date); }
            else { strActivate += ", " + getResources().getString(R.string.char_date); }
        }
        if (blnSettingPage) {
            if (TextUtils.isEmpty(strActivate)) { strActivate  = getResources().getString(R.string.char_page_number); }
            else { strActivate += ", " + getResources().getString(R.string.char_page_number); }
        }
        if (blnSettingDoubleDeck) {
            if (TextUtils.isEmpty(strActivate)) { strActivate  = getResources().getString(R.string.char_double_deck); }
            else { strActivate += ", " + getResources().getString(R.string.char_double_deck); }
        }
        if (blnSettingTranslation) {
            if (TextUtils.isEmpty(strActivate)) { strActivate  = getResources().getString(R.string.char_translation); }
            else { strActivate += ", " + getResources().getString(R.string.char_translation); }
        }
        if (blnSettingPhonetic) {
            if (TextUtils.isEmpty(strActivate)) { strActivate  = getResources().getString(R.string.char_phonetic); }
            else { strActivate += ", " + getResources().getString(R.string.char_phonetic); }
        }
        if (blnSettingPinYin) {
            if (TextUtils.isEmpty(strActivate)) { strActivate  = getResources().getString(R.string.char_pinyin); }
            else { strActivate += ", " + getResources().getString(R.string.char_pinyin); }
        }
        if (blnSettingRadical) {
            if (TextUtils.isEmpty(strActivate)) { strActivate  = getResources().getString(R.string.char_radical); }
            else { strActivate += ", " + getResources().getString(R.string.char_radical); }
            // With radical or stroke order on, the hint switches to red warning text because
            // bracket phrases are then ignored.
            txvnParenthesesPhrase.setText(getResources().getString(R.string.para_phrase_double_deck_desactive));
            txvnParenthesesPhrase.setBackgroundColor(getResources().getColor(R.color.colorRed));
            txvnParenthesesPhrase.setTextColor(getResources().getColor(R.color.colorWhite));
        }
        if (blnSettingStrokeOrder) {
            if (TextUtils.isEmpty(strActivate)) { strActivate  = getResources().getString(R.string.char_stroke_order); }
            else { strActivate += ", " + getResources().getString(R.string.char_stroke_order); }
            txvnParenthesesPhrase.setText(getResources().getString(R.string.para_phrase_double_deck_desactive));
            txvnParenthesesPhrase.setBackgroundColor(getResources().getColor(R.color.colorRed));
            txvnParenthesesPhrase.setTextColor(getResources().getColor(R.color.colorWhite));
        }
        if (blnSettingDotFullPage) {
            if (TextUtils.isEmpty(strActivate)) { strActivate  = getResources().getString(R.string.char_dotted_page); }
            else { strActivate += ", " + getResources().getString(R.string.char_dotted_page); }
        }
        if (blnSettingSolidWord) {
            if (TextUtils.isEmpty(strActivate)) { strActivate  = getResources().getString(R.string.char_solid_word); }
            else { strActivate += ", " + getResources().getString(R.string.char_solid_word); }
        }
        if (blnSettingCorrectionArea) {
            if (TextUtils.isEmpty(strActivate)) { strActivate  = getResources().getString(R.string.char_correction); }
            else { strActivate += ", " + getResources().getString(R.string.char_correction); }
        }

        // 則針對txvActivate的設定
        if (TextUtils.isEmpty(strActivate)) { strActivate = getResources().getString(R.string.ext_none); }
        // When nothing was added, ext_none was substituted just above, so the label is never
        // blank.
        txvnActivate.setText(strActivate);
    }

    /**
     * The vertical, non-reversed manager set second replaces the first one and is the one kept in
     * mLayoutManager.
     */
    private void fncRecyclerViewDeclaration(View pviwView){
        rcvnFiles = (RecyclerView)pviwView.findViewById(R.id.rcvFiles);
        rcvnFiles.setHasFixedSize(true);

        rcvnFiles.setLayoutManager(new LinearLayoutManager(getContext()));

        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rcvnFiles.setLayoutManager(mLayoutManager);
    }

    /**
     * Lists the PDFs in the vocabulary export folder, newest first. Each entry carries its keyword
     * and exercise type read from the file metadata. The list can be capped by the count limit,
     * gets ad rows inserted, and is handed to a new adapter. pblnNewFile flags the newest file,
     * which the export task uses after a successful write.
     */
    public void GetFileList(boolean pblnNewFile) {
        // listFiles returns null when the folder is missing or unreadable. An empty folder is also
        // skipped, and in both cases the current adapter stays as it is.
        File[] dir = new File(clsComun.strExportPDFVocabularyPath).listFiles();

        if (dir != null) {
            if (dir.length >= 1) {
                // The files are sorted oldest to newest by modification time, and the loop below
                // walks backward, so the newest file comes first.
                Arrays.sort(dir, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        return Long.compare(f1.lastModified(), f2.lastModified());
                    }
                });

                arlItem = new ArrayList<>();
                // Only the first PDF added can carry the flag, because it is cleared after each
                // row.
                Boolean blnNewFile = pblnNewFile;
                // 由最新的檔案開始列出
                for (int i = dir.length - 1; i >= 0; i--) {
                    File file = dir[i];
                    if (file.getName().endsWith(".pdf")) {
                        String strFileName = file.getName();
                        String strPath = file.getPath();
                        Date datDateTime = new Date(file.lastModified());
                        // The modification time is turned into display text by
                        // clsFunctions.fncCheckDays.
                        String strDateTime = clsFunctions.fncCheckDays(getContext(), datDateTime);
                        String strMetadata = clsFunctions.fncReadMetadata(strPath);
                        String strType = clsComun.strVocabulary;
                        String strKeyWord = "";
                        if (!TextUtils.isEmpty(strMetadata)) {
                            // 由metadata取出關鍵字與練習類別
                            Pattern pmtUpdate = Pattern.compile("\\[KeyWord: (.*?)\\]");
                            Matcher mtrUpdate = pmtUpdate.matcher(strMetadata);
                            if (mtrUpdate.find()) { strKeyWord = mtrUpdate.group(1); }

                            pmtUpdate = Pattern.compile("\\[ExerciseType: (.*?)\\]");
                            mtrUpdate = pmtUpdate.matcher(strMetadata);
                            if (mtrUpdate.find()) {
                                strType = mtrUpdate.group(1);
                            }
                        }
                        arlItem.add(new objFilesList(strType, strFileName, strPath, strDateTime, strKeyWord, blnNewFile, getResources().getDrawable(R.drawable.ic_pdf_vocabulary)));
                        blnNewFile = false;
                        // 如果limit count type = true，就限制清單的檔案數
                        if (blnSettingLimitCountType && arlItem.size() >= intSettingLimitCount) { break; }
                    }
                }
                // 每8筆插入一個廣告
                for(int i = 0; i < arlItem.size(); i += clsComun.ADITEM_COUNT) { arlItem.add(i, strAdMob); }
                // The insertion loop above grows the list as it runs, so ads land at positions 0,
                // 8, 16 and so on. With 10 files the rows are: ad, 7 files, ad, 3 files. When the
                // limit is on, its value is added after them as a final Integer row.
                if (blnSettingLimitCountType) { arlItem.add(intSettingLimitCount); }
                mAdapter = new rcvFilesAdapter(getContext(), arlItem, blnSettingLimitCountType, SettingActivity.class);
                rcvnFiles.setAdapter(mAdapter);
            }
        }
    }

    /**
     * Checks bracket phrases only in double-deck mode and returns true when one is too long, after
     * showing a message. The limit is 4 characters for portrait text on a portrait page or
     * landscape text on a landscape page, and 2 for the mixed cases. For example, "(你好嗎)" fails on
     * a landscape page with portrait text. Outside double-deck mode it always returns false.
     */
    private boolean fncCheckBracketLenght(){
        // 依照紙張與文字方向決定括號內的最多字數
        String strOrientation = getResources().getString(R.string.char_landscape);
        String strTextOrientation = getResources().getString(R.string.char_portrait); int intLenght = 4;
        if (blnSettingTextOrientationPortrait) {
            if (!blnSettingPageOrientationLandscape) { strOrientation = getResources().getString(R.string.char_portrait);
            } else { intLenght = 2;
            }
        } else {
            if (!blnSettingPageOrientationLandscape) { strOrientation = getResources().getString(R.string.char_portrait); intLenght = 2;
            }
            strTextOrientation = getResources().getString(R.string.char_landscape);
        }

        if (blnSettingDoubleDeck) {
            // Full-width brackets are normalised first, so both bracket kinds are checked.
            String strTemp = fncChangeBracketSpacing(edtnPracticeText.getText().toString());
            // The lazy match checks each pair separately: "(你好)(我們)" yields two groups of length
            // 2.
            Pattern pmtUpdate = Pattern.compile("\\((.*?)\\)");
            Matcher mtrUpdate = pmtUpdate.matcher(strTemp);
            boolean blnFail = false;
            while (mtrUpdate.find()) {
                // 需要判斷(.*?)長度
                if (mtrUpdate.group(1).length() > intLenght) {
                    blnFail = true;
                    break;
                }
            }
            if (blnFail) { clsFunctions.fncShowMessage(getContext(), getResources().getString(R.string.char_remind), String.format(getResources().getString(R.string.para_frase_max_orientation), strOrientation, strTextOrientation, String.valueOf(intLenght))); }
            return blnFail;
        } else { return false; }
    }

    /**
     * Computes three counters. The total counts each character outside brackets as one, and each
     * bracket phrase as one, except in radical or stroke-order mode. The per-page figure comes
     * from fncPageText, and the page count is the ceiling of total over per-page. With empty text
     * it returns before touching the labels.
     */
    private void fncGetPageInfo(){
        // 本函式需要解析edtnPracticeText，輸出結果應該是
        // txvnEachPageTextCount: 每一頁可寫幾個字，依版面設定而定
        // txvnTotalTextCount: 到底有幾個字，括號內的詞組算一個字
        // txvnPageCount: 總頁數
        if (TextUtils.isEmpty(edtnPracticeText.getText())) return;
        String strText = fncChangeBracketSpacing(edtnPracticeText.getText().toString());
        // In radical or stroke-order mode every character counts, so "(你好)他" gives 3. Otherwise
        // each bracket group is replaced by one placeholder character, so the same text gives 2.
        if (blnSettingRadical || blnSettingStrokeOrder) { strText = strText.replace("（", "").replace("）", "").replace(")","").replace("(",""); }
        else { strText = strText.replaceAll("\\(.*?\\)", "\u61b2"); }
        int intTotalLenght = strText.length();
        txvnTotalTextCount.setText(String.valueOf(intTotalLenght));
        int intPageText = fncPageText();
        txvnEachPageTextCount.setText(String.valueOf(intPageText));
        int intPageCount = 0;
        // Ceiling division. For example, 25 characters at 10 per page gives 2 with remainder 5, so
        // 3 pages.
        int intRemainder = intTotalLenght % intPageText;
        intPageCount = intTotalLenght / intPageText;
        if (intRemainder != 0) { intPageCount += 1; }
        txvnPageCount.setText(String.valueOf(intPageCount));
    }

    /**
     * Converts only the full-width brackets, so the ASCII regexes elsewhere match both kinds.
     */
    private String fncChangeBracketSpacing(String pstrText){
        return pstrText.replaceAll("（", "(").replaceAll("）", ")");
    }

    /**
     * Counts characters per page. The usable page length is divided by a font height, a share of
     * the lines is removed for phonetic or pinyin rows, and the result is doubled for double deck.
     * Letter landscape with portrait text at size index 2 gives floor(722 / 51) = 14 lines. With
     * phonetic on, ceil(14 / 3.5) = 4 lines are removed, leaving 10, or 20 with double deck.
     */
    private int fncPageText(){
        // 每頁行數 = (紙張長度 - 70) / 字高
        Float cofLetterLandscapeHeight = (float)792 - Float.valueOf(70);
        Float cofLetterPortraitHeight = (float)612 - Float.valueOf(70);
        Float cofA4LandscapeHeight = (float)842 - Float.valueOf(70);
        Float cofA4PortraitHeight = (float)595 - Float.valueOf(70);

        double dblPhoneticDot = 0;
        Float ceofPageHeight = (float)0;
        // 直書
        if (blnSettingTextOrientationPortrait) {
            if (blnSettingPageLetter) {
                if (blnSettingPageOrientationLandscape){} // 全英吋橫向
                else {} // 全英吋直向
            }
            // For portrait text, the page's orientation picks the length constant of the same
            // name.
            if (blnSettingPageLetter && blnSettingPageOrientationLandscape) { ceofPageHeight = cofLetterLandscapeHeight; } // 全英吋橫向
            if (blnSettingPageLetter && !blnSettingPageOrientationLandscape) { ceofPageHeight = cofLetterPortraitHeight; } // 全英吋直向
            if (!blnSettingPageLetter && blnSettingPageOrientationLandscape) { ceofPageHeight = cofA4LandscapeHeight; } // A4橫向
            if (!blnSettingPageLetter && !blnSettingPageOrientationLandscape) { ceofPageHeight = cofA4PortraitHeight; } // A4直向

            // 設定注音/拼音的效果
            if (blnSettingPhonetic) { dblPhoneticDot = 3.5; }
        } else {
            // Horizontal text uses the opposite constant: a landscape Letter page takes 612 - 70 =
            // 542, which gives 10 lines at the default height.
            if (blnSettingPageLetter && blnSettingPageOrientationLandscape) { ceofPageHeight = cofLetterPortraitHeight; } // 全英吋橫向
            if (blnSettingPageLetter && !blnSettingPageOrientationLandscape) { ceofPageHeight = cofLetterLandscapeHeight; } // 全英吋直向
            if (!blnSettingPageLetter && blnSettingPageOrientationLandscape) { ceofPageHeight = cofA4PortraitHeight; } // A4橫向
            if (!blnSettingPageLetter && !blnSettingPageOrientationLandscape) { ceofPageHeight = cofA4LandscapeHeight; } // A4直向

            // 設定注音/拼音的效果
            if (blnSettingPinYin) { dblPhoneticDot = 3.0; }
        }

        // Pinyin with horizontal text removes ceil(10 / 3.0) = 4 lines from those 10, leaving 6.
        int intPageLine = 0;
        // Index 2 has no case in the switch, so it and any unknown index keep the base height.
        int intFontHeight = clsComun.intVocabularyDefaultSize;    // 依照字型大小詳細設定
        switch (intSettingTextSize) {
            case 0: intFontHeight = (int)(clsComun.intVocabularyDefaultSize * clsComun.dblVocabularyTextSize05); break;
            case 1: intFontHeight = (int)(clsComun.intVocabularyDefaultSize * clsComun.dblVocabularyTextSize10); break;
            case 3: intFontHeight = (int)(clsComun.intVocabularyDefaultSize * clsComun.dblVocabularyTextSize20); break;
            case 4: intFontHeight = (int)(clsComun.intVocabularyDefaultSize * clsComun.dblVocabularyTextSize25); break;
            case 5: intFontHeight = (int)(clsComun.intVocabularyDefaultSize * clsComun.dblVocabularyTextSize30); break;
        }
        if (blnSettingTextOrientationPortrait) { intPageLine = (int)Math.floor(ceofPageHeight / intFontHeight); }
        else { intPageLine = (int)Math.floor(ceofPageHeight / intFontHeight); }
        // 扣除注音/拼音所佔的行數
        if (dblPhoneticDot > 0) {
            intPageLine -= (int)Math.ceil(intPageLine / dblPhoneticDot);
        }
        // One more line is removed for a landscape page with horizontal text at size index 0 or 1.
        if (blnSettingPageOrientationLandscape && !blnSettingTextOrientationPortrait && intSettingTextSize < 2) { intPageLine --; }

        int intPageText = 0;
        // Double deck writes two characters per line, so the count doubles.
        if (blnSettingDoubleDeck) { intPageText = intPageLine * 2; }
        else { intPageText = intPageLine; }
        return intPageText;
    }

    /**
     * Uses fixed line counts instead of page lengths. Portrait text gets 15 lines on an A4
     * landscape page, 14 on a Letter landscape page and 10 on a portrait page. Horizontal text
     * gets 10, 14 or 15 depending on paper and orientation. A rounded share is removed for
     * phonetic or pinyin. For example, portrait text on A4 landscape with phonetic on gives 15 -
     * round(15 / 3.5) = 15 - 4 = 11.
     */
    private int fncPageTextOLD(){
        // 舊版：計算每一頁可寫的字數

        int intPageLine = 15;  // 一頁可以寫的行數
        if (blnSettingTextOrientationPortrait) {
            if (blnSettingPageLetter || !blnSettingPageOrientationLandscape) { intPageLine = 14; }
            // 直書, 全英吋直向
            if (blnSettingPageLetter && !blnSettingPageOrientationLandscape) { intPageLine = 10; }
            // 直書, A4直向
            if (!blnSettingPageLetter && !blnSettingPageOrientationLandscape) { intPageLine = 10; }
        } else {
            int intLetterPortraitLine = 10;
            // 橫書, 全英吋直向
            if (blnSettingPageLetter && !blnSettingPageOrientationLandscape) { intLetterPortraitLine = 14; }
            // 橫書, A4直向維持15行
            if (blnSettingPageLetter || blnSettingPageOrientationLandscape) { intPageLine = intLetterPortraitLine; }
        }

        int intRemainder = 0;
        if (blnSettingTextOrientationPortrait) {
            if (blnSettingPhonetic) {
                intRemainder = (int)Math.round(intPageLine / 3.5);
                intPageLine -= intRemainder;
            }
        } else {
            if (blnSettingPinYin) {
                intRemainder = (int)Math.ceil(intPageLine / 3.0);
                intPageLine -= intRemainder;
            }
        }

        int intPageText = 0;
        if (blnSettingDoubleDeck) { intPageText = intPageLine * 2; }
        else { intPageText = intPageLine; }

        return intPageText;
    }

    /**
     * Returns only the piece to add: pstrAppends alone when pstrText is empty, otherwise the
     * separator followed by pstrAppends.
     */
    private String fncCheckText(String pstrText, String pstrAppends){
        if (TextUtils.isEmpty(pstrText)) { return pstrAppends; }
        else { return clsComun.strSeparator + pstrAppends; }
    }

    /**
     * Builds one phonetic/pinyin string per character. A saved user selection wins: it picks a
     * numbered group from the decrypted dictionary entry. Otherwise the defaults come from the
     * personality table. Every failure for a character yields an empty string, so the list stays
     * aligned with the characters.
     */
    private ArrayList<String> fncGetDefaultPhoneticPinYin(int pintPPR, String pstrText, String pstrOriginal){
        // PhoneticPinYinType(選），就由0-2來，0=都用，1=只有注音，拼音=2
        ArrayList<String> arlTemp = new ArrayList <>();

        // The three lists must line up by index. The characters come from the processed text. The
        // duplicate-aware characters and their positions come from the original text and together
        // form the key for saved selections.
        ArrayList<String> arlOriginal = clsFunctions.fncSetLetterSplitCharToArrayListWithoutBracket(pstrText);
        ArrayList<String> arlCheckSame = clsFunctions.fncSetLetterSplitCharToArrayListDuplicate(pstrOriginal);
        ArrayList<Integer> arlPositionIndex = clsFunctions.fncSetLetterSplitPositionToArrayList(pstrOriginal);

        String[] arrstrMDChinese = getResources().getStringArray(R.array.array_MDChinese);
        String[] arrstrMDChineseSimplified = getResources().getStringArray(R.array.array_MDChineseSimplified);
        String[] arrstrMDChineseData = getResources().getStringArray(R.array.array_MDChineseData);
        clsSQLite clsDB = new clsSQLite(getContext());

        // arlTemp資料，例外也要有一組""
        for (int i = 0; i < arlOriginal.size(); i++) {
            // Any exception for a character, including an entry missing from the tables, adds an
            // empty string in the catch below.
            try {
                String strReturn = "";
                // The traditional table is searched first. The simplified table is searched when
                // the character is not found there.
                int indexSelectorChar = Arrays.asList(arrstrMDChinese).indexOf(arlOriginal.get(i));
                if (indexSelectorChar < 0) { indexSelectorChar = Arrays.asList(arrstrMDChineseSimplified).indexOf(arlOriginal.get(i)); }

                // The entry at the same index in array_MDChineseData is decrypted and then parsed
                // as runs of seven bracketed groups.
                String strTemp = clsAESUtilsS.decrypt(arrstrMDChineseData[indexSelectorChar]);
                String strUpdate = "\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\]";
                Pattern pmtUpdate = Pattern.compile(strUpdate);
                Matcher mtrUpdate = pmtUpdate.matcher(strTemp);

                // 需要先捉出選擇值
                int intSelection = clsDB.getPhoneticPinYinSelectionData(arlCheckSame.get(i),  arlPositionIndex.get(i));
                if (intSelection > 0) {
                    Boolean blnAdd = true;
                    // 有値代表使用者設定過，需要改成選擇值；第一組是注音，其後是拼音
                    while (mtrUpdate.find()) {
                        if (pintPPR == 1) {
                            // 只有注音
                            if (blnAdd) {
                                // When the chosen group is empty, group 1 is used instead.
                                if (TextUtils.isEmpty(mtrUpdate.group(intSelection))) { intSelection = 1; }
                                strReturn = fncCheckText(strReturn, mtrUpdate.group(intSelection));
                            }
                        } else if (pintPPR == 2) {
                            // 只有拼音
                            if (!blnAdd) {
                                if (TextUtils.isEmpty(mtrUpdate.group(intSelection))) { intSelection = 1; }
                                strReturn += fncCheckText(strReturn, mtrUpdate.group(intSelection));
                            }
                        } else {
                            // 注音、拼音
                            if (TextUtils.isEmpty(mtrUpdate.group(intSelection))) { intSelection = 1; }
                            strReturn += fncCheckText(strReturn, mtrUpdate.group(intSelection));
                        }

                        blnAdd = false;
                    }
                    arlTemp.add(strReturn);
                } else { // 透過判斷用戶輸入字來到PERSONALITY找到預設的注音/拼音
                    // No saved choice, so the defaults are read from the personality table. Mode 0
                    // combines phonetic and pinyin with clsComun.frtSelectorPhoneticPinYin.
                    Cursor crsTemp = clsDB.getWherePersonalityChar(arlOriginal.get(i));
                    if (crsTemp != null) {
                        if (crsTemp.moveToFirst()) {
                            if (pintPPR == 1) {
                                // 只有注音
                                int indexPhonetic = crsTemp.getColumnIndex("colPPhonetic");
                                // A missing column shows a toast with its error code and returns
                                // the list built so far.
                                if (indexPhonetic < 0) { Toast.makeText(getContext(), getResources().getString(R.string.frase_unknow_error, "fHo006"), Toast.LENGTH_LONG).show(); crsTemp.close(); clsDB.close(); return arlTemp; }
                                arlTemp.add(crsTemp.getString(indexPhonetic));
                            } else if (pintPPR == 2) {
                                // 只有拼音
                                int indexPinYin = crsTemp.getColumnIndex("colPPinYin");
                                if (indexPinYin < 0) { Toast.makeText(getContext(), getResources().getString(R.string.frase_unknow_error, "fHo003"), Toast.LENGTH_LONG).show(); crsTemp.close(); clsDB.close(); return arlTemp; }
                                arlTemp.add(crsTemp.getString(indexPinYin));
                            } else {
                                // 注音、拼音
                                int indexPhonetic = crsTemp.getColumnIndex("colPPhonetic");
                                int indexPinYin = crsTemp.getColumnIndex("colPPinYin");
                                if (indexPhonetic < 0 || indexPinYin < 0) { Toast.makeText(getContext(), getResources().getString(R.string.frase_unknow_error, "fHo004"), Toast.LENGTH_LONG).show(); crsTemp.close(); clsDB.close(); return arlTemp; }
                                String strPhonetic = crsTemp.getString(indexPhonetic);
                                String strPinYin = crsTemp.getString(indexPinYin);
                                arlTemp.add(String.format(clsComun.frtSelectorPhoneticPinYin, strPhonetic, strPinYin));
                            }
                        } else { arlTemp.add(""); }
                        crsTemp.close();
                    } else { arlTemp.add(""); }
                }
            } catch (Exception err) { arlTemp.add(""); }
        }
        clsDB.close();
        return arlTemp;
    }

    /**
     * Looks up colPTranslation1 in the personality table for each token, using an empty string
     * when nothing is found. It acts only while the list is empty; a missing column returns the
     * list filled so far.
     */
    private ArrayList<String> fncGetDefaultTranslation(String pstrText){
        if (arlTranslation.size() == 0) {
            String strText, strReturn;
            ArrayList <String> itemlArrayListTemp = clsFunctions.fncSetLetterSplitCharToArrayList(pstrText);
            Cursor crsTemp;
            for (int i = 0; i < itemlArrayListTemp.size(); i++) {
                // 由PERSONALITY取得每一個字的預設翻譯，找不到就是空字串
                strText = itemlArrayListTemp.get(i).toString();
                crsTemp = clsnSQLite.getWherePersonalityChar(strText);
                strReturn = "";
                if (crsTemp != null) {
                    if (crsTemp.moveToFirst()) {
                        // 取得目前的翻譯內容
                        try {
                            int indexTranslation = crsTemp.getColumnIndex("colPTranslation1");
                            if (indexTranslation < 0) { Toast.makeText(getContext(), getResources().getString(R.string.frase_unknow_error, "fHo007"), Toast.LENGTH_LONG).show(); crsTemp.close(); return arlTranslation; }
                            strReturn = crsTemp.getString(indexTranslation);
                        } catch (Exception err) {}
                    }
                    crsTemp.close();
                }
                arlTranslation.add(strReturn);
            }
        }
        return arlTranslation;
    }

    /**
     * Adds one blank per token, so the list length still matches what write2pdf expects.
     */
    private ArrayList<String> fncGetEmptyTranslation(String pstrText){
        if (arlTranslation.size() == 0) {
            ArrayList <String> itemlArrayListTemp = clsFunctions.fncSetLetterSplitCharToArrayList(pstrText);
            for (int i = 0; i < itemlArrayListTemp.size(); i++) { arlTranslation.add(""); }
        }
        return arlTranslation;
    }

    /**
     * Builds a clsPDFiText from every setting plus the per-page count and the resolved frame
     * colour. It splits the per-character selections into parallel phonetic and pinyin lists,
     * writes the PDF, and returns the writer's code, where 0 means success. It is called from
     * asyWriteVocabulary's background step.
     */
    public int write2pdf(String origChineseText, String pstrPath, String pstrFileName){
        // 本程序依照設定輸出PDF，成功時回傳0

        int intPageText = fncPageText();
        int intFrameColor = intSettingFrameColor;
        // Options 1 to 3 use fixed exercise colours and option 4 the saved custom colour. Any
        // other value uses the default vocabulary font colour.
        switch (intSettingFrameColorOption) {
            case 1: intFrameColor = clsComun.intExerciseGreen; break;
            case 2: intFrameColor = clsComun.intExerciseBlue; break;
            case 3: intFrameColor = clsComun.intExerciseRed; break;
            case 4: intFrameColor = intSettingFrameColor; break;   // 自訂顏色
            default:intFrameColor = clsComun.intDefaultVocabularyFontColor; break;
        }
        // The saved dotted count is passed plus one, so the default of 3 reaches the writer as 4.
        clsPDFiText clsPDF = new clsPDFiText(getContext(), blnSettingName, blnSettingDate, blnSettingPage, blnSettingTranslation, blnSettingPhonetic, blnSettingPinYin,
                intSettingPinYinType, intSettingTextSize, blnSettingDoubleDeck, blnSettingPageLetter, blnSettingPageOrientationLandscape, blnSettingTextOrientationPortrait, blnSettingTextArrangementLeft2Right, intSettingFrame,
                blnSettingRadical, blnSettingStrokeOrder, blnSettingDotFullPage, blnSettingSolidWord, blnSettingCorrectionArea, blnSettingDoubleCorrectionArea, blnSettingHideSystemWatermark, blnSettingCustomWatermark, blnSettingRemoveInfo, blnSettingCustomBackGround, blnSettingCustomFrameBackGround, blnSettingCustomFont,
                strSettingLeftBottom, strSettingRightBottom, intSettingExercisePage, intSettingFontColor, intSettingFrameOpacity, intSettingBackGroundOpacity, intPageText, intFrameColor, intSettingDottedCount + 1);
        // Each progress string from the writer becomes the dialog message. Failures here are
        // swallowed so that the export itself continues.
        clsPDF.setOnStringChangeListener(new clsCustomListener.OnStringChangeListener() {
            // pstrMessage 進度值
            @Override
            public void onStringChanged(String pstrMessage) {
                try {
                    // 如果在主程序執行，alrdProgress就會不是null
                    // The writer runs in doInBackground, so the dialog is updated on the UI thread.
                    if (asynWriteVocabulary != null) {
                        final String strProgress = String.format(getResources().getString(R.string.frase_creating_page), pstrMessage);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() { asynWriteVocabulary.alrdProgress.setMessage(strProgress); }
                        });
                    }
                } catch (Exception e) { }
            }
        });

        Boolean blnPhonetic, blnPinyin;
        int intPhoneticPinYR = 0;
        blnPhonetic = blnSettingPhonetic;
        blnPinyin = blnSettingPinYin;
        // Same mode rule as elsewhere: both on and both off give 0.
        if (!blnPhonetic && !blnPinyin) { intPhoneticPinYR = 0; }
        if (blnPhonetic && !blnPinyin) { intPhoneticPinYR = 1; }
        if (!blnPhonetic && blnPinyin) { intPhoneticPinYR = 2; }
        String strPhoneticPinYin;
        ArrayList <String> arlPhonetic = new ArrayList <>();
        ArrayList <String> arlPinYin = new ArrayList <>();

        // 已經修改完的部分，放進arlPhonetic和arlPinYin，一個標注注音，一個標注拼音
        String[] arrPhoneticPinYin;
        for (int i = 0; i < arlSelectorPhoneticPinYin.size(); i++) {
            strPhoneticPinYin = arlSelectorPhoneticPinYin.get(i);
            if (intPhoneticPinYR == 0) {
                // In mode 0 the first and last split parts are used. "A<sep>B<sep>C" gives
                // phonetic A and pinyin C, and an entry without the separator feeds the same text
                // to both. split treats strSeparator as a regex.
                arrPhoneticPinYin = strPhoneticPinYin.split(clsComun.strSeparator);
                arlPhonetic.add(arrPhoneticPinYin[0]);
                arlPinYin.add(arrPhoneticPinYin[arrPhoneticPinYin.length-1]);
            } else if (intPhoneticPinYR == 1) {
                arlPhonetic.add(strPhoneticPinYin);
                arlPinYin.add("");
            } else if (intPhoneticPinYR == 2) {
                arlPhonetic.add("");
                arlPinYin.add(strPhoneticPinYin);
            }
        }

        // 最後一個步驟是對PDF輸出進行
        int intTemp = clsPDF.write(origChineseText, pstrPath, pstrFileName, arlTranslation, arlPhonetic, arlPinYin);
        // 成功時記錄此檔案的關鍵字
        if (intTemp == 0) { clsnSharedPreferences.fncKeyWordWrite(pstrFileName + ".pdf", origChineseText); }
        return intTemp;
    }

    /**
     * mkdirs creates missing parents, and its result is not checked. This runs before each
     * generation and after the permissions are granted.
     */
    private void fncCreateDirectory(){
        // 建立匯出目錄
        File newdir = new File(clsComun.strExportPath);
        if(!newdir.exists()) { newdir.mkdirs(); }

        newdir = new File(clsComun.strExportPDFPath);
        if(!newdir.exists()) { newdir.mkdirs(); }
        newdir = new File( clsComun.strExportPDFVocabularyPath);
        if(!newdir.exists()) { newdir.mkdirs(); }
        newdir = new File( clsComun.strExportPDFCalligraphyPath);
        if(!newdir.exists()) { newdir.mkdirs(); }
        newdir = new File( clsComun.strExportPDFSophisticalPath);
        if(!newdir.exists()) { newdir.mkdirs(); }
    }

    /**
     * Request code 128 gets no handling in onActivityResult. The new settings are picked up by
     * ReadINI in onResume.
     */
    private void fncOpenSetting(){
        Intent itnSetting = new Intent(getContext(), SettingActivity.class);
        startActivityForResult(itnSetting, 128);
        // overridePendingTransition()可以指定轉場動畫，
        // 分別帶入進入與離開的動畫
        getActivity().overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    /**
     * Shows an explanation dialog first. The system request for write and read access is made only
     * when the user presses the positive button.
     */
    private void requestPermission() {
        DialogInterface.OnClickListener lvwnPermissionRequest = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, RequestPermissionCode);
                }
            }
        };

        clsFunctions.fncShowAskMessage(getContext(), getResources().getText(R.string.frase_permission_request).toString(), getResources().getText(R.string.para_exercise_page_save_permission).toString(), lvwnPermissionRequest);
    }

    /**
     * Reached through the fragment's own request. Both grant results (write and read) are needed
     * before the folders are created and the list is loaded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RequestPermissionCode && grantResults.length > 0) {
            // 取得權限，進行檔案存取
            boolean permissionToStore = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            boolean permissionToRead = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
            if (permissionToStore && permissionToRead) {
                fncCreateDirectory();
                GetFileList(false);
            } else { Toast.makeText(getContext(), getResources().getString(R.string.frase_permission_denied), Toast.LENGTH_LONG).show(); }
        }
    }

    /**
     * Needs both the write and the read permission; either one alone returns false.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Generate runs in this order: permission, bracket lengths, folder creation, empty-text check,
     * a Latin-character prompt, then fncCreatePDF. The folders are created before the empty check,
     * so they exist even when nothing is generated. Other labels open the settings screen.
     */
    View.OnClickListener lvwnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnGenerate:
                    if (checkPermission()) {
                        if (fncCheckBracketLenght()) { return; }

                        fncCreateDirectory();
                        // 確認是否有輸入文字
                        if (TextUtils.isEmpty(edtnPracticeText.getText())) {
                            Toast.makeText(getContext(), getResources().getString(R.string.para_fill_first_char), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // 偵測是否輸入英數字，有的話先詢問用戶是否繼續
                        Boolean blnEnglishNumberExistence = false;
                        // Matches any ASCII letter, digit or dot. "你好1" raises the prompt, and
                        // confirming continues to fncCreatePDF.
                        Pattern pmtEnglish = Pattern.compile("[A-Za-z0-9.]+");
                        Matcher mthEnglish = pmtEnglish.matcher(edtnPracticeText.getText());
                        if (mthEnglish.find()) { blnEnglishNumberExistence = true; }

                        if (blnEnglishNumberExistence) {
                            DialogInterface.OnClickListener lvwnDetectEnglishChar = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) { fncCreatePDF(); }
                                }
                            };

                            clsFunctions.fncShowAskMessage(getContext(), getResources().getString(R.string.char_remind), getResources().getString(R.string.para_detect_english_char), lvwnDetectEnglishChar);
                            return;
                        } else { fncCreatePDF(); }
                    } else { requestPermission(); }
                    break;
                case R.id.txvPageSize: fncOpenSetting(); break;
                case R.id.txvPageOrientation: fncOpenSetting(); break;
                case R.id.txvTextSize: fncOpenSetting(); break;
                case R.id.txvTextOrientation: fncOpenSetting(); break;
                case R.id.txvActivate: fncOpenSetting(); break;
                default: break;
            }
        }
    };

    /**
     * Treats a release whose raw screen x lies within the left drawable's width as a tap on the
     * clear icon. When there is text, it asks before clearing.
     */
    View.OnTouchListener lvwnOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int DRAWABLE_LEFT = 0;

            // 點擊左側圖示時詢問是否清除文字
            if(event.getAction() == MotionEvent.ACTION_UP) {
                if(event.getRawX() <= (edtnPracticeText.getCompoundDrawables()[DRAWABLE_LEFT].getBounds().width())) {
                    // On empty text the tap is consumed without prompting.
                    if (TextUtils.isEmpty(edtnPracticeText.getText())) { return true; }

                    DialogInterface.OnClickListener lvwnClearTextAsk = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) { fncClearText(); }
                        }
                    };

                    clsFunctions.fncShowAskMessage(getContext(), getResources().getString(R.string.char_remind), getResources().getString(R.string.para_clear_text_ask), lvwnClearTextAsk);

                    // Consuming the event keeps the field from moving the cursor for an icon tap.
                    // Other touches return false and behave normally.
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Only afterTextChanged acts, recomputing the counters once each edit is complete.
     */
    TextWatcher ltxtnOnTextChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) { fncGetPageInfo(); }
    };

    /**
     * onPreExecute shows a blocking progress dialog. doInBackground builds the file name and calls
     * write2pdf. onPostExecute dismisses the dialog and either refreshes the list or reports the
     * error code.
     */
    class asyWriteVocabulary extends AsyncTask<String, Void, Integer> {
        public Context context;
        public HomeFragment homeFragment;
        /**
         * Public so that write2pdf's progress listener can set its message.
         */
        public AlertDialog alrdProgress;
        /**
         * strToday holds the yyyyMMddHHmmss stamp that prefixes every exported file name.
         */
        String strText, strToday;

        public asyWriteVocabulary(Context pcontext, HomeFragment pvhomefragment, String pstrText){
            this.context = pcontext;
            this.homeFragment = pvhomefragment;
            this.strText = pstrText;
        }

        /**
         * Built with an empty progress value; the writer's listener fills it in page by page.
         */
        private void ReadProcess(){
            alrdProgress= new SpotsDialog.Builder()
                    .setMessage(getResources().getString(R.string.frase_creating_page, ""))
                    .setContext(this.context)
                    .setCancelable(false)
                    .setTheme(R.style.LASpotDialog)
                    .build();
            alrdProgress.show();
        }

        @Override
        protected void onPreExecute() { ReadProcess(); }

        @Override
        protected Integer doInBackground(String... params) {
            String strFileName = homeFragment.strSettingFileName;
            // An empty saved name falls back to the default exercise book name.
            if (TextUtils.isEmpty(strFileName)) { strFileName = clsComun.strExerciseBookName; }

            SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyyMMddHHmmss");
            strToday = sdfDateTime.format(new Date());

            SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
            SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
            SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
            SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
            SimpleDateFormat sdfMinute = new SimpleDateFormat("mm");
            SimpleDateFormat sdfSecond = new SimpleDateFormat("ss");

            // 將檔名中的%y、%M、%d、%H、%m、%s換成目前時間
            strFileName = strFileName.replace("%y", sdfYear.format(new Date()))
                            .replace("%M", sdfMonth.format(new Date()))
                            .replace("%d", sdfDay.format(new Date()))
                            .replace("%H", sdfHour.format(new Date()))
                            .replace("%m", sdfMinute.format(new Date()))
                            .replace("%s", sdfSecond.format(new Date()));

            // The name is the stamp, an underscore, then the template with its time tokens
            // replaced. Replace is case-sensitive, so %M is the month and %m the minute. A
            // template "%H%m_book" at 09:05 becomes "0905_book".
            return homeFragment.write2pdf(this.strText, clsComun.strExportPDFVocabularyPath, strToday + "_" + strFileName);
        }

        @Override
        protected void onPostExecute(Integer pintCode) {
            // The dialog is dismissed first, whatever the result.
            alrdProgress.dismiss();
            if (pintCode == 0) {
                // 匯出成功，需要更新主畫面
                homeFragment.GetFileList(true);
                homeFragment.edtnPracticeText.clearFocus();
                InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(homeFragment.edtnPracticeText.getWindowToken(), 0);
                Toast.makeText(this.context, this.context.getResources().getString(R.string.frase_export_success), Toast.LENGTH_LONG).show();
            } else {
                // The code is zero-padded to three digits, so 7 shows as "[CODE: 007]". The user
                // is then asked whether to send an error report.
                Toast.makeText( this.context, this.context.getResources().getString(R.string.frase_export_error) + " [CODE: " + String.format("%03d", pintCode) + "]", Toast.LENGTH_LONG).show();
                clsFunctions.fncExportErrorAskReport(getContext());
            }
        }
    }

}
