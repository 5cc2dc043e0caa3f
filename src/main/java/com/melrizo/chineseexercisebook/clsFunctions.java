package com.melrizo.chineseexercisebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.itextpdf.text.pdf.PdfReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class clsFunctions {
    /**
     * Split a string of letters into an array list, text inside brackets is kept as one entry
     *
     * @param pstrSetSplitCharacter String of letters, words grouped in brackets (是(是是)是)
     * @return Array list of letters and words (是, 是是, 是)
     */
    public static ArrayList<String> fncSetLetterSplitCharToArrayList(String pstrSetSplitCharacter) {
        ArrayList<String> arrlstSetSplitCharacterResult = new ArrayList<>();
        String strSetSplitCharacter = pstrSetSplitCharacter.replaceAll("（", "(").replaceAll("）", ")");
        Pattern patYallow = Pattern.compile("\\((.*?)\\)|.");
        Matcher matYallow = patYallow.matcher(strSetSplitCharacter);
        //Check all occurrences, add one match to array and goes to next match

        while (matYallow.find()) {
            if (matYallow.group().length() > 1) {
                arrlstSetSplitCharacterResult.add(matYallow.group(1));
            } else {
                arrlstSetSplitCharacterResult.add(matYallow.group(0));
            }
        }
        return arrlstSetSplitCharacterResult;
    }

    /**
     * Remove the brackets and split a string of letters into an array list of single letters
     *
     * @param pstrSetSplitCharacter String of letters, words grouped in brackets (是(是是)是)
     * @return Array list of letters without the brackets (是, 是, 是, 是)
     */
    public static ArrayList<String> fncSetLetterSplitCharToArrayListWithoutBracket(String pstrSetSplitCharacter) {
        ArrayList<String> arrlstSetSplitCharacterResult = new ArrayList<>();
        String strSetSplitCharacter = pstrSetSplitCharacter.replace("（", "").replace("）", "").replace("(", "").replace(")", "");
        Pattern patYallow = Pattern.compile("\\((.*?)\\)|.");
        Matcher matYallow = patYallow.matcher(strSetSplitCharacter);
        //Check all occurrences, add one match to array and goes to next match

        while (matYallow.find()) {
            if (matYallow.group().length() > 1) {
                arrlstSetSplitCharacterResult.add(matYallow.group(1));
            } else {
                arrlstSetSplitCharacterResult.add(matYallow.group(0));
            }
        }
        return arrlstSetSplitCharacterResult;
    }

    /**
     * Check for every letter if it is the last letter of a bracketed word
     *
     * @param pstrSetSplitCharacter String of letters, words grouped in brackets (是(是是)是)
     * @return True = last letter of a word, False = single letter or word continues (false, false, true, false)
     */
    public static ArrayList<Boolean> fncSetLetterSplitLastPositionToArrayList(String pstrSetSplitCharacter) {
        ArrayList<Boolean> arrlstSetSplitCharacterResult = new ArrayList<>();
        ArrayList<String> arrlstSetSplitCharacter = fncSetLetterSplitCharToArrayList(pstrSetSplitCharacter);

        for (int i = 0; i < arrlstSetSplitCharacter.size(); i++) {
            if (arrlstSetSplitCharacter.get(i).length() == 1) {
                arrlstSetSplitCharacterResult.add(false);
            } else {
                for (int x = 0; x < arrlstSetSplitCharacter.get(i).length(); x++) {
                    if (x == arrlstSetSplitCharacter.get(i).length() - 1) {
                        arrlstSetSplitCharacterResult.add(true);
                    } else {
                        arrlstSetSplitCharacterResult.add(false);
                    }
                }
            }
        }
        return arrlstSetSplitCharacterResult;
    }

    /**
     * Get the position of every letter inside its bracketed word
     *
     * @param pstrSetSplitCharacter String of letters, words grouped in brackets (是(是是)是)
     * @return Position of the letters, 0 for single letters (0, 1, 2, 0)
     */
    public static ArrayList<Integer> fncSetLetterSplitPositionToArrayList(String pstrSetSplitCharacter) {
        ArrayList<Integer> arrlstSetSplitCharacterResult = new ArrayList<>();
        ArrayList<String> arrlstSetSplitCharacter = fncSetLetterSplitCharToArrayList(pstrSetSplitCharacter);

        for (int i = 0; i < arrlstSetSplitCharacter.size(); i++) {
            if (arrlstSetSplitCharacter.get(i).length() == 1) {
                arrlstSetSplitCharacterResult.add(0);
            } else {
                for (int x = 0; x < arrlstSetSplitCharacter.get(i).length(); x++) {
                    arrlstSetSplitCharacterResult.add(x + 1);
                }
            }
        }
        return arrlstSetSplitCharacterResult;
    }

    /**
     * Split a string of letters into an array list, a bracketed word is added once per letter
     *
     * @param pstrSetSplitCharacter String of letters, words grouped in brackets (是(是是)是)
     * @return Array list of letters and words (是, 是是, 是是, 是)
     */
    public static ArrayList<String> fncSetLetterSplitCharToArrayListDuplicate(String pstrSetSplitCharacter) {
        ArrayList<String> arrlstSetSplitCharacterResult = new ArrayList<>();
        String strSetSplitCharacter = pstrSetSplitCharacter.replaceAll("（", "(").replaceAll("）", ")");
        Pattern patYallow = Pattern.compile("\\((.*?)\\)|.");
        Matcher matYallow = patYallow.matcher(strSetSplitCharacter);
        //Check all occurrences, add one match to array and goes to next match

        while (matYallow.find()) {
            if (matYallow.group().length() > 1) {
                String strResult = matYallow.group(1);
                for (int i = 0; i < strResult.length(); i++) {
                    arrlstSetSplitCharacterResult.add(strResult);
                }

            } else {
                arrlstSetSplitCharacterResult.add(matYallow.group(0));
            }
        }
        return arrlstSetSplitCharacterResult;
    }


    /**
     * Set the string as today, tomorrow or yesterday
     *
     * @param pcntContext  The context to call from
     * @param pdteTheTime  Date function
     * @return String - the date of today, tomorrow or yesterday with the time, otherwise the full date
     */

    public static String fncCheckDays(Context pcntContext, Date pdteTheTime) {
        Date dteNow = new Date();
        try {
            Calendar calToday = Calendar.getInstance();
            calToday.setTime(dteNow);
            Calendar calTheTime = Calendar.getInstance();
            calTheTime.setTime(pdteTheTime);
            int yearTheTime = calTheTime.get(Calendar.YEAR);
            int yearToday = calToday.get(Calendar.YEAR);
            int dayTheTime = calTheTime.get(Calendar.DAY_OF_YEAR);
            int dayToday = calToday.get(Calendar.DAY_OF_YEAR);

            if (yearTheTime == yearToday) { //Check of the year is the same, to ensure Jan2017 & Jan2018 are treated differently.
                int day = dayTheTime - dayToday;
                SimpleDateFormat sdfTimeOnly = new SimpleDateFormat("HH:mm:ss");
                if (day == -1) {
                    return pcntContext.getResources().getString(R.string.char_yesterday) + " " + sdfTimeOnly.format(pdteTheTime);
                }

                if (day == 0) {
                    return pcntContext.getResources().getString(R.string.char_today) + " " + sdfTimeOnly.format(pdteTheTime);
                }

                if (day == 1) {
                    return pcntContext.getResources().getString(R.string.char_tomorrow) + " " + sdfTimeOnly.format(pdteTheTime);
                }
            }

        } catch (Exception e) {}
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(pdteTheTime);
    }

    /**
     * Get the path and use iText to read file meta data
     *
     * @param pstrFilePath  File path
     * @return Meta data
     */

    public static String fncReadMetadata(String pstrFilePath) {
    try {
        PdfReader reader = new PdfReader(pstrFilePath);
            String strMetaData = new String(reader.getMetadata(), "UTF-8");
        reader.close();

        return strMetaData;
        } catch (Exception e) {
            return "";
        }
    }

    /**
        * Copy text to clipboard
        *
        * @param pcntContext The context to call from
        * @param pstrText Text to copy
        */
        public static void fncCopyText(Context pcntContext, String pstrText) {
        if (TextUtils.isEmpty(pstrText)) {
            return;
        }
        ClipboardManager clpClipboardManager = (ClipboardManager) pcntContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cdeCopyData = ClipData.newPlainText(pcntContext.getResources().getString(R.string.frase_copy_text), pstrText);
        clpClipboardManager.setPrimaryClip(cdeCopyData);

        //Vibrate
        Vibrator vibVibrator = (Vibrator) pcntContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibVibrator.vibrate(75);

        //Toast
        Toast.makeText(pcntContext, pcntContext.getResources().getString(R.string.frase_copy_success), Toast.LENGTH_SHORT).show();
        }

    /**
     * Get the character per page count of the calligraphy
     *
     * @param pintTempCharCount Get the character count, if the fixed setting is disabled
     * @param pintCalligraphyType Get the current calligraphy type
     * @param pblnEachCharacterOnce Get if each character is written once
     * @param pblnPageOrientationLandscape Get if the page orientation is landscape
     * @param pblnTextOrientationPortrait Get if the text orientation is portrait
     * @return Character count of the calligraphy
     */
    public static int fncGetCalligraphyPageCharacterCount(int pintTempCharCount, int pintCalligraphyType, boolean pblnEachCharacterOnce, boolean pblnPageOrientationLandscape, boolean pblnTextOrientationPortrait) {
        if (!pblnEachCharacterOnce) {
            if (!pblnPageOrientationLandscape) {
                if (!pblnTextOrientationPortrait) {
                    pintTempCharCount = clsComun.intCalligraphyColumnCount[pintCalligraphyType];
                } else {
                    pintTempCharCount = clsComun.intCalligraphyRowCount[pintCalligraphyType];
                }
            } else {
                if (!pblnTextOrientationPortrait) {
                    pintTempCharCount = clsComun.intCalligraphyRowCount[pintCalligraphyType];
                } else {
                    pintTempCharCount = clsComun.intCalligraphyColumnCount[pintCalligraphyType];
                }
            }
        }
        return pintTempCharCount;
    }

    /**
     * Delete a file or folder
     *
     * @param pflFile Selected file or folder
     */
    public static void fncDeleteDirectory(File pflFile) {
        if (pflFile.isDirectory()) {
            File[] flTmp = pflFile.listFiles();
            for (File tmp : flTmp) {
                fncDeleteDirectory(tmp);
            }
        }
        pflFile.delete();
    }

    /**
     * Set the font based on internal font name
     *
     * @param pcntContext   The context to call from
     * @param pstrFontName  The font file name
     * @param ptfDefaultFont   The default font if the file is removed from internal storage
     * @return Final font name
     */
    public static Typeface fncFilesFont(Context pcntContext, String pstrFontName, Typeface ptfDefaultFont) {
        String strPath = pcntContext.getFilesDir() + "/font/" + pstrFontName + ".ttf";
        File flFile = new File(strPath);
        if (flFile.exists()) {
            return Typeface.createFromFile(strPath);
        }
        return ptfDefaultFont;
    }

    /**
     * Read background image file
     *
     * @param pcntContext   The context to call from
     * @param pstrFileName  Selected file name
     * @return Final bitmap file
     */
    public static Bitmap fncReadPDFbgImage(Context pcntContext, String pstrFileName) {
        File flFile = new File(pcntContext.getCacheDir() + "/" + pstrFileName);
        if (flFile.exists()) {
            Uri uri = Uri.fromFile(flFile);
            try {
                return MediaStore.Images.Media.getBitmap(pcntContext.getContentResolver(), uri);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Change bitmap to vertical mirror type
     *
     * @param pbmpBitmap Bitmap to change
     * @return Final bitmap
     */
    public static Bitmap fncChangeBitmapDegreesMirror(Bitmap pbmpBitmap ){
        Matrix mtxMatrix = new Matrix();
        mtxMatrix.setScale(1,-1);
        mtxMatrix.postRotate(-90);
        return Bitmap.createBitmap(pbmpBitmap, 0, 0, pbmpBitmap.getWidth(), pbmpBitmap.getHeight(), mtxMatrix, true);
    }

    /**
     * Change bitmap to 90 degree vertical type
     *
     * @param pbmpBitmap   Bitmap to change
     * @return Final bitmap
     */
    public static Bitmap fncChangeBitmapDegrees(Bitmap pbmpBitmap ){
        Matrix mtxMatrix = new Matrix();
        mtxMatrix.postRotate(90);
        return Bitmap.createBitmap(pbmpBitmap, 0, 0, pbmpBitmap.getWidth(), pbmpBitmap.getHeight(), mtxMatrix, true);
    }

    /**
     * Set and change the opacity of bitmap
     *
     * @param pcntContext  The context to call from
     * @param pbmpBitmap   Selected bitmap
     * @param pintOpacity  Selected opacity
     * @return Final bitmap to draw on canvas
     */
    public static Bitmap fncSetBitmapOpacity(Context pcntContext, Bitmap pbmpBitmap, int pintOpacity){
        if (pintOpacity == 100) {
            return pbmpBitmap;
        }

        Bitmap bmpTemp = pbmpBitmap.copy(Bitmap.Config.ARGB_8888, true);
        double dblOpacity = 100 - pintOpacity;
        Canvas cnvsBitmap = new Canvas(bmpTemp);
        Paint pntAlpha = new Paint();
        ColorFilter flt = new PorterDuffColorFilter(pcntContext.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        pntAlpha.setColorFilter(flt);
        pntAlpha.setAlpha((int)(dblOpacity*2.55));
        cnvsBitmap.drawBitmap(bmpTemp, 0, 0, pntAlpha);

        return bmpTemp;
    }


    /**
     * Set the background as dark color
     *
     * @param pcntContext  The context to call from
     * @param pbmpBitmap   Selected bitmap
     * @param pintOpacity  Selected opacity
     * @return Final bitmap to draw on canvas
     */
    public static Bitmap fncSetBitmapDark(Context pcntContext, Bitmap pbmpBitmap, int pintOpacity){
        if (pintOpacity == 100) {
            return pbmpBitmap;
        }

        Bitmap bmpTemp = pbmpBitmap.copy(Bitmap.Config.ARGB_8888, true);
        double dblOpacity = 100 - pintOpacity;
        Canvas cnvsBitmap = new Canvas(bmpTemp);
        Paint pntAlpha = new Paint();
        ColorFilter flt = new PorterDuffColorFilter(pcntContext.getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_IN);
        pntAlpha.setColorFilter(flt);
        pntAlpha.setAlpha((int)(dblOpacity*2.55));
        cnvsBitmap.drawBitmap(bmpTemp, 0, 0, pntAlpha);

        return bmpTemp;
    }

    /**
        * Paste text from clipboard
        *
        * @param pcntContext The context to call from
        * @param petpText The selected edit text
        */
        public static void fncPasteText(Context pcntContext, EditText petpText) {
        //Get clipboard
        ClipboardManager clpClipboardManager = (ClipboardManager) pcntContext.getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            //Read clipboard content
            ClipData cdePaste = clpClipboardManager.getPrimaryClip();
            //Set clipboard content
            petpText.setText(cdePaste.getItemAt(0).getText().toString());
            petpText.setSelection(petpText.getText().length());
            } catch (Exception e) {
            Toast.makeText(pcntContext, pcntContext.getResources().getString(R.string.para_cannot_paste_text), Toast.LENGTH_SHORT).show();
            }
        }

    /**
        * Create shortcut icon on main screen access
        *
        * @param pcntContext The context to call from
        * @param pstrDataUri Data URI set on the shortcut intent
        * @param pstrShortcutId Set the short cut id
        * @param pstrShortLabel Set the short cut label
        * @param pintImageID Set the short cut image
        */
        public static void fncCreateMainScreenAccess(Context pcntContext, String pstrDataUri, String pstrShortcutId, String pstrShortLabel, int pintImageID) {
        Intent intIntent = new Intent(pcntContext, SplashScreenActivity.class);
        intIntent.setAction(Intent.ACTION_MAIN);
        intIntent.setData(Uri.parse(pstrDataUri));

        if (ShortcutManagerCompat.isRequestPinShortcutSupported(pcntContext)) {

        ShortcutInfoCompat hmeShortcut =
        new ShortcutInfoCompat.Builder(pcntContext, pstrShortcutId)
        .setShortLabel(pstrShortLabel)
        .setIcon(IconCompat.createWithResource(pcntContext, pintImageID))
        .setIntent(intIntent)
        .build();

        ShortcutManagerCompat.requestPinShortcut(pcntContext, hmeShortcut, null);
        } else {
        Toast.makeText(pcntContext, pcntContext.getResources().getString(R.string.frase_cannot_create_shortcut), Toast.LENGTH_SHORT).show();
        }
        }

    /**
        * Display error report message
        *
        * @param pcntContext The context to call from
        */
        public static void fncExportErrorAskReport(final Context pcntContext) {
        DialogInterface.OnClickListener dicClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case AlertDialog.BUTTON_POSITIVE:
        Intent intReport = new Intent(Intent.ACTION_VIEW,
        Uri.parse(pcntContext.getResources().getString(R.string.ext_report_link)));
        pcntContext.startActivity(intReport);
        break;
        default:
        break;
        }
        }
        };
        clsFunctions.fncShowAskMessageImportant(pcntContext, pcntContext.getResources().getString(R.string.frase_export_error),
        pcntContext.getResources().getString(R.string.para_export_error_reopen), dicClick);
        }

    /**
        * Name of a picked file: a content Uri's path may hold only an id, so its provider's display name is used
        *
        * @param pcntContext The context whose content resolver asks the provider
        * @param puriFile The picked file's Uri
        * @return The display name, or the Uri path when the provider gives none
        */
    public static String fncGetFileName(Context pcntContext, Uri puriFile){
        String strName = puriFile.getPath();
        Cursor crsName = pcntContext.getContentResolver().query(puriFile, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (crsName != null) {
            if (crsName.moveToFirst() && crsName.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0)
                strName = crsName.getString(crsName.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            crsName.close();
        }
        return strName;
    }

    /**
        * Read text from file
        *
        * @param pstrFileName The selected file name to read
        * @return The readed text string, or null when the file can't be read
        */
    public static String fncReadFileText(String pstrFileName){
        StringBuilder sblBuilder=new StringBuilder();
        try {
            File file = new File(pstrFileName);
            BufferedReader br = new BufferedReader(new FileReader(file));
            try {
                String strLines;
                while ((strLines = br.readLine()) != null) {
                    sblBuilder.append(strLines + '\n');
                }
            } finally {
                br.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return sblBuilder.toString();
    }

    /**
        * Change input stream to string
        *
        * @param pisInput Selected file
        * @return The final string
        */

        public static String fncInputStream2String(InputStream pisInput) {
        StringBuilder sblBuilder=new StringBuilder();
        try {
        BufferedReader br = new BufferedReader(new InputStreamReader(pisInput, StandardCharsets.UTF_8));
        try {
        String strLines;
        while ((strLines = br.readLine()) != null) {
        sblBuilder.append(strLines+ '\n');
        }
        } finally {
        br.close();
        }
        } catch (Exception e) { }
        return sblBuilder.toString();
        }

    /**
     * Convert a color to a drawable
     *
     * @param pintColor The seleted color
     * @return The final drawable
     */
    public static Drawable fncColor2Drawable(int pintColor){
        return new ColorDrawable(pintColor);
    }

    /**
     * Show custom share dialog alert
     *
     * @param pcontext  The context to call from
     * @param pstrTypePath File type path (PDF, TXT etc)
     * @param pstrFileName File type name
     * @param parlFiles Share the file list
     * @param pstrAction Intent action
     */
    public static void fncCustomShareAlertDialog(final Context pcontext, final String pstrTypePath, final String pstrFileName, final ArrayList<Uri> parlFiles, String pstrAction){

        checkFileUriExposure();

        final String strTitle;
        final Intent ittIntent = new Intent();

        if (pstrAction.equals(Intent.ACTION_SEND)) {
            ittIntent.setAction(Intent.ACTION_SEND);
            ittIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ittIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(clsComun.strExportPDFPath + pstrTypePath, pstrFileName)));
            ittIntent.setType("application/pdf");
            strTitle = pcontext.getResources().getString(R.string.char_share);
        } else {
            ittIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ittIntent.putExtra(Intent.EXTRA_SUBJECT, pcontext.getResources().getString(R.string.para_share_pdf_with_you));
            ittIntent.setType("application/pdf");
            ittIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, parlFiles);
            strTitle = pcontext.getResources().getString(R.string.para_share_select_files);
        }

        // Create custom dialog object
        final AlertDialog.Builder adbBuilder = new AlertDialog.Builder(pcontext);
        LayoutInflater infInflater = LayoutInflater.from(pcontext);
        View vwDialogView = infInflater.inflate(R.layout.alert_custom_share_used, null);

        //Initialize all the components of the alert dialog
        final ImageView imvIcon1 = (ImageView) vwDialogView.findViewById(R.id.imvICON1);
        final ImageView imvIcon2 = (ImageView) vwDialogView.findViewById(R.id.imvICON2);
        final ImageView imvIcon3 = (ImageView) vwDialogView.findViewById(R.id.imvICON3);

        final TextView txvnName1 = (TextView) vwDialogView.findViewById(R.id.txvName1);
        final TextView txvnName2 = (TextView) vwDialogView.findViewById(R.id.txvName2);
        final TextView txvnName3 = (TextView) vwDialogView.findViewById(R.id.txvName3);

        final LinearLayout lnlOption1 = (LinearLayout)vwDialogView.findViewById(R.id.lnlOption1);
        final LinearLayout lnlOption2 = (LinearLayout)vwDialogView.findViewById(R.id.lnlOption2);
        final LinearLayout lnlOption3 = (LinearLayout)vwDialogView.findViewById(R.id.lnlOption3);

        final LinearLayout lnlMoreOption = (LinearLayout)vwDialogView.findViewById(R.id.lnlMore);

        lnlOption1.setVisibility(View.GONE);
        lnlOption2.setVisibility(View.GONE);
        lnlOption3.setVisibility(View.GONE);

        //Read if the app is used before
        boolean blnSetOption = false;
        clsSharedPreferences clsShared = new clsSharedPreferences(pcontext);
        String strOption1 = clsShared.fncReadString(clsComun.strShpSelectShareApp1, "");
        String strOption2 = clsShared.fncReadString(clsComun.strShpSelectShareApp2, "");
        String strOption3 = clsShared.fncReadString(clsComun.strShpSelectShareApp3, "");

        //Loop to find and display selected app used history
        List<ResolveInfo> resInfoList = pcontext.getPackageManager().queryIntentActivities(ittIntent, 0);
        for (ResolveInfo ri : resInfoList) {
            if (fncSetShareOption(pcontext, ri, strOption1, imvIcon1, txvnName1, lnlOption1)){
                blnSetOption = true;
            }
            if (fncSetShareOption(pcontext, ri, strOption2, imvIcon2, txvnName2, lnlOption2)){
                blnSetOption = true;
            }
            if (fncSetShareOption(pcontext, ri, strOption3, imvIcon3, txvnName3, lnlOption3)){
                blnSetOption = true;
            }
        }

        //True means app used before, false means there is no history
        if (blnSetOption) {
            adbBuilder.setView(vwDialogView);
            final AlertDialog aldShare = adbBuilder.create();
            aldShare.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            aldShare.show();

            //OnClick listener of the buttons containing the history used app
            lnlOption1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    aldShare.dismiss();
                    // This will give focus directly to the user-selected app!
                    fncShareOptionSelect(pcontext, ittIntent, strTitle, txvnName1.getTag().toString());
                }
            });

            lnlOption2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    aldShare.dismiss();
                    // This will give focus directly to the user-selected app!
                    fncShareOptionSelect(pcontext, ittIntent, strTitle, txvnName2.getTag().toString());
                }
            });

            lnlOption3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    aldShare.dismiss();
                    // This will give focus directly to the user-selected app!
                    fncShareOptionSelect(pcontext, ittIntent, strTitle, txvnName3.getTag().toString());
                }
            });

            //More button to display recycler list
            lnlMoreOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    aldShare.dismiss();
                    fncCustomShareBottomSheetDialog(pcontext, pstrTypePath, pstrFileName, parlFiles, pstrAction, strTitle);
                }
            });

        } else{
            fncCustomShareBottomSheetDialog(pcontext, pstrTypePath, pstrFileName, parlFiles, pstrAction, strTitle);
        }

    }


    /**
     Show custom share bottom sheet dialog
     *
     * @param pcontext  The context to call from
     * @param pstrTypePath File type path (PDF, TXT etc)
     * @param pstrFileName File type name
     * @param parlFiles Share the file list
     * @param pstrAction Intent action
     * @param strTitle Dialog alert title
     */
    private static void fncCustomShareBottomSheetDialog(final Context pcontext, final String pstrTypePath, final String pstrFileName, final ArrayList<Uri> parlFiles, String pstrAction, String strTitle){
        final BottomSheetDialog bsdShare = new BottomSheetDialog(pcontext);
        LayoutInflater inpInflater = LayoutInflater.from(pcontext);
        View vwDialogView = inpInflater.inflate(R.layout.bottomsheetdialog_share_file, null);
        TextView txvTitle = (TextView) vwDialogView.findViewById(R.id.txvTitle);
        ImageButton imbClose = (ImageButton) vwDialogView.findViewById(R.id.imbClose);
        RecyclerView rcvRecyclerView = (RecyclerView) vwDialogView.findViewById(R.id.rcvShare);
        rcvRecyclerView.setLayoutManager(new GridLayoutManager(pcontext, 4));

        //Set the title
        txvTitle.setText(strTitle);

        //Show the bottom sheet dialog method
        bsdShare.setContentView(vwDialogView);
        bsdShare.show();

        //OnClick listener to close the bottom sheet dialog
        imbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bsdShare.cancel();
            }
        });

        //Intent setting to be used in rcvShareAdapter
        Intent ittIntent = new Intent();
        if (pstrAction.equals(Intent.ACTION_SEND)) {
            ittIntent.setAction(Intent.ACTION_SEND);
            ittIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ittIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(clsComun.strExportPDFPath + pstrTypePath, pstrFileName)));
            ittIntent.setType("application/pdf");
        } else {
            ittIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ittIntent.putExtra(Intent.EXTRA_SUBJECT, pcontext.getResources().getString(R.string.para_share_pdf_with_you));
            ittIntent.setType("application/pdf");
            ittIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, parlFiles);
        }

        //Set the recycler list object
        final List<ResolveInfo> resInfoList = pcontext.getPackageManager().queryIntentActivities(ittIntent, 0);
        ArrayList<Object> lstShare = new ArrayList<Object>();
        for (ResolveInfo ri : resInfoList) {
            lstShare.add(new objShare(ri.loadIcon(pcontext.getPackageManager()), ri.activityInfo.packageName, ri.loadLabel(pcontext.getPackageManager()).toString()));
        }
        rcvRecyclerView.setAdapter(new rcvShareAdapter(pcontext, lstShare, bsdShare, ittIntent));
    }

    /**
     Share to the selected app and remember it as recently used
     *
     * @param pcontext  The context to call from
     * @param pitt Intent setup
     * @param pstrTitle Title of the share dialog
     * @param pstrTag String of the share option
     */
    private static void fncShareOptionSelect(Context pcontext, Intent pitt, String pstrTitle, String pstrTag){
        // This will give focus directly to the user-selected app!
        pitt.setPackage(pstrTag);
        pcontext.startActivity(Intent.createChooser(pitt, pstrTitle));
        fncUpdateShareAppList(pcontext, pstrTag);
    }

    /**
     Show the share option if the resolved app matches the saved one
     *
     * @param pcontext  The context to call from
     * @param pri Resovle info
     * @param pstrOptionTag String of the share option
     * @param pimvIcon Image view to set icon
     * @param ptxvnName Text view to set name and tag
     * @param plnlOption Linear layout to show
     *
     * @return boolean to determine if the option is selected
     */
    private static boolean fncSetShareOption(Context pcontext, ResolveInfo pri, String pstrOptionTag, ImageView pimvIcon, TextView ptxvnName, LinearLayout plnlOption){
        if (pri.activityInfo.packageName.equals(pstrOptionTag)){
            pimvIcon.setImageDrawable(pri.loadIcon(pcontext.getPackageManager()));
            ptxvnName.setText(pri.loadLabel(pcontext.getPackageManager()).toString());
            ptxvnName.setTag(pri.activityInfo.packageName);
            plnlOption.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Reset the VM policy so that file:// URIs can be shared
     *
     */
    private static void checkFileUriExposure(){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     Update the share app order based on the recently used order
     *
     * @param pcontext  The context to call from
     * @param pstrOption String of the share option
     */
    public static void fncUpdateShareAppList(Context pcontext, String pstrOption) {

        boolean blnUpdate = false;

        //Get the app names as String
        clsSharedPreferences clsShared = new clsSharedPreferences(pcontext);
        String strOption1 = clsShared.fncReadString(clsComun.strShpSelectShareApp1, "");
        String strOption2 = clsShared.fncReadString(clsComun.strShpSelectShareApp2, "");
        String strOption3 = clsShared.fncReadString(clsComun.strShpSelectShareApp3, "");

        //Juggling them if matches new clicked app
        if (strOption1.equals(pstrOption) || strOption2.equals(pstrOption) || strOption3.equals(pstrOption)) {

            if (strOption2.equals(pstrOption)) {
                strOption2 = strOption1;
                strOption1 = pstrOption;
                blnUpdate = true;
            } else {
                if (strOption3.equals(pstrOption)) {
                    strOption3 = strOption2;
                    strOption2 = strOption1;
                    strOption1 = pstrOption;
                    blnUpdate = true;
                }
            }

        } else {
            strOption3=strOption2;
            strOption2=strOption1;
            strOption1=pstrOption;
            blnUpdate=true;
        }

        //Save the new order
        if (blnUpdate){
            clsShared.fncWriteString(clsComun.strShpSelectShareApp1, strOption1);
            clsShared.fncWriteString(clsComun.strShpSelectShareApp2, strOption2);
            clsShared.fncWriteString(clsComun.strShpSelectShareApp3, strOption3);
        }
    }

    /**
     Read native ads
     *
     * @param pcntContext  The context to call from
     * @param pstrAd Ads ID
     * @param pvwgAdLayout Layout to display the ad
     * @param pintResource Select the ad layout size
     */
    public static void fncReadNativeAds(final Context pcntContext, String pstrAd, final ViewGroup pvwgAdLayout, final int pintResource){

        AdLoader.Builder build = new AdLoader.Builder(pcntContext, pstrAd);
        build.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                NativeAdView adView = (NativeAdView) LayoutInflater.from(pcntContext)
                        .inflate(pintResource, null);
                fncMapNativeAdToLayout(nativeAd, adView);
                pvwgAdLayout.removeAllViews();
                pvwgAdLayout.addView(adView);
            }
        });

        AdLoader adLoader = build.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    /**
     Set the context and select layout
     *
     * @param nativeAd  The NativeAd to call from
     * @param adView Layout to display the ad
     */
    public static void fncMapNativeAdToLayout(NativeAd nativeAd, NativeAdView adView){

        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Show popup message alert
     *
     * @param pcntContext  Context to display dialog
     * @param pstrTitle  Title of the dialog
     * @param pstrMessage Message to be display
     */
    public static void fncShowMessage (final Context pcntContext, String pstrTitle, String pstrMessage){
        // Create onclick listener for dialog close button
        DialogInterface.OnClickListener dlgClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        AlertDialog.Builder aldDialog = new AlertDialog.Builder(pcntContext);
        aldDialog.setCancelable(true);
        aldDialog.setTitle(pstrTitle);
        aldDialog.setMessage(pstrMessage);
        aldDialog.setPositiveButton(pcntContext.getResources().getString(R.string.char_close), dlgClick);

        AlertDialog aldia = aldDialog.create();
        aldia.show();

        // Set the background color of the dialog
        aldia.getWindow()
                .setBackgroundDrawable(new ColorDrawable(
                        pcntContext.getResources().getColor(R.color.MelriZo)));

        // Change the color of the button
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            aldia.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(pcntContext.getResources().getColor(R.color.colorGreen));
        }
    }

    /**
     * Let the positive button of a shown dialog call its listener without closing the dialog
     *
     * @param paldDialog The shown dialog
     * @param pdicClick Onclick listener, which closes the dialog itself once the input is accepted
     */
    public static void fncKeepDialogOpenOnPositive(final AlertDialog paldDialog, final DialogInterface.OnClickListener pdicClick){
        paldDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdicClick.onClick(paldDialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * Show ask popup
     *
     * @param pcntContext  Context to display dialog
     * @param pstrTitle Title of the dialog
     * @param pstrMessage Message to be display
     * @param pdicClick Onclick listener
     */
    public static void fncShowAskMessage (final Context pcntContext, String pstrTitle, String pstrMessage, DialogInterface.OnClickListener pdicClick){
        android.app.AlertDialog.Builder aldDialog=new android.app.AlertDialog.Builder(pcntContext);
        aldDialog.setTitle(pstrTitle);
        aldDialog.setCancelable(false);
        aldDialog.setMessage(pstrMessage);
        aldDialog.setPositiveButton(pcntContext.getResources().getString(R.string.char_yes), pdicClick);
        aldDialog.setNegativeButton(pcntContext.getResources().getString(R.string.char_no), pdicClick);
        AlertDialog aldia = aldDialog.create();
        aldia.show();
        aldia.getWindow().setBackgroundDrawable(new ColorDrawable(pcntContext.getResources().getColor(R.color.MelriZo)));

        // Change the color of the button
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            aldia.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(pcntContext.getResources().getColor(R.color.colorGreen));
            aldia.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(pcntContext.getResources().getColor(R.color.colorGreen));
        }
    }

    /**
     * Show popup message
     *
     *
     * @param pcntContext  Context to display dialog
     * @param pstrTitle Title of the dialog
     * @param pstrMessage Message to be display
     * @param pdicClick Onclick listener
     */
    public static void fncShowAskMessageImportant (final Context pcntContext, String pstrTitle, String pstrMessage, DialogInterface.OnClickListener pdicClick){

        android.app.AlertDialog.Builder aldDialog=new android.app.AlertDialog.Builder(pcntContext);
        aldDialog.setCancelable(true);
        aldDialog.setTitle(pstrTitle);
        aldDialog.setMessage(pstrMessage);
        aldDialog.setPositiveButton(pcntContext.getResources().getString(R.string.char_yes), pdicClick);
        aldDialog.setNegativeButton(pcntContext.getResources().getString(R.string.char_no), pdicClick);

        // set icon
        aldDialog.setIcon(R.drawable.ic_close);

        AlertDialog aldia = aldDialog.create();
        aldia.show();
        aldia.getWindow()
                .setBackgroundDrawable(new ColorDrawable(pcntContext.getResources().getColor(R.color.colorCoralReef)));

        // Change the color of the button
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            aldia.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(pcntContext.getResources().getColor(R.color.colorGainsboro));
            aldia.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(pcntContext.getResources().getColor(R.color.colorGainsboro));
        }
    }

    /**
     * startActivity fade intent
     *
     * @param pcntContext  Activity to start from
     * @param pclsClass Class to be start
     */
    public static void fncStartActivityFade(Context pcntContext, Class<?> pclsClass){
        //Intent
        Intent viewIntent = new Intent(pcntContext, pclsClass);
        Activity activity = (Activity)pcntContext;
        activity.startActivity(viewIntent);
        activity.overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    /**
     * startActivity slide intent
     *
     * @param pcntContext  Activity to start from
     * @param pclsClass Class to be start
     */
    public static void fncStartActivitySlide(Context pcntContext, Class<?> pclsClass){
        //Intent
        Intent viewIntent = new Intent(pcntContext, pclsClass);
        Activity activity = (Activity)pcntContext;
        activity.startActivity(viewIntent);
        activity.overridePendingTransition(R.anim.anm_intent_open_enter, R.anim.anm_intent_open_exit);
    }

    /**
     * startActivityForResult fade intent
     *
     * @param pcntContext  Activity to start from
     * @param pclsClass Class to be start
     * @param pintRequest Request code returned in onActivityResult
     */
    //Intent methods for fade animation
    public static void fncStartActivityForResultFade(Context pcntContext, Class<?> pclsClass, int pintRequest){
        //Intent
        Intent viewIntent = new Intent(pcntContext, pclsClass);
        Activity activity = (Activity)pcntContext;
        activity.startActivityForResult(viewIntent, pintRequest);
        activity.overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    /**
     * startActivityForResult slide intent
     *
     * @param pcntContext  Activity to start from
     * @param pclsClass Class to be start
     * @param pintRequest Request code returned in onActivityResult
     */
    public static void fncStartActivityForResultSlide(Context pcntContext, Class<?> pclsClass, int pintRequest){
        //Intent
        Intent viewIntent = new Intent(pcntContext, pclsClass);
        Activity activity = (Activity)pcntContext;
        activity.startActivityForResult(viewIntent, pintRequest);
        activity.overridePendingTransition(R.anim.anm_intent_open_enter, R.anim.anm_intent_open_exit);
    }

    /**
     * startActivityForResult fade intent
     *
     * @param pcntContext  Activity to start from
     * @param pitt Intent setup
     * @param pintRequest Request code returned in onActivityResult
     */
    //Intent methods for fade animation with Intent param
    public static void fncStartActivityForResultParamFade(Context pcntContext, Intent pitt, int pintRequest){
        Activity activity = (Activity)pcntContext;
        activity.startActivityForResult(pitt, pintRequest);
        activity.overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    /**
     * startActivity fade intent
     *
     * @param pcntContext  Activity to start from
     * @param pitt Intent setup
     */
    public static void fncStartActivityParamFade(Context pcntContext, Intent pitt){
        Activity activity = (Activity)pcntContext;
        activity.startActivity(pitt);
        activity.overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    /**
     * startActivity slide intent
     *
     * @param pcntContext  Activity to start from
     * @param pitt Intent setup
     */
    public static void fncStartActivityParamSlide(Context pcntContext, Intent pitt){
        Activity activity = (Activity)pcntContext;
        activity.startActivity(pitt);
        activity.overridePendingTransition(R.anim.anm_intent_open_enter, R.anim.anm_intent_open_exit);
    }

    /**
     * finishActivity fade intent
     *
     * @param pcntContext  Activity to finish
     */
    public static void fncFinishActivityFade(Context pcntContext){
        Activity activity = (Activity)pcntContext;
        activity.finish();
        activity.overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    /**
     * finishActivity slide intent
     *
     * @param pcntContext  Activity to finish
     */
    public static void fncFinishActivitySlide(Context pcntContext){
        Activity activity = (Activity)pcntContext;
        activity.finish();
        activity.overridePendingTransition(R.anim.anm_intent_close_enter, R.anim.anm_intent_close_exit);
    }

    /**
     * startFinishActivity fade intent
     *
     * @param pcntContext  Activity to start from and finish
     * @param pclsClass Class to be start
     */
    //Intent methods for fade animation to start and finish activity
    public static void fncStartFinishActivityFade(Context pcntContext, Class<?> pclsClass){
        //Intent
        Intent viewIntent = new Intent(pcntContext, pclsClass);
        Activity activity = (Activity)pcntContext;
        activity.startActivity(viewIntent);
        activity.finish();
        activity.overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    /**
     * startFinishActivity slide intent
     *
     * @param pcntContext Activity to start from and finish
     * @param pclsClass Class to be start
     */
    public static void fncStartFinishActivitySlide(Context pcntContext, Class<?> pclsClass){
        //Intent
        Intent viewIntent = new Intent(pcntContext, pclsClass);
        Activity activity = (Activity)pcntContext;
        activity.startActivity(viewIntent);
        activity.finish();
        activity.overridePendingTransition(R.anim.anm_intent_open_enter, R.anim.anm_intent_open_exit);
    }

    public static void fncAndroidQMode() {
    }

    public static void fncRemoveLATE() {
    }
}
