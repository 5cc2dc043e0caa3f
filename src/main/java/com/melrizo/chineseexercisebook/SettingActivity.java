/*
 * Builds the settings screen for the exercise-book PDF and keeps every widget in step with stored
 * preferences. onCreate binds the views and wires the listeners, then ReadINI copies each stored
 * value, or its default, onto the widgets. From then on each click, switch toggle, seek-bar
 * release or picker result writes its own value straight back through the shared
 * clsnSharedPreferences, so leaving the screen only closes it. Dependent views, such as enabled
 * option groups and the page-overflow warning from subCheckExceedPaperSize, are recomputed from
 * the widgets' current states. Picked background, frame and font files are copied into the app
 * cache under fixed names, and a rewarded-ad counter is kept separately in Paper storage.
 */
package com.melrizo.chineseexercisebook;

import static android.content.ContentValues.TAG;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import dmax.dialog.SpotsDialog;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/********************************************************************
 * A setting screen, some default PDF settings, file name,
 * exercise book type, text orientation, correction area, etc.
 *********************************************************************/
public class SettingActivity extends AppCompatActivity {
    /**
     * Buttons that open the ad, image, font and downloader actions; every one routes through
     * lvwnSettingOnClick except the ad button, which has its own listener.
     */
    Button btnnInterstitialAds, btnnSelectBackGround, btnnSelectFrameBackGround, btnnSelectCustomFont, btnnOpenDownloader;

    /**
     * Rows toggled as a whole: the text-arrangement row shows only for portrait text, and the
     * other two rows are the transition roots for the not-apply and exceed-page notes.
     */
    TableRow tbrnTextArrangement, tbrnNotApply, tbrnExceedPage;

    /**
     * Group headers and their arrow symbols drive the accordion, txvnFontColor and txvnFrameColor
     * carry their color int in the view tag, and the rest are labels or notes shown on conditions.
     */
    TextView txvnInterstitialAds, txvnNotApply, txvnSavePath, txvnSetting, txvnWatermark, txvnFontColor, txvnFrameColor, txvnFile,
            txvnFileSymbol, txvnSettingSymbol, txvnWatermarkSymbol, txvnClickViewVideo, txvnIndication, txvnCustomFont, txvnExceedPage,
            txvnNotApplyDottedPage, txvnFrameOpacityValue, txvnBackGroundOpacityValue;

    /**
     * Edit boxes are persisted by the text watchers attached in onCreate, not by the click
     * handler.
     */
    EditText edtnLimitCount, edtnLeftBottom, edtnRightBottom, edtnFileName, edtnExercisePage, edtnDottedCount;

    ImageView imvnBackGround, imvnFrameBackGround;

    /**
     * Previews of the ten frame styles; tapping one checks the matching radio button, and
     * lcmbnCuadroOnCheckedChange dims all but the checked style.
     */
    ImageButton imbnFrameCuadro, imbnFrameTriangulo, imbnFrameSuma, imbnFrameCruz, imbnFrameBoca, imbnFrameBocaTriangulo, imbnFrameBocaSuma, imbnFrameBocaCruz,
            imbnFrameStroke, imbnFrameNone;

    /**
     * Several logical choices here are split across two RadioGroups each, so the handlers clear
     * the other group by hand to keep a single selection.
     */
    RadioButton rdbnAllCount, rdbnLimitCount, rdbnPageLetter, rdbnPageA4, rdbnPageOrientationLandscape, rdbnPageOrientationPortrait, rdbnTextOrientationLandscape, rdbnTextOrientationPortrait,
            rdbnTextArrangementLeft2Right, rdbnTextArrangementRight2Left, rdbnDoubleCorrectionArea, rdbnSingleCorrectionArea, rdbnPinYinInitial, rdbnPinYinUpper, rdbnPinYinLower,
            rdbnFrameColorBlack, rdbnFrameColorBlue, rdbnFrameColorGreen, rdbnFrameColorRed, rdbnFrameColorPersonality, rdbnFrameCuadro, rdbnFrameTriangulo,
            rdbnFrameSuma, rdbnFrameCruz, rdbnFrameBoca, rdbnFrameBocaTriangulo, rdbnFrameBocaSuma, rdbnFrameBocaCruz, rdbnFrameStroke, rdbnFrameNone,
            rdbnTextSize30, rdbnTextSize25, rdbnTextSize20, rdbnTextSize15, rdbnTextSize10, rdbnTextSize05;

    /**
     * rdgnFrameCuadro and rdgnFrameBoca together hold the ten frame choices, and rdgnTextSizeZero
     * and rdgnTextSizeFive the six text sizes; the correction-area and pinyin groups are enabled
     * or disabled as a block by their switches.
     */
    RadioGroup rdgnFrameBoca, rdgnFrameCuadro, rdgnCorrectionArea, rdgnPinYIn, rdgnTextSizeZero, rdgnTextSizeFive;

    LinearLayout lnlnLayout, lnlnIndication, lnlnFrameColorPersonality;

    /**
     * Switches persist their isChecked value on click; onClick runs after the toggle, so the value
     * read there is already the new one.
     */
    Switch swtnDoubleDeck, swtnSolidWord, swtnName, swtnDate, swtnPage, swtnTranslation, swtnPinYin, swtnRadical, swtnPhonetic, swtnStrokeOrder,
    swtnHideSystemWatermark, swtnCustomWatermark, swtnRemoveInfo, swtnCustomBackGround, swtnCustomFrameBackGround, swtnCustomFont, swtnCorrectionArea, swtnDotFullPage;

    SeekBar skbnFrameOpacity, skbnBackGroundOpacity;

    ScrollView scvnSetting, scvnWatermark, scvnFile;

    /**
     * Last rewarded ad handed over by the loader; set to null when a load fails.
     */
    RewardedAd radRewarded;
    /**
     * Paper key under which the ad count is stored as a decimal string.
     */
    String strSaveAdsDataKey = "MelriZo_code";

    /**
     * Which settings group the accordion has open: 0 general settings, 1 watermark, 2 file, -1
     * none. Starts at 0 to match the arrow rotated in onCreate.
     */
    int intGroupVisible = 0;

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the three
     * pickers apart, so they must stay distinct.
     */
    final int PICK_BACKGROUND_IMAGE = 1;
    final int PICK_FRAME_IMAGE = 2;
    final int PICK_FONT = 3;

    /**
     * Static handle to the preference store, replaced on each onCreate; every read and write on
     * this screen goes through it, so it must exist before ReadINI runs or any listener fires.
     */
    public static clsSharedPreferences clsnSharedPreferences;

    /**
     * Binds views, attaches listeners, then loads stored values. The checked-change listener is
     * attached before ReadINI so frame highlights follow the values being loaded, while the click
     * listeners, which do the writing, are not triggered by setChecked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        //To add icon and add a back button to the title
        ActionBar ablnBar = getSupportActionBar();
        // The logo and up arrow each need their display flag; the up arrow arrives in
        // onOptionsItemSelected as android.R.id.home.
        ablnBar.setLogo(R.mipmap.ic_launcher);
        ablnBar.setDisplayShowHomeEnabled(true);
        ablnBar.setDisplayUseLogoEnabled(true);
        ablnBar.setDisplayHomeAsUpEnabled(true);

        //To replace the subtitle and title
        ablnBar.setSubtitle(getString(R.string.creator_info));
        ablnBar.setTitle(getString(R.string.frase_setting_vocabulary));

        // setNavigationBarColor exists only from API 21; older devices take the else branch and
        // get their spacer rows adjusted instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
        } else {
            fncSetViewVisible(R.id.tbrSpace1, R.id.viwSpace1);
            fncSetViewVisible(R.id.tbrSpace2, R.id.viwSpace2);
            fncSetViewVisible(R.id.tbrSpace3, R.id.viwSpace3);
            fncSetViewVisible(R.id.tbrSpace4, R.id.viwSpace4);
            fncSetViewVisible(R.id.tbrSpace5, R.id.viwSpace5);
            fncSetViewVisible(R.id.tbrSpace6, R.id.viwSpace6);
            fncSetViewVisible(R.id.tbrSpace7, R.id.viwSpace7);
            fncSetViewVisible(R.id.tbrSpace8, R.id.viwSpace8);
            fncSetViewVisible(R.id.tbrSpace9, R.id.viwSpace9);
            fncSetViewVisible(R.id.tbrSpace10, R.id.viwSpace10);
            fncSetViewVisible(R.id.tbrSpace12, R.id.viwSpace12);
        }

        // All lookups must finish before the listener setup and ReadINI below, which dereference
        // these fields.
        tbrnTextArrangement = (TableRow) findViewById(R.id.tbrTextArrangement);
        tbrnNotApply = (TableRow) findViewById(R.id.tbrNotApply);
        tbrnExceedPage = (TableRow) findViewById(R.id.tbrExceedPage);


        btnnInterstitialAds = (Button) findViewById(R.id.btnInterstitialAds);
        btnnSelectBackGround = (Button) findViewById(R.id.btnSelectBackGround);
        btnnSelectFrameBackGround = (Button) findViewById(R.id.btnSelectFrameBackGround);
        btnnSelectCustomFont = (Button) findViewById(R.id.btnSelectCustomFont);
        btnnOpenDownloader = (Button) findViewById(R.id.btnOpenDownloader);

        txvnInterstitialAds = (TextView) findViewById(R.id.txvInterstitialAds);

        rdbnAllCount = (RadioButton) findViewById(R.id.rdbAllCount);
        rdbnLimitCount = (RadioButton) findViewById(R.id.rdbLimitCount);
        rdbnPageLetter = (RadioButton) findViewById(R.id.rdbPageLetter);
        rdbnPageA4 = (RadioButton) findViewById(R.id.rdbPageA4);
        rdbnPageOrientationLandscape = (RadioButton) findViewById(R.id.rdbPageOrientationLandscape);
        rdbnPageOrientationPortrait = (RadioButton) findViewById(R.id.rdbPageOrientationPortrait);
        rdbnTextOrientationLandscape = (RadioButton) findViewById(R.id.rdbTextOrientationLandscape);
        rdbnTextOrientationPortrait = (RadioButton) findViewById(R.id.rdbTextOrientationPortrait);
        rdbnTextArrangementLeft2Right = (RadioButton) findViewById(R.id.rdbTextArrangementLeft2Right);
        rdbnTextArrangementRight2Left = (RadioButton) findViewById(R.id.rdbTextArrangementRight2Left);
        rdbnDoubleCorrectionArea = (RadioButton) findViewById(R.id.rdbDoubleCorrectionArea);
        rdbnSingleCorrectionArea = (RadioButton) findViewById(R.id.rdbSingleCorrectionArea);
        rdbnPinYinInitial = (RadioButton) findViewById(R.id.rdbPinYinInitial);
        rdbnPinYinLower = (RadioButton) findViewById(R.id.rdbPinYinLower);
        rdbnPinYinUpper = (RadioButton) findViewById(R.id.rdbPinYinUpper);
        rdbnFrameCuadro = (RadioButton) findViewById(R.id.rdbFrameCuadro);
        rdbnFrameTriangulo = (RadioButton) findViewById(R.id.rdbFrameTriangulo);
        rdbnFrameSuma = (RadioButton) findViewById(R.id.rdbFrameSuma);
        rdbnFrameCruz = (RadioButton) findViewById(R.id.rdbFrameCruz);
        rdbnFrameBoca = (RadioButton) findViewById(R.id.rdbFrameBoca);
        rdbnFrameBocaCruz = (RadioButton) findViewById(R.id.rdbFrameBocaCruz);
        rdbnFrameBocaSuma = (RadioButton) findViewById(R.id.rdbFrameBocaSuma);
        rdbnFrameBocaTriangulo = (RadioButton) findViewById(R.id.rdbFrameBocaTriangulo);
        rdbnFrameStroke = (RadioButton) findViewById(R.id.rdbFrameStroke);
        rdbnFrameNone = (RadioButton) findViewById(R.id.rdbFrameNone);
        rdbnTextSize30 = (RadioButton) findViewById(R.id.rdbTextSize30);
        rdbnTextSize25 = (RadioButton) findViewById(R.id.rdbTextSize25);
        rdbnTextSize20 = (RadioButton) findViewById(R.id.rdbTextSize20);
        rdbnTextSize15 = (RadioButton) findViewById(R.id.rdbTextSize15);
        rdbnTextSize10 = (RadioButton) findViewById(R.id.rdbTextSize10);
        rdbnTextSize05 = (RadioButton) findViewById(R.id.rdbTextSize05);

        swtnDoubleDeck = (Switch) findViewById(R.id.swtDoubleDeck);
        swtnSolidWord = (Switch) findViewById(R.id.swtSolidWord);
        swtnName = (Switch) findViewById(R.id.swtName);
        swtnDate = (Switch) findViewById(R.id.swtDate);
        swtnPage = (Switch) findViewById(R.id.swtPage);
        swtnTranslation = (Switch) findViewById(R.id.swtTranslation);
        swtnPhonetic = (Switch) findViewById(R.id.swtPhonetic);
        swtnPinYin = (Switch) findViewById(R.id.swtPinYin);
        swtnRadical = (Switch) findViewById(R.id.swtRadical);
        swtnStrokeOrder = (Switch) findViewById(R.id.swtStrokeOrder);
        swtnHideSystemWatermark = (Switch) findViewById(R.id.swtHideSystemWatermark);
        swtnCustomWatermark = (Switch) findViewById(R.id.swtCustomWatermark);
        swtnRemoveInfo = (Switch) findViewById(R.id.swtRemoveInfo);
        swtnCustomBackGround = (Switch) findViewById(R.id.swtCustomBackGround);
        swtnCustomFrameBackGround = (Switch) findViewById(R.id.swtCustomFrameBackGround);
        swtnCustomFont = (Switch) findViewById(R.id.swtCustomFont);
        swtnCorrectionArea = (Switch) findViewById(R.id.swtCorrectionArea);
        swtnDotFullPage = (Switch) findViewById(R.id.swtDotFullPage);

        imbnFrameCuadro = (ImageButton) findViewById(R.id.imbFrameCuadro);
        imbnFrameTriangulo = (ImageButton) findViewById(R.id.imbFrameTriangulo);
        imbnFrameSuma = (ImageButton) findViewById(R.id.imbFrameSuma);
        imbnFrameCruz = (ImageButton) findViewById(R.id.imbFrameCruz);
        imbnFrameBoca = (ImageButton) findViewById(R.id.imbFrameBoca);
        imbnFrameBocaCruz = (ImageButton) findViewById(R.id.imbFrameBocaCruz);
        imbnFrameBocaSuma = (ImageButton) findViewById(R.id.imbFrameBocaSuma);
        imbnFrameBocaTriangulo = (ImageButton) findViewById(R.id.imbFrameBocaTriangulo);
        imbnFrameStroke = (ImageButton) findViewById(R.id.imbFrameStroke);
        imbnFrameNone = (ImageButton) findViewById(R.id.imbFrameNone);

        imvnBackGround = (ImageView) findViewById(R.id.imvBackGround);
        imvnFrameBackGround = (ImageView) findViewById(R.id.imvFrameBackGround);

        edtnLimitCount = (EditText) findViewById(R.id.edtLimitCount);
        edtnLeftBottom = (EditText) findViewById(R.id.edtLeftBottom);
        edtnRightBottom = (EditText) findViewById(R.id.edtRightBottom);
        edtnFileName = (EditText) findViewById(R.id.edtFileName);
        edtnExercisePage = (EditText) findViewById(R.id.edtExercisePage);
        edtnDottedCount = (EditText) findViewById(R.id.edtDottedCount);

        txvnNotApply = (TextView) findViewById(R.id.txvNotApply);
        txvnExceedPage = (TextView) findViewById(R.id.txvExceedPage);
        txvnIndication = (TextView) findViewById(R.id.txvIndication);
        txvnSetting = (TextView) findViewById(R.id.txvSetting);
        txvnWatermark = (TextView) findViewById(R.id.txvWatermark);
        txvnFile = (TextView) findViewById(R.id.txvFile);
        txvnSavePath = (TextView) findViewById(R.id.txvSavePath);
        txvnSettingSymbol = (TextView) findViewById(R.id.txvSettingSymbol);
        txvnWatermarkSymbol = (TextView) findViewById(R.id.txvWatermarkSymbol);
        txvnFileSymbol = (TextView) findViewById(R.id.txvFileSymbol);
        txvnClickViewVideo = (TextView) findViewById(R.id.txvClickViewVideo);
        txvnFontColor = (TextView) findViewById(R.id.txvFontColor);
        txvnFrameOpacityValue = (TextView) findViewById(R.id.txvFrameOpacityValue);
        txvnBackGroundOpacityValue = (TextView) findViewById(R.id.txvBackGroundOpacityValue);
        txvnCustomFont = (TextView) findViewById(R.id.txvCustomFont);
        txvnNotApplyDottedPage = (TextView) findViewById(R.id.txvNotApplyDottedPage);

        lnlnLayout = (LinearLayout) findViewById(R.id.lnlLayout);
        lnlnIndication = (LinearLayout) findViewById(R.id.lnlIndication);

        scvnSetting = (ScrollView) findViewById(R.id.scvSetting);
        scvnWatermark = (ScrollView) findViewById(R.id.scvWatermark);
        scvnFile = (ScrollView) findViewById(R.id.scvFile);

        skbnFrameOpacity = (SeekBar) findViewById(R.id.skbFrameOpacity);
        skbnBackGroundOpacity = (SeekBar) findViewById(R.id.skbBackGroundOpacity);

        rdgnFrameBoca = (RadioGroup) findViewById(R.id.rdgFrameBoca);
        rdgnFrameCuadro = (RadioGroup) findViewById(R.id.rdgFrameCuadro);
        rdgnCorrectionArea = (RadioGroup) findViewById(R.id.rdgCorrectionArea);
        rdgnPinYIn = (RadioGroup) findViewById(R.id.rdgPinYIn);
        rdgnTextSizeZero = (RadioGroup) findViewById(R.id.rdgTextSizeZero);
        rdgnTextSizeFive = (RadioGroup) findViewById(R.id.rdgTextSizeFive);

        lnlnFrameColorPersonality = (LinearLayout) findViewById(R.id.lnlFrameColorPersonality);

        rdbnFrameColorBlack = (RadioButton) findViewById(R.id.rdbFrameColorBlack);
        rdbnFrameColorBlue = (RadioButton) findViewById(R.id.rdbFrameColorBlue);
        rdbnFrameColorGreen = (RadioButton) findViewById(R.id.rdbFrameColorGreen);
        rdbnFrameColorPersonality = (RadioButton) findViewById(R.id.rdbFrameColorPersonality);
        rdbnFrameColorRed = (RadioButton) findViewById(R.id.rdbFrameColorRed);

        txvnFrameColor = (TextView) findViewById(R.id.txvFrameColor);

        //Event to handle touch
        btnnInterstitialAds.setOnClickListener(lvwnInterstitialAdsOnClick);
        // The listener fields are assigned by field initializers during construction, so they are
        // already non-null here; nearly every control shares lvwnSettingOnClick, which dispatches
        // on the view id.
        btnnSelectBackGround.setOnClickListener(lvwnSettingOnClick);
        btnnSelectFrameBackGround.setOnClickListener(lvwnSettingOnClick);
        btnnSelectCustomFont.setOnClickListener(lvwnSettingOnClick);
        imvnBackGround.setOnClickListener(lvwnSettingOnClick);
        imvnFrameBackGround.setOnClickListener(lvwnSettingOnClick);
        btnnOpenDownloader.setOnClickListener(lvwnSettingOnClick);

        rdbnAllCount.setOnClickListener(lvwnSettingOnClick);
        rdbnLimitCount.setOnClickListener(lvwnSettingOnClick);
        rdbnPageLetter.setOnClickListener(lvwnSettingOnClick);
        rdbnPageA4.setOnClickListener(lvwnSettingOnClick);
        rdbnPageOrientationLandscape.setOnClickListener(lvwnSettingOnClick);
        rdbnPageOrientationPortrait.setOnClickListener(lvwnSettingOnClick);
        rdbnTextOrientationLandscape.setOnClickListener(lvwnSettingOnClick);
        rdbnTextOrientationPortrait.setOnClickListener(lvwnSettingOnClick);
        rdbnTextArrangementLeft2Right.setOnClickListener(lvwnSettingOnClick);
        rdbnTextArrangementRight2Left.setOnClickListener(lvwnSettingOnClick);
        rdbnDoubleCorrectionArea.setOnClickListener(lvwnSettingOnClick);
        rdbnSingleCorrectionArea.setOnClickListener(lvwnSettingOnClick);
        rdbnPinYinInitial.setOnClickListener(lvwnSettingOnClick);
        rdbnPinYinUpper.setOnClickListener(lvwnSettingOnClick);
        rdbnPinYinLower.setOnClickListener(lvwnSettingOnClick);
        rdbnTextSize30.setOnClickListener(lvwnSettingOnClick);
        rdbnTextSize25.setOnClickListener(lvwnSettingOnClick);
        rdbnTextSize20.setOnClickListener(lvwnSettingOnClick);
        rdbnTextSize15.setOnClickListener(lvwnSettingOnClick);
        rdbnTextSize10.setOnClickListener(lvwnSettingOnClick);
        rdbnTextSize05.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameColorBlack.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameColorBlue.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameColorGreen.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameColorRed.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameColorPersonality.setOnClickListener(lvwnSettingOnClick);

        swtnDoubleDeck.setOnClickListener(lvwnSettingOnClick);
        swtnSolidWord.setOnClickListener(lvwnSettingOnClick);
        swtnName.setOnClickListener(lvwnSettingOnClick);
        swtnDate.setOnClickListener(lvwnSettingOnClick);
        swtnPage.setOnClickListener(lvwnSettingOnClick);
        swtnTranslation.setOnClickListener(lvwnSettingOnClick);
        swtnPhonetic.setOnClickListener(lvwnSettingOnClick);
        swtnPinYin.setOnClickListener(lvwnSettingOnClick);
        swtnRadical.setOnClickListener(lvwnSettingOnClick);
        swtnStrokeOrder.setOnClickListener(lvwnSettingOnClick);
        swtnHideSystemWatermark.setOnClickListener(lvwnSettingOnClick);
        swtnCustomWatermark.setOnClickListener(lvwnSettingOnClick);
        swtnRemoveInfo.setOnClickListener(lvwnSettingOnClick);
        swtnCustomBackGround.setOnClickListener(lvwnSettingOnClick);
        swtnCustomFrameBackGround.setOnClickListener(lvwnSettingOnClick);
        swtnCustomFont.setOnClickListener(lvwnSettingOnClick);
        swtnCorrectionArea.setOnClickListener(lvwnSettingOnClick);
        swtnDotFullPage.setOnClickListener(lvwnSettingOnClick);
        txvnClickViewVideo.setOnClickListener(lvwnSettingOnClick);
        txvnFontColor.setOnClickListener(lvwnSettingOnClick);
        txvnFrameColor.setOnClickListener(lvwnSettingOnClick);

        rdbnFrameCuadro.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameTriangulo.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameSuma.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameCruz.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameBoca.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameBocaTriangulo.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameBocaSuma.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameBocaCruz.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameStroke.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameNone.setOnClickListener(lvwnSettingOnClick);

        imbnFrameCuadro.setOnClickListener(lvwnSettingOnClick);
        imbnFrameTriangulo.setOnClickListener(lvwnSettingOnClick);
        imbnFrameSuma.setOnClickListener(lvwnSettingOnClick);
        imbnFrameCruz.setOnClickListener(lvwnSettingOnClick);
        imbnFrameBoca.setOnClickListener(lvwnSettingOnClick);
        imbnFrameBocaTriangulo.setOnClickListener(lvwnSettingOnClick);
        imbnFrameBocaSuma.setOnClickListener(lvwnSettingOnClick);
        imbnFrameBocaCruz.setOnClickListener(lvwnSettingOnClick);
        imbnFrameStroke.setOnClickListener(lvwnSettingOnClick);
        imbnFrameNone.setOnClickListener(lvwnSettingOnClick);

        // Frame radios also get a checked-change listener, which, unlike onClick, fires on
        // programmatic setChecked and clearCheck too, so the preview highlight follows loads,
        // image-button taps and resets.
        rdbnFrameCuadro.setOnCheckedChangeListener(lcmbnCuadroOnCheckedChange);
        rdbnFrameTriangulo.setOnCheckedChangeListener(lcmbnCuadroOnCheckedChange);
        rdbnFrameSuma.setOnCheckedChangeListener(lcmbnCuadroOnCheckedChange);
        rdbnFrameCruz.setOnCheckedChangeListener(lcmbnCuadroOnCheckedChange);
        rdbnFrameBoca.setOnCheckedChangeListener(lcmbnCuadroOnCheckedChange);
        rdbnFrameBocaTriangulo.setOnCheckedChangeListener(lcmbnCuadroOnCheckedChange);
        rdbnFrameBocaSuma.setOnCheckedChangeListener(lcmbnCuadroOnCheckedChange);
        rdbnFrameBocaCruz.setOnCheckedChangeListener(lcmbnCuadroOnCheckedChange);
        rdbnFrameStroke.setOnCheckedChangeListener(lcmbnCuadroOnCheckedChange);
        rdbnFrameNone.setOnCheckedChangeListener(lcmbnCuadroOnCheckedChange);

        // Each edit box gets its own watcher, built with its preference key, whether to store an
        // int or a string, and a fallback text; the fallbacks match the defaults ReadINI uses,
        // such as 3 for the dotted count and 0 for the exercise page.
        edtnLimitCount.addTextChangedListener(new clsEditTextOnTextChanged(this, edtnLimitCount, clsComun.strShpLimitCount, clsEditTextOnTextChanged.WriteType.WriteInt, String.valueOf(clsComun.DEFAULT_PDF_COUNT)));
        edtnLeftBottom.addTextChangedListener(new clsEditTextOnTextChanged(this, edtnLeftBottom, clsComun.strShpWatermarkLeftBottom, clsEditTextOnTextChanged.WriteType.WriteString, ""));
        edtnRightBottom.addTextChangedListener(new clsEditTextOnTextChanged(this, edtnRightBottom, clsComun.strShpWatermarkRightBottom, clsEditTextOnTextChanged.WriteType.WriteString, ""));
        edtnFileName.addTextChangedListener(new clsEditTextOnTextChanged(this, edtnFileName, clsComun.strShpFileName, clsEditTextOnTextChanged.WriteType.WriteString, ""));
        edtnExercisePage.addTextChangedListener(new clsEditTextOnTextChanged(this, edtnExercisePage, clsComun.strShpExercisePage, clsEditTextOnTextChanged.WriteType.WriteInt, "0"));
        edtnDottedCount.addTextChangedListener(new clsEditTextOnTextChanged(this, edtnDottedCount, clsComun.strShpDottedCount, clsEditTextOnTextChanged.WriteType.WriteInt, "3"));

        // Both bars share one listener, which tells them apart by view id.
        skbnFrameOpacity.setOnSeekBarChangeListener(lskbnOnSeekBarChange);
        skbnBackGroundOpacity.setOnSeekBarChangeListener(lskbnOnSeekBarChange);

        // A header text and its arrow symbol share the handler, so tapping either toggles the same
        // group.
        txvnSetting.setOnClickListener(lvwnSettingGroupOnClick);
        txvnWatermark.setOnClickListener(lvwnSettingGroupOnClick);
        txvnFile.setOnClickListener(lvwnSettingGroupOnClick);
        txvnSettingSymbol.setOnClickListener(lvwnSettingGroupOnClick);
        txvnWatermarkSymbol.setOnClickListener(lvwnSettingGroupOnClick);
        txvnFileSymbol.setOnClickListener(lvwnSettingGroupOnClick);

        // Must come before ReadINI, which reads every value through this instance.
        clsnSharedPreferences = new clsSharedPreferences(this);
        ReadINI();

        // Loads the ad counter into txvnInterstitialAds; fncAddAdsData later reads the current
        // count back from that view.
        fncInitAdsData();

        // The rotated arrow marks the general group as open, matching the starting value 0 of
        // intGroupVisible.
        txvnSettingSymbol.setRotation(180f);

        //Show the path where the exercise book is saved
        txvnSavePath.setText(clsComun.strExportPDFVocabularyPath.replace(clsComun.strExportPDFMainPath, clsComun.strExportPDFMainName));

        // Previews come from the cache files onActivityResult wrote on an earlier visit; when no
        // file exists the views keep their layout image.
        fncReadPDFbgImage(clsComun.strPDFVocabularybgFileName, imvnBackGround);
        fncReadPDFbgImage(clsComun.strPDFVocabularyFramebgFileName, imvnFrameBackGround);

        //Add an underline to the text that opens the web
        txvnClickViewVideo.setPaintFlags(txvnClickViewVideo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Runs after ReadINI because it reads the loaded radio and switch states; false skips the
        // transition so the first layout is not animated.
        subCheckExceedPaperSize(false);

        // When the intent has no extras, getExtras returns null and the call below throws; the
        // empty catch then leaves the default group open.
        try {
            Bundle bndlInfo = getIntent().getExtras();

            //Open the file group directly when it is requested
            if (bndlInfo.getBoolean("FileSetting")) {
                scvnSetting.setVisibility(View.GONE);
                scvnWatermark.setVisibility(View.GONE);
                scvnFile.setVisibility(View.VISIBLE);
                txvnSettingSymbol.setRotation(0f);
                txvnFileSymbol.setRotation(180f);

                // Keeps the accordion state in step with the group actually shown, so the next
                // header tap toggles correctly.
                intGroupVisible = 2;
            }
        } catch (Exception pexException) {
        }
    }

    /**
     * Inflates the menu holding the reset item that onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Add menu to the menu bar
        getMenuInflater().inflate(R.menu.activity_setting_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Loads a cached image into a preview; the file name is the same one fncSaveImage2Cache wrote
     * for that slot. A missing file, or any failure while decoding, leaves the preview as it was.
     */
    public void fncReadPDFbgImage(String pstrImageFile, ImageView pimvPreview) {
        //Import the background image if there is
        File fliImport = new File(getApplicationContext().getCacheDir() + "/" + pstrImageFile);
        Uri uriUrl;

        if (fliImport.exists()) {
            uriUrl = Uri.fromFile(fliImport);

            try {
                // Decoding goes through a file Uri, so the cached JPEG is read back by the content
                // resolver.
                Bitmap bmpImage = MediaStore.Images.Media.getBitmap(getContentResolver(), uriUrl);
                pimvPreview.setImageBitmap(bmpImage);
            } catch (Exception e) {
            }
        }
    }

    /*************************************************************************************************************************************
     ************************Adjust the spacing rows on devices below API 21***************************************************************
     *************************************************************************************************************************************/
    private void fncSetViewVisible(int pintTableRowId, int pintViewId) {
        ((TableRow)findViewById(pintTableRowId)).setWeightSum(3);
        // TableRow is a LinearLayout, so the weight sum of 3 set above makes the children's
        // weights count against 3 rather than their own total; the spacer view is then taken out
        // of layout with GONE.
        findViewById(pintViewId).setVisibility(View.GONE);
    }

    /*************************************************************************************************************************************
     ************************Initialize ads count(Get API by Paper)***********************************************************************
     *************************************************************************************************************************************/
    private void fncInitAdsData(){
        //Initialize Ads count
        Paper.init(this);

        //Get ads count data
        fncGetAdsData();
    }

    /**
     * Shows the stored count, or 0 when nothing is stored yet or the value is empty, so the view
     * holds a number for fncAddAdsData to parse.
     */
    private void fncGetAdsData(){
        // Paper.init in fncInitAdsData must have run before this read.
        String strPaepr = Paper.book().read(strSaveAdsDataKey);

        if(TextUtils.isEmpty(strPaepr))
            txvnInterstitialAds.setText("0");
        else
            txvnInterstitialAds.setText(strPaepr);
    }

    /**
     * Adds a reward amount to the count shown on screen, caps the sum at 50, stores it and
     * redisplays it. The on-screen text is the starting value, so fncGetAdsData must have filled
     * the view first.
     */
    private void fncAddAdsData(int pintAdsCount){
        int intTmpAdsCount = Integer.parseInt(txvnInterstitialAds.getText().toString());

        intTmpAdsCount += pintAdsCount;

        // Cap example: a shown count of 45 plus a reward of 10 gives 55, which is stored as 50.
        if(intTmpAdsCount > 50)
            intTmpAdsCount = 50;

        // Stored as a string because fncGetAdsData reads it back as one and tests it with
        // TextUtils.isEmpty.
        Paper.book().write(strSaveAdsDataKey, String.valueOf(intTmpAdsCount));

        //Get ads count data
        fncGetAdsData();
    }

    /*************************************************************************************************************************************
     ************************Read setting data from the system(SharedPreferences)*********************************************************************
     *************************************************************************************************************************************/
    private void ReadINI() {
        //If it is the first time to open this file, then open the file group directly to select where to save the file
        if (clsnSharedPreferences.fncReadBoolean(clsComun.strShpSettingFirstTime, true)) {
            // Cleared at once, so only the first run, or the first ReadINI after a reset wipes
            // preferences, also makes the file group visible.
            clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSettingFirstTime, false);
            scvnFile.setVisibility(View.VISIBLE);
        }

        //All standard settings are obtained, and the default setting is implemented when the data cannot be obtained
        rdbnLimitCount.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpLimitCountType, true));
        // Only one button of each two-way pair is set from its stored flag; setChecked(false) can
        // leave the pair with nothing checked, so the partner buttons are checked further down.
        rdbnPageLetter.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpPageLetter, true));
        rdbnPageOrientationLandscape.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpPageOrientationLandscape, true));
        rdbnTextOrientationPortrait.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpTextOrientationPortrait, true));
        rdbnTextArrangementLeft2Right.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpTextArrangementLeft2Right, true));
        rdbnDoubleCorrectionArea.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpDoubleCorrectionArea, true));
        swtnDoubleDeck.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpDoubleDeck, false));
        swtnSolidWord.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpSolidWord, false));
        swtnName.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpName, true));
        swtnDate.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpDate, true));
        swtnPage.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpPage, true));
        swtnTranslation.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpTranslation, false));
        swtnPhonetic.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpPhonetic, false));
        swtnPinYin.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpPinYin, false));
        swtnRadical.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpRadical, false));
        swtnStrokeOrder.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpStrokeOrder, false));
        swtnHideSystemWatermark.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpHideSystemWatermark, true));
        swtnCustomWatermark.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCustomWatermark, false));
        swtnRemoveInfo.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpRemoveInfo, true));
        swtnCustomBackGround.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCustomBackGround, false));
        swtnCustomFrameBackGround.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCustomFrameBackGround, false));
        swtnCustomFont.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCustomFont, false));
        swtnDotFullPage.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpDotFullPage, false));
        swtnCorrectionArea.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCorrectionArea, false));
        // setText here also reaches the text watchers attached in onCreate.
        edtnLimitCount.setText(String.valueOf(clsnSharedPreferences.fncReadInt(clsComun.strShpLimitCount, clsComun.DEFAULT_PDF_COUNT)));
        edtnLeftBottom.setText(clsnSharedPreferences.fncReadString(clsComun.strShpWatermarkLeftBottom, ""));
        edtnRightBottom.setText(clsnSharedPreferences.fncReadString(clsComun.strShpWatermarkRightBottom, ""));
        edtnFileName.setText(clsnSharedPreferences.fncReadString(clsComun.strShpFileName, clsComun.strExerciseBookName));
        edtnExercisePage.setText(String.valueOf(clsnSharedPreferences.fncReadInt(clsComun.strShpExercisePage, 0)));
        edtnDottedCount.setText(String.valueOf(clsnSharedPreferences.fncReadInt(clsComun.strShpDottedCount, 3)));
        // Programmatic setProgress never goes through onStopTrackingTouch, so loading the
        // opacities writes nothing back; only the percentage label can update through
        // onProgressChanged.
        skbnFrameOpacity.setProgress(clsnSharedPreferences.fncReadInt(clsComun.strShpFrameOpacity, 100));
        skbnBackGroundOpacity.setProgress(clsnSharedPreferences.fncReadInt(clsComun.strShpBackGroundOpacity, 100));
        // Shows a placeholder until a font has been imported and its name stored.
        txvnCustomFont.setText(clsnSharedPreferences.fncReadString(clsComun.strShpFontFileName, "-----"));

        // Same mapping as the click handler: 0 black, 1 green, 2 blue, 3 red, 4 custom. The
        // default label is listed first but still only catches values without a case, such as 0 or
        // a stray 7.
        switch (clsnSharedPreferences.fncReadInt(clsComun.strShpFrameColorOption, 0)){
            default:
                rdbnFrameColorBlack.setChecked(true);
                break;
            case 2:
                rdbnFrameColorBlue.setChecked(true);
                break;
            case 1:
                rdbnFrameColorGreen.setChecked(true);
                break;
            case 3:
                rdbnFrameColorRed.setChecked(true);
                break;
            case 4:
                rdbnFrameColorPersonality.setChecked(true);
                break;
        }

        // Must follow the color radio choice, since the custom color panel is shown only when the
        // custom option ended up checked.
        fncFrameColorPersonality();

        // The color int lives in the view tag; fncSetFontColorColors paints it as the background
        // and fncColorPicker reads it as the picker's start color.
        txvnFontColor.setTag(clsnSharedPreferences.fncReadInt(clsComun.strShpFontColor, clsComun.intDefaultVocabularyFontColor));
        txvnFrameColor.setTag(clsnSharedPreferences.fncReadInt(clsComun.strShpFrameColor, clsComun.intGoldColor));
        fncSetFontColorColors(txvnFontColor);
        fncSetFontColorColors(txvnFrameColor);

        // Runs after the dotted-page switch was loaded above, so the indication panel matches it.
        fncPhoneticFullPage();

        // Read now, applied below once every frame radio has been cleared.
        int intFrame = clsnSharedPreferences.fncReadInt(clsComun.strShpFrame, 0);

        // The watermark corner texts are editable only while the custom watermark switch is on,
        // the same rule the swtCustomWatermark click keeps.
        if (swtnCustomWatermark.isChecked()) {
            edtnLeftBottom.setEnabled(true);
            edtnRightBottom.setEnabled(true);
        } else {
            edtnLeftBottom.setEnabled(false);
            edtnRightBottom.setEnabled(false);
        }

        // The correction-area and pinyin option groups are enabled only while their switch is on.
        if (swtnCorrectionArea.isChecked())
            fncSetRadioGroupEnable(rdgnCorrectionArea, true);
        else
            fncSetRadioGroupEnable(rdgnCorrectionArea, false);

        if (swtnPinYin.isChecked())
            fncSetRadioGroupEnable(rdgnPinYIn, true);
        else
            fncSetRadioGroupEnable(rdgnPinYIn, false);

        // Same rule as fncNotApply, without the transition.
        if (swtnRadical.isChecked() || swtnStrokeOrder.isChecked())
            txvnNotApply.setVisibility(View.VISIBLE);
        else
            txvnNotApply.setVisibility(View.GONE);

        // Both frame groups and both size groups are cleared first, because each choice spans two
        // RadioGroups and a stale check left in the other group would survive; this matters when a
        // reset reloads the screen.
        rdgnFrameCuadro.clearCheck();
        rdgnFrameBoca.clearCheck();
        rdgnTextSizeFive.clearCheck();
        rdgnTextSizeZero.clearCheck();

        // Frame codes 0 to 9 match the click handler's writes; 0 or any value outside 1 to 9
        // selects the Cuadro frame. Each setChecked also fires lcmbnCuadroOnCheckedChange, which
        // highlights the matching image button.
        switch (intFrame) {
            case 1:
                rdbnFrameTriangulo.setChecked(true);
                break;
            case 2:
                rdbnFrameSuma.setChecked(true);
                break;
            case 3:
                rdbnFrameCruz.setChecked(true);
                break;
            case 4:
                rdbnFrameBoca.setChecked(true);
                break;
            case 5:
                rdbnFrameBocaTriangulo.setChecked(true);
                break;
            case 6:
                rdbnFrameBocaSuma.setChecked(true);
                break;
            case 7:
                rdbnFrameBocaCruz.setChecked(true);
                break;
            case 8:
                rdbnFrameStroke.setChecked(true);
                break;
            case 9:
                rdbnFrameNone.setChecked(true);
                break;
            default:
                rdbnFrameCuadro.setChecked(true);
                break;
        }

        // Checks the partner of each pair whose stored flag was false, so each pair ends with one
        // selection.
        if (!rdbnLimitCount.isChecked())
            rdbnAllCount.setChecked(true);

        if (!rdbnPageLetter.isChecked())
            rdbnPageA4.setChecked(true);

        if (!rdbnPageOrientationLandscape.isChecked())
            rdbnPageOrientationPortrait.setChecked(true);

        // The arrangement row is shown only for portrait text, the same rule fncArrangement
        // applies on clicks.
        if (!rdbnTextOrientationPortrait.isChecked()) {
            rdbnTextOrientationLandscape.setChecked(true);
            tbrnTextArrangement.setVisibility(View.GONE);
        } else
            tbrnTextArrangement.setVisibility(View.VISIBLE);

        if (!rdbnTextArrangementLeft2Right.isChecked())
            rdbnTextArrangementRight2Left.setChecked(true);

        if (!rdbnDoubleCorrectionArea.isChecked())
            rdbnSingleCorrectionArea.setChecked(true);

        //Update the select buttons according to their switches
        fncCheckSelectButtonStatus();

        // Pinyin codes match the click writes: 0 initial, 1 upper, 2 lower; any other stored value
        // checks nothing here.
        switch (clsnSharedPreferences.fncReadInt(clsComun.strShpPinYinType, 0)) {
            case 0:
                rdbnPinYinInitial.setChecked(true);
                break;
            case 1:
                rdbnPinYinUpper.setChecked(true);
                break;
            case 2:
                rdbnPinYinLower.setChecked(true);
                break;
        }

        // Size codes run from 0 for 05 up to 5 for 30, default 2 meaning size 15; since both size
        // groups were cleared above, a value outside 0 to 5 leaves no size checked.
        switch (clsnSharedPreferences.fncReadInt(clsComun.strShpTextSize, 2)) {
            case 0:
                rdbnTextSize05.setChecked(true);
                break;
            case 1:
                rdbnTextSize10.setChecked(true);
                break;
            case 2:
                rdbnTextSize15.setChecked(true);
                break;
            case 3:
                rdbnTextSize20.setChecked(true);
                break;
            case 4:
                rdbnTextSize25.setChecked(true);
                break;
            case 5:
                rdbnTextSize30.setChecked(true);
                break;
        }
    }

    /*************************************************************************************************************************************
     ************************The settings that are set to enable/disable***************************************************************************
     *************************************************************************************************************************************/
    private void fncSetRadioGroupEnable(RadioGroup prgnRadioGroup, Boolean pbolEnable) {
        // Enables or disables each direct child of the group; nested views below those children
        // are not visited.
        for (int intCount = 0; intCount < prgnRadioGroup.getChildCount(); intCount++)
            prgnRadioGroup.getChildAt(intCount).setEnabled(pbolEnable);
    }

    /*************************************************************************************************************************************
     ************************Changes to the selected color of the color font block***************************************************************
     *************************************************************************************************************************************/
    private void fncSetFontColorColors(TextView ptxvColor) {
        // The cast expects an Integer tag, as set by ReadINI and by the picker's accept button.
        ptxvColor.setBackgroundColor((int) ptxvColor.getTag());
    }

    /*************************************************************************************************************************************
     ************************Color picker***********************************************************************************************
     *************************************************************************************************************************************/
    private void fncColorPicker(final TextView ptxvColor, final String pstrShpName) {
        // The value is an ARGB int, and full alpha sets the top bit, so opaque colors are
        // negative: opaque black is -16777216 and passes through unchanged, while opaque white is
        // -1 and is caught by the test below.
        int intColor = Integer.parseInt(ptxvColor.getTag().toString());

        //White or non-negative colors start the picker from 0
        if (intColor >= -1)
            intColor = 0;

        // Only the accept button stores a color: moving around the wheel does nothing because the
        // selection listener is empty, and cancel leaves tag and preference untouched.
        ColorPickerDialogBuilder.with(this)
                .setTitle(getResources().getString(R.string.frase_choose_font_color))
                .initialColor(intColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(20)
                .showColorPreview(true)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int pintSelectedColor) {

                    }
                })
                .setPositiveButton(getResources().getString(R.string.char_accept), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface pdilDialogInterface, int pintSelectedColor, Integer[] parrAllColors) {
                        // Writes the preference, then the tag, then repaints, so the swatch and
                        // the stored value agree.
                        clsnSharedPreferences.fncWriteInt(pstrShpName, pintSelectedColor);
                        ptxvColor.setTag(pintSelectedColor);
                        fncSetFontColorColors(ptxvColor);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.char_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pdilDialog, int pintWhich) {
                    }
                })
                .build()
                .show();
    }

    //return animation
    private void ReturnActivityWithAnimation(){
        // Each handler has already stored its value as it changed, so the success toast only
        // reports that state and nothing is written here.
        Toast.makeText(this, getResources().getString(R.string.frase_save_success), Toast.LENGTH_SHORT).show();
        // overridePendingTransition is called right after finish so the fade applies to this exit.
        finish();
        overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit as the up arrow, with toast and fade.
        ReturnActivityWithAnimation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem pitmMenuItem) {
        //The menu bar items are accepted, including the return keys and the reset keys built into the system
        int intItamSelectedId = pitmMenuItem.getItemId();

        // Home is the action-bar up arrow; itmReset asks for confirmation before wiping
        // preferences.
        switch (intItamSelectedId) {
            case android.R.id.home:
                ReturnActivityWithAnimation();
                return true;
            case R.id.itmReset:
                //Reset button code
                DialogInterface.OnClickListener dclkResetAnswer = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pdifDialogInterface, int pintButtonClick) {
                        // Only the positive button resets; any other answer just closes the
                        // dialog.
                        if (pintButtonClick == DialogInterface.BUTTON_POSITIVE) {
                            // After removing every setting, ReadINI reloads each widget from its
                            // defaults and the warning is recomputed without animation.
                            clsnSharedPreferences.fncRemoveAllSetting();
                            ReadINI();
                            subCheckExceedPaperSize(false);
                            Toast.makeText(SettingActivity.this, getResources().getString(R.string.frase_setting_reset), Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                // The listener above runs when the user answers the dialog; this method returns
                // right away.
                clsFunctions.fncShowAskMessageImportant(SettingActivity.this, getResources().getString(R.string.char_ask), getResources().getString(R.string.para_reset_setting), dclkResetAnswer);

                return true;
            default:
                return super.onOptionsItemSelected(pitmMenuItem);
        }
    }

    /**
     * Shows a blocking progress dialog, loads a rewarded ad asynchronously and shows it once
     * loaded; the reward amount goes into the ad counter through fncAddAdsData. Any exception
     * thrown while setting this up is caught and ignored.
     */
    private void subPlayRewardAds() {
        try {
            /*****************************Pop-Up display loading*************************************/
            AlertDialog alrdProgress = new SpotsDialog.Builder()
                    .setMessage(getResources().getString(R.string.frase_loading))
                    .setContext(this)
                    .setCancelable(false)
                    .setTheme(R.style.LASpotDialog)
                    .build();

            // Not cancelable, so the load callbacks below are what dismiss it.
            alrdProgress.show();

            String strRewardedUnitId = "ca-app-pub-0000000000000000/0000000000";

            // The load completes later on a callback; this method returns right after starting it.
            RewardedAd.load(this, strRewardedUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback(){
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Cleared so a failed load leaves no reference to an earlier ad.
                    radRewarded = null;
                    alrdProgress.dismiss();
                    Toast.makeText(SettingActivity.this, getResources().getString(R.string.frase_loading_error), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAdLoaded (RewardedAd pradRewarded){
                    super.onAdLoaded(pradRewarded);
                    radRewarded = pradRewarded;
                    if(radRewarded != null){
                        alrdProgress.dismiss();

                        // The reward callback runs only when the ad reports an earned reward, not
                        // merely because the ad was shown.
                        radRewarded.show(SettingActivity.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem prwdRewardItem) {
                                Log.d(TAG, "The user earned the reward.");
                                // The amount comes from the ad's reward item and is added subject
                                // to the cap of 50.
                                fncAddAdsData(prwdRewardItem.getAmount());
                            }
                        });
                    }
                    else{
                        Log.d(TAG, "The rewarded ad wasn't ready yet.");
                    }
                }
            });
        }catch(Exception ptwException){

        }
    }

    /*************************************************************************************************************************************
     ********************通過狀態比較設置背景和框的背景和字體***********************************************************************
     *************************************************************************************************************************************/
    private void fncCheckSelectButtonStatus() {
        // Appearance only: the select buttons stay clickable, and the open methods check the
        // switch themselves before launching a picker.
        if(swtnCustomBackGround.isChecked())
            btnnSelectBackGround.setBackground(getResources().getDrawable(R.drawable.button_theme));
        else
            btnnSelectBackGround.setBackground(getResources().getDrawable(R.drawable.button_theme_disable));

        if(swtnCustomFrameBackGround.isChecked())
            btnnSelectFrameBackGround.setBackground(getResources().getDrawable(R.drawable.button_theme));
        else
            btnnSelectFrameBackGround.setBackground(getResources().getDrawable(R.drawable.button_theme_disable));

        // The font name label is greyed out together with its button when the custom font switch
        // is off.
        if(swtnCustomFont.isChecked()){
            btnnSelectCustomFont.setBackground(getResources().getDrawable(R.drawable.button_theme));
            txvnCustomFont.setTextColor(getResources().getColor(R.color.colorBlack));
        }
        else{
            btnnSelectCustomFont.setBackground(getResources().getDrawable(R.drawable.button_theme_disable));
            txvnCustomFont.setTextColor(getResources().getColor(R.color.colorDimGray));
        }
    }

    private void fncOpenSelectImage(){
        // Does nothing while the custom background switch is off, which is why the button only
        // needs to look disabled.
        if(swtnCustomBackGround.isChecked()) {
            Intent iinpPhotoIntent = new Intent();
            // Any image type through GET_CONTENT, wrapped in a chooser; the result comes back
            // under PICK_BACKGROUND_IMAGE.
            iinpPhotoIntent.setType("image/*");
            iinpPhotoIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(iinpPhotoIntent, getResources().getString(R.string.frase_select_background_image)), PICK_BACKGROUND_IMAGE);
        }
    }

    private void fncOpenSelectFrameImage(){
        // Same flow as fncOpenSelectImage, but guarded by the frame switch and returned under
        // PICK_FRAME_IMAGE.
        if(swtnCustomFrameBackGround.isChecked()) {
            Intent iinpPhotoIntent = new Intent();
            iinpPhotoIntent.setType("image/*");
            iinpPhotoIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(iinpPhotoIntent, getResources().getString(R.string.frase_select_background_image)), PICK_FRAME_IMAGE);
        }
    }

    private void fncOpenSelectFont(){
        if(swtnCustomFont.isChecked()) {
            Intent iinpFontIntent = new Intent();
            // Any MIME type is accepted here because the extension is checked afterwards in
            // onActivityResult.
            iinpFontIntent.setType("*/*");
            iinpFontIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(iinpFontIntent, getResources().getString(R.string.frase_select_font_file)), PICK_FONT);
        }
    }

    //Import the font into the cache
    private boolean fncSaveFont2Cache(Uri puriUri, String pstrFileName){
        // Copies the picked content into the cache under the given name; try-with-resources closes
        // both streams, and any exception, including a failed open, returns false.
        try(
                InputStream iisrInputStream = getContentResolver().openInputStream(puriUri);
                OutputStream oosrOutputStream = new FileOutputStream(new File(getApplicationContext().getCacheDir()+"/"+pstrFileName));
            ){
                byte[] bytData = new byte[1024];
                int intCount;

                // read returns -1 at end of stream and, with a 1024-byte buffer, does not return 0
                // before that, so the loop copies everything.
                while ((intCount = iisrInputStream.read(bytData)) > 0) {
                    oosrOutputStream.write(bytData, 0, intCount);
                }
                return true;
        } catch (Exception ptwException){
            return false;
        }
    }

    //Save the picture to the cache
    private File fncSaveImage2Cache(Bitmap pbmpImageToSave, String pstrFileName){
        // Writes the bitmap as a JPEG at quality 100 into the cache under the given name,
        // replacing any earlier file, and returns the target File whether or not the write
        // succeeded; an IOException is only logged.
        FileOutputStream fosrFileOutputStream = null;
        File fliFileToReturn = null;

        try{
            fliFileToReturn = new File(getApplicationContext().getCacheDir()+"/"+pstrFileName);
            fosrFileOutputStream = new FileOutputStream (fliFileToReturn);
            // JPEG has no alpha channel, so any transparency in the picked image is lost.
            pbmpImageToSave.compress(Bitmap.CompressFormat.JPEG, 100, fosrFileOutputStream);
            fosrFileOutputStream.close ();
        }catch ( IOException ptwException ){
            Log.e (TAG, "saveImgToCache error: "+pbmpImageToSave, ptwException );
        }
        return fliFileToReturn;
    }

    /*************************************************************************************************************************************
     ********************Arrangement of Chinese characters(vertical and horizontal)***********************************************************************
     *************************************************************************************************************************************/
    private void fncArrangement(){
        // The click listener runs after the radio is checked, so this reflects the new
        // orientation.
        boolean bolIsChecked = rdbnTextOrientationPortrait.isChecked();

        // Orientation feeds the overflow rule, so the warning is recomputed first, without its own
        // transition.
        subCheckExceedPaperSize(false);

        // Animates the arrangement row appearing or disappearing inside the main layout.
        TransitionManager.beginDelayedTransition(lnlnLayout);

        if(bolIsChecked)
            tbrnTextArrangement.setVisibility(View.VISIBLE);
        else
            tbrnTextArrangement.setVisibility(View.GONE);
    }

    //Show the note that does not apply to dotted pages
    private void fncDottedPage(boolean pbolIsDottedPage){
        // INVISIBLE keeps the note's space so the layout does not shift; this is called only from
        // the dotted-page switch handler.
        if(pbolIsDottedPage)
            txvnNotApplyDottedPage.setVisibility(View.VISIBLE);
        else
            txvnNotApplyDottedPage.setVisibility(View.INVISIBLE);
    }

    //Board color personality settings
    private void fncFrameColorPersonality(){
        // The custom color panel shows only for the custom option, and the transition animates the
        // change.
        TransitionManager.beginDelayedTransition(lnlnFrameColorPersonality);

        if(rdbnFrameColorPersonality.isChecked())
            lnlnFrameColorPersonality.setVisibility(View.VISIBLE);
        else
            lnlnFrameColorPersonality.setVisibility(View.GONE);
    }

    //Show the not-applicable note when radical or stroke order is on
    private void fncNotApply(){
        // Visible when either radical or stroke order is on, the same check ReadINI makes.
        boolean bolIsVisible = false;

        if(swtnRadical.isChecked())
            bolIsVisible = true;

        if(swtnStrokeOrder.isChecked())
            bolIsVisible = true;

        TransitionManager.beginDelayedTransition(tbrnNotApply);

        if(bolIsVisible)
            txvnNotApply.setVisibility(View.VISIBLE);
        else
            txvnNotApply.setVisibility(View.GONE);
    }

    //Check if it exceeds the paper size when the font size is selected
    private void subCheckExceedPaperSize(boolean pbolAnimation){
        // Example: size 30 on a landscape page with portrait text and the stroke frame checked
        // shows the warning; the same setup at size 20, or with page and text both landscape,
        // never does.
        boolean bolExceedPage = false;

        // The outer test needs a large size, 25 or 30, and crossed orientations: a landscape page
        // with portrait text, or a portrait page with landscape text.
        if((rdbnTextSize25.isChecked() || rdbnTextSize30.isChecked()) && ((rdbnPageOrientationLandscape.isChecked() && rdbnTextOrientationPortrait.isChecked()) ||
                (rdbnPageOrientationPortrait.isChecked() && rdbnTextOrientationLandscape.isChecked()))){
            if(rdbnFrameStroke.isChecked())
                bolExceedPage = true;

            // The correction area alone is not enough; it counts only together with the
            // double-deck switch.
            if(swtnCorrectionArea.isChecked() && swtnDoubleDeck.isChecked())
                bolExceedPage = true;
        }

        // Callers pass false during setup and reloads, true for changes made by the user.
        if(pbolAnimation)
            TransitionManager.beginDelayedTransition(tbrnExceedPage);

        if(bolExceedPage)
            txvnExceedPage.setVisibility(View.VISIBLE);
        else
            txvnExceedPage.setVisibility(View.GONE);
    }

    //Show the indication when the dotted full page is on
    private void fncPhoneticFullPage(){
        // Shows the indication panel only while the dotted full-page switch is on, with a
        // transition.
        boolean bolIsChecked = swtnDotFullPage.isChecked();

        TransitionManager.beginDelayedTransition(lnlnIndication);

        if(bolIsChecked)
            lnlnIndication.setVisibility(View.VISIBLE);
        else
            lnlnIndication.setVisibility(View.GONE);
    }

    /**
     * Three independent checks, one per request code; each needs RESULT_OK and a data Uri, so a
     * cancelled picker changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_BACKGROUND_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uriFilePath = data.getData();
            try {
                // Decoded at full size, saved under the cache name fncReadPDFbgImage reads on the
                // next opening, then previewed.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uriFilePath);
                fncSaveImage2Cache(bitmap, clsComun.strPDFVocabularybgFileName);
                imvnBackGround.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == PICK_FRAME_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uriFilePath = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uriFilePath);
                // The frame image uses its own cache name, so it never overwrites the page
                // background.
                fncSaveImage2Cache(bitmap, clsComun.strPDFVocabularyFramebgFileName);
                imvnFrameBackGround.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == PICK_FONT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uriFilePath = data.getData();
            try {
                //A content Uri's path may hold only an id: the picked file's name then comes from its provider
                String strFontPath = clsFunctions.fncGetFileName(this, uriFilePath);
                // The extension is taken from the last dot, so Kai.ttf gives .ttf; a name with no
                // dot makes substring(-1) throw, and the catch shows the ttf-only message.
                String strExtension = strFontPath.substring(strFontPath.lastIndexOf("."));

                // The comparison is case-sensitive, so an extension written as .TTF is rejected.
                if(strExtension.equals(".ttf")){
                    // The font is cached under one fixed name, so a new import replaces the
                    // previous one.
                    if(fncSaveFont2Cache(data.getData(), clsComun.strPDFVocabularyFontFileName)){
                        File fliFontFile = new File(strFontPath);

                        // Only the display name is kept, File.getName dropping any directory part,
                        // and it is stored so ReadINI shows it on the next opening.
                        txvnCustomFont.setText(fliFontFile.getName());
                        clsnSharedPreferences.fncWriteString(clsComun.strShpFontFileName, txvnCustomFont.getText().toString());
                        Toast.makeText(SettingActivity.this, getResources().getString(R.string.para_file_apply_success), Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(SettingActivity.this, getResources().getString(R.string.para_file_cannot_apply), Toast.LENGTH_SHORT).show();
                }else
                    Toast.makeText(SettingActivity.this, getResources().getString(R.string.para_only_accept_ttf_file), Toast.LENGTH_SHORT).show();

            } catch (Exception pexException) {
                Toast.makeText(SettingActivity.this, getResources().getString(R.string.para_only_accept_ttf_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /********************************************************************Rewarded ad button***********************************************************************/
    View.OnClickListener lvwnInterstitialAdsOnClick = new View.OnClickListener() {
        // Each tap starts a new load; the non-cancelable progress dialog stands over the screen
        // while the load runs.
        public void onClick(View pvwView) {
            subPlayRewardAds();
        }
    };

    /********************************************************************The setting primary key clicks on the event to improve the data storage效能***********************************************************************/
    View.OnClickListener lvwnSettingOnClick = new View.OnClickListener() {
        // Dispatches on view id. For radios and switches the click arrives after the state change,
        // so isChecked returns the new value; each case writes its preference immediately and then
        // updates any dependent view.
        public void onClick(View pvwView) {
            switch (pvwView.getId()) {
                case R.id.swtDotFullPage:
                    // The dotted page drives two dependent views: the not-apply note and the
                    // indication panel.
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpDotFullPage,swtnDotFullPage.isChecked());
                    fncDottedPage(swtnDotFullPage.isChecked());
                    fncPhoneticFullPage();
                    break;
                case R.id.txvClickViewVideo:
                    // Opens the tutorial video in whatever app handles the link.
                    Intent iinpInternet = new Intent(Intent.ACTION_VIEW, Uri.parse("https://video.example/tutorial?t=125"));
                    startActivity(iinpInternet);
                    break;
                case R.id.rdbAllCount:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpLimitCountType, false);
                    break;
                case R.id.rdbLimitCount:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpLimitCountType, true);
                    break;
                // Frame codes: 0 Cuadro, 1 Triangulo, 2 Suma, 3 Cruz, 4 Boca, 5 BocaTriangulo, 6
                // BocaSuma, 7 BocaCruz, 8 Stroke, 9 None. The Boca-type choices and None clear the
                // Cuadro group, the others clear the Boca group, so one frame stays checked across
                // both groups.
                case R.id.rdbFrameBoca:
                    rdgnFrameCuadro.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 4);
                    break;
                case R.id.rdbFrameCuadro:
                    rdgnFrameBoca.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 0);
                    break;
                case R.id.rdbFrameTriangulo:
                    rdgnFrameBoca.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 1);
                    break;
                case R.id.rdbFrameStroke:
                    rdgnFrameBoca.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 8);
                    break;
                case R.id.rdbFrameNone:
                    rdgnFrameCuadro.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 9);
                    break;
                case R.id.rdbFrameBocaCruz:
                    rdgnFrameCuadro.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 7);
                    break;
                case R.id.rdbFrameBocaTriangulo:
                    rdgnFrameCuadro.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 5);
                    break;
                case R.id.rdbFrameBocaSuma:
                    rdgnFrameCuadro.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 6);
                    break;
                case R.id.rdbFrameSuma:
                    rdgnFrameBoca.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 2);
                    break;
                case R.id.rdbFrameCruz:
                    rdgnFrameBoca.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 3);
                    break;
                // Image buttons check their radio in code, which fires lcmbnCuadroOnCheckedChange
                // for the highlight but not this click listener, so the frame code is written here
                // as well.
                case R.id.imbFrameCuadro:
                    rdgnFrameBoca.clearCheck();
                    rdbnFrameCuadro.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 0);
                    break;
                case R.id.imbFrameTriangulo:
                    rdgnFrameBoca.clearCheck();
                    rdbnFrameTriangulo.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 1);
                    break;
                case R.id.imbFrameSuma:
                    rdgnFrameBoca.clearCheck();
                    rdbnFrameSuma.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 2);
                    break;
                case R.id.imbFrameCruz:
                    rdgnFrameBoca.clearCheck();
                    rdbnFrameCruz.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 3);
                    break;
                case R.id.imbFrameBoca:
                    rdgnFrameCuadro.clearCheck();
                    rdbnFrameBoca.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 4);
                    break;
                case R.id.imbFrameBocaTriangulo:
                    rdgnFrameCuadro.clearCheck();
                    rdbnFrameBocaTriangulo.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 5);
                    break;
                case R.id.imbFrameBocaSuma:
                    rdgnFrameCuadro.clearCheck();
                    rdbnFrameBocaSuma.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 6);
                    break;
                case R.id.imbFrameBocaCruz:
                    rdgnFrameCuadro.clearCheck();
                    rdbnFrameBocaCruz.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 7);
                    break;
                case R.id.imbFrameStroke:
                    rdgnFrameBoca.clearCheck();
                    rdbnFrameStroke.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 8);
                    break;
                case R.id.imbFrameNone:
                    rdgnFrameCuadro.clearCheck();
                    rdbnFrameNone.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrame, 9);
                    break;
                case R.id.imvFrameBackGround:
                case R.id.btnSelectFrameBackGround:
                    // The open method returns without action while the frame switch is off.
                    fncOpenSelectFrameImage();
                    break;
                case R.id.btnOpenDownloader:
                    //Open the stroke font downloader
                    clsFunctions.fncStartActivityFade(SettingActivity.this, DownloaderStrokeOrderActivity.class);
                    break;
                case R.id.imvBackGround:
                case R.id.btnSelectBackGround:
                    fncOpenSelectImage();
                    break;
                case R.id.btnSelectCustomFont:
                    fncOpenSelectFont();
                    break;
                // Sizes 05, 15 and 25 clear rdgnTextSizeZero; 10, 20 and 30 clear
                // rdgnTextSizeFive. The stored code runs 0 to 5 in size order, and each size
                // change rechecks the overflow warning.
                case R.id.rdbTextSize05:
                    rdgnTextSizeZero.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpTextSize, 0);
                    subCheckExceedPaperSize(true);
                    break;
                case R.id.rdbTextSize10:
                    rdgnTextSizeFive.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpTextSize, 1);
                    subCheckExceedPaperSize(true);
                    break;
                case R.id.rdbTextSize15:
                    rdgnTextSizeZero.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpTextSize, 2);
                    subCheckExceedPaperSize(true);
                    break;
                case R.id.rdbTextSize20:
                    rdgnTextSizeFive.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpTextSize, 3);
                    subCheckExceedPaperSize(true);
                    break;
                case R.id.rdbTextSize25:
                    rdgnTextSizeZero.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpTextSize, 4);
                    subCheckExceedPaperSize(true);
                    break;
                case R.id.rdbTextSize30:
                    rdgnTextSizeFive.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpTextSize, 5);
                    subCheckExceedPaperSize(true);
                    break;
                // Pinyin codes 0 initial, 1 upper, 2 lower, matching ReadINI.
                case R.id.rdbPinYinInitial:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpPinYinType, 0);
                    break;
                case R.id.rdbPinYinUpper:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpPinYinType, 1);
                    break;
                case R.id.rdbPinYinLower:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpPinYinType, 2);
                    break;
                // fncArrangement reads the new orientation from the radio, not from the preference
                // written afterwards; the indication text and its alignment depend on the
                // orientation.
                case R.id.rdbTextOrientationLandscape:
                    fncArrangement();
                    txvnIndication.setText(getResources().getString(R.string.ext_phonetic_pinyin_apply_on_all_asterisk));
                    txvnIndication.setGravity(Gravity.RIGHT);
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpTextOrientationPortrait, false);
                    break;
                case R.id.rdbTextOrientationPortrait:
                    fncArrangement();
                    txvnIndication.setText(getResources().getString(R.string.ext_phonetic_apply_on_all_asterisk));
                    txvnIndication.setGravity(Gravity.CENTER);
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpTextOrientationPortrait, true);
                    break;
                case R.id.rdbTextArrangementLeft2Right:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpTextArrangementLeft2Right, true);
                    break;
                case R.id.rdbTextArrangementRight2Left:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpTextArrangementLeft2Right, false);
                    break;
                case R.id.rdbDoubleCorrectionArea:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpDoubleCorrectionArea, true);
                    break;
                case R.id.rdbSingleCorrectionArea:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpDoubleCorrectionArea, false);
                    break;
                // Page orientation feeds the overflow rule, so it is rechecked; paper size does
                // not take part in it.
                case R.id.rdbPageOrientationLandscape:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpPageOrientationLandscape, true);
                    subCheckExceedPaperSize(true);
                    break;
                case R.id.rdbPageOrientationPortrait:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpPageOrientationLandscape, false);
                    subCheckExceedPaperSize(true);
                    break;
                case R.id.rdbPageA4:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpPageLetter, false);
                    break;
                case R.id.rdbPageLetter:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpPageLetter, true);
                    break;
                // Double deck matters to the overflow rule together with the correction area.
                case R.id.swtDoubleDeck:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpDoubleDeck, swtnDoubleDeck.isChecked());
                    subCheckExceedPaperSize(true);
                    break;
                case R.id.swtSolidWord:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSolidWord, swtnSolidWord.isChecked());
                    break;
                case R.id.swtName:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpName, swtnName.isChecked());
                    break;
                case R.id.swtDate:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpDate, swtnDate.isChecked());
                    break;
                case R.id.swtPage:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpPage, swtnPage.isChecked());
                    break;
                case R.id.swtTranslation:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpTranslation, swtnTranslation.isChecked());
                    break;
                case R.id.swtPhonetic:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpPhonetic, swtnPhonetic.isChecked());
                    break;
                case R.id.swtPinYin:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpPinYin, swtnPinYin.isChecked());
                    // The pinyin style radios follow the switch's new state.
                    fncSetRadioGroupEnable(rdgnPinYIn, swtnPinYin.isChecked());
                    break;
                case R.id.swtRadical:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpRadical, swtnRadical.isChecked());
                    fncNotApply();
                    break;
                case R.id.swtStrokeOrder:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpStrokeOrder, swtnStrokeOrder.isChecked());
                    fncNotApply();
                    break;
                case R.id.swtHideSystemWatermark:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpHideSystemWatermark, swtnHideSystemWatermark.isChecked());
                    break;
                case R.id.swtCustomWatermark:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCustomWatermark, swtnCustomWatermark.isChecked());
                    // The corner text boxes are editable only while the custom watermark is on.
                    edtnLeftBottom.setEnabled(swtnCustomWatermark.isChecked());
                    edtnRightBottom.setEnabled(swtnCustomWatermark.isChecked());
                    break;
                case R.id.swtRemoveInfo:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpRemoveInfo, swtnRemoveInfo.isChecked());
                    break;
                case R.id.swtCustomBackGround:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCustomBackGround, swtnCustomBackGround.isChecked());
                    // Refreshes the button look; the picker itself is guarded by the same switch.
                    fncCheckSelectButtonStatus();
                    break;
                case R.id.swtCustomFrameBackGround:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCustomFrameBackGround, swtnCustomFrameBackGround.isChecked());
                    fncCheckSelectButtonStatus();
                    break;
                case R.id.swtCustomFont:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCustomFont, swtnCustomFont.isChecked());
                    fncCheckSelectButtonStatus();
                    break;
                case R.id.swtCorrectionArea:
                    // Writes the flag, enables or disables the single or double choice, then
                    // rechecks the overflow rule that depends on it.
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCorrectionArea, swtnCorrectionArea.isChecked());
                    fncSetRadioGroupEnable(rdgnCorrectionArea, swtnCorrectionArea.isChecked());
                    subCheckExceedPaperSize(true);
                    break;
                case R.id.txvFontColor:
                    // The clicked swatch is passed so the picker updates that view's tag and
                    // background under the matching preference key.
                    fncColorPicker(((TextView) pvwView), clsComun.strShpFontColor);
                    break;
                case R.id.txvFrameColor:
                    fncColorPicker(((TextView) pvwView), clsComun.strShpFrameColor);
                    break;
                case R.id.rdbFrameColorBlack:
                    // Color codes: 0 black, 1 green, 2 blue, 3 red, 4 custom, the same mapping
                    // ReadINI uses; each choice re-evaluates whether the custom color panel shows.
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrameColorOption, 0);
                    fncFrameColorPersonality();
                    break;
                case R.id.rdbFrameColorBlue:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrameColorOption, 2);
                    fncFrameColorPersonality();
                    break;
                case R.id.rdbFrameColorGreen:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrameColorOption, 1);
                    fncFrameColorPersonality();
                    break;
                case R.id.rdbFrameColorPersonality:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrameColorOption, 4);
                    fncFrameColorPersonality();
                    break;
                case R.id.rdbFrameColorRed:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpFrameColorOption, 3);
                    fncFrameColorPersonality();
                    break;
            }
        }
    };

    /********************************************************************邊框的不透明度***********************************************************************/
    SeekBar.OnSeekBarChangeListener lskbnOnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
        // Updates the percentage label on each change, whether from the user or from setProgress;
        // nothing is stored until the drag ends.
        @Override
        public void onProgressChanged(SeekBar pskbSeekBar, int pintProgress, boolean pbolFromUser) {
            switch (pskbSeekBar.getId()) {
                case R.id.skbBackGroundOpacity:
                    // A progress of 75 shows as 75%.
                    txvnBackGroundOpacityValue.setText(String.valueOf(pintProgress) + "%");
                    break;
                case R.id.skbFrameOpacity:
                    txvnFrameOpacityValue.setText(String.valueOf(pintProgress) + "%");
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar pskbSeekBar) {

        }

        // Stores both bars when either one is released; the bar not touched just rewrites its
        // current value.
        @Override
        public void onStopTrackingTouch(SeekBar pskbSeekBar) {
            clsnSharedPreferences.fncWriteInt(clsComun.strShpFrameOpacity, skbnFrameOpacity.getProgress());
            clsnSharedPreferences.fncWriteInt(clsComun.strShpBackGroundOpacity, skbnBackGroundOpacity.getProgress());
        }
    };

    /********************************************************************主設置的旁邊***********************************************************************/
    View.OnClickListener lvwnSettingGroupOnClick = new View.OnClickListener() {
        // Accordion: closes all three groups and resets every arrow, then reopens the tapped group
        // unless it was the open one, in which case all stay closed.
        public void onClick(View pvwView) {
            // One transition covers all the visibility changes that follow.
            TransitionManager.beginDelayedTransition(lnlnLayout);

            scvnSetting.setVisibility(View.GONE);
            scvnWatermark.setVisibility(View.GONE);
            scvnFile.setVisibility(View.GONE);

            txvnSettingSymbol.animate().setDuration(500).rotation(0).start();
            txvnWatermarkSymbol.animate().setDuration(500).rotation(0).start();
            txvnFileSymbol.animate().setDuration(500).rotation(0).start();

            switch (pvwView.getId()) {
                case R.id.txvSettingSymbol:
                case R.id.txvSetting:
                    // Example: with settings open (0), a tap closes it and sets -1; a second tap
                    // reopens it and sets 0. Tapping Watermark while settings is open closes
                    // settings and opens watermark with 1.
                    if (intGroupVisible == 0)
                        intGroupVisible = -1;
                    else {
                        txvnSettingSymbol.animate().setDuration(500).rotation(180).start();
                        scvnSetting.setVisibility(View.VISIBLE);
                        intGroupVisible = 0;
                    }
                    break;
                case R.id.txvWatermarkSymbol:
                case R.id.txvWatermark:
                    if (intGroupVisible == 1)
                        intGroupVisible = -1;
                    else {
                        txvnWatermarkSymbol.animate().setDuration(500).rotation(180).start();
                        scvnWatermark.setVisibility(View.VISIBLE);
                        intGroupVisible = 1;
                    }
                    break;
                case R.id.txvFileSymbol:
                case R.id.txvFile:
                    if (intGroupVisible == 2)
                        intGroupVisible = -1;
                    else {
                        txvnFileSymbol.animate().setDuration(500).rotation(180).start();
                        scvnFile.setVisibility(View.VISIBLE);
                        intGroupVisible = 2;
                    }
                    break;
            }
        }
    };

    /********************************************************************Frame選項的選擇***********************************************************************/
    CompoundButton.OnCheckedChangeListener lcmbnCuadroOnCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        // Fires for both checking and unchecking, including from setChecked and clearCheck; only a
        // newly checked button changes the highlights.
        @Override
        public void onCheckedChanged(CompoundButton pcmbCompoundButton, boolean pboIsChecked) {
            if (pboIsChecked) {
                // Dims all ten previews first, so only the checked frame ends at full opacity.
                imbnFrameCuadro.setAlpha(0.5F);
                imbnFrameTriangulo.setAlpha(0.5F);
                imbnFrameSuma.setAlpha(0.5F);
                imbnFrameCruz.setAlpha(0.5F);
                imbnFrameBoca.setAlpha(0.5F);
                imbnFrameBocaTriangulo.setAlpha(0.5F);
                imbnFrameBocaSuma.setAlpha(0.5F);
                imbnFrameBocaCruz.setAlpha(0.5F);
                imbnFrameStroke.setAlpha(0.5F);
                imbnFrameNone.setAlpha(0.5F);

                switch (pcmbCompoundButton.getId()) {
                    case R.id.rdbFrameCuadro:
                        imbnFrameCuadro.setAlpha(1.0F);
                        break;
                    case R.id.rdbFrameTriangulo:
                        imbnFrameTriangulo.setAlpha(1.0F);
                        break;
                    case R.id.rdbFrameSuma:
                        imbnFrameSuma.setAlpha(1.0F);
                        break;
                    case R.id.rdbFrameCruz:
                        imbnFrameCruz.setAlpha(1.0F);
                        break;
                    case R.id.rdbFrameBoca:
                        imbnFrameBoca.setAlpha(1.0F);
                        break;
                    case R.id.rdbFrameBocaTriangulo:
                        imbnFrameBocaTriangulo.setAlpha(1.0F);
                        break;
                    case R.id.rdbFrameBocaSuma:
                        imbnFrameBocaSuma.setAlpha(1.0F);
                        break;
                    case R.id.rdbFrameBocaCruz:
                        imbnFrameBocaCruz.setAlpha(1.0F);
                        break;
                    case R.id.rdbFrameStroke:
                        imbnFrameStroke.setAlpha(1.0F);
                        break;
                    case R.id.rdbFrameNone:
                        imbnFrameNone.setAlpha(1.0F);
                        break;
                }
            }

            //The exceed-page warning depends on the stroke frame, checked or not
            if (pcmbCompoundButton.getId() == R.id.rdbFrameStroke)
                subCheckExceedPaperSize(true);
        }
    };
}
