/*
 * Runs the settings screen for one exercise-book style. onCreate binds every widget and attaches
 * the listeners, then ReadINI loads stored values into the widgets, so listeners attached earlier
 * also see the values it loads. Each control saves its own value into clsnSharedPreferences as it
 * changes: clicks go through lvwnSettingOnClick, seek bars save on release, and edit boxes save
 * through clsEditTextOnTextChanged, so leaving the screen has nothing left to save. Picked images
 * and a .ttf font are copied into the app cache under fixed names, a rewarded-ad flow keeps a
 * counter capped at 50 in Paper storage, and three collapsible groups (Setting, Watermark, File)
 * open one at a time as tracked by intGroupVisible.
 */
package com.melrizo.chineseexercisebook;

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
 * Apart from its widgets, the activity keeps only the open-group index and the last loaded ad;
 * every setting itself lives in clsnSharedPreferences.
 */
public class SophisticalSettingActivity extends AppCompatActivity {
	//Declare id
	Button btnnInterstitialAds;
	Button btnnSelectBackGround;
	Button btnnSelectFrameBackGround;
	Button btnnSelectCustomFont;
	
	Button btnnOpenDownloader;
	/**
	 * Shows the stored ad count and also acts as its working value, because fncAddAdsData parses
	 * this text before adding to it.
	 */
	TextView txvnInterstitialAds;
	RadioButton rdbnAllCount;
	RadioButton rdbnLimitCount;
	RadioButton rdbnPageLetter;
	RadioButton rdbnPageA4;
	/**
	 * The ten frame styles are stored as codes 0 to 9, in the order Cuadro to None used by
	 * ReadINI. They are split across rdgnFrameCuadro and rdgnFrameBoca, so the click handler
	 * clears the other group by hand.
	 */
	RadioButton rdbnFrameCuadro;
	RadioButton rdbnFrameTriangulo;
	RadioButton rdbnFrameSuma;
	RadioButton rdbnFrameCruz;
	RadioButton rdbnFrameBoca;

	RadioButton rdbnFrameBocaCruz;
	RadioButton rdbnFrameBocaSuma;
	RadioButton rdbnFrameBocaTriangulo;
	RadioButton rdbnFrameStroke;
	RadioButton rdbnFrameNone;

	RadioButton rdbnPinYinInitial;
	RadioButton rdbnPinYinUpper;
	RadioButton rdbnPinYinLower;

	Switch swtnName;
	Switch swtnPhonetic;
	Switch swtnPinYin;
	Switch swtnDotFullPage;
	Switch swtnSolidWord;
	Switch swtnHideSystemWatermark;

	Switch swtnCustomWatermark;
	Switch swtnCustomBackGround;
	Switch swtnCustomFrameBackGround;
	Switch swtnCustomFont;

	/**
	 * Picture buttons for the same ten frames; lcmbnCuadroOnCheckedChange shows the checked one at
	 * full opacity and dims the rest to half.
	 */
	ImageButton imbnFrameCuadro;
	ImageButton imbnFrameTriangulo;
	ImageButton imbnFrameSuma;
	ImageButton imbnFrameCruz;
	ImageButton imbnFrameBoca;

	ImageButton imbnFrameBocaCruz;
	ImageButton imbnFrameBocaSuma;
	ImageButton imbnFrameBocaTriangulo;
	ImageButton imbnFrameStroke;
	ImageButton imbnFrameNone;
	
	/**
	 * Previews of the cached background and frame images; clicking either one opens the same
	 * picker as its select button.
	 */
	ImageView imvnBackGround;
	ImageView imvnFrameBackGround;
	
	/**
	 * Each of these boxes gets a clsEditTextOnTextChanged watcher in onCreate, which ties it to a
	 * preference key and a write type.
	 */
	EditText edtnLimitCount;
	EditText edtnLeftBottom;
	EditText edtnRightBottom;
	EditText edtnFileName;

	TextView txvnSetting;
	TextView txvnWatermark;
	TextView txvnFile;
	
	TextView txvnSavePath;
	TextView txvnSettingSymbol;
	TextView txvnWatermarkSymbol;
	TextView txvnFileSymbol;
	TextView txvnFontColor;
	/**
	 * Percentage labels for the two opacity seek bars, refreshed from onProgressChanged.
	 */
	TextView txvnFrameOpacityValue;
	TextView txvnBackGroundOpacityValue;
	TextView txvnCustomFont;
	
	/**
	 * Root passed to TransitionManager so that opening and closing a group is animated.
	 */
	LinearLayout lnlnLayout;
	ScrollView scvnSetting;
	ScrollView scvnWatermark;
	ScrollView scvnFile;
	SeekBar skbnFrameOpacity;
	SeekBar skbnBackGroundOpacity;
	
	/**
	 * The two RadioGroups that together hold the ten frame options, plus the group of PinYin style
	 * buttons that follows the PinYin switch.
	 */
	RadioGroup rdgnFrameBoca;
	RadioGroup rdgnFrameCuadro;
	RadioGroup rdgnPinYIn;
	//高级个性化色彩框
	LinearLayout lnlnFrameColorPersonality;
	/**
	 * Frame color options are stored as codes 0 black, 1 green, 2 blue, 3 red and 4 personality;
	 * only code 4 shows lnlnFrameColorPersonality.
	 */
	RadioButton rdbnFrameColorBlack;
	RadioButton rdbnFrameColorBlue;
	RadioButton rdbnFrameColorGreen;
	RadioButton rdbnFrameColorPersonality;
	RadioButton rdbnFrameColorRed;
	TextView txvnFrameColor;

	//variable
	String strSaveAdsDataKey = "MelriZo_code";

	/**
	 * Besides the values listed below, -1 also occurs and means every group is collapsed.
	 */
	int intGroupVisible = 0;
	//0 - Setting
	//1 - Watermark
	//2 - File
	final int PICK_BACKGROUND_IMAGE = 1;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the three pickers apart by
	 * these codes, so they must stay distinct.
	 */
	final int PICK_FRAME_IMAGE = 2;
	final int PICK_FONT = 3;
	//设置
	public static clsSharedPreferences clsnSharedPreferences;

	//保存广告数据

	RewardedAd radRewarded;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sophistical_setting);
		//标题栏设置
		ActionBar clsActionBar = getSupportActionBar();
		clsActionBar.setLogo(R.mipmap.ic_launcher);
		clsActionBar.setDisplayShowHomeEnabled(true);
		clsActionBar.setDisplayUseLogoEnabled(true);
		clsActionBar.setDisplayHomeAsUpEnabled(true);
        clsActionBar.setSubtitle(getString(R.string.creator_info));
        clsActionBar.setTitle(getString(R.string.frase_setting_sophistical));

		//navigationBar颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on only the navigation bar color is set; older versions skip it and
			// instead adjust the spacer rows below.
			getWindow().setNavigationBarColor(getResources().getColor(R.color.MelriZoShadow));
		}
		else{//before Lollipop
			// Below Lollipop these table rows get a weight sum of 3 and their spacer views are
			// removed from layout.
			fncSetViewVisible(R.id.tbrSpace1, R.id.viwSpace1);
			fncSetViewVisible(R.id.tbrSpace2, R.id.viwSpace2);
			fncSetViewVisible(R.id.tbrSpace3, R.id.viwSpace3);
			fncSetViewVisible(R.id.tbrSpace7, R.id.viwSpace7);
			fncSetViewVisible(R.id.tbrSpace8, R.id.viwSpace8);
			fncSetViewVisible(R.id.tbrSpace9, R.id.viwSpace9);
			fncSetViewVisible(R.id.tbrSpace10, R.id.viwSpace10);
			fncSetViewVisible(R.id.tbrSpace12, R.id.viwSpace12);
		}

		//id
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

		rdbnPinYinInitial = findViewById(R.id.rdbPinYinInitial);
		rdbnPinYinLower = findViewById(R.id.rdbPinYinLower);
		rdbnPinYinUpper = findViewById(R.id.rdbPinYinUpper);

		swtnName = findViewById(R.id.swtName);
		swtnPhonetic = findViewById(R.id.swtPhonetic);
		swtnPinYin = findViewById(R.id.swtPinYin);
		swtnDotFullPage = findViewById(R.id.swtDotFullPage);
		swtnSolidWord = findViewById(R.id.swtSolidWord);
		swtnHideSystemWatermark = findViewById(R.id.swtHideSystemWatermark);

		swtnCustomWatermark = findViewById(R.id.swtCustomWatermark);
		swtnCustomBackGround = findViewById(R.id.swtCustomBackGround);
		swtnCustomFrameBackGround = findViewById(R.id.swtCustomFrameBackGround);
		swtnCustomFont = findViewById(R.id.swtCustomFont);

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
		

		lnlnLayout = findViewById(R.id.lnlLayout);
		scvnSetting = findViewById(R.id.scvSetting);
		scvnWatermark = findViewById(R.id.scvWatermark);
		scvnFile = findViewById(R.id.scvFile);

		skbnFrameOpacity = findViewById(R.id.skbFrameOpacity);
		skbnBackGroundOpacity = findViewById(R.id.skbBackGroundOpacity);

		rdgnFrameBoca = findViewById(R.id.rdgFrameBoca);
		rdgnFrameCuadro = findViewById(R.id.rdgFrameCuadro);
		rdgnPinYIn = findViewById(R.id.rdgPinYIn);
		lnlnFrameColorPersonality = findViewById(R.id.lnlFrameColorPersonality);
		rdbnFrameColorBlack = findViewById(R.id.rdbFrameColorBlack);
		rdbnFrameColorBlue = findViewById(R.id.rdbFrameColorBlue);
		rdbnFrameColorGreen = findViewById(R.id.rdbFrameColorGreen);
		rdbnFrameColorPersonality = findViewById(R.id.rdbFrameColorPersonality);
		rdbnFrameColorRed = findViewById(R.id.rdbFrameColorRed);
		txvnFrameColor = findViewById(R.id.txvFrameColor);

		// listener
		btnnInterstitialAds.setOnClickListener(lvwnInterstitialAdsOnClick);
		// One shared click handler serves every setting control and dispatches on the view id. A
		// click writes the control's value, whereas setChecked called from code fires no click, so
		// ReadINI's loading never writes back through this path.
		btnnSelectBackGround.setOnClickListener(lvwnSettingOnClick);
		btnnSelectFrameBackGround.setOnClickListener(lvwnSettingOnClick);
		btnnSelectCustomFont.setOnClickListener(lvwnSettingOnClick);
		imvnBackGround.setOnClickListener(lvwnSettingOnClick);
		imvnFrameBackGround.setOnClickListener(lvwnSettingOnClick);
		rdbnFrameColorBlack.setOnClickListener(lvwnSettingOnClick);
		rdbnFrameColorBlue.setOnClickListener(lvwnSettingOnClick);
		rdbnFrameColorGreen.setOnClickListener(lvwnSettingOnClick);
		rdbnFrameColorRed.setOnClickListener(lvwnSettingOnClick);
		rdbnFrameColorPersonality.setOnClickListener(lvwnSettingOnClick);
		btnnOpenDownloader.setOnClickListener(lvwnSettingOnClick);
		rdbnAllCount.setOnClickListener(lvwnSettingOnClick);
		rdbnLimitCount.setOnClickListener(lvwnSettingOnClick);
		rdbnPageLetter.setOnClickListener(lvwnSettingOnClick);
		rdbnPageA4.setOnClickListener(lvwnSettingOnClick);
		rdbnPinYinInitial.setOnClickListener(lvwnSettingOnClick);
		rdbnPinYinUpper.setOnClickListener(lvwnSettingOnClick);
		rdbnPinYinLower.setOnClickListener(lvwnSettingOnClick);
		swtnName.setOnClickListener(lvwnSettingOnClick);
		swtnPhonetic.setOnClickListener(lvwnSettingOnClick);
		swtnPinYin.setOnClickListener(lvwnSettingOnClick);
		swtnDotFullPage.setOnClickListener(lvwnSettingOnClick);
		swtnSolidWord.setOnClickListener(lvwnSettingOnClick);
		swtnHideSystemWatermark.setOnClickListener(lvwnSettingOnClick);
		swtnCustomWatermark.setOnClickListener(lvwnSettingOnClick);
		swtnCustomBackGround.setOnClickListener(lvwnSettingOnClick);
		swtnCustomFrameBackGround.setOnClickListener(lvwnSettingOnClick);
		swtnCustomFont.setOnClickListener(lvwnSettingOnClick);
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

		// Unlike clicks, checked-change events also fire for setChecked called from code, which
		// keeps the frame pictures' opacity in step when ReadINI restores the saved frame.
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

		// The watchers are attached before ReadINI fills the boxes, so its setText calls also
		// reach them; 25 is the same default limit that ReadINI uses.
		edtnLimitCount.addTextChangedListener(new clsEditTextOnTextChanged(this, edtnLimitCount, clsComun.strShpSophisticalLimitCount, clsEditTextOnTextChanged.WriteType.WriteInt, String.valueOf(clsComun.DEFAULT_PDF_COUNT)));
		edtnLeftBottom.addTextChangedListener(new clsEditTextOnTextChanged(this, edtnLeftBottom, clsComun.strShpSophisticalWatermarkLeftBottom, clsEditTextOnTextChanged.WriteType.WriteString,""));
		edtnRightBottom.addTextChangedListener(new clsEditTextOnTextChanged(this, edtnRightBottom, clsComun.strShpSophisticalWatermarkRightBottom, clsEditTextOnTextChanged.WriteType.WriteString,""));
		edtnFileName.addTextChangedListener(new clsEditTextOnTextChanged(this, edtnFileName, clsComun.strShpSophisticalFileName, clsEditTextOnTextChanged.WriteType.WriteString, ""));

		// Attached before ReadINI, so progress that ReadINI restores through setProgress also
		// passes through the label update.
		skbnFrameOpacity.setOnSeekBarChangeListener(lskbnOnSeekBarChange);
		skbnBackGroundOpacity.setOnSeekBarChangeListener(lskbnOnSeekBarChange);

		// The group titles and their arrow symbols share one toggle handler.
		txvnSetting.setOnClickListener(lvwnSettingGroupOnClick);
		txvnWatermark.setOnClickListener(lvwnSettingGroupOnClick);
		txvnFile.setOnClickListener(lvwnSettingGroupOnClick);
		
		txvnSettingSymbol.setOnClickListener(lvwnSettingGroupOnClick);
		txvnWatermarkSymbol.setOnClickListener(lvwnSettingGroupOnClick);
		txvnFileSymbol.setOnClickListener(lvwnSettingGroupOnClick);

		// The preferences object must exist before ReadINI reads it. fncInitAdsData then
		// initializes Paper before its first read.
		clsnSharedPreferences = new clsSharedPreferences(this);
		ReadINI();
		fncInitAdsData();
		
		// Rotated to match intGroupVisible's starting value 0, which means the Setting group is
		// open.
		txvnSettingSymbol.setRotation(180);
		// Shows the export path with its strExportPDFMainPath part replaced by
		// strExportPDFMainName, so the user sees a display name instead of the full base path.
		txvnSavePath.setText(clsComun.strExportPDFSophisticalPath.replace(clsComun.strExportPDFMainPath, clsComun.strExportPDFMainName));
		
		//load image
		fncReadPDFbgImage(clsComun.strPDFSophisticalbgFileName, imvnBackGround );
		fncReadPDFbgImage(clsComun.strPDFSophisticalFramebgFileName, imvnFrameBackGround );

		// A caller can open the File group directly by passing the boolean extra FileSetting as
		// true. When the intent has no extras, getExtras returns null, the call throws, and the
		// catch keeps the default group.
		try {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle.getBoolean("FileSetting")) {
				scvnSetting.setVisibility(View.GONE);
				scvnWatermark.setVisibility(View.GONE);
				scvnFile.setVisibility(View.VISIBLE);
				txvnSettingSymbol.setRotation(0);
				txvnFileSymbol.setRotation(180);
				intGroupVisible = 2;
			}
		} catch (Exception ex) {
			//Error
		}
	}

	//读groupPDFbackgroundImage每个背景图像
	public void fncReadPDFbgImage(String pstrFileName, ImageView pimvnView){
		// Looks up a file under the app cache directory by the fixed name that fncSaveImage2Cache
		// uses when it writes it.
		File imgFile = new File(this.getApplicationContext().getCacheDir()+ "/" + pstrFileName);
		if (imgFile.exists()) {
			Uri uri = Uri.fromFile(imgFile);
			try {
				// Any decode failure is swallowed, leaving the view as it was.
				pimvnView.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
			} catch (Exception ex) { }
		}
	}
	
	//menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the reset item, which onOptionsItemSelected handles next to the home button.
		getMenuInflater().inflate(R.menu.activity_setting_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	// set TableRow Visible
	private void fncSetViewVisible(Integer pintTableRowId, Integer pintViewId) {
		// Sets the row's weight sum to 3 and sets the given view to GONE so it takes no space.
		TableRow trowTableRow = findViewById(pintTableRowId);
		trowTableRow.setWeightSum(3);
		
		View viwView = findViewById(pintViewId);
		viwView.setVisibility(View.GONE);
	}

	private void fncInitAdsData(){
		//NOTE: Initialize Paper with this line.
		Paper.init(this);
		fncGetAdsData();
	}

	private void fncGetAdsData(){
		// Paper returns null for a missing key, and TextUtils.isEmpty treats that the same as an
		// empty value, so the count shows 0 until the first reward is stored.
		String strCode = Paper.book().read(strSaveAdsDataKey);
		if (TextUtils.isEmpty(strCode))
			txvnInterstitialAds.setText("0");
		else
			txvnInterstitialAds.setText(strCode);
	}

	private void fncAddAdsData(int pintValue){
		// Reads the current value back from the label rather than from storage, so fncGetAdsData
		// must have run first. Example: label 45 plus a reward of 10 gives 55, which is capped to
		// 50 and stored as "50".
		int intCurrentCount = Integer.parseInt(txvnInterstitialAds.getText().toString());
		intCurrentCount += pintValue;
		if(intCurrentCount>50) intCurrentCount = 50;

		String strCount = String.valueOf(intCurrentCount);
		// Stored as a string because fncGetAdsData reads it back as a String.
		Paper.book().write(strSaveAdsDataKey, strCount);
		// Refreshes the label from storage, so the label always shows the value that was saved.
		fncGetAdsData();
	}

	//Read INI
	private void ReadINI() {
		// Runs once: the flag is set to false at once, so later opens skip this and leave the File
		// group as the layout has it.
		if (clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalSettingFirstTime, true)) {
			clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSophisticalSettingFirstTime, false);
			scvnFile.setVisibility(View.VISIBLE);
		}
		
		// These defaults set the look of a fresh install: limited count, Letter page, name shown,
		// full-page dots, and the system watermark hidden.
		rdbnLimitCount.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalLimitCountType, true));
		rdbnPageLetter.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalPageLetter, true));
		swtnName.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalName, true));
		swtnPhonetic.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalPhonetic, false));
		swtnPinYin.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalPinYin, false));
		swtnDotFullPage.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalDotFullPage, true));
		swtnSolidWord.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalSolidWord, false));
		swtnHideSystemWatermark.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalHideSystemWatermark, true));
		
		swtnCustomWatermark.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalCustomWatermark, false));
		swtnCustomBackGround.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalCustomBackGround, false));
		swtnCustomFrameBackGround.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalCustomFrameBackGround, false));
		swtnCustomFont.setChecked(clsnSharedPreferences.fncReadBoolean(clsComun.strShpSophisticalCustomFont, false));
		

		// Default limit 25, both opacities 100, and a dashed placeholder when no custom font name
		// has been saved.
		edtnLimitCount.setText(String.valueOf(clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalLimitCount, clsComun.DEFAULT_PDF_COUNT)));
		edtnLeftBottom.setText(clsnSharedPreferences.fncReadString(clsComun.strShpSophisticalWatermarkLeftBottom, ""));
		edtnRightBottom.setText(clsnSharedPreferences.fncReadString(clsComun.strShpSophisticalWatermarkRightBottom, ""));
		edtnFileName.setText(clsnSharedPreferences.fncReadString(clsComun.strShpSophisticalFileName, clsComun.strExerciseBookNameSophistical));
		skbnFrameOpacity.setProgress(clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalFrameOpacity, 100));
		skbnBackGroundOpacity.setProgress(clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalBackGroundOpacity, 100));
		txvnCustomFont.setText(clsnSharedPreferences.fncReadString(clsComun.strShpSophisticalFontFileName, "-----"));
		//高级框架颜色
		int intFrameColorOption = clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalFrameColorOption, 0);
		switch (intFrameColorOption){
			default:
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
		// Runs after the radio button is set so the personality panel's visibility matches the
		// restored option.
		fncFrameColorPersonality();

		// The color ints are kept in each view's tag, and fncSetFontColorColors and fncColorPicker
		// read them back from there, so the tags must be set before either one runs.
		txvnFontColor.setTag(clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalFontColor, clsComun.intDefaultSophisticalFontColor));
		txvnFrameColor.setTag(clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalFrameColor, clsComun.intGoldColor));
		fncSetFontColorColors(txvnFontColor);
		fncSetFontColorColors(txvnFrameColor);
		
		// The PinYin style buttons are usable only while the PinYin switch is on.
		fncSetRadioGroupEnable(rdgnPinYIn, swtnPinYin.isChecked());		
		
		// The custom watermark texts can be edited only while their switch is on.
		edtnLeftBottom.setEnabled(swtnCustomWatermark.isChecked());
		edtnRightBottom.setEnabled(swtnCustomWatermark.isChecked());
		
		int intFrameOption = clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalFrame, 0);
		// Both groups are cleared first because the ten frame options span two RadioGroups;
		// otherwise an option from the other group could stay checked next to the restored one.
		rdgnFrameCuadro.clearCheck();
		rdgnFrameBoca.clearCheck();
		// Codes 1 to 9 select Triangulo through None; 0 or any unknown code falls back to Cuadro.
		switch (intFrameOption) {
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
		
		// Calling setChecked(false) on one button leaves its group with nothing checked, so the
		// opposite choice is checked explicitly.
		if(!rdbnLimitCount.isChecked()) rdbnAllCount.setChecked(true);
		if(!rdbnPageLetter.isChecked()) rdbnPageA4.setChecked(true);

		// Brings the select buttons' look in line with the switch states that were just restored.
		fncCheckSelectButtonStatus();
		//PinYin类型
		int intPinYinType = clsnSharedPreferences.fncReadInt(clsComun.strShpSophisticalPinYinType, 0);
		// An unknown code leaves all three PinYin style buttons as they were.
		switch (intPinYinType) {
			case 0:
				rdbnPinYinInitial.setChecked(true);
				break;
			case 1:
				rdbnPinYinUpper.setChecked(true);
				break;
			case 2:
				rdbnPinYinLower.setChecked(true);
				break;
			default:
				break;
		}
	}
	
	//set enable
	private void fncSetRadioGroupEnable(RadioGroup prdgRadioGroup, Boolean pblnEnabled) {
		// Only direct children are changed, so a button nested inside another layout within the
		// group keeps its state.
		for (int i = 0; i < prdgRadioGroup.getChildCount(); i++)
			prdgRadioGroup.getChildAt(i).setEnabled(pblnEnabled);
	}
	
	//set font color
	private void fncSetFontColorColors(TextView ptxvColor) {
		// The cast expects the tag to hold an Integer, which is how ReadINI and the picker store
		// it.
		ptxvColor.setBackgroundColor((Integer) ptxvColor.getTag());

	}
	
	//color picker
	private void fncColorPicker(final TextView ptxvColor, final String pstrShpName) {
		// The tag is parsed from its text form. Opaque ARGB colors are negative ints, so any value
		// below -1 is passed on as the starting color, while -1, 0 and positive values start the
		// picker at 0.
		int intColor = Integer.parseInt(ptxvColor.getTag().toString());
		if (intColor >= -1) intColor = 0;

		// Flower wheel with density 20 and a preview strip; nothing is saved until the positive
		// button is pressed.
		ColorPickerDialogBuilder.with(this)
			.setTitle(getResources().getString(R.string.frase_choose_font_color))
			.initialColor(intColor)
			.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
			.density(20)
			.showColorPreview(true)
			.setOnColorSelectedListener(new OnColorSelectedListener() {
				// Live selection while dragging has no effect; only accepting saves a color.
				@Override
				public void onColorSelected(int selectedColor) {
				}
			})
			.setPositiveButton(getResources().getString(R.string.char_accept), new ColorPickerClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
					// Accepting stores the color, updates the tag and repaints the swatch, in that
					// order, so the next open starts from the new color.
					clsnSharedPreferences.fncWriteInt(pstrShpName, selectedColor);
					ptxvColor.setTag(selectedColor);
					fncSetFontColorColors(ptxvColor);
				}
			})
			.setNegativeButton(getResources().getString(R.string.char_cancel), new DialogInterface.OnClickListener() {
				// Cancelling leaves the preference, the tag and the swatch unchanged.
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.build()
			.show();
	}
	
	//return activity to previous activity with animation
	private void ReturnActivityWithAnimation(){
		// Only a toast and a fade-out transition; each setting was already written by its listener
		// when it changed.
		Toast.makeText(this, getResources().getString(R.string.frase_save_success), Toast.LENGTH_SHORT).show();
		finish();
		overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
	}

	//back button
    @Override 
    public void onBackPressed() {
		// Back does the same as the home arrow in the action bar.
		ReturnActivityWithAnimation();
    }
	
	//process menu click
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home leaves the screen, reset asks for confirmation first, and any other item goes to
		// the base class.
		switch (item.getItemId()) {
		case android.R.id.home:
			ReturnActivityWithAnimation();
			return true;
		case R.id.itmReset:
			//reset
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						// All settings are removed, then ReadINI reloads the widgets from the
						// emptied store, so every control falls back to the default written in
						// ReadINI.
						clsnSharedPreferences.fncRemoveAllSetting();
						
						ReadINI();
						
						Toast.makeText(SophisticalSettingActivity.this, getResources().getString(R.string.frase_setting_reset), Toast.LENGTH_SHORT).show();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						//No button clicked
						break;
					}
				}
			};

			// The reset runs only when the positive button of this dialog is pressed; the negative
			// button does nothing.
			clsFunctions.fncShowAskMessageImportant(this, getResources().getString(R.string.char_ask), getResources().getString(R.string.para_reset_setting), dialogClickListener);
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	//======================================RewardAds===================================
	private void subPlayRewardAds(){
		try {
			// A non-cancelable progress dialog blocks the screen until one of the load callbacks
			// dismisses it.
			final AlertDialog alrdProgress = new SpotsDialog.Builder()
					.setMessage(getResources().getString(R.string.frase_loading))
					.setContext(this)
					.setCancelable(false)
					.setTheme(R.style.LASpotDialog)
					.build();
			alrdProgress.show();

			AdRequest adRequest = new AdRequest.Builder().build();

			// Loads a rewarded ad asynchronously; the outcome arrives only through the callback
			// below, on the activity given here.
			RewardedAd.load(this, "ca-app-pub-0000000000000000/0000000000",
					adRequest, new RewardedAdLoadCallback() {
						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							super.onAdFailedToLoad(loadAdError);

							// Clears any earlier ad so a failed load leaves nothing to show.
							radRewarded = null;
							alrdProgress.dismiss();
							Toast.makeText(SophisticalSettingActivity.this, getResources().getString(R.string.frase_loading_error), Toast.LENGTH_LONG).show();
						}

						@Override
						public void onAdLoaded(RewardedAd rewardedAd) {
							super.onAdLoaded(rewardedAd);
							// The loaded ad is kept in radRewarded and shown at once, so each
							// button press loads and plays one ad.
							radRewarded = rewardedAd;
							if (radRewarded != null) {
								alrdProgress.dismiss();
								radRewarded.show(SophisticalSettingActivity.this, new OnUserEarnedRewardListener() {
									@Override
									public void onUserEarnedReward(RewardItem rewardItem) {
										// Handle the reward.
										Log.d("ContentValues", "The user earned the reward.");
										// The reward amount goes through fncAddAdsData, which caps
										// the stored total at 50.
										fncAddAdsData(rewardItem.getAmount());
									}
								});
							} else {
								Log.d("ContentValues", "The rewarded ad wasn't ready yet.");
							}
						}
					});

		} catch (Exception ex) {
			//Error
		}
	}
	//======================================For Personalization===================================
	//判断开关
	private void fncCheckSelectButtonStatus(){
		// Only the look changes: the buttons stay clickable, and each open method checks its own
		// switch.
		if(swtnCustomBackGround.isChecked())
			btnnSelectBackGround.setBackground(getResources().getDrawable(R.drawable.button_theme));
		else
			btnnSelectBackGround.setBackground(getResources().getDrawable(R.drawable.button_theme_disable));

		if(swtnCustomFrameBackGround.isChecked())
			btnnSelectFrameBackGround.setBackground(getResources().getDrawable(R.drawable.button_theme));
		else
			btnnSelectFrameBackGround.setBackground(getResources().getDrawable(R.drawable.button_theme_disable));

		if(swtnCustomFont.isChecked()) {
			btnnSelectCustomFont.setBackground(getResources().getDrawable(R.drawable.button_theme));
			txvnCustomFont.setTextColor(getResources().getColor(R.color.colorBlack));
		}
		else {
			btnnSelectCustomFont.setBackground(getResources().getDrawable(R.drawable.button_theme_disable));
			txvnCustomFont.setTextColor(getResources().getColor(R.color.colorDimGray));
		}

	}
	// Open Gallery to select Image
	private void fncOpenSelectImage(){
		// Does nothing while the custom background switch is off, which is why the dimmed select
		// button has no effect.
		if(swtnCustomBackGround.isChecked()) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.frase_select_background_image)), PICK_BACKGROUND_IMAGE);
		}
	}

	private void fncOpenSelectFrameImage(){
		// Same gate as above, using the frame background switch and its own request code.
		if(swtnCustomFrameBackGround.isChecked()) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.frase_select_background_image)), PICK_FRAME_IMAGE);
		}
	}
	
	//swtnCustomFont
	private void fncOpenSelectFont(){
		// Any file type is offered here; the .ttf check is done later in onActivityResult from the
		// path suffix.
		if(swtnCustomFont.isChecked()) {
			Intent intent = new Intent();
			intent.setType("*/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.frase_select_font_file)), PICK_FONT);
		}
	}

	// Saving imported font to cache
	private boolean fncSaveFont2Cache(Uri puriFont, String pstrFileName){
		// Try-with-resources closes both streams; any exception, including a null stream from the
		// resolver reaching read, returns false.
		try (InputStream inputStream = getContentResolver().openInputStream(puriFont);
			 OutputStream outputStream = new FileOutputStream(new File(this.getApplicationContext().getCacheDir() + "/" + pstrFileName))) {
			// Copies in 1024-byte chunks until read reports the end with -1.
			byte[] bytBuffer = new byte[1024];
			int intSize;
			while ((intSize = inputStream.read(bytBuffer)) > 0) {
				outputStream.write(bytBuffer, 0, intSize);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	// Saving imported Image to cache
	private File fncSaveImage2Cache(Bitmap bitmap, String pstrImage){
		// Always writes under the given fixed name, replacing the previous pick, as JPEG at
		// quality 100, so any transparency in the picked image is lost. The File is built before
		// the stream opens, so it is returned even when writing fails.
		File file = null;
		try{
			file = new File(this.getApplicationContext().getCacheDir() + "/" + pstrImage);
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// Use the compress method on the BitMap object to write image to the OutputStream
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.close();
		}catch (IOException ex){
			Log.e("ContentValues", "saveImgToCache error: " + bitmap, ex);
		}
		return file;
	}

	// Frame 个性化颜色框
	private void fncFrameColorPersonality() {
		// Animates the panel appearing or disappearing; it is visible only while the personality
		// option is checked.
		TransitionManager.beginDelayedTransition(lnlnFrameColorPersonality);
		if (rdbnFrameColorPersonality.isChecked()) {
			lnlnFrameColorPersonality.setVisibility(View.VISIBLE);
		} else {
			lnlnFrameColorPersonality.setVisibility(View.GONE);
		}
	}

	//======================================Action Listener===================================
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Three independent checks, one per request code; a cancelled picker or an empty result
		// does nothing.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PICK_BACKGROUND_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

				// The bitmap is cached first and then shown; a failure while decoding skips both,
				// leaving the old cached file and preview in place.
				fncSaveImage2Cache(bitmap, clsComun.strPDFSophisticalbgFileName);
				imvnBackGround.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (requestCode == PICK_FRAME_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

				// Same steps as the background image, but under the frame file name and shown in
				// the frame preview.
				fncSaveImage2Cache(bitmap, clsComun.strPDFSophisticalFramebgFileName);
				imvnFrameBackGround.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		//SelectFont
		if (requestCode == PICK_FONT && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uriFont = data.getData();
			try{
				// Takes the suffix from the last dot of the URI path, or of the provider's display
				// name for a content URI, whose path may hold only an id; for example, a path
				// ending in /fonts/Kai.ttf gives ".ttf". A name without a dot makes lastIndexOf
				// return -1, substring throws, and the catch shows the ttf-only message. The
				// comparison is case-sensitive, so ".TTF" is rejected.
				String strFontPath = clsFunctions.fncGetFileName(this, uriFont);
				String strExtension = strFontPath.substring(strFontPath.lastIndexOf("."));
				// Currently we only support .ttf font
				if (strExtension.equals(".ttf")){
					// The font is always copied under one fixed cache name; only the displayed
					// file name is kept in preferences.
					if (fncSaveFont2Cache(uriFont, clsComun.strPDFSophisticalFontFileName)) {
						// The shown name is the last segment of that path or display name.
						File myFile = new File(strFontPath);
						String myFileName = myFile.getName();

						txvnCustomFont.setText(myFileName);
						clsnSharedPreferences.fncWriteString(clsComun.strShpSophisticalFontFileName, txvnCustomFont.getText().toString());
						Toast.makeText(this, getResources().getString(R.string.para_file_apply_success), Toast.LENGTH_SHORT).show();
					}
					else
						Toast.makeText(this, getResources().getString(R.string.para_file_cannot_apply), Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(this, getResources().getString(R.string.para_only_accept_ttf_file), Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception ex){
				Toast.makeText(this, getResources().getString(R.string.para_only_accept_ttf_file), Toast.LENGTH_SHORT).show();
			}
		}
	}

	//RadioButton Cuadro OnCheckedChanged
	CompoundButton.OnCheckedChangeListener lcmbnCuadroOnCheckedChange = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton cmbnButton, boolean blnIsChecked) {
			// Only the newly checked button is handled. Unchecked events, whether from the
			// previous choice or from clearCheck, are ignored, so their order cannot dim the new
			// selection.
			if(blnIsChecked){
				imbnFrameCuadro.setAlpha((float)0.5);
				imbnFrameTriangulo.setAlpha((float)0.5);
				imbnFrameSuma.setAlpha((float)0.5);
				imbnFrameCruz.setAlpha((float)0.5);
				imbnFrameBoca.setAlpha((float)0.5);

				imbnFrameBocaTriangulo.setAlpha((float)0.5);
				imbnFrameBocaSuma.setAlpha((float)0.5);
				imbnFrameBocaCruz.setAlpha((float)0.5);
				imbnFrameStroke.setAlpha((float)0.5);
				imbnFrameNone.setAlpha((float)0.5);
				// First all ten pictures are dimmed to half opacity, then only the picture
				// matching the checked radio button is raised back to full.
				switch (cmbnButton.getId()){
					case R.id.rdbFrameCuadro:
						imbnFrameCuadro.setAlpha((float)1);
						break;
					case R.id.rdbFrameTriangulo:
						imbnFrameTriangulo.setAlpha((float)1);
						break;
					case R.id.rdbFrameSuma:
						imbnFrameSuma.setAlpha((float)1);
						break;
					case R.id.rdbFrameCruz:
						imbnFrameCruz.setAlpha((float)1);
						break;
					case R.id.rdbFrameBoca:
						imbnFrameBoca.setAlpha((float)1);
						break;
					case R.id.rdbFrameBocaTriangulo:
						imbnFrameBocaTriangulo.setAlpha((float)1);
						break;
					case R.id.rdbFrameBocaSuma:
						imbnFrameBocaSuma.setAlpha((float)1);
						break;
					case R.id.rdbFrameBocaCruz:
						imbnFrameBocaCruz.setAlpha((float)1);
						break;
					case R.id.rdbFrameStroke:
						imbnFrameStroke.setAlpha((float)1);
						break;
					case R.id.rdbFrameNone:
						imbnFrameNone.setAlpha((float)1);
						break;
				}
			}
		}
	};

	//View.OnClick
	View.OnClickListener lvwnInterstitialAdsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The ad flow is started on every press, with no check on the current count.
			subPlayRewardAds();
		}
	};

	View.OnClickListener lvwnSettingOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each case writes the clicked control's value under its own key and, where needed,
			// updates the controls that depend on it.
			switch (v.getId()) {
			case R.id.rdbAllCount:
				// true means a limited count is used; the number itself comes from edtnLimitCount
				// through its watcher.
				clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSophisticalLimitCountType, false);
				break;
			case R.id.rdbLimitCount:
				clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSophisticalLimitCountType, true);
				break;
				
			case R.id.rdbPageLetter:
				// true selects Letter, false selects A4; ReadINI checks A4 whenever this is false.
				clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSophisticalPageLetter, true);
				break;
			case R.id.rdbPageA4:
				clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSophisticalPageLetter, false);
				break;

				// PinYin style codes 0, 1 and 2 must match the switch in ReadINI.
				case R.id.rdbPinYinInitial:
					clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalPinYinType, 0);
					break;
				case R.id.rdbPinYinUpper:
					clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalPinYinType, 1);
					break;
				case R.id.rdbPinYinLower:
					clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalPinYinType, 2);
					break;

			// A radio click in one frame group clears the other group, so exactly one of the ten
			// frames stays checked. Stroke clears rdgnFrameBoca like the Cuadro-side options, and
			// None clears rdgnFrameCuadro like the Boca-side ones. The codes must match ReadINI's
			// switch.
			case R.id.rdbFrameCuadro:
				rdgnFrameBoca.clearCheck();
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 0);
				break;
			case R.id.rdbFrameTriangulo:
				rdgnFrameBoca.clearCheck();
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 1);
				break;
			case R.id.rdbFrameSuma:
				rdgnFrameBoca.clearCheck();
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 2);
				break;
			case R.id.rdbFrameCruz:
				rdgnFrameBoca.clearCheck();
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 3);
				break;
			case R.id.rdbFrameBoca:
				rdgnFrameCuadro.clearCheck();
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 4);
				break;
			case R.id.rdbFrameBocaTriangulo:
				rdgnFrameCuadro.clearCheck();
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 5);
				break;
			case R.id.rdbFrameBocaSuma:
				rdgnFrameCuadro.clearCheck();
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 6);
				break;
			case R.id.rdbFrameBocaCruz:
				rdgnFrameCuadro.clearCheck();
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 7);
				break;
			case R.id.rdbFrameStroke:
				rdgnFrameBoca.clearCheck();
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 8);
				break;
			case R.id.rdbFrameNone:
				rdgnFrameCuadro.clearCheck();
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 9);
				break;
			// Picture buttons do the same and also check the matching radio button, which fires
			// lcmbnCuadroOnCheckedChange and updates the opacities.
			case R.id.imbFrameCuadro:
				rdgnFrameBoca.clearCheck();
				rdbnFrameCuadro.setChecked(true);
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 0);
				break;
			case R.id.imbFrameTriangulo:
				rdgnFrameBoca.clearCheck();
				rdbnFrameTriangulo.setChecked(true);
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 1);
				break;
			case R.id.imbFrameSuma:
				rdgnFrameBoca.clearCheck();
				rdbnFrameSuma.setChecked(true);
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 2);
				break;
			case R.id.imbFrameCruz:
				rdgnFrameBoca.clearCheck();
				rdbnFrameCruz.setChecked(true);
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 3);
				break;
			case R.id.imbFrameBoca:
				rdgnFrameCuadro.clearCheck();
				rdbnFrameBoca.setChecked(true);
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 4);
				break;
			case R.id.imbFrameBocaTriangulo:
				rdgnFrameCuadro.clearCheck();
				rdbnFrameBocaTriangulo.setChecked(true);
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 5);
				break;
			case R.id.imbFrameBocaSuma:
				rdgnFrameCuadro.clearCheck();
				rdbnFrameBocaSuma.setChecked(true);
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 6);
				break;
			case R.id.imbFrameBocaCruz:
				rdgnFrameCuadro.clearCheck();
				rdbnFrameBocaCruz.setChecked(true);
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 7);
				break;
			case R.id.imbFrameStroke:
				rdgnFrameBoca.clearCheck();
				rdbnFrameStroke.setChecked(true);
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 8);
				break;
			case R.id.imbFrameNone:
				rdgnFrameCuadro.clearCheck();
				rdbnFrameNone.setChecked(true);
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrame, 9);
				break;
							
			// For a Switch the click arrives after the toggle, so isChecked already holds the new
			// state, which is stored and then applied to the PinYin style buttons.
			case R.id.swtPinYin:
				clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSophisticalPinYin, swtnPinYin.isChecked());
				fncSetRadioGroupEnable(rdgnPinYIn, swtnPinYin.isChecked());
				break;			
			case R.id.swtDotFullPage:
				clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSophisticalDotFullPage, swtnDotFullPage.isChecked());
				break;
			case R.id.swtSolidWord:
				clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSophisticalSolidWord, swtnSolidWord.isChecked());
				break;
			case R.id.swtHideSystemWatermark:
				clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSophisticalHideSystemWatermark, swtnHideSystemWatermark.isChecked());
				break;
			// Turning the custom watermark on or off also enables or disables both watermark text
			// boxes.
			case R.id.swtCustomWatermark:
				clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSophisticalCustomWatermark, swtnCustomWatermark.isChecked());
				edtnLeftBottom.setEnabled(swtnCustomWatermark.isChecked());
				edtnRightBottom.setEnabled(swtnCustomWatermark.isChecked());
				break;
			case R.id.swtName:
				clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSophisticalName, swtnName.isChecked());
				break;
			case R.id.swtPhonetic:
				clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSophisticalPhonetic, swtnPhonetic.isChecked());
				break;

			//Personalization
			case R.id.swtCustomBackGround:
				// Each personalization switch saves its state and refreshes the select button's
				// look.
				clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSophisticalCustomBackGround, swtnCustomBackGround.isChecked());
				fncCheckSelectButtonStatus();
				break;
			case R.id.swtCustomFrameBackGround:
				clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSophisticalCustomFrameBackGround, swtnCustomFrameBackGround.isChecked());
				fncCheckSelectButtonStatus();
				break;
			// The button and the preview open the same picker, which stays inert while the switch
			// is off.
			case R.id.btnSelectBackGround:
			case R.id.imvBackGround:
				fncOpenSelectImage();
				break;
			case R.id.btnSelectFrameBackGround:
			case R.id.imvFrameBackGround:
				fncOpenSelectFrameImage();
				break;
			// Each swatch opens the picker with its own preference key, so the font and frame
			// colors are stored separately.
			case R.id.txvFontColor:
				fncColorPicker(txvnFontColor, clsComun.strShpSophisticalFontColor);
				break;
			case R.id.txvFrameColor:
				fncColorPicker(txvnFrameColor, clsComun.strShpSophisticalFrameColor);
				break;
			case R.id.swtCustomFont:
				clsnSharedPreferences.fncWriteBoolean(clsComun.strShpSophisticalCustomFont, swtnCustomFont.isChecked());
				fncCheckSelectButtonStatus();
				break;
			case R.id.btnSelectCustomFont:
				fncOpenSelectFont();
				break;
			//高级框架颜色
			case R.id.rdbFrameColorBlack:
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrameColorOption, 0);
				fncFrameColorPersonality();
				break;
			case R.id.rdbFrameColorBlue:
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrameColorOption, 2);
				fncFrameColorPersonality();
				break;
			case R.id.rdbFrameColorGreen:
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrameColorOption, 1);
				fncFrameColorPersonality();
				break;
			case R.id.rdbFrameColorRed:
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrameColorOption, 3);
				fncFrameColorPersonality();
				break;
			case R.id.rdbFrameColorPersonality:
				clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrameColorOption, 4);
				fncFrameColorPersonality();
				break;
				
				case R.id.btnOpenDownloader:
					//download stroke order SVG
					clsFunctions.fncStartActivityFade(SophisticalSettingActivity.this, DownloaderStrokeOrderActivity.class);
					break;
			}
		}		
	};
	
	//SeekBar OnSeekBarChange
	SeekBar.OnSeekBarChangeListener lskbnOnSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar skbSeekBar, int pintProgress, boolean pblnFromUser) {
			// Only the matching label is updated while dragging; the value is stored once tracking
			// stops.
			switch (skbSeekBar.getId()) {
			case R.id.skbFrameOpacity:
				txvnFrameOpacityValue.setText(String.valueOf(pintProgress) + "%");
				break;
			case R.id.skbBackGroundOpacity:
				txvnBackGroundOpacityValue.setText(String.valueOf(pintProgress) + "%");
				break;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar skbSeekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar skbSeekBar) {
			// On release both bars are written, whichever one moved, so the handler does not need
			// to know which bar was touched.
			clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalFrameOpacity, skbnFrameOpacity.getProgress());
			clsnSharedPreferences.fncWriteInt(clsComun.strShpSophisticalBackGroundOpacity, skbnBackGroundOpacity.getProgress());
		}
	};
	
	//txvnSetting, txvnWatermark, txvnFile OnClick
	View.OnClickListener lvwnSettingGroupOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every group is collapsed and every arrow reset first, then the clicked group is
			// reopened unless it was already the open one. Example: with Setting open (0), tapping
			// Setting sets -1 and leaves all closed; tapping File next shows scvnFile and sets 2.
			TransitionManager.beginDelayedTransition(lnlnLayout);
			scvnSetting.setVisibility(View.GONE);
			scvnWatermark.setVisibility(View.GONE);
			scvnFile.setVisibility(View.GONE);
			
			// The arrows rotate over 500 ms; 180 degrees marks the open group, matching the
			// initial rotation set in onCreate.
			txvnSettingSymbol.animate().setDuration(500).rotation(0).start();
			txvnWatermarkSymbol.animate().setDuration(500).rotation(0).start();
			txvnFileSymbol.animate().setDuration(500).rotation(0).start();
			
			switch(v.getId()) {
			case R.id.txvSetting:
			case R.id.txvSettingSymbol:
				if(intGroupVisible==0) 
					intGroupVisible = -1;
				else{
					txvnSettingSymbol.animate().setDuration(500).rotation(180).start();
					scvnSetting.setVisibility(View.VISIBLE);
					intGroupVisible = 0;
				}				
				break;
			case R.id.txvWatermark:
			case R.id.txvWatermarkSymbol:
				if(intGroupVisible==1) 
					intGroupVisible = -1;
				else{
					txvnWatermarkSymbol.animate().setDuration(500).rotation(180).start();
					scvnWatermark.setVisibility(View.VISIBLE);
					intGroupVisible = 1;
				}				
				break;
			case R.id.txvFile:
			case R.id.txvFileSymbol:
				if(intGroupVisible==2) 
					intGroupVisible = -1;
				else{
					txvnFileSymbol.animate().setDuration(500).rotation(180).start();
					scvnFile.setVisibility(View.VISIBLE);
					intGroupVisible = 2;
				}
				break;				
			}
		}
	};

}
