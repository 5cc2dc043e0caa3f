/*
 * Settings screen for the calligraphy exercise-book PDF. It loads every stored option into its
 * controls, then writes each change straight back through clsSharedPreferences as the user clicks,
 * types or drags, so there is no separate save step. onCreate binds the views and registers the
 * listeners before ReadINI runs, so the checked-change listeners repaint the style and frame icons
 * while stored values are restored. Custom background, frame background and font files are picked
 * through system choosers and copied into the app cache under fixed names from clsComun. A
 * rewarded-ad counter is kept in Paper storage, and three collapsible sections are switched by a
 * handler that tracks the open one in intGroupVisible.
 */
package com.melrizo.chineseexercisebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.Log;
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

/**
 * Apart from view references and intGroupVisible, the class keeps no settings of its own. The
 * preference store holds the values, and every handler both updates views and writes the matching
 * key.
 */
public class CalligraphySettingActivity extends AppCompatActivity {

    /**
     * Static, so one store object is shared by every instance and can be reached without one.
     * onCreate replaces it each time the screen is created, and every handler reads it through
     * this field, so it must be assigned before ReadINI runs.
     */
    public static clsSharedPreferences
            clsnSharedPreferences;
    /**
     * Most options come in pairs backed by one boolean key. ReadINI checks the button matching a
     * true value and, when that button stays unchecked, checks its partner, so a false value still
     * shows a selection. Frame colour, character count, font style and frame style buttons instead
     * map to small integer codes written by lvwnSettingOnClick.
     */
    RadioButton rdbnPageLetter
            , rdbnPageA4
            , rdbnPageOrientationLandscape
            , rdbnPageOrientationPortrait
            , rdbnTextOrientationLandscape
            , rdbnTextOrientationPortrait
            , rdbnTextArrangementLeft2Right
            , rdbnTextArrangementRight2Left
            , rdbnOnce
            , rdbnRow
            , rdbnAllCount
            , rdbnLimitCount
            , rdbnCharacterCount1
            , rdbnCharacterCount2
            , rdbnCharacterCount3
            , rdbnCharacterCount4
            , rdbnCharacterCount5
            , rdbnCharacterCount6
            , rdbnFrameColorBlack
            , rdbnFrameColorBlue
            , rdbnFrameColorGreen
            , rdbnFrameColorRed
            , rdbnFrameColorPersonality
            , rdbnOutFrameKai
            , rdbnOutFrameLi
            , rdbnOutFrameXing
            , rdbnOutFrameZhuan
            , rdbnDotLine
            , rdbnFrameCuadro
            , rdbnFrameTriangulo
            , rdbnFrameSuma
            , rdbnFrameCruz
            , rdbnFrameBoca
            , rdbnFrameBocaTriangulo
            , rdbnFrameBocaSuma
            , rdbnFrameBocaCruz
            , rdbnFrameStroke
            , rdbnFrameNone;
    /**
     * Each switch mirrors one boolean key. lvwnSettingOnClick writes isChecked() after the click
     * has already toggled it, and the three custom-file switches also gate their select buttons.
     */
    Switch swtnName
            , swtnDate
            , swtnPage
            , swtnSolidWord
            , swtnHideSystemWatermark
            , swtnCustomWatermark
            , swtnCustomBackGround
            , swtnCustomFont
            , swtnCustomFrameBackGround;
    /**
     * txvnFontColor and txvnFrameColor keep their current colour as an Integer tag, which
     * fncSetFontColorColors paints as the background and fncColorPicker reads back. The three
     * Symbol views are arrows rotated to 180 degrees while their section is open.
     * txvnInterstitialAds shows the stored reward count, which fncAddAdsData later parses back
     * from the label text.
     */
    TextView
            txvnSetting
            , txvnWatermark
            , txvnFile
            , txvnSavePath
            , txvnSettingSymbol
            , txvnWatermarkSymbol
            , txvnFileSymbol
            , txvnFontColor
            , txvnFrameColor
            , txvnFrameOpacityValue
            , txvnBackGroundOpacityValue
            , txvnCustomFont
            , txvnOutFrameKai
            , txvnOutFrameZhuan
            , txvnOutFrameLi
            , txvnOutFrameXing
            , txvnDotLine
            , txvnInterstitialAds;
    /**
     * Their text is saved by clsEditTextOnTextChanged watchers attached in onCreate, not by click
     * handlers, and ReadINI fills them with the stored values.
     */
    EditText edtnLimitCount
            , edtnLeftBottom
            , edtnRightBottom
            , edtnFileName;
    LinearLayout lnlnLayout
            , lnlnFrameColorPersonality;
    TableRow tbrnTextArrangement;
    /**
     * The select buttons stay clickable at all times; fncCheckSelectButtonStatus changes only
     * their background.
     */
    Button btnnOpenDownloader
            , btnnSelectBackGround
            , btnnSelectFrameBackGround
            , btnnSelectCustomFont
            , btnnInterstitialAds;
    /**
     * Previews of the cached background and frame images. Clicking a preview opens the same
     * chooser as its select button.
     */
    ImageView imvnBackGround
            , imvnFrameBackGround;
    /**
     * The three collapsible sections, numbered 0, 1 and 2 in this order by intGroupVisible.
     */
    ScrollView scvnSetting
            , scvnWatermark
            , scvnFile;
    /**
     * Key under which Paper stores the reward count, kept as a string.
     */
    String strSaveAdsDataKey = "MelriZo_code";

    /**
     * Preview icons beside the radio buttons. Clicking one checks its radio button and writes the
     * same code, and the checked-change listeners fade every icon except the selected one to half
     * alpha.
     */
    ImageButton imbnOutFrameKai
            , imbnOutFrameLi
            , imbnOutFrameXing
            , imbnOutFrameZhuan
            , imbnDotLine
            , imbnFrameCuadro
            , imbnFrameTriangulo
            , imbnFrameSuma
            , imbnFrameCruz
            , imbnFrameBoca
            , imbnFrameBocaTriangulo
            , imbnFrameBocaSuma
            , imbnFrameBocaCruz
            , imbnFrameStroke
            , imbnFrameNone;
    /**
     * One character-count choice and one frame choice are each spread across several RadioGroups.
     * A RadioGroup unchecks siblings only inside itself, so the handlers clear the other groups by
     * hand to keep a single button checked overall.
     */
    RadioGroup rdgnCharacterMax
            , rdgnCharacterCenter
            , rdgnCharacterMin
            , rdgnFrameBoca
            , rdgnFrameCuadro;
    /**
     * Progress is shown live as a percentage label and saved only when the user lifts a finger.
     */
    SeekBar skbnFrameOpacity
            , skbnBackGroundOpacity;
    /**
     * Index of the open section: 0 for settings, 1 for watermark, 2 for file, and -1 when all are
     * closed. lvwnSettingGroupOnClick uses it to decide whether a header click opens or closes its
     * section.
     */
    int intGroupVisible = 0;

    /**
     * Holds the last loaded rewarded ad. It is replaced on each load and set to null when loading
     * fails.
     */
    RewardedAd radRewarded;
    /**
     * Request codes passed to startActivityForResult, so that onActivityResult can tell which
     * chooser returned.
     */
    final int PICK_BACKGROUND_IMAGE = 1;
    final int PICK_FRAME_IMAGE = 2;
    final int PICK_FONT = 3;

    /**
     * Order matters here: views are bound, listeners are attached, the store is created, and only
     * then does ReadINI restore values, so the listeners react to the restored state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calligraphy_setting);

        // The action bar shows the launcher logo and an up arrow, and taps on the arrow arrive in
        // onOptionsItemSelected as android.R.id.home.
        ActionBar ablnToolbar = getSupportActionBar();
        ablnToolbar.setLogo(R.mipmap.ic_launcher);
        ablnToolbar.setDisplayShowHomeEnabled(true);
        ablnToolbar.setDisplayUseLogoEnabled(true);
        ablnToolbar.setDisplayHomeAsUpEnabled(true);//左上角的图标是否显示
        ablnToolbar.setSubtitle(getString(R.string.creator_info));
        ablnToolbar.setTitle(getString(R.string.frase_setting_calligraphy));

        // From Lollipop on, only the navigation bar is tinted. On older versions,
        // fncSetViewVisible gives each listed row a weight sum of 3 and removes its spacer view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
        } else {
            fncSetViewVisible(R.id.tbrSpace1, R.id.viwSpace1);
            fncSetViewVisible(R.id.tbrSpace2, R.id.viwSpace2);
            fncSetViewVisible(R.id.tbrSpace3, R.id.viwSpace3);
            fncSetViewVisible(R.id.tbrSpace7, R.id.viwSpace7);
            fncSetViewVisible(R.id.tbrSpace8, R.id.viwSpace8);
            fncSetViewVisible(R.id.tbrSpace9, R.id.viwSpace9);
            fncSetViewVisible(R.id.tbrSpace10, R.id.viwSpace10);
            fncSetViewVisible(R.id.tbrSpace12, R.id.viwSpace12);
        }

        tbrnTextArrangement = findViewById(R.id.tbrTextArrangement);
        btnnInterstitialAds = findViewById(R.id.btnInterstitialAds);
        btnnSelectBackGround = findViewById(R.id.btnSelectBackGround);
        btnnSelectFrameBackGround = findViewById(R.id.btnSelectFrameBackGround);
        btnnSelectCustomFont = findViewById(R.id.btnSelectCustomFont);
        btnnOpenDownloader = findViewById(R.id.btnOpenDownloader);
        txvnInterstitialAds = findViewById(R.id.txvInterstitialAds);

        rdbnAllCount = findViewById(R.id.rdbAllCount);
        rdbnLimitCount = findViewById(R.id.rdbLimitCount);
        rdbnPageLetter = findViewById(R.id.rdbPageLetter);
        rdbnPageA4 = findViewById(R.id.rdbPageA4);
        rdbnPageOrientationLandscape = findViewById(R.id.rdbPageOrientationLandscape);
        rdbnPageOrientationPortrait = findViewById(R.id.rdbPageOrientationPortrait);
        rdbnTextOrientationLandscape = findViewById(R.id.rdbTextOrientationLandscape);
        rdbnTextOrientationPortrait = findViewById(R.id.rdbTextOrientationPortrait);
        rdbnTextArrangementLeft2Right = findViewById(R.id.rdbTextArrangementLeft2Right);
        rdbnTextArrangementRight2Left = findViewById(R.id.rdbTextArrangementRight2Left);
        rdbnOnce = findViewById(R.id.rdbOnce);
        rdbnRow = findViewById(R.id.rdbRow);

        rdbnCharacterCount1 = findViewById(R.id.rdbCharacterCount1);
        rdbnCharacterCount2 = findViewById(R.id.rdbCharacterCount2);
        rdbnCharacterCount3 = findViewById(R.id.rdbCharacterCount3);
        rdbnCharacterCount4 = findViewById(R.id.rdbCharacterCount4);
        rdbnCharacterCount5 = findViewById(R.id.rdbCharacterCount5);
        rdbnCharacterCount6 = findViewById(R.id.rdbCharacterCount6);

        rdbnOutFrameKai = findViewById(R.id.rdbOutFrameKai);
        rdbnOutFrameLi = findViewById(R.id.rdbOutFrameLi);
        rdbnOutFrameXing = findViewById(R.id.rdbOutFrameXing);
        rdbnOutFrameZhuan = findViewById(R.id.rdbOutFrameZhuan);
        rdbnDotLine = findViewById(R.id.rdbDotLine);

        rdbnFrameCuadro = findViewById(R.id.rdbFrameCuadro);
        rdbnFrameTriangulo = findViewById(R.id.rdbFrameTriangulo);
        rdbnFrameSuma = findViewById(R.id.rdbFrameSuma);
        rdbnFrameCruz = findViewById(R.id.rdbFrameCruz);
        rdbnFrameBoca = findViewById(R.id.rdbFrameBoca);
        rdbnFrameBocaCruz = findViewById(R.id.rdbFrameBocaCruz);
        rdbnFrameBocaSuma = findViewById(R.id.rdbFrameBocaSuma);
        rdbnFrameBocaTriangulo = findViewById(R.id.rdbFrameBocaTriangulo);
        rdbnFrameStroke = findViewById(R.id.rdbFrameStroke);
        rdbnFrameNone = findViewById(R.id.rdbFrameNone);

        swtnName = findViewById(R.id.swtName);
        swtnDate = findViewById(R.id.swtDate);
        swtnPage = findViewById(R.id.swtPage);
        swtnSolidWord = findViewById(R.id.swtSolidWord);
        swtnHideSystemWatermark = findViewById(R.id.swtHideSystemWatermark);
        swtnCustomWatermark = findViewById(R.id.swtCustomWatermark);
        swtnCustomBackGround = findViewById(R.id.swtCustomBackGround);
        swtnCustomFrameBackGround = findViewById(R.id.swtCustomFrameBackGround);
        swtnCustomFont = findViewById(R.id.swtCustomFont);

        imbnDotLine = findViewById(R.id.imbDotLine);
        imbnOutFrameKai = findViewById(R.id.imbOutFrameKai);
        imbnOutFrameLi = findViewById(R.id.imbOutFrameLi);
        imbnOutFrameXing = findViewById(R.id.imbOutFrameXing);
        imbnOutFrameZhuan = findViewById(R.id.imbOutFrameZhuan);

        imbnFrameCuadro = findViewById(R.id.imbFrameCuadro);
        imbnFrameTriangulo = findViewById(R.id.imbFrameTriangulo);
        imbnFrameSuma = findViewById(R.id.imbFrameSuma);
        imbnFrameCruz = findViewById(R.id.imbFrameCruz);
        imbnFrameBoca = findViewById(R.id.imbFrameBoca);
        imbnFrameBocaCruz = findViewById(R.id.imbFrameBocaCruz);
        imbnFrameBocaSuma = findViewById(R.id.imbFrameBocaSuma);
        imbnFrameBocaTriangulo = findViewById(R.id.imbFrameBocaTriangulo);
        imbnFrameStroke = findViewById(R.id.imbFrameStroke);
        imbnFrameNone = findViewById(R.id.imbFrameNone);

        imvnBackGround = findViewById(R.id.imvBackGround);
        imvnFrameBackGround = findViewById(R.id.imvFrameBackGround);

        edtnLimitCount = findViewById(R.id.edtLimitCount);
        edtnLeftBottom = findViewById(R.id.edtLeftBottom);
        edtnRightBottom = findViewById(R.id.edtRightBottom);
        edtnFileName = findViewById(R.id.edtFileName);
        txvnSetting = findViewById(R.id.txvSetting);
        txvnWatermark = findViewById(R.id.txvWatermark);
        txvnFile = findViewById(R.id.txvFile);
        txvnSavePath = findViewById(R.id.txvSavePath);
        txvnSettingSymbol = findViewById(R.id.txvSettingSymbol);
        txvnWatermarkSymbol = findViewById(R.id.txvWatermarkSymbol);
        txvnFileSymbol = findViewById(R.id.txvFileSymbol);
        txvnFontColor = findViewById(R.id.txvFontColor);
        txvnFrameOpacityValue = findViewById(R.id.txvFrameOpacityValue);
        txvnBackGroundOpacityValue = findViewById(R.id.txvBackGroundOpacityValue);
        txvnCustomFont = findViewById(R.id.txvCustomFont);

        txvnOutFrameKai = findViewById(R.id.txvOutFrameKai);
        txvnOutFrameZhuan = findViewById(R.id.txvOutFrameZhuan);
        txvnOutFrameLi = findViewById(R.id.txvOutFrameLi);
        txvnOutFrameXing = findViewById(R.id.txvOutFrameXing);
        txvnDotLine = findViewById(R.id.txvDotLine);

        lnlnLayout = findViewById(R.id.lnlLayout);
        scvnSetting = findViewById(R.id.scvSetting);
        scvnWatermark = findViewById(R.id.scvWatermark);
        scvnFile = findViewById(R.id.scvFile);

        skbnFrameOpacity = findViewById(R.id.skbFrameOpacity);
        skbnBackGroundOpacity = findViewById(R.id.skbBackGroundOpacity);

        rdgnCharacterMax = findViewById(R.id.rdgCharacterMax);
        rdgnCharacterCenter = findViewById(R.id.rdgCharacterCenter);
        rdgnCharacterMin = findViewById(R.id.rdgCharacterMin);
        rdgnFrameBoca = findViewById(R.id.rdgFrameBoca);
        rdgnFrameCuadro = findViewById(R.id.rdgFrameCuadro);

        lnlnFrameColorPersonality = findViewById(R.id.lnlFrameColorPersonality);
        rdbnFrameColorBlack = findViewById(R.id.rdbFrameColorBlack);
        rdbnFrameColorBlue = findViewById(R.id.rdbFrameColorBlue);
        rdbnFrameColorGreen = findViewById(R.id.rdbFrameColorGreen);
        rdbnFrameColorPersonality = findViewById(R.id.rdbFrameColorPersonality);
        rdbnFrameColorRed = findViewById(R.id.rdbFrameColorRed);

        txvnFrameColor = findViewById(R.id.txvFrameColor);
        // Nearly every setting control shares lvwnSettingOnClick, which branches on the view id. A
        // new control needs both a registration here and a case in that handler.
        txvnFrameColor.setOnClickListener(lvwnSettingOnClick);

        // The reward button has its own listener, which only starts the rewarded-ad flow.
        btnnInterstitialAds.setOnClickListener(lvwnInterstitialAdsOnClick);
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
        swtnName.setOnClickListener(lvwnSettingOnClick);
        swtnDate.setOnClickListener(lvwnSettingOnClick);
        swtnPage.setOnClickListener(lvwnSettingOnClick);
        swtnSolidWord.setOnClickListener(lvwnSettingOnClick);
        swtnHideSystemWatermark.setOnClickListener(lvwnSettingOnClick);
        swtnCustomWatermark.setOnClickListener(lvwnSettingOnClick);
        swtnCustomBackGround.setOnClickListener(lvwnSettingOnClick);
        swtnCustomFrameBackGround.setOnClickListener(lvwnSettingOnClick);
        swtnCustomFont.setOnClickListener(lvwnSettingOnClick);

        rdbnOnce.setOnClickListener(lvwnSettingOnClick);
        rdbnRow.setOnClickListener(lvwnSettingOnClick);

        rdbnCharacterCount1.setOnClickListener(lvwnSettingOnClick);
        rdbnCharacterCount2.setOnClickListener(lvwnSettingOnClick);
        rdbnCharacterCount3.setOnClickListener(lvwnSettingOnClick);
        rdbnCharacterCount4.setOnClickListener(lvwnSettingOnClick);
        rdbnCharacterCount5.setOnClickListener(lvwnSettingOnClick);
        rdbnCharacterCount6.setOnClickListener(lvwnSettingOnClick);

        rdbnOutFrameKai.setOnClickListener(lvwnSettingOnClick);
        rdbnOutFrameLi.setOnClickListener(lvwnSettingOnClick);
        rdbnOutFrameXing.setOnClickListener(lvwnSettingOnClick);
        rdbnOutFrameZhuan.setOnClickListener(lvwnSettingOnClick);
        rdbnDotLine.setOnClickListener(lvwnSettingOnClick);
        txvnFontColor.setOnClickListener(lvwnSettingOnClick);

        imbnOutFrameKai.setOnClickListener(lvwnSettingOnClick);
        imbnOutFrameLi.setOnClickListener(lvwnSettingOnClick);
        imbnOutFrameXing.setOnClickListener(lvwnSettingOnClick);
        imbnOutFrameZhuan.setOnClickListener(lvwnSettingOnClick);
        imbnDotLine.setOnClickListener(lvwnSettingOnClick);

        rdbnFrameColorBlack.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameColorBlue.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameColorGreen.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameColorRed.setOnClickListener(lvwnSettingOnClick);
        rdbnFrameColorPersonality.setOnClickListener(lvwnSettingOnClick);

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

        // The checked-change listeners are attached before ReadINI so that its setChecked calls
        // repaint the icon highlights. setChecked does not fire the click listeners, so restoring
        // values writes nothing back through lvwnSettingOnClick.
        rdbnOutFrameKai.setOnCheckedChangeListener(lcmbnFontStyleOnCheckedChange);
        rdbnOutFrameLi.setOnCheckedChangeListener(lcmbnFontStyleOnCheckedChange);
        rdbnOutFrameXing.setOnCheckedChangeListener(lcmbnFontStyleOnCheckedChange);
        rdbnOutFrameZhuan.setOnCheckedChangeListener(lcmbnFontStyleOnCheckedChange);
        rdbnDotLine.setOnCheckedChangeListener(lcmbnFontStyleOnCheckedChange);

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

        // The watcher stores the field as an int under the limit-count key and is given 25 as its
        // default, the same default ReadINI reads with.
        edtnLimitCount.addTextChangedListener(new clsEditTextOnTextChanged(
                this
                , edtnLimitCount
                , clsComun.strShpCalligraphyLimitCount
                , clsEditTextOnTextChanged.WriteType.WriteInt
                , String.valueOf(clsComun.DEFAULT_PDF_COUNT)
        ));

        // The two watermark texts and the file name are stored as strings with an empty default.
        edtnLeftBottom.addTextChangedListener(new clsEditTextOnTextChanged(
                this
                , edtnLeftBottom
                , clsComun.strShpCalligraphyWatermarkLeftBottom
                , clsEditTextOnTextChanged.WriteType.WriteString
                , ""
        ));

        edtnRightBottom.addTextChangedListener(new clsEditTextOnTextChanged(
                this
                , edtnRightBottom
                , clsComun.strShpCalligraphyWatermarkRightBottom
                , clsEditTextOnTextChanged.WriteType.WriteString
                , ""
        ));

        edtnFileName.addTextChangedListener(new clsEditTextOnTextChanged(
                this
                , edtnFileName
                , clsComun.strShpCalligraphyFileName
                , clsEditTextOnTextChanged.WriteType.WriteString
                , ""
        ));

        // One listener serves both bars and branches on the bar id.
        skbnFrameOpacity.setOnSeekBarChangeListener(lskbnOnSeekBarChange);
        skbnBackGroundOpacity.setOnSeekBarChangeListener(lskbnOnSeekBarChange);

        // Both the section titles and their arrow symbols toggle the sections.
        txvnSetting.setOnClickListener(lvwnSettingGroupOnClick);
        txvnWatermark.setOnClickListener(lvwnSettingGroupOnClick);
        txvnFile.setOnClickListener(lvwnSettingGroupOnClick);
        txvnSettingSymbol.setOnClickListener(lvwnSettingGroupOnClick);
        txvnWatermarkSymbol.setOnClickListener(lvwnSettingGroupOnClick);
        txvnFileSymbol.setOnClickListener(lvwnSettingGroupOnClick);

        txvnOutFrameKai.setOnClickListener(lvwnSettingOnClick);
        txvnOutFrameLi.setOnClickListener(lvwnSettingOnClick);
        txvnOutFrameXing.setOnClickListener(lvwnSettingOnClick);
        txvnOutFrameZhuan.setOnClickListener(lvwnSettingOnClick);
        txvnDotLine.setOnClickListener(lvwnSettingOnClick);

        // Each label is built from the same index of three clsComun arrays in the form columns x
        // rows (characters); with 5 columns, 6 rows and a count of 30 it would read 5x6 (30). The
        // index matches the position code written when the button is clicked: 0 for the first
        // through 5 for the sixth.
        rdbnCharacterCount1.setText(String.format(
                "%1$sx%2$s (%3$s)"
                , clsComun.intCalligraphyColumnCount[0]
                , clsComun.intCalligraphyRowCount[0]
                , clsComun.intCalligraphyCharacterCount[0]));
        rdbnCharacterCount2.setText(String.format(
                "%1$sx%2$s (%3$s)"
                , clsComun.intCalligraphyColumnCount[1]
                , clsComun.intCalligraphyRowCount[1]
                , clsComun.intCalligraphyCharacterCount[1]));
        rdbnCharacterCount3.setText(String.format(
                "%1$sx%2$s (%3$s)"
                , clsComun.intCalligraphyColumnCount[2]
                , clsComun.intCalligraphyRowCount[2]
                , clsComun.intCalligraphyCharacterCount[2]));
        rdbnCharacterCount4.setText(String.format(
                "%1$sx%2$s (%3$s)"
                , clsComun.intCalligraphyColumnCount[3]
                , clsComun.intCalligraphyRowCount[3]
                , clsComun.intCalligraphyCharacterCount[3]));
        rdbnCharacterCount5.setText(String.format(
                "%1$sx%2$s (%3$s)"
                , clsComun.intCalligraphyColumnCount[4]
                , clsComun.intCalligraphyRowCount[4]
                , clsComun.intCalligraphyCharacterCount[4]));
        rdbnCharacterCount6.setText(String.format(
                "%1$sx%2$s (%3$s)"
                , clsComun.intCalligraphyColumnCount[5]
                , clsComun.intCalligraphyRowCount[5]
                , clsComun.intCalligraphyCharacterCount[5]));

        // The store must exist before ReadINI runs. The listeners registered above reach it only
        // once the user acts or ReadINI changes values.
        clsnSharedPreferences = new clsSharedPreferences(this);

        // ReadINI fills the controls first; then Paper is initialised and the reward count is
        // loaded into its label.
        ReadINI();
        fncInitAdsData();

        // The settings section starts as the open one (intGroupVisible is 0), so its arrow starts
        // rotated to match.
        txvnSettingSymbol.setRotation(180);

        // Shows the export folder with its main path prefix replaced by the main display name.
        txvnSavePath.setText(clsComun.strExportPDFCalligraphyPath.replace(clsComun.strExportPDFMainPath, clsComun.strExportPDFMainName));
        // The previews come from images copied into the cache on earlier picks. If no cached file
        // exists, each ImageView keeps its layout image.
        fncReadPDFbgImage(clsComun.strPDFCalligraphybgFileName, imvnBackGround);
        fncReadPDFbgImage(clsComun.strPDFCalligraphyFramebgFileName, imvnFrameBackGround);

        // A FileSetting extra set to true opens the file section alone and records index 2. When
        // the intent has no extras, getExtras() returns null; the resulting exception is swallowed
        // and the default layout stays.
        try {
            boolean blnFileSetting = getIntent().getExtras().getBoolean("FileSetting");
            if (blnFileSetting) {
                scvnSetting.setVisibility(View.GONE);
                scvnWatermark.setVisibility(View.GONE);
                scvnFile.setVisibility(View.VISIBLE);
                txvnSettingSymbol.setRotation(0);
                txvnFileSymbol.setRotation(180);
                intGroupVisible = 2;
            }
        } catch (Exception e) {
            //no extra data, skip
        }
    }

    /**
     * Refreshes the font icons every time the screen comes back, for example after
     * DownloaderFontActivity finishes, so a font that was just downloaded switches from its _dl
     * drawable to the plain one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fncSetFontDownloadIcon();
    }

    /**
     * Builds the path from the cache directory and strFile, decodes the image through the content
     * resolver and shows it. Decode errors are swallowed, so a damaged cache file just leaves the
     * previous image in place.
     */
    public void fncReadPDFbgImage(String strFile, ImageView image)  {
        File imgFile = new File(getApplicationContext().getCacheDir() + "/" + strFile);

        if(imgFile.exists()){
            Uri uri = Uri.fromFile(imgFile);
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                image.setImageBitmap(bitmap);
            } catch (Exception ex) {
                //画像読み込み失敗
            }
        }
    }

    /**
     * The inflated menu supplies the itmReset item that onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_setting_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the downloader only when the font file is absent; when it is present, nothing happens.
     * Every caller has already saved the style code, so the choice is kept whether or not the user
     * downloads.
     */
    private void fncOpenFontDownloader(String strFontName) {
        if (fncFontExist(strFontName)){
        } else {
            clsFunctions.fncStartActivityFade(this, DownloaderFontActivity.class);
        }
    }

    /**
     * A font counts as available when its .ttf file exists in the font folder under the files
     * directory. The name is used as given, so it must match the downloaded file name exactly.
     */
    private boolean fncFontExist(String strFontName){
        File fileFont = new File(getFilesDir() + "/font/" + strFontName + ".ttf");
        return fileFont.exists();
    }
    /**
     * Only the Zhuan, Li and Xing names are recognised, and any other name leaves the button
     * untouched. For a recognised name, the plain drawable is used when the font file exists and
     * the _dl drawable otherwise; for example, a missing Li font gives img_outframe_li_dl.
     */
    private void fncSetDownloadFontIcon(String strFontName, ImageButton imbnFont) {
        int intRID_Background = 0
                ,  intRID_BackgroundDL = 0;
        boolean blnFontCatched = false;

        if(strFontName.equals(clsComun.strFontZhuan)) {
            intRID_Background = R.drawable.img_outframe_zhuan;
            intRID_BackgroundDL = R.drawable.img_outframe_zhuan_dl;
            blnFontCatched = true;
        }else if (strFontName.equals(clsComun.strFontLi)) {
            intRID_Background = R.drawable.img_outframe_li;
            intRID_BackgroundDL = R.drawable.img_outframe_li_dl;
            blnFontCatched = true;
        }else if(strFontName.equals(clsComun.strFontXing)){
            intRID_Background = R.drawable.img_outframe_xing;
            intRID_BackgroundDL = R.drawable.img_outframe_xing_dl;
            blnFontCatched = true;
        }

        if (blnFontCatched) {
            if(fncFontExist(strFontName)){
                imbnFont.setImageDrawable(getResources().getDrawable(intRID_Background));
            } else {
                imbnFont.setImageDrawable(getResources().getDrawable(intRID_BackgroundDL));
            }
        }
    }

    /**
     * Kai and DotLine need no download, so only the three downloadable styles are refreshed.
     */
    private void fncSetFontDownloadIcon(){
        fncSetDownloadFontIcon(clsComun.strFontZhuan, imbnOutFrameZhuan);
        fncSetDownloadFontIcon(clsComun.strFontLi, imbnOutFrameLi);
        fncSetDownloadFontIcon(clsComun.strFontXing, imbnOutFrameXing);
    }

    /**
     * Sets the row's weight sum to 3 and removes the spacer from the layout with GONE. Both ids
     * must exist in the inflated layout, or findViewById returns null and the calls fail.
     */
    private void  fncSetViewVisible (int TableRowRID, int ViewRID){
        TableRow tbrnTarget = findViewById(TableRowRID);
        View viwnTarget = findViewById(ViewRID);
        tbrnTarget.setWeightSum(3);
        viwnTarget.setVisibility(View.GONE);
    }

    /**
     * Paper must be initialised with a context before book() is read, hence this order.
     */
    private void fncInitAdsData(){
        Paper.init(this);
        fncGetAdsData();
    }
    /**
     * A missing or empty stored value shows 0; otherwise the stored string is shown as it is.
     */
    private void fncGetAdsData(){
        String strAdsCount = Paper.book().read(strSaveAdsDataKey);

        if (TextUtils.isEmpty(strAdsCount)){
            txvnInterstitialAds.setText("0");
            return;
        } else {
            txvnInterstitialAds.setText(strAdsCount);
        }
    }
    /**
     * Adds the earned amount to the number in the label, caps the total at 50, stores it and
     * reloads the label. For example, a label of 45 and a reward of 10 give 55, which is capped to
     * 50, so 50 is stored and shown. The label text must parse as an int, or parseInt throws.
     */
    private void fncAddAdsData(int intCount){
        int intAdsCount = Integer.parseInt(txvnInterstitialAds.getText().toString()) + intCount;
        String strAdsCount;
        if(intAdsCount > 50){
            intAdsCount = 50;
        }

        strAdsCount = String.valueOf(intAdsCount);

        Paper.book().write(strSaveAdsDataKey, strAdsCount);
        fncGetAdsData();
    }

    /**
     * Restores every control from the preference store using built-in defaults, and is also called
     * after a reset. It uses only setChecked, setText and setProgress, so the click listeners
     * never run; the checked-change listeners, the seek-bar listener and the text watchers can.
     */
    private void ReadINI(){

        // On the first visit the flag is cleared and the file section is also made visible.
        if (clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphySettingFirstTime, true)) {
            clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphySettingFirstTime, false);
            scvnFile.setVisibility(View.VISIBLE);
        }

        // Each boolean restores one button of a pair. The fallback pass near the end of this
        // method checks the partner when this button stays unchecked.
        rdbnLimitCount.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyLimitCountType, true));
        rdbnPageLetter.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyPageLetter, true));
        rdbnPageOrientationLandscape.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyPageOrientationLandscape, false));
        rdbnTextOrientationPortrait.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyTextOrientationPortrait, true));
        rdbnTextArrangementLeft2Right.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyTextArrangementLeft2Right, false));
        rdbnOnce.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyEachCharacterOnce, true));

        swtnName.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyName, true));
        swtnDate.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyDate, true));
        swtnPage.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyPage, true));
        swtnSolidWord.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphySolidWord, false));
        swtnHideSystemWatermark.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyHideSystemWatermark, true));
        swtnCustomWatermark.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyCustomWatermark, false));
        swtnCustomBackGround.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyCustomBackGround, false));
        swtnCustomFrameBackGround.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyCustomFrameBackGround, false));
        swtnCustomFont.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpCalligraphyCustomFont, false));

        // The limit count defaults to 25, the watermark texts to empty, and the file name to
        // clsComun's calligraphy book name.
        edtnLimitCount.setText(String.valueOf(clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyLimitCount, clsComun.DEFAULT_PDF_COUNT)));
        edtnLeftBottom.setText(clsnSharedPreferences.fncReadString(clsComun.strShpCalligraphyWatermarkLeftBottom, ""));
        edtnRightBottom.setText(clsnSharedPreferences.fncReadString(clsComun.strShpCalligraphyWatermarkRightBottom, ""));
        edtnFileName.setText(clsnSharedPreferences.fncReadString(clsComun.strShpCalligraphyFileName, clsComun.strExerciseBookNameCalligraphy));

        // Both opacities default to 100 percent.
        skbnFrameOpacity.setProgress(clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyFrameOpacity, 100));
        skbnBackGroundOpacity.setProgress(clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyBackGroundOpacity, 100));

        // The custom font label shows the stored display name, or dashes when no font was ever
        // applied.
        txvnCustomFont.setText(clsnSharedPreferences.fncReadString(clsComun.strShpCalligraphyFontFileName, "-----"));

        // Colour option codes are 0 black, 1 green, 2 blue, 3 red and 4 custom. The default label
        // placed first makes any unknown code show black.
        switch (clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyFrameColorOption, 0)){
            default:
            case 0:
                rdbnFrameColorBlack.setChecked(true);
                break;
            case 1:
                rdbnFrameColorGreen.setChecked(true);
                break;
            case 2:
                rdbnFrameColorBlue.setChecked(true);
                break;
            case 3:
                rdbnFrameColorRed.setChecked(true);
                break;
            case 4:
                rdbnFrameColorPersonality.setChecked(true);
                break;
        }
        // Runs after the option is restored, so the custom colour panel is shown only when option
        // 4 is checked.
        fncFrameColorPersonality();
        // The tags hold the colours that fncSetFontColorColors paints and fncColorPicker edits.
        // The frame colour falls back to clsComun.intGoldColor.
        txvnFontColor.setTag(clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyFontColor, clsComun.intDefaultCalligraphyFontColor));
        txvnFrameColor.setTag(clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyFrameColor, clsComun.intGoldColor));

        fncSetFontColorColors(txvnFontColor);
        fncSetFontColorColors(txvnFrameColor);

        // The watermark fields are editable only while the custom watermark switch is on.
        edtnLeftBottom.setEnabled(swtnCustomWatermark.isChecked());
        edtnRightBottom.setEnabled(swtnCustomWatermark.isChecked());

        // All three groups are cleared first, because a reset can leave a button checked in a
        // group other than the one being restored.
        rdgnCharacterMax.clearCheck();
        rdgnCharacterCenter.clearCheck();
        rdgnCharacterMin.clearCheck();
        // Position codes 0 to 5 match the six count buttons. An unknown code falls to the default
        // label placed before case 2, so the third button is chosen, the same as the stored
        // default.
        switch (clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyPageCharacterCountPosition, 2)){

            case 0:
                rdbnCharacterCount1.setChecked(true);
                break;
            case 1:
                rdbnCharacterCount2.setChecked(true);
                break;
            default:
            case 2:
                rdbnCharacterCount3.setChecked(true);
                break;
            case 3:
                rdbnCharacterCount4.setChecked(true);
                break;
            case 4:
                rdbnCharacterCount5.setChecked(true);
                break;
            case 5:
                rdbnCharacterCount6.setChecked(true);
                break;
        }

        // Style codes are 0 Kai, 1 Zhuan, 2 Li, 3 Xing and 100 DotLine; unknown codes show Kai.
        switch (clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyFontStyle, 0)){
            default:
            case 0:
                rdbnOutFrameKai.setChecked(true);
                break;
            case 1:
                rdbnOutFrameZhuan.setChecked(true);
                break;
            case 2:
                rdbnOutFrameLi.setChecked(true);
                break;
            case 3:
                rdbnOutFrameXing.setChecked(true);
                break;
            case 100:
                rdbnDotLine.setChecked(true);
                break;
        }

        // Frame codes 0 to 9 follow the order of the cases below, and unknown codes show the first
        // frame. Both frame groups are cleared first, for the same reason as the count groups.
        int intFrameStyle = clsnSharedPreferences.fncReadInt(clsComun.strShpCalligraphyFrame, 0);
        rdgnFrameCuadro.clearCheck();
        rdgnFrameBoca.clearCheck();
        switch (intFrameStyle){
            default:
            case 0:
                rdbnFrameCuadro.setChecked(true);
                break;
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
        }

        // Fallback pass: when the stored value left the first button of a pair unchecked, its
        // partner is checked, so every pair always shows one choice.
        if (!rdbnLimitCount.isChecked()){
            rdbnAllCount.setChecked(true);
        }

        if (!rdbnPageLetter.isChecked()){
            rdbnPageA4.setChecked(true);
        }

        if (!rdbnPageOrientationLandscape.isChecked()){
            rdbnPageOrientationPortrait.setChecked(true);
        }

        // With landscape text orientation the arrangement row is hidden, and shown again for
        // portrait text (after a reset, say). This matches fncArrangement.
        if (!rdbnTextOrientationPortrait.isChecked()){
            rdbnTextOrientationLandscape.setChecked(true);
            tbrnTextArrangement.setVisibility(View.GONE);
        } else {
            tbrnTextArrangement.setVisibility(View.VISIBLE);
        }

        if (!rdbnTextArrangementLeft2Right.isChecked()){
            rdbnTextArrangementRight2Left.setChecked(true);
        }

        if (!rdbnOnce.isChecked()){
            rdbnRow.setChecked(true);
        }

        // Syncs the button looks with the three custom-file switches once those switches are
        // restored.
        fncCheckSelectButtonStatus();
    }

    /**
     * The tag must hold an Integer, or the cast throws.
     */
    private void fncSetFontColorColors(TextView txvTarget){
        txvTarget.setBackgroundColor((Integer)txvTarget.getTag());
    }

    /**
     * Opens a colour wheel seeded from the sender's tag. A tag of -1 or more, such as 5, is
     * replaced by 0 before seeding, while -2 or lower is used as it is. Only the accept button
     * applies a colour: it stores the choice under strKey, updates the tag and repaints. Live
     * selection and cancel change nothing.
     */
    private void fncColorPicker(TextView sender, String strKey){
        int intColor = Integer.parseInt(sender.getTag().toString());
        if (intColor >= -1){
            intColor = 0;
        }

        ColorPickerDialogBuilder
                .with(CalligraphySettingActivity.this)
                .setTitle(getResources().getString(R.string.frase_choose_font_color))
                .initialColor(intColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(20)
                .showColorPreview(true)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton(getResources().getString(R.string.char_accept), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                        clsnSharedPreferences.fncWriteInt(strKey, selectedColor);
                        sender.setTag(selectedColor);
                        fncSetFontColorColors(sender);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.char_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        //nothing
                    }
                })
                .build().show();
    }

    /**
     * Shows the saved toast and fades out. Settings were already written as each control changed,
     * so closing saves nothing itself. overridePendingTransition follows finish so that the fade
     * replaces the default exit animation.
     */
    private void  ReturnActivityWithAnimation(){
        Toast.makeText(this, getResources().getString(R.string.frase_save_success), Toast.LENGTH_SHORT).show();
        finish();
        overridePendingTransition (R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    /**
     * Back behaves the same as the up arrow.
     */
    @Override
    public void onBackPressed() {
        ReturnActivityWithAnimation();
    }

    /**
     * Handles the up arrow and the reset item; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ReturnActivityWithAnimation();
                return true;
            case R.id.itmReset:
                DialogInterface.OnClickListener lcmbConfirmRemoveOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button resets: all settings are removed, then ReadINI
                        // re-applies the built-in defaults to the controls.
                        if (which == DialogInterface.BUTTON_POSITIVE){
                            clsnSharedPreferences.fncRemoveAllSetting();
                            ReadINI();
                            Toast.makeText(CalligraphySettingActivity.this, getResources().getString(R.string.frase_setting_reset), Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                // The confirmation dialog comes from clsFunctions, and the listener above receives
                // its button presses.
                clsFunctions.fncShowAskMessageImportant(
                        this
                        , getResources().getString(R.string.char_ask)
                        , getResources().getString(R.string.para_reset_setting)
                        , lcmbConfirmRemoveOnClickListener
                );
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

     }
    /**
     * Shows a non-cancellable loading dialog, loads a rewarded ad and shows it as soon as it
     * arrives. The dialog is dismissed in the failure callback and before the ad is shown. The
     * count grows only in onUserEarnedReward, by the reward amount. Any exception thrown while
     * building the dialog or starting the load is swallowed.
     */
    private void subPlayRewardAds(){
        try {
            AlertDialog alrdProgress;
            alrdProgress = new SpotsDialog.Builder()
                    .setMessage(getResources().getString(R.string.frase_loading))
                    .setContext(CalligraphySettingActivity.this)
                    .setCancelable(false)
                    .setTheme(R.style.LASpotDialog)
                    .build();

            alrdProgress.show();

            // The load runs asynchronously and the callbacks below run later, so radRewarded is
            // set only once loading ends.
            RewardedAd.load(CalligraphySettingActivity.this, "ca-app-pub-0000000000000000/0000000000",
                    new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // On failure the previous ad is dropped, the dialog closes and a long
                            // error toast is shown.
                            radRewarded = null;
                            alrdProgress.dismiss();
                            Toast.makeText(CalligraphySettingActivity.this, getResources().getString(R.string.frase_loading_error), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            super.onAdLoaded(rewardedAd);
                            radRewarded = rewardedAd;

                            // The null check guards the show call, so an ad is shown only when the
                            // callback actually delivered one.
                            if (radRewarded != null) {
                                alrdProgress.dismiss();
                                Activity activityContext = CalligraphySettingActivity.this;
                                radRewarded.show(activityContext, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        // Handle the reward.
                                        Log.d("ContentValues", "The user earned the reward.");
                                        // The earned amount goes through fncAddAdsData, which caps
                                        // the stored total at 50.
                                        fncAddAdsData(rewardItem.getAmount());
                                    }
                                });
                            } else {
                                Log.d("ContentValues", "The rewarded ad wasn't ready yet.");
                            }
                        }
                    });
        }catch (Exception ex){
            // ignore
        }
    }

    /**
     * Only the look changes: the buttons stay clickable, and the chooser methods check the same
     * switches, so a greyed-out button simply does nothing when clicked. The font name label is
     * also dimmed while custom font is off.
     */
    private void fncCheckSelectButtonStatus(){
        if (swtnCustomBackGround.isChecked()){
            btnnSelectBackGround.setBackground(getResources().getDrawable(R.drawable.button_theme));
        } else {
            btnnSelectBackGround.setBackground(getResources().getDrawable(R.drawable.button_theme_disable));
        }

        if (swtnCustomFrameBackGround.isChecked()){
            btnnSelectFrameBackGround.setBackground(getResources().getDrawable(R.drawable.button_theme));
        } else {
            btnnSelectFrameBackGround.setBackground(getResources().getDrawable(R.drawable.button_theme_disable));
        }

        if (swtnCustomFont.isChecked()){
            btnnSelectCustomFont.setBackground(getResources().getDrawable(R.drawable.button_theme));
            txvnCustomFont.setTextColor(getResources().getColor(R.color.colorBlack));
        } else {
            btnnSelectCustomFont.setBackground(getResources().getDrawable(R.drawable.button_theme_disable));
            txvnCustomFont.setTextColor(getResources().getColor(R.color.colorDimGray));
        }
    }

    /**
     * Opens a chooser for any image type, but only while the custom background switch is on. The
     * result arrives in onActivityResult under PICK_BACKGROUND_IMAGE.
     */
    private void fncOpenSelectImage() {
        if (swtnCustomBackGround.isChecked()){
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.frase_select_background_image)), PICK_BACKGROUND_IMAGE);
        }
    }
    /**
     * Works like fncOpenSelectImage, but for the frame background, and returns under
     * PICK_FRAME_IMAGE.
     */
    private void fncOpenSelectFrameImage() {
        if (swtnCustomFrameBackGround.isChecked()) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.frase_select_background_image)), PICK_FRAME_IMAGE);
        }
    }
    private void fncOpenSelectFont() {
        if (swtnCustomFont.isChecked()) {
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.frase_select_font_file)), PICK_FONT);
        }
    }

    /**
     * Copies the picked content into the cache file named fileName in 1024-byte chunks, and
     * try-with-resources closes both streams. Any failure, including a null stream from the
     * resolver, returns false, and the caller then shows the cannot-apply message.
     */
    private boolean fncSaveFont2Cache (Uri inputData, String fileName){
        try (InputStream fontInputStream = getContentResolver().openInputStream(inputData);
             OutputStream fontOutputStream = new FileOutputStream(new File(getApplicationContext().getCacheDir() + "/" + fileName))) {

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while((length = fontInputStream.read(buffer)) > 0){
                fontOutputStream.write(buffer, 0, length);
            }

        } catch(Exception e) {
            return false;
        }
        return true;
    }
    /**
     * Writes the bitmap as JPEG at quality 100 into the cache, overwriting any earlier pick of the
     * same name. The File object is created before writing, so a write error is only logged and a
     * non-null File is still returned.
     */
    private File fncSaveImage2Cache(Bitmap image, String name) {
        File imageFile = null;

        try {
            imageFile = new File(getApplicationContext().getCacheDir() + "/" + name);
            FileOutputStream fos = new FileOutputStream(imageFile);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            Log.e("ContentValues", "saveImgToCache error: " + image, e);
        }

        return imageFile;
    }

    /**
     * Called from the click handler after the radio button has toggled, so isChecked already
     * reflects the new choice.
     */
    private void fncArrangement(){
       if(rdbnTextOrientationPortrait.isChecked()){
           tbrnTextArrangement.setVisibility(View.VISIBLE);
       } else {
           tbrnTextArrangement.setVisibility(View.GONE);
       }
    }

    /**
     * The delayed transition animates the custom colour panel in or out. The panel is visible only
     * while option 4 is checked.
     */
    private void fncFrameColorPersonality(){
        TransitionManager.beginDelayedTransition(lnlnFrameColorPersonality);
        if(rdbnFrameColorPersonality.isChecked()){
            lnlnFrameColorPersonality.setVisibility(View.VISIBLE);
        } else {
            lnlnFrameColorPersonality.setVisibility(View.GONE);
        }
    }

    /**
     * Every tap starts a fresh ad load; no loaded ad is kept for reuse.
     */
    View.OnClickListener lvwnInterstitialAdsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            subPlayRewardAds();
        }
    };


    /**
     * Click handler shared by nearly every setting control. By the time it runs, a radio button or
     * switch has already toggled, so isChecked gives the new state. Each case writes one key.
     * Image buttons and labels check their radio button themselves, because setChecked does not
     * call this handler again.
     */
    View.OnClickListener lvwnSettingOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Each pair writes one boolean: true for the first button of the pair and false
                // for its partner, matching ReadINI's fallback pass.
                case R.id.rdbAllCount:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyLimitCountType, false);
                    break;
                case R.id.rdbLimitCount:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyLimitCountType, true);
                    break;

                case R.id.rdbPageLetter:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyPageLetter, true);
                    break;
                case R.id.rdbPageA4:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyPageLetter, false);
                    break;
                case R.id.rdbPageOrientationLandscape:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyPageOrientationLandscape, true);
                    break;
                case R.id.rdbPageOrientationPortrait:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyPageOrientationLandscape, false);
                    break;

                // The arrangement row is updated before saving, so it matches the new orientation.
                case R.id.rdbTextOrientationPortrait:
                    fncArrangement();
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyTextOrientationPortrait, true);
                    break;
                case R.id.rdbTextOrientationLandscape:
                    fncArrangement();
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyTextOrientationPortrait, false);
                    break;

                case R.id.rdbTextArrangementLeft2Right:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyTextArrangementLeft2Right, true);
                    break;
                case R.id.rdbTextArrangementRight2Left:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyTextArrangementLeft2Right, false);
                    break;

                case R.id.rdbOnce:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyEachCharacterOnce, true);
                    break;
                case R.id.rdbRow:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyEachCharacterOnce, false);
                    break;

                // The style codes here must match ReadINI's switch. The downloadable styles are
                // saved first, and then the downloader opens if their font file is absent.
                case R.id.rdbOutFrameXing:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFontStyle, 3);
                    fncOpenFontDownloader(clsComun.strFontXing);
                    break;
                case R.id.rdbOutFrameKai:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFontStyle, 0);
                    break;
                case R.id.rdbOutFrameLi:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFontStyle, 2);
                    fncOpenFontDownloader(clsComun.strFontLi);
                    break;
                case R.id.rdbOutFrameZhuan:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFontStyle, 1);
                    fncOpenFontDownloader(clsComun.strFontZhuan);
                    break;
                case R.id.rdbDotLine:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFontStyle, 100);
                    break;
                // The colour labels open the picker together with the key the chosen colour is
                // stored under.
                case R.id.txvFontColor:
                    fncColorPicker(txvnFontColor, clsComun.strShpCalligraphyFontColor);
                    break;
                case R.id.txvFrameColor:
                    fncColorPicker(txvnFrameColor, clsComun.strShpCalligraphyFrameColor);
                    break;
                // Every colour option re-evaluates the custom panel, so the panel closes when the
                // user leaves option 4.
                case R.id.rdbFrameColorBlack:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrameColorOption, 0);
                    fncFrameColorPersonality();
                    break;
                case R.id.rdbFrameColorGreen:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrameColorOption, 1);
                    fncFrameColorPersonality();
                    break;
                case R.id.rdbFrameColorBlue:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrameColorOption, 2);
                    fncFrameColorPersonality();
                    break;
                case R.id.rdbFrameColorRed:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrameColorOption, 3);
                    fncFrameColorPersonality();
                    break;
                case R.id.rdbFrameColorPersonality:
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrameColorOption, 4);
                    fncFrameColorPersonality();
                    break;
                // Each count button clears the two groups it does not belong to, judging by the
                // pairing here: buttons 1 and 2 clear Max and Center, 3 and 4 clear Max and Min,
                // and 5 and 6 clear Min and Center. The code written is the button's index counted
                // from 0.
                case R.id.rdbCharacterCount1:
                    rdgnCharacterMax.clearCheck();
                    rdgnCharacterCenter.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyPageCharacterCountPosition, 0);
                    break;
                case R.id.rdbCharacterCount2:
                    rdgnCharacterMax.clearCheck();
                    rdgnCharacterCenter.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyPageCharacterCountPosition, 1);
                    break;
                case R.id.rdbCharacterCount3:
                    rdgnCharacterMax.clearCheck();
                    rdgnCharacterMin.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyPageCharacterCountPosition, 2);
                    break;
                case R.id.rdbCharacterCount4:
                    rdgnCharacterMax.clearCheck();
                    rdgnCharacterMin.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyPageCharacterCountPosition, 3);
                    break;
                case R.id.rdbCharacterCount5:
                    rdgnCharacterMin.clearCheck();
                    rdgnCharacterCenter.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyPageCharacterCountPosition, 4);
                    break;
                case R.id.rdbCharacterCount6:
                    rdgnCharacterMin.clearCheck();
                    rdgnCharacterCenter.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyPageCharacterCountPosition, 5);
                    break;
                // The image previews and their select buttons open the same chooser.
                case R.id.imvBackGround:
                case R.id.btnSelectBackGround:
                    fncOpenSelectImage();
                    break;
                case R.id.imvFrameBackGround:
                case R.id.btnSelectFrameBackGround:
                    fncOpenSelectFrameImage();
                    break;
                case R.id.btnSelectCustomFont:
                    fncOpenSelectFont();
                    break;
                case R.id.swtName:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyName, swtnName.isChecked());
                    break;
                case R.id.swtDate:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyDate, swtnDate.isChecked());
                    break;
                case R.id.swtPage:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyPage, swtnPage.isChecked());
                    break;
                case R.id.swtSolidWord:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphySolidWord, swtnSolidWord.isChecked());
                    break;
                case R.id.swtHideSystemWatermark:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyHideSystemWatermark, swtnHideSystemWatermark.isChecked());
                    break;
                // Turning the custom watermark on or off also enables or disables both text fields
                // together.
                case R.id.swtCustomWatermark:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyCustomWatermark, swtnCustomWatermark.isChecked());
                    edtnLeftBottom.setEnabled(swtnCustomWatermark.isChecked());
                    edtnRightBottom.setEnabled(swtnCustomWatermark.isChecked());
                    break;
                // Each custom-file switch also refreshes the look of its select button.
                case R.id.swtCustomBackGround:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyCustomBackGround, swtnCustomBackGround.isChecked());
                    fncCheckSelectButtonStatus();
                    break;
                case R.id.swtCustomFrameBackGround:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyCustomFrameBackGround, swtnCustomFrameBackGround.isChecked());
                    fncCheckSelectButtonStatus();
                    break;
                case R.id.swtCustomFont:
                    clsnSharedPreferences.fncWriteBoolean(clsComun.strShpCalligraphyCustomFont, swtnCustomFont.isChecked());
                    fncCheckSelectButtonStatus();
                    break;
                case R.id.btnOpenDownloader:
                    clsFunctions.fncStartActivityFade(CalligraphySettingActivity.this, DownloaderFontActivity.class);
                    break;
                // The frame buttons clear the other group in the same way: the first four and
                // Stroke clear rdgnFrameBoca, while the Boca buttons and None clear
                // rdgnFrameCuadro.
                case R.id.rdbFrameCuadro:
                    rdgnFrameBoca.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 0);
                    break;
                case R.id.rdbFrameTriangulo:
                    rdgnFrameBoca.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 1);
                    break;
                case R.id.rdbFrameSuma:
                    rdgnFrameBoca.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 2);
                    break;
                case R.id.rdbFrameCruz:
                    rdgnFrameBoca.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 3);
                    break;
                case R.id.rdbFrameBoca:
                    rdgnFrameCuadro.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 4);
                    break;
                case R.id.rdbFrameBocaTriangulo:
                    rdgnFrameCuadro.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 5);
                    break;
                case R.id.rdbFrameBocaSuma:
                    rdgnFrameCuadro.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 6);
                    break;
                case R.id.rdbFrameBocaCruz:
                    rdgnFrameCuadro.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 7);
                    break;
                case R.id.rdbFrameStroke:
                    rdgnFrameBoca.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 8);
                    break;
                case R.id.rdbFrameNone:
                    rdgnFrameCuadro.clearCheck();
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 9);
                    break;
                // Icon and label clicks check the radio button, which fires the highlight
                // listener, and write the same style code that a direct radio click writes.
                case R.id.imbOutFrameKai:
                    rdbnOutFrameKai.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFontStyle, 0);
                    break;
                case R.id.imbOutFrameZhuan:
                    rdbnOutFrameZhuan.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFontStyle, 1);
                    fncOpenFontDownloader(clsComun.strFontZhuan);
                    break;
                case R.id.imbOutFrameLi:
                    rdbnOutFrameLi.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFontStyle, 2);
                    fncOpenFontDownloader(clsComun.strFontLi);
                    break;
                case R.id.imbOutFrameXing:
                    rdbnOutFrameXing.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFontStyle, 3);
                    fncOpenFontDownloader(clsComun.strFontXing);
                    break;
                case R.id.imbDotLine:
                    rdbnDotLine.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFontStyle, 100);
                    break;
                // The text labels under the icons behave exactly like the icons themselves.
                case R.id.txvOutFrameKai:
                    rdbnOutFrameKai.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFontStyle, 0);
                    break;
                case R.id.txvOutFrameZhuan:
                    rdbnOutFrameZhuan.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFontStyle, 1);
                    fncOpenFontDownloader(clsComun.strFontZhuan);
                    break;
                case R.id.txvOutFrameLi:
                    rdbnOutFrameLi.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFontStyle, 2);
                    fncOpenFontDownloader(clsComun.strFontLi);
                    break;
                case R.id.txvOutFrameXing:
                    rdbnOutFrameXing.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFontStyle, 3);
                    fncOpenFontDownloader(clsComun.strFontXing);
                    break;
                case R.id.txvDotLine:
                    rdbnDotLine.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFontStyle, 100);
                    break;
                // The frame icons clear the other group before checking their button, so two
                // groups never both show a checked button.
                case R.id.imbFrameCuadro:
                    rdgnFrameBoca.clearCheck();
                    rdbnFrameCuadro.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 0);
                    break;
                case R.id.imbFrameTriangulo:
                    rdgnFrameBoca.clearCheck();
                    rdbnFrameTriangulo.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 1);
                    break;
                case R.id.imbFrameSuma:
                    rdgnFrameBoca.clearCheck();
                    rdbnFrameSuma.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 2);
                    break;
                case R.id.imbFrameCruz:
                    rdgnFrameBoca.clearCheck();
                    rdbnFrameCruz.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 3);
                    break;
                case R.id.imbFrameBoca:
                    rdgnFrameCuadro.clearCheck();
                    rdbnFrameBoca.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 4);
                    break;
                case R.id.imbFrameBocaTriangulo:
                    rdgnFrameCuadro.clearCheck();
                    rdbnFrameBocaTriangulo.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 5);
                    break;
                case R.id.imbFrameBocaSuma:
                    rdgnFrameCuadro.clearCheck();
                    rdbnFrameBocaSuma.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 6);
                    break;
                case R.id.imbFrameBocaCruz:
                    rdgnFrameCuadro.clearCheck();
                    rdbnFrameBocaCruz.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 7);
                    break;
                case R.id.imbFrameStroke:
                    rdgnFrameBoca.clearCheck();
                    rdbnFrameStroke.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 8);
                    break;
                case R.id.imbFrameNone:
                    rdgnFrameCuadro.clearCheck();
                    rdbnFrameNone.setChecked(true);
                    clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrame, 9);
                    break;
            }
        }
    };

    /**
     * Reacts only to the newly checked button. It fades every style icon to 0.5 alpha and greys
     * every label, then restores full alpha and black text for the checked one. Uncheck events are
     * ignored, because the matching check event repaints everything.
     */
    CompoundButton.OnCheckedChangeListener lcmbnFontStyleOnCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
            if (isChecked){
                imbnOutFrameKai.setAlpha(0.5f);
                imbnOutFrameZhuan.setAlpha(0.5f);
                imbnOutFrameLi.setAlpha(0.5f);
                imbnOutFrameXing.setAlpha(0.5f);
                imbnDotLine.setAlpha(0.5f);

                txvnOutFrameKai.setTextColor(getResources().getColor(R.color.colorGray));
                txvnOutFrameZhuan.setTextColor(getResources().getColor(R.color.colorGray));
                txvnOutFrameLi.setTextColor(getResources().getColor(R.color.colorGray));
                txvnOutFrameXing.setTextColor(getResources().getColor(R.color.colorGray));
                txvnDotLine.setTextColor(getResources().getColor(R.color.colorGray));

                switch (buttonView.getId()) {
                    case R.id.rdbOutFrameKai:
                        imbnOutFrameKai.setAlpha(1);
                        txvnOutFrameKai.setTextColor(getResources().getColor(R.color.colorBlack));
                        break;
                    case R.id.rdbOutFrameZhuan:
                        imbnOutFrameZhuan.setAlpha(1);
                        txvnOutFrameZhuan.setTextColor(getResources().getColor(R.color.colorBlack));
                        break;
                    case R.id.rdbOutFrameLi:
                        imbnOutFrameLi.setAlpha(1);
                        txvnOutFrameLi.setTextColor(getResources().getColor(R.color.colorBlack));
                        break;
                    case R.id.rdbOutFrameXing:
                        imbnOutFrameXing.setAlpha(1);
                        txvnOutFrameXing.setTextColor(getResources().getColor(R.color.colorBlack));
                        break;
                    case R.id.rdbDotLine:
                        imbnDotLine.setAlpha(1);
                        txvnDotLine.setTextColor(getResources().getColor(R.color.colorBlack));
                        break;
                }
            }
        }
    };

    /**
     * Follows the same pattern for the frame icons: all of them fade to 0.5, then the checked
     * button's icon returns to full alpha.
     */
    CompoundButton.OnCheckedChangeListener lcmbnCuadroOnCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked){
                imbnFrameCuadro.setAlpha(0.5f);
                imbnFrameTriangulo.setAlpha(0.5f);
                imbnFrameSuma.setAlpha(0.5f);
                imbnFrameCruz.setAlpha(0.5f);
                imbnFrameBoca.setAlpha(0.5f);
                imbnFrameBocaTriangulo.setAlpha(0.5f);
                imbnFrameBocaSuma.setAlpha(0.5f);
                imbnFrameBocaCruz.setAlpha(0.5f);
                imbnFrameStroke.setAlpha(0.5f);
                imbnFrameNone.setAlpha(0.5f);

                switch (buttonView.getId()) {
                    case R.id.rdbFrameCuadro:
                        imbnFrameCuadro.setAlpha(1);
                        break;
                    case R.id.rdbFrameTriangulo:
                        imbnFrameTriangulo.setAlpha(1);
                        break;
                    case R.id.rdbFrameSuma:
                        imbnFrameSuma.setAlpha(1);
                        break;
                    case R.id.rdbFrameCruz:
                        imbnFrameCruz.setAlpha(1);
                        break;
                    case R.id.rdbFrameBoca:
                        imbnFrameBoca.setAlpha(1);
                        break;
                    case R.id.rdbFrameBocaTriangulo:
                        imbnFrameBocaTriangulo.setAlpha(1);
                        break;
                    case R.id.rdbFrameBocaSuma:
                        imbnFrameBocaSuma.setAlpha(1);
                        break;
                    case R.id.rdbFrameBocaCruz:
                        imbnFrameBocaCruz.setAlpha(1);
                        break;
                    case R.id.rdbFrameStroke:
                        imbnFrameStroke.setAlpha(1);
                        break;
                    case R.id.rdbFrameNone:
                        imbnFrameNone.setAlpha(1);
                        break;
                }
            }
        }
    };

    /**
     * The labels follow the bar live; for example, progress 75 shows 75%. This also runs when
     * ReadINI's setProgress changes the value.
     */
    SeekBar.OnSeekBarChangeListener lskbnOnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()){
                case R.id.skbFrameOpacity:
                    txvnFrameOpacityValue.setText(String.valueOf(progress) + "%");
                    break;
                case R.id.skbBackGroundOpacity:
                    txvnBackGroundOpacityValue.setText(String.valueOf(progress) + "%");
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Saves both bars whenever either one is released, so each save also rewrites the other
        // bar's unchanged value.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyFrameOpacity, skbnFrameOpacity.getProgress());
            clsnSharedPreferences.fncWriteInt(clsComun.strShpCalligraphyBackGroundOpacity, skbnBackGroundOpacity.getProgress());
        }
    };

    /**
     * Opens and closes the sections so that at most one is open. All sections are closed and every
     * arrow is turned back to 0 first; then the clicked section opens, unless it was already the
     * open one. Example: with the watermark open (1), clicking the file header shows the file
     * section and sets 2, and clicking it again leaves everything closed and sets -1.
     */
    View.OnClickListener lvwnSettingGroupOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Starting a delayed transition before the visibility changes makes the layout animate
            // them.
            TransitionManager.beginDelayedTransition(lnlnLayout);

            scvnSetting.setVisibility(View.GONE);
            scvnWatermark.setVisibility(View.GONE);
            scvnFile.setVisibility(View.GONE);

            txvnSettingSymbol.animate().setDuration(500).rotation(0).start();
            txvnWatermarkSymbol.animate().setDuration(500).rotation(0).start();
            txvnFileSymbol.animate().setDuration(500).rotation(0).start();

            switch (view.getId()) {
                case R.id.txvSetting:
                case R.id.txvSettingSymbol:
                    if (intGroupVisible == 0) {
                        intGroupVisible = -1;
                    } else {
                        txvnSettingSymbol.animate().setDuration(500).rotation(180).start();
                        scvnSetting.setVisibility(View.VISIBLE);
                        intGroupVisible = 0;
                    }
                    break;
                case R.id.txvWatermark:
                case R.id.txvWatermarkSymbol:
                    if (intGroupVisible == 1) {
                        intGroupVisible = -1;
                    } else {
                        txvnWatermarkSymbol.animate().setDuration(500).rotation(180).start();
                        scvnWatermark.setVisibility(View.VISIBLE);
                        intGroupVisible = 1;
                    }
                    break;
                case R.id.txvFile:
                case R.id.txvFileSymbol:
                    if (intGroupVisible == 2) {
                        intGroupVisible = -1;
                    } else {
                        txvnFileSymbol.animate().setDuration(500).rotation(180).start();
                        scvnFile.setVisibility(View.VISIBLE);
                        intGroupVisible = 2;
                    }
                    break;
            }
        }
    };

    /**
     * Each request code has its own guarded block, which runs only for RESULT_OK with non-null
     * data, so a cancelled chooser changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        if (requestCode == PICK_BACKGROUND_IMAGE && resultCode == RESULT_OK && imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
            Uri selectedImage = imageReturnedIntent.getData();
            Bitmap bitmap = null;

            // The picked image is copied to the cache name that fncReadPDFbgImage loads on the
            // next visit, and it is shown as the preview. A decode failure is printed and the old
            // preview stays.
            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                fncSaveImage2Cache(bitmap, clsComun.strPDFCalligraphybgFileName);
                imvnBackGround.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (requestCode == PICK_FRAME_IMAGE && resultCode == RESULT_OK && imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
            Uri selectedImage = imageReturnedIntent.getData();
            Bitmap bitmap = null;

            // Same steps for the frame background, under its own cache name.
            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                fncSaveImage2Cache(bitmap, clsComun.strPDFCalligraphyFramebgFileName);
                imvnFrameBackGround.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (requestCode == PICK_FONT && resultCode == RESULT_OK && imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
            Uri selectedFont = imageReturnedIntent.getData();
            String strFontExtension;
            String strFontFileName;
            try {
                // The extension is taken from the last dot of the picked file's name and compared
                // exactly, so Brush.ttf passes but Brush.TTF is rejected. The name is the URI
                // path, or the provider's display name for a content URI, whose path may hold
                // only an id. A name with no dot makes substring(-1) throw; that lands in the
                // catch and shows the same ttf-only message.
                String strFontPath = clsFunctions.fncGetFileName(this, selectedFont);
                strFontExtension = strFontPath.substring(strFontPath.lastIndexOf("."));
                if (strFontExtension.equals(".ttf")) {
                    // The font is always saved under one fixed cache name, so a new pick
                    // overwrites the previous one; only the displayed name comes from the picked
                    // file.
                    if (fncSaveFont2Cache(selectedFont, clsComun.strPDFCalligraphyFontFileName)) {
                        File file = new File(strFontPath);
                        // The shown and stored name is the last segment of that name, and it is
                        // written to the preferences only after the copy succeeded.
                        strFontFileName = file.getName();
                        txvnCustomFont.setText(strFontFileName);
                        clsnSharedPreferences.fncWriteString(clsComun.strShpCalligraphyFontFileName, txvnCustomFont.getText().toString());
                        Toast.makeText(this, getResources().getString(R.string.para_file_apply_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.para_file_cannot_apply), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.para_only_accept_ttf_file), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                Toast.makeText(this, getResources().getString(R.string.para_only_accept_ttf_file), Toast.LENGTH_SHORT).show();
            }
        }
    }


}
