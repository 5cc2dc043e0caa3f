/*
 * Builds a multi-page practice-sheet PDF with iText from a keyword. Each entry gets a header cell
 * showing its glyph, with optional phonetic, pinyin, translation, radical and stroke-order panels,
 * followed by tracing cells and blank cells along the same column or row. Every cell is first
 * drawn as an Android Bitmap, then PNG-encoded and placed at absolute page coordinates. write()
 * drives the run: fncSetAllParameter picks the page size and base coordinates, subSetTextSize
 * scales the cell sizes, fncSetArrayList pre-renders per-character bitmaps into list fields, and
 * the page loop reaches those lists through the cumulative offsets in arliFrase. Progress text
 * goes to an optional listener through setStrStatus, and premium options spend a credit count kept
 * in the Paper store, which is written back only after the document closes.
 */
package com.melrizo.chineseexercisebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.itextpdf.text.Anchor;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.io.StreamUtil;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import io.paperdb.Paper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the user's options, set by the constructor, and layout fields in PDF points or bitmap
 * pixels that write() and its helpers read and overwrite. subSetTextSize scales several size
 * fields in place and fncSetAllParameter does not restore them, so they keep their scaled values
 * after a run.
 */
public class clsPDFiText extends PdfPageEventHelper {

    Context context;
    /**
     * Receives every status string passed to setStrStatus; while it is null, status changes are
     * only stored.
     */
    private clsCustomListener.OnStringChangeListener ltnOnStringChange;
    /**
     * Progress text: first the char_resource string, then "current/total" page counters from the
     * page loop in write().
     */
    private String strStatus;
    boolean blnName;
    boolean blnDate;
    boolean blnPage;
    boolean blnTranslation;
    boolean blnPhonetic;
    boolean blnPinYin;
    /**
     * Pinyin letter case: 1 uppercases and 2 lowercases the text in fncMergerPinYinWithBitmap; any
     * other value draws it as given.
     */
    int intPinYinType;
    /**
     * Size index 0 to 5 that selects a clsComun ratio in subSetTextSize and in fncSetAllParameter;
     * any other value falls back to the index-2 ratio. Index 0 also turns on the extra landscape
     * adjustments at the end of subSetTextSize.
     */
    int intTextSize;
    boolean blnDoubleDeck;
    boolean blnPageLetter;
    boolean blnPageOrientationLandscape;
    boolean blnTextOrientationPortrait;
    boolean blnTextArrangementLeft2Right;
    /**
     * Frame style: 1 to 9 load one of nine drawables for every cell frame in write(); any other
     * value keeps the img_cuadro drawable.
     */
    int intFrame;
    boolean blnRadical;
    boolean blnStrokeOrder;
    boolean blnDotFullPage;
    boolean blnSolidWord;
    boolean blnCorrectionArea;
    boolean blnDoubleCorrectionArea;
    boolean blnHideSystemWatermark;
    boolean blnCustomWatermark;
    boolean blnRemoveInfo;
    boolean blnCustomBackGround;
    boolean blnCustomFrameBackGround;
    boolean blnCustomFont;
    /**
     * Custom bottom-left watermark text. It and strRightBottom are drawn only when the
     * custom-watermark credit was charged, and that charge needs at least one of the two to be
     * non-empty.
     */
    String strLeftBottom;
    String strRightBottom;
    /**
     * Number of extra repetitions: each page group is printed intExercisePage + 1 times. With
     * blnRemoveInfo set, only the first repetition carries the radical and stroke-order panels.
     */
    int intExercisePage;
    int intFontColor;
    int intFrameOpacity;
    int intBackGroundOpacity;
    /**
     * Entries per page group. write() divides the entry count by it, so it must not be zero, and
     * double-deck mode gives each deck half of it.
     */
    int intPageText;
    int intFrameColor;
    /**
     * Number of cells per column, counting the header row, that receive a glyph. Cells past it
     * keep only the blank frame unless blnDotFullPage is set. In double-deck mode write() uses
     * half of it plus one.
     */
    int intDottedCount;
    /**
     * Paper key whose value is the remaining credit count, stored as a decimal string.
     */
    String strSaveAdsDataKey = "MelriZo_code";

    /**
     * Base geometry for a landscape Letter page, in PDF points. fncSetAllParameter always replaces
     * it and the coordinates below through fncSetParameters, because its branches cover every
     * paper and orientation combination for both text directions.
     */
    Rectangle rtgPage = PageSize.LETTER.rotate();
    int intTextHeaderX = 40;
    int intTextHeaderY = 499;
    int intTextHeaderLineCount = 10;
    int intTextDotX = 43;
    int intTextDotY = 496;
    int intImageSetX = 41;
    int intImageSetY = 488;
    int intHeaderNameX = 40;
    int intHeaderNameY = 560;
    int intHeaderDateX = 657;
    int intHeaderDateY = 560;
    int intFooterPageX = 400;
    int intFooterPageY = 15;
    int intWatermarkX = 673;
    int intWatermarkY = 17;
    int intWatermarkWidth = 100;
    int intWatermarkHeight = 20;
    /**
     * Step between neighbouring cells in points. Cells are drawn intImageWidth wide, one point
     * more than this step before scaling, so neighbours overlap by about a point.
     */
    int intBackGroundWidth = 50;
    int intBackGroundHeight = 50;
    /**
     * Drawn cell size in points before any panel is added. subSetTextSize derives both values from
     * intImageHeight times the size ratio.
     */
    int intImageWidth = 51;
    int intImageHeight = 51;
    /**
     * Panel sizes in points that fncSetAllParameter sets from the flags. Phonetic adds 20 points
     * of width, and pinyin and translation each take intImageTranslationPinYinHeight (25 before
     * scaling). All of them are scaled later by subSetTextSize.
     */
    int intImagePhoneticWidth = 0;
    int intImagePinYinHeight = 0;
    int intImageTranslationHeight = 0;
    int intImageTranslationPinYinHeight = 25;
    /**
     * Radical and stroke-order panel extents in points. They are added to the header cell's height
     * in portrait text direction and to its width in landscape.
     */
    int intImageRadicalHeight = 50;
    int intImageStrokeOrderHeight = 200;
    /**
     * Correction-area values. The two heights are the double and single strip sizes in points. The
     * stroke width and the text size and position are bitmap pixels. subSetTextSize retunes
     * several of them per size index.
     */
    int intBackGroundCorrectionAreaWidth = 501;
    int intBackGroundCorrectionAreaWidthEx = 700;
    int intBackGroundCorrectionAreaHeight = 100;
    int intBackGroundCorrectionAreaSingleHeight = 50;
    int intBackGroundCorrectionAreaStrokeWidth = 3;
    int intBackGroundCorrectionAreaTextSize = 15;
    int intBackGroundCorrectionAreaTextY = 20;
    int intBackGroundCorrectionAreaStrokeHeightLandscapeOffset = 1;
    int intBackGroundCorrectionAreaStrokeSizeWidthLandscapeOffset = 0;
    int intBackGroundCorrectionAreaStrokeSizeHeightLandscapeOffset = 0;
    boolean blnBackGroundCorrectionAreaTextLandscape = false;
    /**
     * Pixel sizes of the source bitmaps, which are later scaled to point sizes in the PDF. The Ex
     * widths are used when the phonetic column widens a panel.
     */
    int intBackGroundImageWidth = 200;
    int intBackGroundImageHeight = 200;
    int intBackGroundImagePhoneticWidth = 100;
    int intBackGroundImagePhoneticHeight = 200;
    int intBackGroundImageTranslationPinYinHeight = 100;
    int intBackGroundImageTranslationPinYinWidth = 200;
    int intBackGroundImageTranslationPinYinWidthEx = 300;
    int intBackGroundRadicalWidth = 200;
    int intBackGroundRadicalWidthEx = 300;
    int intBackGroundRadicalHeight = 200;
    int intBackGroundStrokeOrderWidth = 200;
    int intBackGroundStrokeOrderWidthEx = 300;
    int intBackGroundStrokeOrderHeight = 800;
    /**
     * The stroke-order image is a vertical strip with one step per 20-pixel band. Up to 12 bands
     * go into each column or row, and fncMergerStrokeOrderWithBitmap draws at most three such
     * groups (36 steps).
     */
    int intBackGroundStrokeOrderSize = 20;
    int intBackGroundStrokeOrderColumnItem = 12;

    /**
     * Cumulative character counts per entry: entries "A", "BC", "D" give 1, 3, 4, so get(i) - 1 is
     * the index of entry i's last character in the per-character lists.
     */
    ArrayList<Integer> arliFrase;
    /**
     * Per-character split of the keyword without brackets; the arlb character lists below are
     * built in its order.
     */
    ArrayList<String> arlsText;
    ArrayList<String> arlsFrase;
    /**
     * Per-character header cells with radical and stroke-order panels. arlbHeader holds the same
     * cells without those panels, arlbDot holds tracing cells without a pinyin band, and
     * arlbDotPinYin holds tracing cells with one.
     */
    ArrayList<Bitmap> arlbAllHeader;
    ArrayList<Bitmap> arlbHeader;
    ArrayList<Bitmap> arlbDot;
    ArrayList<Bitmap> arlbDotPinYin;
    /**
     * Per-entry translation labels, indexed like arlsFrase; filled only when blnTranslation is
     * set.
     */
    ArrayList<Bitmap> arlbTranslation;
    ArrayList<Bitmap> arlbRadical;
    ArrayList<Bitmap> arlbStrokeOrder;

    /**
     * Only stores the options; no resource, file or bitmap is touched until write().
     */
    public clsPDFiText(Context context,
                       boolean blnName,
                       boolean blnDate,
                       boolean blnPage,
                       boolean blnTranslation,
                       boolean blnPhonetic,
                       boolean blnPinYin,
                       int intPinYinType,
                       int intTextSize,
                       boolean blnDoubleDeck,
                       boolean blnPageLetter,
                       boolean blnPageOrientationLandscape,
                       boolean blnTextOrientationPortrait,
                       boolean blnTextArrangementLeft2Right,
                       int intFrame,
                       boolean blnRadical,
                       boolean blnStrokeOrder,
                       boolean blnDotFullPage,
                       boolean blnSolidWord,
                       boolean blnCorrectionArea,
                       boolean blnDoubleCorrectionArea,
                       boolean blnHideSystemWatermark,
                       boolean blnCustomWatermark,
                       boolean blnRemoveInfo,
                       boolean blnCustomBackGround,
                       boolean blnCustomFrameBackGround,
                       boolean blnCustomFont,
                       String strLeftBottom,
                       String strRightBottom,
                       int intExercisePage,
                       int intFontColor,
                       int intFrameOpacity,
                       int intBackGroundOpacity,
                       int intPageText,
                       int intFrameColor,
                       int intDottedCount) {
        this.context = context;
        this.blnName = blnName;
        this.blnDate = blnDate;
        this.blnPage = blnPage;
        this.blnTranslation = blnTranslation;
        this.blnPhonetic = blnPhonetic;
        this.blnPinYin = blnPinYin;
        this.intPinYinType = intPinYinType;
        this.intTextSize = intTextSize;
        this.blnDoubleDeck = blnDoubleDeck;
        this.blnPageLetter = blnPageLetter;
        this.blnPageOrientationLandscape = blnPageOrientationLandscape;
        this.blnTextOrientationPortrait = blnTextOrientationPortrait;
        this.blnTextArrangementLeft2Right = blnTextArrangementLeft2Right;
        this.intFrame = intFrame;
        this.blnRadical = blnRadical;
        this.blnStrokeOrder = blnStrokeOrder;
        this.blnDotFullPage = blnDotFullPage;
        this.blnSolidWord = blnSolidWord;
        this.blnCorrectionArea = blnCorrectionArea;
        this.blnDoubleCorrectionArea = blnDoubleCorrectionArea;
        this.blnHideSystemWatermark = blnHideSystemWatermark;
        this.blnCustomWatermark = blnCustomWatermark;
        this.blnRemoveInfo = blnRemoveInfo;
        this.blnCustomBackGround = blnCustomBackGround;
        this.blnCustomFrameBackGround = blnCustomFrameBackGround;
        this.blnCustomFont = blnCustomFont;
        this.strLeftBottom = strLeftBottom;
        this.strRightBottom = strRightBottom;
        this.intExercisePage = intExercisePage;
        this.intFontColor = intFontColor;
        this.intFrameOpacity = intFrameOpacity;
        this.intBackGroundOpacity = intBackGroundOpacity;
        this.intPageText = intPageText;
        this.intFrameColor = intFrameColor;
        this.intDottedCount = intDottedCount;
    }

    public void setOnStringChangeListener(clsCustomListener.OnStringChangeListener ltnOnStringChange) {
        this.ltnOnStringChange = ltnOnStringChange;
    }

    public String getStrStatus() {
        return strStatus;
    }

    /**
     * Stores the text and calls the listener synchronously on the calling thread. A listener that
     * updates views must switch to the UI thread itself whenever write() runs off it.
     */
    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;

        if (ltnOnStringChange != null) {
            ltnOnStringChange.onStringChanged(strStatus);
        }
    }

    /**
     * Writes strFolderPath/strFileName.pdf. Returns 0 on success, 101 to 103 when a frame bitmap
     * is missing, or the intStep value reached when an IOException or DocumentException was
     * thrown, so a caller can tell which stage stopped. Other exceptions propagate. When
     * blnTranslation is set, arlsTranslation needs one item per entry; missing phonetic or pinyin
     * items are drawn as empty strips.
     */
    public int write(String strKeyWord, String strFolderPath, String strFileName, ArrayList<String> arlsTranslation, ArrayList<String> arlsPhonetic, ArrayList<String> arlsPinYin) {
        final int intBackGroundImageError = 101;
        final int intBackGroundPhoneticImageError = 102;
        final int intBackGroundPinYinImageError = 103;
        // Upper bound on the stored credit count; larger stored values are clamped before anything
        // is charged.
        final int intSaveAdsDataBase = 50;

        // Must run first: it sets the page size, the base coordinates and the phonetic, pinyin and
        // translation panel sizes that the frame bitmaps and the layout below depend on.
        fncSetAllParameter();

        // Either user image may be null. A null image blocks the matching premium option below, so
        // nothing is charged for it.
        Bitmap bmpUserBackGround = clsFunctions.fncReadPDFbgImage(context, clsComun.strPDFVocabularybgFileName);
        Bitmap bmpUserFrameBackGround = clsFunctions.fncReadPDFbgImage(context, clsComun.strPDFVocabularyFramebgFileName);

        // Defaults kept when no premium option is requested or the credit count cannot be read:
        // the system watermark is shown, and there is no custom watermark, background, frame
        // background or font.
        int intSaveAdsDataTime = 0;
        boolean blnIsSystemWatermarkVisible = true;
        boolean blnUseCustomWatermark = false;
        boolean blnUseCustomBackGround = false;
        boolean blnUseCustomFrameBackGround = false;
        boolean blnUseCustomFont = false;

        // Each premium option consumes stored credits
        if (blnHideSystemWatermark || blnCustomWatermark || blnCustomBackGround || blnCustomFrameBackGround || blnCustomFont) {
            try {
                Paper.init(context);
                // A missing or non-numeric stored value makes parseInt throw. The catch below then
                // keeps every default and charges nothing.
                intSaveAdsDataTime = Integer.parseInt((String) Paper.book().read(strSaveAdsDataKey));

                if (intSaveAdsDataTime > intSaveAdsDataBase) {
                    intSaveAdsDataTime = intSaveAdsDataBase;
                }

                // Charges are taken in a fixed order, each only while enough credits remain: hide
                // watermark 1, custom watermark 1, page background 2, frame background 1, font 1.
                // With 3 credits and all options requested, hiding leaves 2 and the watermark
                // leaves 1. The background needs more than 1 and is skipped, the frame background
                // leaves 0, and the font is skipped.
                if (intSaveAdsDataTime > 0) {
                    if (blnHideSystemWatermark) {
                        intSaveAdsDataTime--;
                        blnIsSystemWatermarkVisible = false;
                    }

                    if (blnCustomWatermark && intSaveAdsDataTime > 0 && (!TextUtils.isEmpty(strLeftBottom) || !TextUtils.isEmpty(strRightBottom))) {
                        intSaveAdsDataTime--;
                        blnUseCustomWatermark = true;
                    }

                    if (blnCustomBackGround && intSaveAdsDataTime > 1 && bmpUserBackGround != null) {
                        intSaveAdsDataTime -= 2;
                        blnUseCustomBackGround = true;
                    }

                    if (blnCustomFrameBackGround && intSaveAdsDataTime > 0 && bmpUserFrameBackGround != null) {
                        intSaveAdsDataTime--;
                        blnUseCustomFrameBackGround = true;
                    }

                    if (blnCustomFont && intSaveAdsDataTime > 0) {
                        intSaveAdsDataTime--;
                        blnUseCustomFont = true;
                    }
                }
            } catch (Exception ex) {
                // Keep the defaults when the stored credits can't be read
            }
        }

        // First progress report, sent before the output file is touched.
        setStrStatus(context.getResources().getString(R.string.char_resource));

        // Returned on failure to tell where the generation stopped
        int intStep = 6;
        FileOutputStream fosPDF = null;
        try {
            // An existing file with the same name is deleted and recreated empty before any
            // drawing starts.
            File f = new File(strFolderPath, strFileName + ".pdf");
            if (f.exists()) {
                f.delete();
            }

            intStep = 7;
            f.createNewFile();

            intStep = 8;
            // Base bitmaps: the img_cuadro frame from resources, plus gray (true) or white (false)
            // phonetic and pinyin strips for header and tracing cells. The radical and
            // stroke-order frames are plain outlines.
            Bitmap bmpBG = fncDrawable2Bitmap(R.drawable.img_cuadro, intBackGroundImageWidth, intBackGroundImageHeight);
            Bitmap bmpBGPhonetic = subGetPhoneticFrame(intBackGroundImagePhoneticWidth, intBackGroundImagePhoneticHeight, true);
            Bitmap bmpBGPhoneticDot = subGetPhoneticFrame(intBackGroundImagePhoneticWidth, intBackGroundImagePhoneticHeight, false);
            Bitmap bmpBGPinYin = subGetTranslationPinYinFrame(intBackGroundImageTranslationPinYinWidth, intBackGroundImageTranslationPinYinHeight, true);
            Bitmap bmpBGPinYinDot = subGetTranslationPinYinFrame(intBackGroundImageTranslationPinYinWidth, intBackGroundImageTranslationPinYinHeight, false);
            Bitmap bmpBGRadical = subGetRadicalFrame(intBackGroundRadicalWidth, intBackGroundRadicalHeight);
            Bitmap bmpBGStrokeOrder = subGetStrokeOrderFrame(intBackGroundStrokeOrderWidth, intBackGroundStrokeOrderHeight);

            intStep = 9;
            // With the phonetic column, the panels below the glyph have to span the glyph plus
            // that column, so the wider Ex sizes replace the defaults.
            if (blnPhonetic) {
                bmpBGPinYin = subGetTranslationPinYinFrame(intBackGroundImageTranslationPinYinWidthEx, intBackGroundImageTranslationPinYinHeight, true);
                bmpBGPinYinDot = subGetTranslationPinYinFrame(intBackGroundImageTranslationPinYinWidthEx, intBackGroundImageTranslationPinYinHeight, false);
                bmpBGRadical = subGetRadicalFrame(intBackGroundRadicalWidthEx, intBackGroundRadicalHeight);
                bmpBGStrokeOrder = subGetStrokeOrderFrame(intBackGroundStrokeOrderWidthEx, intBackGroundStrokeOrderHeight);
            }

            intStep = 10;
            Bitmap bmpBGDot;
            // Cases 1 to 9 give header and tracing cells separate bitmaps of the same drawable.
            // The default shares one bitmap object; fncApplyBackGround below works on a copy, so
            // the shared object stays unchanged.
            switch (intFrame) {
                case 1:
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_triangulo, intBackGroundImageWidth, intBackGroundImageHeight);
                    bmpBGDot = fncDrawable2Bitmap(R.drawable.img_triangulo, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 2:
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_suma, intBackGroundImageWidth, intBackGroundImageHeight);
                    bmpBGDot = fncDrawable2Bitmap(R.drawable.img_suma, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 3:
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_cruz, intBackGroundImageWidth, intBackGroundImageHeight);
                    bmpBGDot = fncDrawable2Bitmap(R.drawable.img_cruz, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 4:
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_bocasolo, intBackGroundImageWidth, intBackGroundImageHeight);
                    bmpBGDot = fncDrawable2Bitmap(R.drawable.img_bocasolo, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 5:
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_bocatriangulo, intBackGroundImageWidth, intBackGroundImageHeight);
                    bmpBGDot = fncDrawable2Bitmap(R.drawable.img_bocatriangulo, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 6:
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_bocasuma, intBackGroundImageWidth, intBackGroundImageHeight);
                    bmpBGDot = fncDrawable2Bitmap(R.drawable.img_bocasuma, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 7:
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_bocacruz, intBackGroundImageWidth, intBackGroundImageHeight);
                    bmpBGDot = fncDrawable2Bitmap(R.drawable.img_bocacruz, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 8:
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_stroke, intBackGroundImageWidth, intBackGroundImageHeight);
                    bmpBGDot = fncDrawable2Bitmap(R.drawable.img_stroke, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 9:
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_none, intBackGroundImageWidth, intBackGroundImageHeight);
                    bmpBGDot = fncDrawable2Bitmap(R.drawable.img_none, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                default:
                    bmpBGDot = bmpBG;
                    break;
            }

            // fncDrawable2Bitmap returns null on any exception, for example an untinted drawable
            // that is not a BitmapDrawable. The run then stops with 101 before any page is
            // written.
            if (bmpBG == null || bmpBGDot == null) {
                return intBackGroundImageError;
            }

            intStep = 11;
            // A strip is required only when its feature is on. A missing strip stops the run with
            // 102 or 103 in the same way.
            if (blnPhonetic && (bmpBGPhonetic == null || bmpBGPhoneticDot == null)) {
                return intBackGroundPhoneticImageError;
            }

            if (blnPinYin && (bmpBGPinYin == null || bmpBGPinYinDot == null)) {
                return intBackGroundPinYinImageError;
            }

            // Header frames get the gray fill and tracing frames the white fill. Each gets the
            // user frame image underneath when that option was charged; the phonetic header strip
            // never gets the user image.
            Bitmap bmpHeaderFrame = fncApplyBackGround(bmpBG, true, bmpUserFrameBackGround, blnUseCustomFrameBackGround);
            Bitmap bmpDotFrame = fncApplyBackGround(bmpBGDot, false, bmpUserFrameBackGround, blnUseCustomFrameBackGround);
            Bitmap bmpHeaderPhonetic = fncApplyBackGround(bmpBGPhonetic, true, bmpUserFrameBackGround, false);

            intStep = 12;
            // Must come after the frame setup, because the pre-rendered cells are drawn on copies
            // of these frames. Must come before the page loop, which only indexes the lists it
            // fills.
            fncSetArrayList(strKeyWord, bmpHeaderFrame, bmpDotFrame, arlsTranslation, arlsPhonetic, arlsPinYin, blnUseCustomFrameBackGround, blnUseCustomFont);

            intStep = 14;
            BaseFont bfHelvetica = null;
            // Custom watermark text: Helvetica, and kaiu.ttf for what Cp1252 lacks (Chinese)
            FontSelector fsWatermark = new FontSelector();
            boolean blnUseBaseFontHelvetica = false;
            try {
                // If any of these steps throws, blnUseBaseFontHelvetica stays false and every
                // later text item (date, footer, watermarks) is drawn as an Arial bitmap instead
                // of PDF text. The name label is always a bitmap.
                bfHelvetica = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
                fsWatermark.addFont(new Font(bfHelvetica, 8.0f));
                InputStream isKaiu = context.getAssets().open("fonts/kaiu.ttf");
                fsWatermark.addFont(new Font(BaseFont.createFont("kaiu.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, true, StreamUtil.inputStreamToArray(isKaiu), null), 8.0f));
                isKaiu.close();
                blnUseBaseFontHelvetica = true;
            } catch (Exception ex) {
                bfHelvetica = null;
            }

            intStep = 15;
            // Margins are 35 points left and right, 15 top and 0 bottom. Every item is placed by
            // absolute position, and open() must come before the first add.
            Document document = new Document(rtgPage, 35, 35, 15, 0);
            fosPDF = new FileOutputStream(f.getAbsoluteFile());
            PdfWriter instance = PdfWriter.getInstance(document, fosPDF);
            document.open();

            intStep = 16;
            // Counts entries the way the page grouping sees them: full-width parentheses become
            // ASCII ones and every bracketed group collapses to one character, so "ab(cd)e" counts
            // as 4.
            int intString = strKeyWord.replaceAll("\uff08", "(").replaceAll("\uff09", ")").replaceAll("\\(.*?\\)", "\u61b2").length();
            int intFixText;
            // Ceiling division into page groups: 23 entries with intPageText 10 give 3 groups, and
            // 20 entries give exactly 2.
            if (intString % intPageText != 0) {
                intFixText = (intString / intPageText) + 1;
            } else {
                intFixText = intString / intPageText;
            }

            intStep = 17;
            // Entries with bracketed groups kept together. The page loop indexes this list by
            // absolute entry number and leaves cells blank past its end.
            ArrayList<String> arlsStringSplit = clsFunctions.fncSetLetterSplitCharToArrayList(strKeyWord);

            intStep = 18;
            // Runs after fncSetAllParameter because it rescales the panel sizes that call set and
            // recomputes intImageSetY from intHeaderNameY.
            subSetTextSize();

            if (blnUseCustomBackGround) {
                intStep = 19;
                // Opacity is applied once here; each page then re-encodes the same faded bitmap.
                bmpUserBackGround = clsFunctions.fncSetBitmapOpacity(context, bmpUserBackGround, intBackGroundOpacity);
            }

            // Created once and reused for every correction area
            Bitmap bmpCorrectionArea = null;

            intStep = 20;
            // Outer loop over page groups. Inside it, intString is reused as the absolute entry
            // index.
            for (int intFirst = 0; intFirst < intFixText; intFirst++) {
                int intFixPageText = intPageText;
                int intLineCount = intTextHeaderLineCount;
                int intFixDottedCount = intDottedCount;
                int intDeckCount;
                // Double-deck mode halves the entries and rows per deck and keeps a bit more than
                // half of the tracing cells: intPageText 10, 10 lines and 5 dotted cells become 5
                // entries, 5 rows and 3 dotted cells per deck.
                if (blnDoubleDeck) {
                    intFixPageText = intFixPageText / 2;
                    intLineCount = intLineCount / 2;
                    intFixDottedCount = (intFixDottedCount / 2) + 1;
                    intDeckCount = 2;
                } else {
                    intDeckCount = 1;
                }

                // Set by deck 0. In landscape text direction it carries unchanged into deck 1,
                // because the branch below resets it only for deck 0 or for portrait text.
                int intTranslationOffset = 0;

                intStep = 21;
                // Repeats the group. The status counts pages over the whole run, so with
                // intExercisePage 1 and 3 groups, group 1 repetition 0 reports "3/6".
                for (int intPageIndex = 0; intPageIndex < (intExercisePage + 1); intPageIndex++) {
                    intStep = 22;
                    setStrStatus(((intExercisePage + 1) * intFirst + intPageIndex + 1) + "/" + ((intExercisePage + 1) * intFixText));

                    // The user background is stretched over the whole page and added under the
                    // rest of the content (UNDERLYING).
                    if (blnUseCustomBackGround) {
                        intStep = 23;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bmpUserBackGround.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();

                        Image imgUserBackGround = Image.getInstance(byteArray);
                        imgUserBackGround.setAbsolutePosition(0, 0);
                        imgUserBackGround.scaleAbsolute(document.getPageSize().getWidth(), document.getPageSize().getHeight());
                        imgUserBackGround.setAlignment(Image.UNDERLYING);
                        document.add(imgUserBackGround);
                    }

                    // Extents of the cells drawn on this page: intExceedLimitX becomes the
                    // rightmost right edge and intExceedLimitY the lowest bottom. The start value
                    // 1000 lies above every page height used here. Both keep growing across decks
                    // and feed the correction area and the right-hand watermark.
                    int intExceedLimitY = 1000;
                    int intExceedLimitX = 0;
                    int intLeftPinYinHeight = 0;

                    for (int intDeckIndex = 0; intDeckIndex < intDeckCount; intDeckIndex++) {
                        intStep = 25;
                        int intMaxWordLength = 0;
                        int intPinYinRows = 0;
                        // In portrait text direction with pinyin, the longest entry on this deck
                        // sets how many rows carry a pinyin band.
                        if (blnPinYin && blnTextOrientationPortrait) {
                            for (int intIndex = 0; intIndex < intFixPageText; intIndex++) {
                                int intWordIndex = intPageText * intFirst + intFixPageText * intDeckIndex + intIndex;
                                if (intWordIndex < arlsStringSplit.size() && arlsStringSplit.get(intWordIndex).length() > intMaxWordLength) {
                                    intMaxWordLength = arlsStringSplit.get(intWordIndex).length();
                                }
                            }
                            intPinYinRows = intMaxWordLength;
                        }

                        intStep = 26;
                        int intTranslationHeight = 0;
                        // Translation costs a horizontal shift in landscape text direction and an
                        // extra pinyin-style row in portrait.
                        if (blnTranslation) {
                            if (!blnTextOrientationPortrait) {
                                intTranslationHeight = intImageTranslationHeight;
                            } else {
                                intPinYinRows++;
                            }
                        }

                        intStep = 27;
                        int intExtraRows = 0;
                        // In landscape text with phonetic, about a third of the rows are given up.
                        // On a 15-line page in double-deck mode, intLineCount is 7 and
                        // intPhoneticRows is 2. Without translation, deck 0 gives up 2 - (15 - 14)
                        // = 1 row and deck 1 gives up 2.
                        if (!blnTextOrientationPortrait && blnPhonetic) {
                            int intPhoneticRows = (int) Math.floor((double) intLineCount / 3);
                            if (blnDoubleDeck) {
                                if (!blnTranslation) {
                                    if (intDeckIndex == 0) {
                                        intLeftPinYinHeight = intPhoneticRows - (intTextHeaderLineCount - intLineCount * 2);
                                    } else {
                                        intLeftPinYinHeight = intPhoneticRows;
                                        if (!blnPageOrientationLandscape) {
                                            intExtraRows = 1;
                                        }
                                    }
                                } else {
                                    if (intDeckIndex == 0) {
                                        intLeftPinYinHeight = intPhoneticRows;
                                        intExtraRows = 1;
                                    } else {
                                        intLeftPinYinHeight = intPhoneticRows + (intTextHeaderLineCount - intLineCount * 2);
                                    }
                                }
                            } else {
                                intLeftPinYinHeight = intPhoneticRows;
                            }
                        }

                        intStep = 28;
                        // Each pinyin band costs about half a row: 3 pinyin rows round up to 2
                        // rows.
                        int intPinYinMaskHeight = (int) Math.ceil((double) intPinYinRows / 2);

                        intStep = 29;
                        // Vertical offset for the translation label above the first row. On deck 0
                        // the grid moves down one band only when translation is on and there are 1
                        // to 4 pinyin rows; in landscape text this count stays 0, so the offset is
                        // 0.
                        if (intDeckIndex == 0) {
                            if (intPinYinRows == 1) {
                                intTranslationOffset = blnTranslation ? intImageTranslationPinYinHeight : 0;
                            } else if ((intPinYinRows == 2 || intPinYinRows == 3 || intPinYinRows == 4) && blnTranslation) {
                                intTranslationOffset = intImageTranslationPinYinHeight;
                            } else {
                                intTranslationOffset = 0;
                            }
                        } else if (blnTextOrientationPortrait) {
                            intTranslationOffset = blnTranslation ? intImageTranslationPinYinHeight : 0;
                        }

                        intStep = 30;
                        // Keeps one header row and one mask row for a portrait deck that has no
                        // entries left.
                        if (blnTextOrientationPortrait && intMaxWordLength == 0) {
                            intMaxWordLength = 1;
                            intPinYinMaskHeight = 1;
                        }

                        int intTranslationRows = 0;
                        if (!blnTextOrientationPortrait) {
                            intStep = 31;
                            // In landscape text direction only the second deck gives a row to
                            // translation.
                            if (blnTranslation && intDeckIndex > 0) {
                                intTranslationRows = 1;
                            }
                        }

                        intStep = 32;
                        int intRadicalRows = 0;
                        // Radical takes one row; with blnRemoveInfo set, only on the first
                        // repetition.
                        if (blnRadical && (!blnRemoveInfo || intPageIndex == 0)) {
                            intRadicalRows = 1;
                        }

                        intStep = 33;
                        int intStrokeOrderRows = 0;
                        // Stroke order takes four rows, or three (two with radical) in landscape
                        // text with phonetic. With blnRemoveInfo set, only the first repetition
                        // reserves them, and then three or four rows regardless of radical.
                        if (blnStrokeOrder) {
                            if (!blnRemoveInfo) {
                                if (!blnTextOrientationPortrait && blnPhonetic) {
                                    intStrokeOrderRows = blnRadical ? 2 : 3;
                                } else {
                                    intStrokeOrderRows = 4;
                                }
                            } else if (intPageIndex == 0) {
                                if (!blnTextOrientationPortrait && blnPhonetic) {
                                    intStrokeOrderRows = 3;
                                } else {
                                    intStrokeOrderRows = 4;
                                }
                            }
                        }

                        intStep = 34;
                        // Rows handed back to the grid for particular paper, direction and deck
                        // combinations; this value is added, not subtracted, in the row count
                        // below.
                        int intLeftPinYinText;
                        if (blnTextOrientationPortrait) {
                            if (!blnPageOrientationLandscape) {
                                // On a portrait page in portrait text, double-deck without pinyin
                                // gains one row, or two for the second deck on A4. Translation
                                // then costs one extra row.
                                if (blnDoubleDeck && !blnPinYin) {
                                    if (!blnPageLetter && intDeckIndex > 0) {
                                        intLeftPinYinText = 2;
                                    } else {
                                        intLeftPinYinText = 1;
                                    }

                                    if (blnTranslation) {
                                        intExtraRows = intExtraRows + 1;
                                    }
                                } else {
                                    intLeftPinYinText = 0;
                                }
                            } else {
                                // On a landscape page in portrait text, only double-deck without
                                // pinyin or translation gains a row.
                                if (blnDoubleDeck && !blnPinYin && !blnTranslation) {
                                    intLeftPinYinText = 1;
                                } else {
                                    intLeftPinYinText = 0;
                                }
                            }

                            // A single-deck portrait-text page without pinyin or translation gains
                            // one more row on top.
                            if (!blnDoubleDeck && !blnPinYin && !blnTranslation) {
                                intLeftPinYinText = intLeftPinYinText + 1;
                            }
                        } else {
                            if (blnPageOrientationLandscape) {
                                // Landscape page in landscape text: only the second deck of an A4
                                // double-deck page without translation gains a row.
                                if (blnPageLetter || !blnDoubleDeck || blnTranslation || intDeckIndex <= 0) {
                                    intLeftPinYinText = 0;
                                } else {
                                    intLeftPinYinText = 1;
                                }
                            } else {
                                // Portrait page in landscape text: size index 4 gains one row.
                                if (intTextSize == 4) {
                                    intLeftPinYinText = 1;
                                } else {
                                    intLeftPinYinText = 0;
                                }
                            }
                        }

                        intStep = 35;
                        // A single or double correction area takes one or two rows from every
                        // column.
                        int intCorrectionIndex = 0;
                        if (blnCorrectionArea) {
                            if (blnDoubleCorrectionArea) {
                                intCorrectionIndex = 2;
                            } else {
                                intCorrectionIndex = 1;
                            }
                        }

                        int intTotal = 0;
                        intStep = 36;
                        for (int intStringArrayIndex = 0; intStringArrayIndex < intFixPageText; intStringArrayIndex++) {
                            // Rows available per column. With 10 lines, radical 1 and stroke order
                            // 4 it is 5, and a single correction area leaves 4 cells.
                            int intRowCount = intLineCount - intPinYinMaskHeight - intRadicalRows - intStrokeOrderRows - intLeftPinYinHeight - intTranslationRows - intExtraRows + intLeftPinYinText;
                            for (int intTextDotIndex = 0; intTextDotIndex < intRowCount - intCorrectionIndex; intTextDotIndex++) {
                                // Absolute entry index for this column: the page group's first
                                // entry, plus the deck offset, plus the column.
                                intString = (intPageText * intFirst) + (intFixPageText * intDeckIndex) + intStringArrayIndex;

                                intStep = 37;
                                // Copies keep the shared templates unchanged, whatever the later
                                // steps do with these bitmaps.
                                Bitmap bmpBackGround = bmpDotFrame.copy(Bitmap.Config.ARGB_8888, true);
                                Bitmap bmpPinYinMask = bmpBGPhoneticDot.copy(Bitmap.Config.ARGB_8888, true);
                                Bitmap bmpPinYin = bmpBGPinYinDot.copy(Bitmap.Config.ARGB_8888, true);

                                intStep = 38;
                                Bitmap bmpExecute;
                                // Blank template: in portrait text direction, rows past the
                                // longest entry get an empty pinyin band.
                                if (blnTextOrientationPortrait) {
                                    if (intMaxWordLength > intTextDotIndex) {
                                        bmpExecute = fncMergerTextPhoneticPinYinBitmap(true, bmpBackGround, bmpPinYinMask, bmpPinYin);
                                    } else {
                                        bmpExecute = fncMergerTextPhoneticPinYinBitmap(false, bmpBackGround, bmpPinYinMask, bmpPinYin);
                                    }
                                } else {
                                    bmpExecute = fncMergerTextPhoneticPinYinBitmap(true, bmpBackGround, bmpPinYinMask, bmpPinYin);
                                }

                                // The first row of every column is the header cell: gray frames
                                // plus radical and stroke-order panels. With blnRemoveInfo set,
                                // the panels appear only on the first repetition.
                                if (intTextDotIndex == 0) {
                                    intStep = 39;
                                    bmpBackGround = bmpHeaderFrame.copy(Bitmap.Config.ARGB_8888, true);
                                    if (blnPhonetic) {
                                        bmpPinYinMask = bmpHeaderPhonetic.copy(Bitmap.Config.ARGB_8888, true);
                                    }
                                    if (blnPinYin) {
                                        bmpPinYin = bmpBGPinYin.copy(Bitmap.Config.ARGB_8888, true);
                                    }
                                    Bitmap bmpRadical = bmpBGRadical.copy(Bitmap.Config.ARGB_8888, true);
                                    Bitmap bmpStrokeOrder = bmpBGStrokeOrder.copy(Bitmap.Config.ARGB_8888, true);

                                    bmpExecute = fncMergerTextPhoneticPinYinBitmap(true, bmpBackGround, bmpPinYinMask, bmpPinYin);

                                    // Turns the panels to fit the landscape layout, where they sit
                                    // beside the cell instead of below it.
                                    if (blnPinYin && !blnTextOrientationPortrait) {
                                        bmpRadical = clsFunctions.fncChangeBitmapDegreesMirror(bmpRadical);
                                    }

                                    if (!blnTextOrientationPortrait) {
                                        bmpStrokeOrder = clsFunctions.fncChangeBitmapDegrees(bmpStrokeOrder);
                                    }

                                    if (!blnRemoveInfo) {
                                        bmpExecute = fncMergerTextPhoneticPinYinRadicalStrokeOrderBitmap(bmpExecute, bmpRadical, bmpStrokeOrder);
                                    } else if (intPageIndex == 0) {
                                        bmpExecute = fncMergerTextPhoneticPinYinRadicalStrokeOrderBitmap(bmpExecute, bmpRadical, bmpStrokeOrder);
                                    }
                                }

                                intStep = 40;
                                // The blank template is faded with intFrameOpacity; the
                                // pre-rendered cells that may replace it were faded when they were
                                // built.
                                bmpExecute = clsFunctions.fncSetBitmapOpacity(context, bmpExecute, intFrameOpacity);

                                intStep = 41;
                                // Swaps the blank template for a pre-rendered cell when an entry
                                // exists here and the row is within the tracing count.
                                if (intString < arlsStringSplit.size()) {
                                    String strElement = arlsStringSplit.get(intString);
                                    if (intTextDotIndex < intFixDottedCount || blnDotFullPage) {
                                        // Picks which character of a multi-character entry this
                                        // row shows. For a 3-character entry ending at index 7
                                        // (arliFrase value 8), rows 0, 1 and 2 use positions 5, 6
                                        // and 7, and row 3 starts again at 5.
                                        int intPosition = arliFrase.get(intString) - 1;
                                        if (strElement.length() > 1) {
                                            int intMod = intTextDotIndex % strElement.length();
                                            int intModEx = (strElement.length() - 1) - intMod;
                                            intPosition = intPosition - intModEx;
                                        }

                                        // Rows past the entry length are tracing cells; the others
                                        // are header cells. Header cells are complete on the first
                                        // repetition and lose radical and stroke order on later
                                        // ones when blnRemoveInfo is set.
                                        if (intTextDotIndex >= strElement.length()) {
                                            if (blnTextOrientationPortrait) {
                                                if (intMaxWordLength <= intTextDotIndex) {
                                                    bmpExecute = arlbDot.get(intPosition);
                                                } else {
                                                    bmpExecute = arlbDotPinYin.get(intPosition);
                                                }
                                            } else {
                                                bmpExecute = arlbDotPinYin.get(intPosition);
                                            }
                                        } else {
                                            if (!blnRemoveInfo) {
                                                bmpExecute = arlbAllHeader.get(intPosition);
                                            } else if (intPageIndex == 0) {
                                                bmpExecute = arlbAllHeader.get(intPosition);
                                            } else {
                                                bmpExecute = arlbHeader.get(intPosition);
                                            }
                                        }
                                    }
                                }

                                intStep = 42;
                                // Running pinyin shift. With a band of 25 and a longest entry of
                                // 2, portrait rows 0, 1 and 2 move down 25, 50 and 75, and later
                                // rows stay at 75. In landscape the shift grows by column instead.
                                if (blnPinYin) {
                                    if (blnTextOrientationPortrait) {
                                        if (intTextDotIndex <= intMaxWordLength) {
                                            intTotal = intImageTranslationPinYinHeight * (intTextDotIndex + 1);
                                        }
                                    } else {
                                        intTotal = intImageTranslationPinYinHeight * (intStringArrayIndex + 1);
                                    }
                                }

                                intStep = 43;
                                // Radical space: in landscape the header cell grows wider and
                                // later cells move right by the panel size; in portrait every cell
                                // moves down and the header grows taller.
                                int intRadicalY = 0;
                                int intRadicalHeight = 0;
                                int intRadicalWidth = 0;
                                int intRadicalX = 0;
                                if (blnRadical && (!blnRemoveInfo || intPageIndex == 0)) {
                                    if (!blnTextOrientationPortrait) {
                                        if (intTextDotIndex == 0) {
                                            intRadicalWidth = intImageRadicalHeight;
                                        } else {
                                            intRadicalX = intImageRadicalHeight;
                                        }
                                    } else {
                                        intRadicalY = intImageRadicalHeight;
                                        if (intTextDotIndex == 0) {
                                            intRadicalHeight = intImageRadicalHeight;
                                        }
                                    }
                                }

                                intStep = 44;
                                // Stroke-order space, laid out exactly like the radical space
                                // above.
                                int intStrokeOrderY = 0;
                                int intStrokeOrderHeight = 0;
                                int intStrokeOrderWidth = 0;
                                int intStrokeOrderX = 0;
                                if (blnStrokeOrder && (!blnRemoveInfo || intPageIndex == 0)) {
                                    if (!blnTextOrientationPortrait) {
                                        if (intTextDotIndex == 0) {
                                            intStrokeOrderWidth = intImageStrokeOrderHeight;
                                        } else {
                                            intStrokeOrderX = intImageStrokeOrderHeight;
                                        }
                                    } else {
                                        intStrokeOrderY = intImageStrokeOrderHeight;
                                        if (intTextDotIndex == 0) {
                                            intStrokeOrderHeight = intImageStrokeOrderHeight;
                                        }
                                    }
                                }

                                intStep = 45;
                                Image imgFootNote = fncBitmap2Image(bmpExecute);

                                // The correction strip sits before the cells and pushes them down
                                // (portrait) or right (landscape) by its height.
                                int intCorrectionY = 0;
                                int intCorrectionX = 0;
                                if (blnCorrectionArea) {
                                    if (blnTextOrientationPortrait) {
                                        intCorrectionY = blnDoubleCorrectionArea ? intBackGroundCorrectionAreaHeight : intBackGroundCorrectionAreaSingleHeight;
                                    } else {
                                        intCorrectionX = blnDoubleCorrectionArea ? intBackGroundCorrectionAreaHeight : intBackGroundCorrectionAreaSingleHeight;
                                    }
                                }

                                intStep = 46;
                                // Portrait placement: columns advance to the right, rows go
                                // downward, and deck 1 starts intLineCount cells below deck 0.
                                // With intImageSetX 41, step 50 and no phonetic, column 2 sits at
                                // x 141.
                                int intPageX = intImageSetX + (intBackGroundWidth + intImagePhoneticWidth) * intStringArrayIndex + intCorrectionX;
                                int intPageY = intImageSetY - intBackGroundHeight * intTextDotIndex - intBackGroundHeight * intLineCount * intDeckIndex - intTotal - intTranslationOffset - intCorrectionY;

                                // Right-to-left arrangement mirrors the column order: with 10
                                // columns, column 0 goes to slot 9, at x 41 + 450 = 491.
                                if (blnTextOrientationPortrait && !blnTextArrangementLeft2Right) {
                                    intPageX = intImageSetX + (intBackGroundWidth + intImagePhoneticWidth) * (intFixPageText - intStringArrayIndex - 1);
                                }
                                // intTranslationHeight is zero in portrait, so it changes only the
                                // landscape placement below.
                                int intImageX = intPageX + intTranslationHeight;
                                int intImageY = intPageY - intRadicalY - intStrokeOrderY;

                                if (!blnTextOrientationPortrait) {
                                    intStep = 47;
                                    int intTranslationX = 0;
                                    if (blnTranslation && !blnPhonetic) {
                                        intTranslationX = (intBackGroundWidth + intImagePhoneticWidth) * intDeckIndex;
                                    }
                                    // Landscape swaps the axes: rows run left to right and entries
                                    // run top to bottom. Deck 1 starts after the deck-0 rows that
                                    // were not given up to phonetic.
                                    intPageX = intImageSetX + (intBackGroundWidth + intImagePhoneticWidth) * intTextDotIndex + ((intBackGroundWidth + intImagePhoneticWidth) * ((intLineCount - intLeftPinYinHeight) * intDeckIndex)) + intTranslationX + intCorrectionX;
                                    intPageY = intImageSetY - intBackGroundHeight * intStringArrayIndex - intTotal - intTranslationOffset - intCorrectionY;
                                    intImageX = intPageX + intTranslationHeight + intRadicalX + intStrokeOrderX;
                                    intImageY = intPageY;
                                }

                                intStep = 48;
                                // Extents kept for the correction area and the right-hand custom
                                // watermark.
                                if (intExceedLimitX <= intImageX + intImageWidth + intImagePhoneticWidth) {
                                    intExceedLimitX = intImageWidth + intImageX + intImagePhoneticWidth;
                                }
                                if (intExceedLimitY >= intImageY) {
                                    intExceedLimitY = intImageY;
                                }

                                imgFootNote.setAbsolutePosition(intImageX, intImageY);
                                // The PNG is scaled to the cell plus its panels, so header cells
                                // come out larger than tracing cells.
                                imgFootNote.scaleAbsolute(intImageWidth + intImagePhoneticWidth + intRadicalWidth + intStrokeOrderWidth,
                                        intImageHeight + intImagePinYinHeight + intRadicalHeight + intStrokeOrderHeight);
                                document.add(imgFootNote);

                                intStep = 49;
                                // The translation label is drawn once per column, at the header
                                // row.
                                if (blnTranslation && intTextDotIndex == 0 && intString < arlsStringSplit.size()) {
                                    int intBackGroundTranslationX = intBackGroundImageTranslationPinYinWidth;
                                    if (blnPhonetic) {
                                        intBackGroundTranslationX = intBackGroundImageTranslationPinYinWidthEx;
                                    }

                                    if (!blnTextOrientationPortrait && blnPinYin) {
                                        intBackGroundTranslationX = intBackGroundImageTranslationPinYinWidthEx;
                                    }

                                    Bitmap bmpTranslation = subGetTranslationPinYinFrame(intBackGroundTranslationX, intBackGroundImageTranslationPinYinHeight, false);
                                    if (intString < arlsStringSplit.size()) {
                                        bmpTranslation = arlbTranslation.get(intString);
                                    }

                                    Image imgTranslation = fncBitmap2Image(bmpTranslation);
                                    // In portrait the label spans the cell plus the phonetic
                                    // column plus 1 point.
                                    int intTranslationWidth = intImagePhoneticWidth + intImageWidth + 1;
                                    int intTranslationImageHeight = intImageTranslationHeight;
                                    int intTranslationY = intPageY;

                                    // In landscape the label is rotated 90 degrees and fills the
                                    // strip left of the cell. In portrait it sits 2 points above
                                    // the top of the cell and its pinyin band.
                                    if (!blnTextOrientationPortrait) {
                                        intTranslationWidth = intImageWidth + intImagePinYinHeight;
                                        imgTranslation.setRotationDegrees(90);
                                    } else {
                                        intTranslationImageHeight = intImageTranslationHeight - 5;
                                        intTranslationY = intPageY + intImagePinYinHeight + intImageHeight + 2;
                                    }

                                    imgTranslation.setAbsolutePosition(intPageX, intTranslationY);
                                    imgTranslation.scaleAbsolute(intTranslationWidth, intTranslationImageHeight);
                                    document.add(imgTranslation);
                                }

                                intStep = 50;
                            }
                        }

                        // One correction area per deck, drawn after its cells so that the extents
                        // are final. In portrait it runs from intImageSetX to the rightmost cell
                        // edge: 541 gives 500 points. In landscape it runs from the lowest cell
                        // bottom up to the top row.
                        if (blnCorrectionArea) {
                            float fltFootnoteWidth;
                            float fltFootnoteHeight;
                            float fltPageX;
                            float fltPageY;
                            if (blnTextOrientationPortrait) {
                                fltFootnoteHeight = blnDoubleCorrectionArea ? intBackGroundCorrectionAreaHeight : intBackGroundCorrectionAreaSingleHeight;
                                fltPageX = intImageSetX;
                                // Its top edge lands near where the first row's top would be
                                // without the strip: with a 100-point strip and a 50-point step, y
                                // is 488 - 50 and the top is 538.
                                fltPageY = intImageSetY - (fltFootnoteHeight - intBackGroundHeight) - intBackGroundHeight * intLineCount * intDeckIndex;
                                fltFootnoteWidth = intExceedLimitX > intImageSetX ? intExceedLimitX - intImageSetX : intImageSetX - intExceedLimitX;
                            } else {
                                fltFootnoteWidth = blnDoubleCorrectionArea ? intBackGroundCorrectionAreaHeight : intBackGroundCorrectionAreaSingleHeight;
                                fltPageY = intExceedLimitY;
                                fltFootnoteHeight = intImageSetY - intExceedLimitY + intBackGroundHeight + intBackGroundCorrectionAreaStrokeHeightLandscapeOffset;
                                // In landscape the strip starts one point right of the name label
                                // and moves one deck width for deck 1.
                                fltPageX = intHeaderNameX + 1 + intBackGroundHeight * intLineCount * intDeckIndex;
                            }

                            // The bitmap takes the size of the first area; later areas stretch the
                            // same bitmap with scaleAbsolute.
                            if (bmpCorrectionArea == null) {
                                bmpCorrectionArea = subGetCorrectionAreaFrame((int) fltFootnoteWidth, (int) fltFootnoteHeight);
                            }

                            Image imgCorrectionArea = fncBitmap2Image(bmpCorrectionArea);
                            imgCorrectionArea.setAbsolutePosition(fltPageX, fltPageY);
                            imgCorrectionArea.scaleAbsolute(fltFootnoteWidth, fltFootnoteHeight);
                            document.add(imgCorrectionArea);
                        }
                    }

                    intStep = 51;
                    if (blnName) {
                        // The label bitmap is drawn with 100-pixel text and scaled to one fifth,
                        // about 20 points high.
                        Bitmap bmpName = fncText2Bitmap("\u59d3\u540d\uff1a______________________________");

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bmpName.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();

                        Image imgName = Image.getInstance(byteArray);
                        imgName.setAbsolutePosition(intHeaderNameX, intHeaderNameY);
                        imgName.scaleAbsolute(bmpName.getWidth() / 5, bmpName.getHeight() / 5);
                        document.add(imgName);
                    }

                    intStep = 52;
                    if (blnDate) {
                        // Formatted in the device's default time zone.
                        String strDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

                        // With Helvetica available the date is PDF text at 16 points; otherwise it
                        // is an Arial bitmap scaled to one sixth.
                        if (blnUseBaseFontHelvetica) {
                            PdfContentByte cb = instance.getDirectContent();
                            cb.saveState();
                            cb.beginText();
                            cb.setFontAndSize(bfHelvetica, 16.0f);
                            cb.showTextAligned(PdfContentByte.ALIGN_LEFT, strDate, intHeaderDateX, intHeaderDateY, 0);
                            cb.endText();
                            cb.restoreState();
                        } else {
                            Bitmap bmpDate = fncTextArial2Bitmap(strDate);

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmpDate.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();

                            Image imgDate = Image.getInstance(byteArray);
                            imgDate.setAbsolutePosition(intHeaderDateX, intHeaderDateY);
                            imgDate.scaleAbsolute(bmpDate.getWidth() / 6, bmpDate.getHeight() / 6);
                            document.add(imgDate);
                        }
                    }

                    intStep = 53;
                    if (blnPage) {
                        // Zero-padded to the width of the total: group 3 of 12 reads "~ 03 / 12
                        // ~". With repetitions, three counters are joined. With intExercisePage 1
                        // and 3 groups, the second repetition of group 2 reads "~ 2 / 2 ~ // ~ 2 /
                        // 3 ~ // ~ 4 / 6 ~".
                        String strFooterText = "~ " + String.format("%0" + String.valueOf(intFixText).length() + "d", intFirst + 1) + " / " + String.valueOf(intFixText) + " ~";
                        if (intExercisePage > 0) {
                            String strExercisePageText = "~ " + String.format("%0" + String.valueOf(intExercisePage + 1).length() + "d", intPageIndex + 1) + " / " + String.valueOf(intExercisePage + 1) + " ~";
                            int intAllPageIndex = (intExercisePage + 1) * intFixText;
                            String strAllPageText = "~ " + String.format("%0" + String.valueOf(intAllPageIndex).length() + "d", (intExercisePage + 1) * intFirst + intPageIndex + 1) + " / " + String.valueOf(intAllPageIndex) + " ~";
                            strFooterText = strExercisePageText + " // " + strFooterText + " // " + strAllPageText;
                        }

                        if (blnUseBaseFontHelvetica) {
                            PdfContentByte cb = instance.getDirectContent();
                            cb.saveState();
                            cb.beginText();
                            cb.setFontAndSize(bfHelvetica, 12.0f);
                            cb.showTextAligned(PdfContentByte.ALIGN_CENTER, strFooterText, intFooterPageX, intFooterPageY, 0);
                            cb.endText();
                            cb.restoreState();
                        } else {
                            Bitmap bmpFooter = fncTextArial2Bitmap(strFooterText);
                            // The fallback bitmap is scaled by 1/8.5 and shifted left by half its
                            // width, so it centres on intFooterPageX like the PDF-text branch.
                            float fltFootnoteWidth = (float) (bmpFooter.getWidth() / 8.5);

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmpFooter.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();

                            Image imgIndex = Image.getInstance(byteArray);
                            imgIndex.setAbsolutePosition(intFooterPageX - fltFootnoteWidth / 2, intFooterPageY);
                            float fltFootnoteHeight = (float) (bmpFooter.getHeight() / 8.5);
                            imgIndex.scaleAbsolute(fltFootnoteWidth, fltFootnoteHeight);
                            document.add(imgIndex);
                        }
                    }

                    intStep = 54;
                    // System watermark line at the bottom left, with the package name as a blue
                    // underlined link. Without Helvetica, the same line is composed as one bitmap
                    // and scaled by 1/12.5.
                    if (blnIsSystemWatermarkVisible) {
                        if (blnUseBaseFontHelvetica) {
                            Anchor anchorPDF = new Anchor(context.getPackageName(), new Font(Font.FontFamily.HELVETICA, 8, Font.UNDERLINE, BaseColor.BLUE));
                            anchorPDF.setReference("https://play.google.com/store/apps/details?id=com.example.app");
                            Paragraph paragraphPDF = new Paragraph();
                            paragraphPDF.setFont(new Font(Font.FontFamily.HELVETICA, 8));
                            paragraphPDF.add("Generate by APP <");
                            paragraphPDF.add(anchorPDF);
                            paragraphPDF.add(">");
                            PdfContentByte cb = instance.getDirectContent();
                            ColumnText columnText = new ColumnText(instance.getDirectContent());
                            ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, paragraphPDF, (intHeaderNameX + 2), intWatermarkY, 0);
                            columnText.go();
                        } else {
                            Bitmap bmpWatermarkText = fncTextWaterMarker2Bitmap();

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmpWatermarkText.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();

                            Image imgWatermark = Image.getInstance(byteArray);
                            imgWatermark.setAbsolutePosition(intHeaderNameX + 2, intWatermarkY);
                            imgWatermark.scaleAbsolute((float) (bmpWatermarkText.getWidth() / 12.5), (float) (bmpWatermarkText.getHeight() / 12.5));
                            document.add(imgWatermark);
                        }
                    }

                    if (blnIsSystemWatermarkVisible) {
                        intStep = 55;
                        // Linked watermark image at the bottom right. With Helvetica it goes
                        // through a ColumnText box exactly the watermark's size. Otherwise it is
                        // added as a plain image, and the anchor built here is not used.
                        Bitmap bmpWatermark = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.img_watermark)).getBitmap();

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bmpWatermark.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();

                        Image imgWatermark = Image.getInstance(byteArray);
                        imgWatermark.scaleAbsolute(intWatermarkWidth, intWatermarkHeight);

                        Chunk chunk = new Chunk(imgWatermark, 0, 0);
                        Anchor anchorPDF = new Anchor(chunk);
                        anchorPDF.setReference("https://sampledev.example/");

                        if (blnUseBaseFontHelvetica) {
                            Paragraph paragraphPDF = new Paragraph();
                            paragraphPDF.add(anchorPDF);
                            PdfContentByte cb = instance.getDirectContent();
                            ColumnText columnText = new ColumnText(cb);
                            columnText.setSimpleColumn(intWatermarkX, intWatermarkY, intWatermarkX + intWatermarkWidth, intWatermarkY + intWatermarkHeight);
                            columnText.addElement(paragraphPDF);
                            columnText.go();
                        } else {
                            imgWatermark.setAbsolutePosition(intWatermarkX, intWatermarkY);
                            document.add(imgWatermark);
                        }
                    }

                    intStep = 56;
                    // The left text starts at the name column and the right text ends at the
                    // rightmost cell edge. fsWatermark switches to kaiu for characters Helvetica
                    // cannot show.
                    if (blnUseCustomWatermark && (!TextUtils.isEmpty(strLeftBottom) || !TextUtils.isEmpty(strRightBottom))) {
                        if (blnUseBaseFontHelvetica) {
                            PdfContentByte cb = instance.getDirectContent();
                            ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, fsWatermark.process(strLeftBottom), (intHeaderNameX + 2), intWatermarkY, 0);

                            cb = instance.getDirectContent();
                            ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT, fsWatermark.process(strRightBottom), intExceedLimitX, intWatermarkY, 0);
                        } else {
                            Bitmap bmpLeftBottom = fncTextArial2Bitmap(strLeftBottom);

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bmpLeftBottom.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();

                            Image imgWatermark = Image.getInstance(byteArray);
                            imgWatermark.setAbsolutePosition(intHeaderNameX + 2, intWatermarkY);
                            imgWatermark.scaleAbsolute((float) (bmpLeftBottom.getWidth() / 12.5), (float) (bmpLeftBottom.getHeight() / 12.5));
                            document.add(imgWatermark);

                            Bitmap bmpRightBottom = fncTextArial2Bitmap(strRightBottom);
                            float fltFootnoteWidth = (float) (bmpRightBottom.getWidth() / 12.5);

                            stream = new ByteArrayOutputStream();
                            bmpRightBottom.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byteArray = stream.toByteArray();

                            imgWatermark = Image.getInstance(byteArray);
                            imgWatermark.setAbsolutePosition(intExceedLimitX - fltFootnoteWidth, intWatermarkY);
                            imgWatermark.scaleAbsolute(fltFootnoteWidth, (float) (bmpRightBottom.getHeight() / 12.5));
                            document.add(imgWatermark);
                        }
                    }

                    intStep = 57;
                    // Page breaks between repetitions and between groups, with none after the last
                    // page.
                    if (intPageIndex < intExercisePage) {
                        document.newPage();
                    }
                }

                intStep = 58;
                if (intFirst != intFixText - 1) {
                    document.newPage();
                }
            }

            intStep = 59;
            // A bracketed text record of creator, app name, package, keyword and exercise type,
            // stored as the XMP metadata bytes.
            String strCurrentInfo = "[Creator: SampleDev][App: " + context.getResources().getString(R.string.app_name) + "][AppID: " + context.getPackageName() + "][KeyWord: " + strKeyWord + "][ExerciseType: " + clsComun.strVocabulary + "]";
            instance.setXmpMetadata(strCurrentInfo.getBytes());

            intStep = 60;
            // Standard document-info fields: title from the package name, subject from the file
            // name, and keywords from the app name.
            document.addTitle("App: " + context.getPackageName() + " (Google Play)");
            document.addAuthor("SampleDev");
            document.addSubject(strFileName);
            document.addKeywords("SampleDev, " + context.getResources().getString(R.string.app_name));
            document.addCreator("SampleDev");

            intStep = 61;
            // Credits are written only after this succeeds, so a run that throws earlier charges
            // nothing.
            document.close();

            // Persists the reduced credit count whenever a premium option was actually used; a
            // negative count would be stored as 0.
            if (!blnIsSystemWatermarkVisible || blnUseCustomWatermark || blnUseCustomBackGround || blnUseCustomFrameBackGround || blnUseCustomFont) {
                intStep = 62;
                if (intSaveAdsDataTime < 0) {
                    Paper.book().write(strSaveAdsDataKey, "0");
                } else {
                    Paper.book().write(strSaveAdsDataKey, String.valueOf(intSaveAdsDataTime));
                }
            }

            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            // The stage number goes back to the caller, and the finally block below still closes
            // the stream.
            return intStep;
        } catch (DocumentException e) {
            e.printStackTrace();
            return intStep;
        } finally {
            // document.close() closes the stream; a failure before it leaves the stream open
            if (fosPDF != null) {
                try {
                    fosPDF.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Fills the per-character lists from arlsText, then fills arliFrase and the translation labels
     * from arlsFrase. Every list is replaced, so a second call discards earlier cells. write()
     * relies on the two splits lining up, character for character, to reach a character through
     * arliFrase.
     */
    private void fncSetArrayList(String strKeyWord, Bitmap bmpBackGround, Bitmap bmpForeGround, ArrayList<String> arlsTranslation, ArrayList<String> arlsPhonetic, ArrayList<String> arlsPinYin, boolean blnUseCustomFrameBackGround, boolean blnUseCustomFont) {
        arlsText = new ArrayList<String>();
        arlbAllHeader = new ArrayList<Bitmap>();
        arlbHeader = new ArrayList<Bitmap>();
        arlbDot = new ArrayList<Bitmap>();
        arlbDotPinYin = new ArrayList<Bitmap>();
        arlbTranslation = new ArrayList<Bitmap>();
        arlbRadical = new ArrayList<Bitmap>();
        arlbStrokeOrder = new ArrayList<Bitmap>();

        String strElement;
        Bitmap bmpBackGroundTranslationWithBitmap;
        Bitmap bmpBackGroundTranslationWithBitmapEx;
        Bitmap bmpBackGroundPhoneticFrame;
        Bitmap bmpForeGroundTranslationWithBitmap;
        Bitmap bmpForeGroundTranslationWithBitmapEx;
        Bitmap bmpForeGroundPhoneticFrame;

        arlsText = clsFunctions.fncSetLetterSplitCharToArrayListWithoutBracket(strKeyWord);
        bmpBackGroundTranslationWithBitmap = subGetTranslationPinYinFrame(intBackGroundImageTranslationPinYinWidth, intBackGroundImageTranslationPinYinHeight, true);
        bmpBackGroundTranslationWithBitmapEx = subGetTranslationPinYinFrame(intBackGroundImageTranslationPinYinWidthEx, intBackGroundImageTranslationPinYinHeight, true);
        bmpBackGroundPhoneticFrame = subGetPhoneticFrame(intBackGroundImagePhoneticWidth, intBackGroundImagePhoneticHeight, true);
        bmpForeGroundTranslationWithBitmap = subGetTranslationPinYinFrame(intBackGroundImageTranslationPinYinWidth, intBackGroundImageTranslationPinYinHeight, false);
        bmpForeGroundTranslationWithBitmapEx = subGetTranslationPinYinFrame(intBackGroundImageTranslationPinYinWidthEx, intBackGroundImageTranslationPinYinHeight, false);
        bmpForeGroundPhoneticFrame = subGetPhoneticFrame(intBackGroundImagePhoneticWidth, intBackGroundImagePhoneticHeight, false);

        fncApplyBackGround(bmpBackGroundTranslationWithBitmap, true, null, false);
        fncApplyBackGround(bmpBackGroundTranslationWithBitmapEx, true, null, false);
        fncApplyBackGround(bmpBackGroundPhoneticFrame, true, null, false);

        // Without phonetic, the wide and narrow pinyin strips are the same bitmaps, so wide and
        // narrow cells look identical.
        if (!blnPhonetic) {
            bmpBackGroundTranslationWithBitmapEx = bmpBackGroundTranslationWithBitmap;
            bmpForeGroundTranslationWithBitmapEx = bmpForeGroundTranslationWithBitmap;
        }

        // Lookup tables for header cells: the characters, their radical and data records, and the
        // characters drawn with an outlined glyph in tracing cells.
        String[] arrMandarin = context.getResources().getStringArray(R.array.array_MDChinese);
        String[] arrMandarinSimplified = context.getResources().getStringArray(R.array.array_MDChineseSimplified);
        String[] arrMandarinSimplifiedEXT = context.getResources().getStringArray(R.array.array_MDChineseSimplifiedEXT);
        String[] arrMandarinData = context.getResources().getStringArray(R.array.array_MDChineseData);
        String[] arrMandarinRadical = context.getResources().getStringArray(R.array.array_MDChineseRadical);
        String[] arrMandarinSolidFont = context.getResources().getStringArray(R.array.array_MDChineseSimplifiedDotFont);

        // A missing phonetic or pinyin item, or a null list, leaves an empty string, which the
        // merge helpers draw as an empty strip.
        for (int intValue = 0; intValue < arlsText.size(); intValue++) {
            strElement = "";
            try {
                strElement = arlsText.get(intValue);
            } catch (Exception ex) {
            }

            String strPhonetic = "";
            try {
                strPhonetic = arlsPhonetic.get(intValue);
            } catch (Exception ex) {
            }

            String strPinYin = "";
            try {
                strPinYin = arlsPinYin.get(intValue);
            } catch (Exception ex) {
            }

            // The header merge also appends to arlbHeader, so all four lists stay index-aligned.
            // Header cells never use the custom font. Tracing cells use the white frames, the
            // user's font colour and, when charged, the custom font.
            arlbAllHeader.add(fncMergerTextPhoneticPinYinRadicalStrokeOrderWithBitmap(true, strElement, strPhonetic, strPinYin, bmpBackGround, bmpBackGroundPhoneticFrame, bmpBackGroundTranslationWithBitmapEx, arrMandarin, arrMandarinSimplified, arrMandarinSimplifiedEXT, arrMandarinRadical, arrMandarinData, false));
            arlbDot.add(fncMergerTextPhoneticPinYinWithBitmap(false, false, strElement, strPhonetic, strPinYin, bmpForeGround, bmpForeGroundPhoneticFrame, bmpForeGroundTranslationWithBitmapEx, arrMandarinSolidFont, blnUseCustomFont, true));
            arlbDotPinYin.add(fncMergerTextPhoneticPinYinWithBitmap(false, true, strElement, strPhonetic, strPinYin, bmpForeGround, bmpForeGroundPhoneticFrame, bmpForeGroundTranslationWithBitmapEx, arrMandarinSolidFont, blnUseCustomFont, true));
        }

        int intWordIndex = 0;
        strElement = "";

        arlsFrase = clsFunctions.fncSetLetterSplitCharToArrayList(strKeyWord);
        arliFrase = new ArrayList<Integer>();

        // The longest translation sets one text size for every label, so all labels share that
        // size.
        for (int intValue = 0; intValue < arlsTranslation.size(); intValue++) {
            if (arlsTranslation.get(intValue).length() > strElement.length()) {
                strElement = arlsTranslation.get(intValue);
            }
        }

        int intBackgroundW;
        int intMaxSize;
        if (blnPhonetic) {
            intBackgroundW = intBackGroundImageTranslationPinYinWidthEx;
        } else {
            intBackgroundW = intBackGroundImageTranslationPinYinWidth;
        }
        intMaxSize = fncDetermineMaxTextSize(strElement, intBackgroundW);

        // When blnTranslation is set, arlsTranslation must hold an item per entry. A shorter list
        // throws IndexOutOfBoundsException, which write() does not catch.
        for (int intValue = 0; intValue < arlsFrase.size(); intValue++) {
            if (blnTranslation) {
                arlbTranslation.add(fncMergerTranslationWithBitmap(arlsTranslation.get(intValue), intMaxSize));
            }

            // Running total of characters, giving the arliFrase offsets.
            intWordIndex = intWordIndex + arlsFrase.get(intValue).length();
            arliFrase.add(intWordIndex);
        }
    }

    /**
     * Grows the text size from 51 until the text reaches the width minus 20 pixels, or the size
     * reaches 80, so the result is always between 51 and 80. An empty string measures 0 and ends
     * at 80.
     */
    private int fncDetermineMaxTextSize(String strText, float fltWidth) {
        int intValueMin = 50;

        Paint fntPaint = new Paint();
        do {
            intValueMin++;
            fntPaint.setTextSize(intValueMin);
        } while (fntPaint.measureText(strText) < fltWidth - 20 && intValueMin < 80);

        return intValueMin;
    }

    /**
     * White frame with a 12-pixel border, half of which falls outside the bitmap. Two 3-pixel
     * lines are sized by the height: a full diagonal from the top-left corner and a half diagonal
     * from the bottom-left corner to the centre. On a 300-wide frame both stay within the left 200
     * pixels.
     */
    private Bitmap subGetRadicalFrame(int intWidth, int intHeight) {
        Bitmap bmpBG = Bitmap.createBitmap(intWidth, intHeight, Bitmap.Config.ARGB_8888);
        bmpBG.eraseColor(context.getResources().getColor(R.color.colorWhite));

        Canvas cmvBG = new Canvas(bmpBG);
        Paint pntBG = new Paint();
        pntBG.setColor(intFrameColor);
        pntBG.setStrokeWidth(12);
        pntBG.setStyle(Paint.Style.STROKE);
        cmvBG.drawRect(0, 0, intWidth, intHeight, pntBG);

        //Draw line
        pntBG.setStrokeWidth(3);
        cmvBG.drawLine(0, 0, intHeight, intHeight, pntBG);
        cmvBG.drawLine(0, intHeight, intHeight / 2, intHeight / 2, pntBG);

        return bmpBG;
    }

    /**
     * Same bitmap as subGetPhoneticFrame: gray when blnIsPhonetic is set, white otherwise, with a
     * 12-pixel border in intFrameColor.
     */
    private Bitmap subGetTranslationPinYinFrame(int intWidth, int intHeight, boolean blnIsPhonetic) {
        return subCreateFrame(intWidth, intHeight, 12, true, blnIsPhonetic);
    }

    private Bitmap subGetPhoneticFrame(int intWidth, int intHeight, boolean blnIsPhonetic) {
        return subCreateFrame(intWidth, intHeight, 12, true, blnIsPhonetic);
    }

    /**
     * White stroke-order frame with a 12-pixel border.
     */
    private Bitmap subGetStrokeOrderFrame(int intWidth, int intHeight) {
        return subCreateFrame(intWidth, intHeight, 12, true, false);
    }

    /**
     * White strip with a border in intFrameColor. The labels are added only when blnCorrectionArea
     * is set, which is always the case when write() calls it.
     */
    private Bitmap subGetCorrectionAreaFrame(int intWidth, int intHeight) {
        Bitmap bmpBG = Bitmap.createBitmap(intWidth, intHeight, Bitmap.Config.ARGB_8888);
        bmpBG.eraseColor(context.getResources().getColor(android.R.color.white));

        Canvas cmvBG = new Canvas(bmpBG);
        Paint pntBG = new Paint();
        pntBG.setColor(intFrameColor);
        pntBG.setStrokeWidth(intBackGroundCorrectionAreaStrokeWidth);
        pntBG.setStyle(Paint.Style.STROKE);
        cmvBG.drawRect(0, 0, intWidth, intHeight, pntBG);

        if (blnCorrectionArea) {
            bmpBG = fncMergerCorrectionWithBitmap(bmpBG);
        }

        return bmpBG;
    }

    /**
     * blnIsFill false gives a transparent bitmap; the callers here always pass true. The border
     * stroke is centred on the edge, so half of it is clipped.
     */
    private Bitmap subCreateFrame(int intWidth, int intHeight, int intStrokeWidth, boolean blnIsFill, boolean blnIsPhonetic) {
        Bitmap bmpBG = Bitmap.createBitmap(intWidth, intHeight, Bitmap.Config.ARGB_8888);
        if (blnIsFill) {
            if (blnIsPhonetic) {
                bmpBG.eraseColor(context.getResources().getColor(R.color.colorGainsboro));
            } else {
                bmpBG.eraseColor(context.getResources().getColor(R.color.colorWhite));
            }
        } else {
            bmpBG.eraseColor(context.getResources().getColor(android.R.color.transparent));
        }

        Canvas cmvBG = new Canvas(bmpBG);
        Paint pntBG = new Paint();
        pntBG.setColor(intFrameColor);
        pntBG.setStrokeWidth(intStrokeWidth);
        pntBG.setStyle(Paint.Style.STROKE);
        cmvBG.drawRect(0, 0, intWidth, intHeight, pntBG);

        return bmpBG;
    }

    /**
     * Returns a new bitmap: the fill colour, then the user image stretched over it when enabled,
     * then bmpFront drawn on top. Header frames with a user image are then passed through
     * fncSetBitmapDark with 75.
     */
    private Bitmap fncApplyBackGround(Bitmap bmpFront, boolean blnIsPhonetic, Bitmap bmpBackGround, boolean blnUseCustomFrameBackGround) {
        Bitmap bmpFinal = bmpFront.copy(Bitmap.Config.ARGB_8888, true);
        Canvas cmvFinal = new Canvas(bmpFinal);

        if (blnIsPhonetic) {
            bmpFinal.eraseColor(context.getResources().getColor(R.color.colorGainsboro));
        } else {
            bmpFinal.eraseColor(context.getResources().getColor(R.color.colorWhite));
        }

        Paint pntFinal = new Paint();
        if (blnUseCustomFrameBackGround) {
            Rect rectSource = new Rect(0, 0, bmpBackGround.getWidth() - 1, bmpBackGround.getHeight() - 1);
            Rect rectDestination = new Rect(0, 0, bmpFinal.getWidth() - 1, bmpFinal.getHeight() - 1);
            cmvFinal.drawBitmap(bmpBackGround, rectSource, rectDestination, pntFinal);
        }

        cmvFinal.drawBitmap(bmpFront, 0, 0, pntFinal);

        if (blnIsPhonetic && blnUseCustomFrameBackGround) {
            return clsFunctions.fncSetBitmapDark(context, bmpFinal, 75);
        } else {
            return bmpFinal;
        }
    }

    /**
     * Writes the two label characters in black kaiu on a copy. They are stacked one under the
     * other, or placed side by side when blnBackGroundCorrectionAreaTextLandscape is set. For
     * right-to-left portrait sheets they start 20 pixels from the right edge.
     */
    private Bitmap fncMergerCorrectionWithBitmap(Bitmap bmpFront) {
        Bitmap bmpFinal = bmpFront.copy(Bitmap.Config.ARGB_8888, true);
        Canvas cmvFinal = new Canvas(bmpFinal);

        Paint pntFinal = new Paint();

        Typeface tfFontFace;
        tfFontFace = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");

        pntFinal.setColor(context.getResources().getColor(R.color.colorBlack));
        pntFinal.setTypeface(tfFontFace);
        pntFinal.setTextSize(intBackGroundCorrectionAreaTextSize);

        int intTextY = intBackGroundCorrectionAreaTextY;
        int intTextX = 5;
        if (!blnTextArrangementLeft2Right && blnTextOrientationPortrait) {
            intTextX = bmpFinal.getWidth() - 20;
        }

        cmvFinal.drawText("\u8a02", intTextX, intTextY, pntFinal);
        if (!blnBackGroundCorrectionAreaTextLandscape) {
            intTextY = intTextY + intBackGroundCorrectionAreaTextY;
            cmvFinal.drawText("\u6b63", intTextX, intTextY, pntFinal);
        } else {
            intTextX = intTextX + intBackGroundCorrectionAreaTextY;
            cmvFinal.drawText("\u6b63", intTextX, intTextY, pntFinal);
        }

        return bmpFinal;
    }

    /**
     * Draws one header's radical panel. The decrypted strData must match
     * "[radical]|[count]|[count]". The radical glyph goes in the upper part, with its own phonetic
     * and pinyin when those are on; strNoneRadicalCount goes on the left and strTotalCount lower
     * in the middle. Any exception returns the faded empty frame.
     */
    private Bitmap fncMergerRadicalWithBitmap(String strData, String[] arlsMandarin, String[] arlsMandarinSimplified, String[] arlsMandarinData) {
        String strPinYin = "";
        int intBackGroundRadicalW = intBackGroundRadicalWidth;
        int intBackGroundRadicalH = intBackGroundRadicalHeight;
        // Portrait with phonetic uses the wider frame, so the panel spans the phonetic column.
        if (blnPhonetic && blnTextOrientationPortrait) {
            intBackGroundRadicalW = intBackGroundRadicalWidthEx;
        }

        Bitmap bmpBackGroundWithBitmap = subGetRadicalFrame(intBackGroundRadicalW, intBackGroundRadicalH);

        if (blnPinYin && !blnTextOrientationPortrait) {
            bmpBackGroundWithBitmap = clsFunctions.fncChangeBitmapDegreesMirror(bmpBackGroundWithBitmap);
        }

        bmpBackGroundWithBitmap = bmpBackGroundWithBitmap.copy(Bitmap.Config.ARGB_8888, true);
        bmpBackGroundWithBitmap = clsFunctions.fncSetBitmapOpacity(context, bmpBackGroundWithBitmap, intFrameOpacity);

        try {
            strData = clsAESUtilsS.decrypt(strData);

            Pattern ptnData = Pattern.compile("\\[(.*?)\\]\\|\\[(.*?)\\]\\|\\[(.*?)\\]");
            Matcher matMatch = ptnData.matcher(strData);

            // The result of find() is not checked. Without a match, group() throws
            // IllegalStateException, and the outer catch returns the empty frame.
            matMatch.find();
            String strRadical = matMatch.group(1);
            String strNoneRadicalCount = matMatch.group(2);
            String strTotalCount = matMatch.group(3);

            Canvas cmvFinal = new Canvas(bmpBackGroundWithBitmap);
            Paint pntFinal = new Paint();

            Typeface tfFontFace = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");

            pntFinal.setColor(context.getResources().getColor(R.color.colorBlack));
            pntFinal.setTextSize(100);
            pntFinal.setTypeface(tfFontFace);

            Bitmap bmpOriginalPic = fncText2Bitmap(strRadical);
            if (blnPhonetic || blnPinYin) {
                // The radical is looked up in the main character list. When it is absent, indexOf
                // gives -1, the array access throws, and the phonetic and pinyin stay empty.
                int intRadical = Arrays.asList(arlsMandarin).indexOf(strRadical);
                String strPhonetic = "";

                try {
                    String strWordData = clsAESUtilsS.decrypt(arlsMandarinData[intRadical]);
                    // Takes the first bracketed field as the phonetic and the first bracketed
                    // field after a "|" as the pinyin.
                    Pattern ptnDataStroke = Pattern.compile("\\[(.*?)\\].*?\\|\\[(.*?)\\]");
                    Matcher matMatchStroke = ptnDataStroke.matcher(strWordData);
                    matMatchStroke.find();
                    strPhonetic = matMatchStroke.group(1);
                    strPinYin = matMatchStroke.group(2);
                } catch (Exception exRadCHS) {
                }

                // Fresh transparent bitmaps, sized like the real cell parts, serve as backgrounds,
                // so the radical composite has no frames.
                Bitmap bmpBackGroundTranslationWithBitmap = Bitmap.createBitmap(intBackGroundImageWidth, intBackGroundImageHeight, Bitmap.Config.ARGB_8888);
                Bitmap bmpBackGroundPhoneticFrame = Bitmap.createBitmap(intBackGroundImagePhoneticWidth, intBackGroundImagePhoneticHeight, Bitmap.Config.ARGB_8888);
                Bitmap bmpBackGroundPinYin = Bitmap.createBitmap(intBackGroundImageTranslationPinYinWidth, intBackGroundImageTranslationPinYinHeight, Bitmap.Config.ARGB_8888);
                bmpOriginalPic = fncMergerTextPhoneticPinYinWithBitmap(true, blnPinYin, strRadical, strPhonetic, strPinYin, bmpBackGroundTranslationWithBitmap, bmpBackGroundPhoneticFrame, bmpBackGroundPinYin, null, false, false);
            }

            // Horizontal position (in quarters of the width) and shrink factor of the word image
            double dblPositionRatio;
            double dblSizeRatio;
            // Both ratios depend on which strips widen the composite glyph bitmap, since that
            // bitmap is shrunk to fit the same frame.
            if (blnTextOrientationPortrait) {
                if (blnPhonetic && blnPinYin) {
                    dblSizeRatio = 2.0;
                    dblPositionRatio = 3.25;
                } else if (blnPhonetic) {
                    dblSizeRatio = 1.75;
                    dblPositionRatio = 2.75;
                } else if (blnPinYin) {
                    dblSizeRatio = 2.5;
                    dblPositionRatio = 3.25;
                } else {
                    dblSizeRatio = 1.0;
                    dblPositionRatio = 3.0;
                }
            } else {
                if (blnPhonetic && blnPinYin) {
                    dblSizeRatio = 2.0;
                    dblPositionRatio = 2.0;
                } else if (blnPhonetic) {
                    dblSizeRatio = 2.5;
                    dblPositionRatio = 2.65;
                } else if (blnPinYin) {
                    dblSizeRatio = 1.75;
                    dblPositionRatio = 2.75;
                } else {
                    dblSizeRatio = 1.0;
                    dblPositionRatio = 3.0;
                }
            }

            // X centres the radical's text width on a multiple of a quarter of the width: on a
            // 200-pixel frame, a ratio of 3.0 centres at 150. Y starts a sixth of the way down,
            // raised by half the text's ascent plus descent.
            int intX = (int) ((cmvFinal.getWidth() / 4) * dblPositionRatio - pntFinal.measureText(strRadical) / 2.0f);
            int intY = (int) (cmvFinal.getHeight() / 6 + (pntFinal.descent() + pntFinal.ascent()) / 2.0f);

            if (blnPhonetic && blnTextOrientationPortrait) {
                intX = (int) ((cmvFinal.getWidth() / 4) * 2.5 - pntFinal.measureText(strRadical) / 2.0f);
            }

            // The glyph bitmap is shrunk by dblSizeRatio: at 2.0, a composite 200 pixels wide is
            // drawn 100 pixels wide.
            cmvFinal.drawBitmap(bmpOriginalPic, null, new Rect(intX, intY, (int) (intX + bmpOriginalPic.getWidth() / dblSizeRatio), (int) (intY + bmpOriginalPic.getHeight() / dblSizeRatio)), null);

            tfFontFace = Typeface.DEFAULT;

            pntFinal.setTextSize(50);
            pntFinal.setTypeface(tfFontFace);

            // On a 200 by 200 frame the counts centre at x 40 and x 100, the first at half height
            // and the second at 3.25/4 of the height. Portrait with phonetic moves them to a sixth
            // and a third of the width.
            int intNoneRadicalCountX = (int) (cmvFinal.getWidth() / 5 - pntFinal.measureText(strNoneRadicalCount) / 2.0f);
            int intNoneRadicalCountY = (int) (cmvFinal.getHeight() / 2 - (pntFinal.descent() + pntFinal.ascent()) / 2.0f);

            int intTotalCountX = (int) (cmvFinal.getWidth() / 2 - pntFinal.measureText(strTotalCount) / 2.0f);
            int intTotalCountY = (int) ((cmvFinal.getHeight() / 4) * 3.25 - (pntFinal.descent() + pntFinal.ascent()) / 2.0f);

            if (blnPhonetic && blnTextOrientationPortrait) {
                intNoneRadicalCountX = (int) (cmvFinal.getWidth() / 6 - pntFinal.measureText(strNoneRadicalCount) / 2.0f);
                intTotalCountX = (int) (cmvFinal.getWidth() / 3 - pntFinal.measureText(strTotalCount) / 2.0f);
            }
            // Landscape with pinyin moves both counts lower, to two thirds and 3.5/4 of the
            // height.
            if (blnPinYin && !blnTextOrientationPortrait) {
                intNoneRadicalCountY = (int) (cmvFinal.getHeight() / 3 * 2 - (pntFinal.descent() + pntFinal.ascent()) / 2.0f);
                intTotalCountY = (int) ((cmvFinal.getHeight() / 4) * 3.5 - (pntFinal.descent() + pntFinal.ascent()) / 2.0f);
            }
            cmvFinal.drawText(strNoneRadicalCount, intNoneRadicalCountX, intNoneRadicalCountY, pntFinal);
            cmvFinal.drawText(strTotalCount, intTotalCountX, intTotalCountY, pntFinal);
        } catch (Exception exSetRadical) {
            return bmpBackGroundWithBitmap;
        }

        return bmpBackGroundWithBitmap;
    }

    /**
     * Builds a stroke-order panel from an encrypted image strip found by an encrypted file name.
     * The high, medium and low resolution folders under the app files directory are tried in turn
     * before the bundled assets. Any failure, including a missing asset, returns the faded empty
     * frame.
     */
    private Bitmap fncMergerStrokeOrderWithBitmap(String strData) {
        int intBackGroundStrokeOrderW = intBackGroundStrokeOrderWidth;
        int intBackGroundStrokeOrderH = intBackGroundStrokeOrderHeight;
        if (blnPhonetic && blnTextOrientationPortrait) {
            // The wide frame is used when the phonetic column (portrait) or the pinyin band
            // (landscape) widens the header.
            intBackGroundStrokeOrderW = intBackGroundStrokeOrderWidthEx;
        } else if (blnPinYin && !blnTextOrientationPortrait) {
            intBackGroundStrokeOrderW = intBackGroundStrokeOrderWidthEx;
        }

        Bitmap bmpBackGroundWithBitmap = subGetStrokeOrderFrame(intBackGroundStrokeOrderW, intBackGroundStrokeOrderH);

        // Landscape frames are turned before drawing, so the strokes run along the page.
        if (!blnTextOrientationPortrait) {
            bmpBackGroundWithBitmap = clsFunctions.fncChangeBitmapDegrees(bmpBackGroundWithBitmap);
        }

        bmpBackGroundWithBitmap = bmpBackGroundWithBitmap.copy(Bitmap.Config.ARGB_8888, true);
        bmpBackGroundWithBitmap = clsFunctions.fncSetBitmapOpacity(context, bmpBackGroundWithBitmap, intFrameOpacity);

        try {
            Bitmap bmpOriginalPic;
            Bitmap bmpOriginalPicEx;
            Canvas cmvFinal;

            String strFileNameEncrypt = clsAESUtilsS.encrypt(strData);
            String strPath = context.getFilesDir() + "/bse/";
            String strFilePathName = strPath + clsComun.strStrokeOrderHighResolution + "/" + strFileNameEncrypt + ".LAe";
            File fleStroke = new File(strFilePathName);

            InputStream isStroke = null;
            if (fleStroke.exists()) {
                FileInputStream fis = new FileInputStream(fleStroke);
                isStroke = new DataInputStream(fis);
            }

            if (isStroke == null) {
                strFilePathName = strPath + clsComun.strStrokeOrderMediumResolution + "/" + strFileNameEncrypt + ".LAe";
                fleStroke = new File(strFilePathName);
                if (fleStroke.exists()) {
                    FileInputStream fis = new FileInputStream(fleStroke);
                    isStroke = new DataInputStream(fis);
                }
            }

            if (isStroke == null) {
                strFilePathName = strPath + clsComun.strStrokeOrderLowResolution + "/" + strFileNameEncrypt + ".LAe";
                fleStroke = new File(strFilePathName);
                if (fleStroke.exists()) {
                    FileInputStream fis = new FileInputStream(fleStroke);
                    isStroke = new DataInputStream(fis);
                }
            }

            if (isStroke == null) {
                isStroke = context.getAssets().open("bse/" + strFileNameEncrypt + ".LAe");
            }

            bmpOriginalPic = clsAESUtilsF.descryptImageFile(isStroke);

            // Scales to a 20-pixel width using an integer divisor: a 100 by 1500 strip becomes 20
            // by 300, which is 15 steps of 20 pixels.
            if (bmpOriginalPic == null) {
                return bmpBackGroundWithBitmap;
            } else if (bmpOriginalPic.getWidth() > intBackGroundStrokeOrderSize) {
                int intWidthScaleRatio = intBackGroundStrokeOrderSize;
                int intHeightScaleRatio = bmpOriginalPic.getWidth() / intWidthScaleRatio;
                bmpOriginalPic = Bitmap.createScaledBitmap(bmpOriginalPic, intWidthScaleRatio, bmpOriginalPic.getHeight() / intHeightScaleRatio, false);
            }

            int intOffset = 60;
            int intOriginalRow;
            int intOriginalCol;

            // Portrait: the strip is cut into up to three columns of at most 12 steps each.
            if (blnTextOrientationPortrait) {
                intOriginalRow = bmpOriginalPic.getHeight() / intBackGroundStrokeOrderSize;

                // Split the strokes into up to 3 columns
                intOriginalCol = Math.min(intOriginalRow, intBackGroundStrokeOrderColumnItem);
                // 30 steps give columns of 12, 12 and 6 steps, with heights of 240, 240 and 120
                // pixels.
                int intOriginalHeight = intOriginalCol * intBackGroundStrokeOrderSize;
                intOriginalRow = intOriginalRow - intOriginalCol;
                int intOriginalHeight2 = 0;
                int intOriginalHeight3 = 0;
                if (intOriginalRow > 0) {
                    intOriginalCol = Math.min(intOriginalRow, intBackGroundStrokeOrderColumnItem);
                    intOriginalHeight2 = intOriginalCol * intBackGroundStrokeOrderSize;
                    intOriginalRow = intOriginalRow - intOriginalCol;
                }
                if (intOriginalRow > 0) {
                    intOriginalCol = Math.min(intOriginalRow, intBackGroundStrokeOrderColumnItem);
                    intOriginalHeight3 = intOriginalCol * intBackGroundStrokeOrderSize;
                }

                cmvFinal = new Canvas(bmpBackGroundWithBitmap);

                // Without phonetic, the columns start 60 pixels further left, because the frame is
                // the narrower one.
                if (!blnPhonetic) {
                    intOffset = 0;
                }

                // Columns are laid out from right to left
                int intLeft1 = intOffset + 70;
                int intRight1 = intOffset + 130;
                int intLeft2 = 0;
                int intRight2 = 0;
                int intLeft3 = 0;
                int intRight3 = 0;
                // One column sits at 70 to 130 plus the offset. Two columns sit at 110 to 170 and
                // 30 to 90. Three sit at 130 to 190, 70 to 130 and 10 to 70. Each column is 60
                // pixels wide.
                if (intOriginalHeight3 != 0) {
                    intLeft1 = intOffset + 130;
                    intRight1 = intOffset + 190;
                    intLeft2 = intOffset + 70;
                    intRight2 = intOffset + 130;
                    intLeft3 = intOffset + 10;
                    intRight3 = intOffset + 70;
                } else if (intOriginalHeight2 != 0) {
                    intLeft1 = intOffset + 110;
                    intRight1 = intOffset + 170;
                    intLeft2 = intOffset + 30;
                    intRight2 = intOffset + 90;
                }

                bmpOriginalPicEx = Bitmap.createBitmap(bmpOriginalPic, 0, 0, intBackGroundStrokeOrderSize, intOriginalHeight);
                // Each column is stretched 3.25 times vertically from y 15, so 12 steps of 20
                // pixels end at y 780 in the 800-pixel frame.
                cmvFinal.drawBitmap(bmpOriginalPicEx, null, new Rect(intLeft1, 15, intRight1, (int) (intOriginalHeight * 3.25)), null);

                if (intOriginalHeight2 > 0) {
                    bmpOriginalPicEx = Bitmap.createBitmap(bmpOriginalPic, 0, intOriginalHeight, intBackGroundStrokeOrderSize, intOriginalHeight2);
                    cmvFinal.drawBitmap(bmpOriginalPicEx, null, new Rect(intLeft2, 15, intRight2, (int) (intOriginalHeight2 * 3.25)), null);
                }

                if (intOriginalHeight3 > 0) {
                    bmpOriginalPicEx = Bitmap.createBitmap(bmpOriginalPic, 0, intOriginalHeight + intOriginalHeight2, intBackGroundStrokeOrderSize, intOriginalHeight3);
                    cmvFinal.drawBitmap(bmpOriginalPicEx, null, new Rect(intLeft3, 15, intRight3, (int) (intOriginalHeight3 * 3.25)), null);
                }
            } else {
                // Landscape: the vertical strip is first copied into a horizontal one, with step n
                // at x 20n. It is then cut into up to three rows, placed top to bottom.
                intOriginalRow = bmpOriginalPic.getHeight() / intBackGroundStrokeOrderSize;

                // Lay the vertical strip of strokes out horizontally
                Bitmap bmpExecute = Bitmap.createBitmap(bmpOriginalPic.getHeight(), intBackGroundStrokeOrderSize, Bitmap.Config.ARGB_8888);
                cmvFinal = new Canvas(bmpExecute);

                for (int intRow = 0; intRow < intOriginalRow; intRow++) {
                    bmpOriginalPicEx = Bitmap.createBitmap(bmpOriginalPic, 0, intBackGroundStrokeOrderSize * intRow, intBackGroundStrokeOrderSize, intBackGroundStrokeOrderSize);
                    cmvFinal.drawBitmap(bmpOriginalPicEx, null, new Rect(intBackGroundStrokeOrderSize * intRow, 0, intBackGroundStrokeOrderSize * (intRow + 1), intBackGroundStrokeOrderSize), null);
                }

                // Split the strokes into up to 3 rows
                intOriginalCol = Math.min(intOriginalRow, intBackGroundStrokeOrderColumnItem);
                int intOriginalHeight = intOriginalCol * intBackGroundStrokeOrderSize;
                intOriginalRow = intOriginalRow - intOriginalCol;
                int intOriginalHeight2 = 0;
                int intOriginalHeight3 = 0;
                if (intOriginalRow > 0) {
                    intOriginalCol = Math.min(intOriginalRow, intBackGroundStrokeOrderColumnItem);
                    intOriginalHeight2 = intOriginalCol * intBackGroundStrokeOrderSize;
                    intOriginalRow = intOriginalRow - intOriginalCol;
                }
                if (intOriginalRow > 0) {
                    intOriginalHeight3 = Math.min(intOriginalRow, intBackGroundStrokeOrderColumnItem) * intBackGroundStrokeOrderSize;
                }

                // Without pinyin, the rows move 60 pixels up, because the frame is the narrower
                // one.
                if (!blnPinYin) {
                    intOffset = 0;
                }

                int intTop1 = intOffset + 70;
                int intBottom1 = intOffset + 130;
                int intTop2 = 0;
                int intBottom2 = 0;
                int intTop3 = 0;
                int intBottom3 = 0;
                if (intOriginalHeight3 != 0) {
                    intTop1 = intOffset + 10;
                    intBottom1 = intOffset + 70;
                    intTop2 = intOffset + 70;
                    intBottom2 = intOffset + 130;
                    intTop3 = intOffset + 130;
                    intBottom3 = intOffset + 190;
                } else if (intOriginalHeight2 != 0) {
                    intTop1 = intOffset + 30;
                    intBottom1 = intOffset + 90;
                    intTop2 = intOffset + 110;
                    intBottom2 = intOffset + 170;
                }

                cmvFinal = new Canvas(bmpBackGroundWithBitmap);
                bmpOriginalPicEx = Bitmap.createBitmap(bmpExecute, 0, 0, intOriginalHeight, intBackGroundStrokeOrderSize);
                // Rows are stretched 3.25 times from x 15, matching the length of the portrait
                // columns.
                cmvFinal.drawBitmap(bmpOriginalPicEx, null, new Rect(15, intTop1, (int) (intOriginalHeight * 3.25), intBottom1), null);

                if (intOriginalHeight2 > 0) {
                    bmpOriginalPicEx = Bitmap.createBitmap(bmpExecute, intOriginalHeight, 0, intOriginalHeight2, intBackGroundStrokeOrderSize);
                    cmvFinal.drawBitmap(bmpOriginalPicEx, null, new Rect(15, intTop2, (int) (intOriginalHeight2 * 3.25), intBottom2), null);
                }

                if (intOriginalHeight3 > 0) {
                    bmpOriginalPicEx = Bitmap.createBitmap(bmpExecute, intOriginalHeight + intOriginalHeight2, 0, intOriginalHeight3, intBackGroundStrokeOrderSize);
                    cmvFinal.drawBitmap(bmpOriginalPicEx, null, new Rect(15, intTop3, (int) (intOriginalHeight3 * 3.25), intBottom3), null);
                }
            }
        } catch (Exception exGetImageResource) {
            return bmpBackGroundWithBitmap;
        }

        return bmpBackGroundWithBitmap;
    }

    /**
     * Transparent label bitmap, 200 pixels wide, or 300 when phonetic or landscape pinyin widens
     * it. The text is centred and drawn at 75% horizontal scale, with the shared size from
     * fncDetermineMaxTextSize.
     */
    private Bitmap fncMergerTranslationWithBitmap(String strKey, int intSize) {
        Bitmap bmpBackGroundWithBitmap = Bitmap.createBitmap(intBackGroundImageTranslationPinYinWidth, intBackGroundImageTranslationPinYinHeight, Bitmap.Config.ARGB_8888);
        if (blnPhonetic) {
            bmpBackGroundWithBitmap = Bitmap.createBitmap(intBackGroundImageTranslationPinYinWidthEx, intBackGroundImageTranslationPinYinHeight, Bitmap.Config.ARGB_8888);
        }

        if (!blnTextOrientationPortrait && blnPinYin) {
            bmpBackGroundWithBitmap = Bitmap.createBitmap(intBackGroundImageTranslationPinYinWidthEx, intBackGroundImageTranslationPinYinHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas cmvFinal = new Canvas(bmpBackGroundWithBitmap);
        Paint pntFinal = new Paint();

        Typeface tfFontFace = Typeface.DEFAULT;

        pntFinal.setColor(context.getResources().getColor(R.color.colorBlack));
        pntFinal.setTypeface(tfFontFace);
        pntFinal.setTextSize(intSize);
        pntFinal.setTextScaleX(0.75f);

        int intX = (int) (cmvFinal.getWidth() / 2 - (pntFinal.measureText(strKey) / 2));
        int intY = (int) (cmvFinal.getHeight() / 2 - ((pntFinal.descent() + pntFinal.ascent()) / 2));

        cmvFinal.drawText(strKey, intX, intY, pntFinal);

        return bmpBackGroundWithBitmap;
    }

    /**
     * Returns a faded copy of the band. Pinyin text is drawn only for header cells
     * (blnIfQuestion), so tracing cells keep an empty band, and empty text returns the band alone.
     * Without blnUseFontColor the Paint's default black is used.
     */
    private Bitmap fncMergerPinYinWithBitmap(String strData, boolean blnIfQuestion, Bitmap bmpData, boolean blnUseFontColor) {
        Bitmap bmpBackGroundWithBitmap = bmpData.copy(Bitmap.Config.ARGB_8888, true);
        bmpBackGroundWithBitmap = clsFunctions.fncSetBitmapOpacity(context, bmpBackGroundWithBitmap, intFrameOpacity);

        if (TextUtils.isEmpty(strData)) {
            return bmpBackGroundWithBitmap;
        }

        Canvas cmvFinal = new Canvas(bmpBackGroundWithBitmap);
        Paint pntFinal = new Paint();

        Typeface tfFontFace = Typeface.DEFAULT;
        if (blnUseFontColor) {
            try {
                pntFinal.setColor(intFontColor);
            } catch (Exception ex) {
                pntFinal.setColor(clsComun.intDefaultVocabularyFontColor);
            }
        }

        if (blnIfQuestion) {
            if (blnPhonetic) {
                pntFinal.setTextSize(75);
            } else {
                pntFinal.setTextSize(60);
            }
            pntFinal.setTypeface(tfFontFace);

            // Dividing by 2.5 instead of 2 puts the baseline a little above the true centre: for
            // an ascent plus descent of -50, it moves down 20 instead of 25.
            int intY = (int) (cmvFinal.getHeight() / 2 - (pntFinal.descent() + pntFinal.ascent()) / 2.5);

            switch (intPinYinType) {
                case 1:
                    strData = strData.toUpperCase();
                    break;
                case 2:
                    strData = strData.toLowerCase();
                    break;
            }
            int intX = (int) (cmvFinal.getWidth() / 2 - (pntFinal.measureText(strData) / 2));
            cmvFinal.drawText(strData, intX, intY, pntFinal);
        }

        return bmpBackGroundWithBitmap;
    }

    /**
     * Draws phonetic symbols stacked 55 pixels apart in the strip: kaiu for header cells, the dot
     * font for tracing cells. Empty text returns the faded strip alone.
     */
    private Bitmap fncMergerPhoneticWithBitmap(String strData, boolean blnIfQuestion, Bitmap bmpData, boolean blnUseFontColor) {
        Bitmap bmpBackGroundWithBitmap = bmpData.copy(Bitmap.Config.ARGB_8888, true);
        bmpBackGroundWithBitmap = clsFunctions.fncSetBitmapOpacity(context, bmpBackGroundWithBitmap, intFrameOpacity);

        if (TextUtils.isEmpty(strData)) {
            return bmpBackGroundWithBitmap;
        }

        Canvas cmvFinal = new Canvas(bmpBackGroundWithBitmap);
        Paint pntFinal = new Paint();

        Typeface tfFontFace;
        tfFontFace = Typeface.createFromAsset(context.getAssets(), "fonts/dot.ttf");

        pntFinal.setColor(context.getResources().getColor(R.color.colorBlack));
        pntFinal.setTextSize(60);

        if (blnUseFontColor) {
            try {
                pntFinal.setColor(intFontColor);
            } catch (Exception ex) {
                pntFinal.setColor(clsComun.intDefaultVocabularyFontColor);
            }
        }

        if (blnIfQuestion) {
            tfFontFace = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
        }

        pntFinal.setTypeface(tfFontFace);

        ArrayList<String> arlsStringSplit = clsFunctions.fncSetLetterSplitCharToArrayListWithoutBracket(strData);
        int intThirdTone = 0;

        // A trailing tone character, one of three escaped marks, is drawn separately and smaller.
        // A leading one of two escaped marks goes above the stack.
        String strLastTag = arlsStringSplit.get(arlsStringSplit.size() - 1);
        if (strLastTag.equals("\u02ca") || strLastTag.equals("\u02c7") || strLastTag.equals("\u02cb")) {
            intThirdTone = 1;
        }

        int intFirstTone = 0;
        if (arlsStringSplit.get(0).equals("\u02d9") || arlsStringSplit.get(0).equals("\u00b7")) {
            intFirstTone = 1;
        }

        int intX;
        // Starts the stack half its height above the centre: three symbols without marks move up
        // (3 - 1) × 55 / 2 = 55 pixels.
        int intY = (int) (cmvFinal.getHeight() / 2 - ((pntFinal.descent() + pntFinal.ascent()) / 2) - ((arlsStringSplit.size() - intThirdTone - intFirstTone - 1) * 55 / 2));

        // With a trailing mark, the stack shifts left by two thirds of the first symbol's width
        // instead of half, so the mark fits to its right.
        intX = (int) (cmvFinal.getWidth() / 2 - (pntFinal.measureText(arlsStringSplit.get(0)) / 3 * 2));
        if (intThirdTone == 0) {
            intX = (int) (cmvFinal.getWidth() / 2 - (pntFinal.measureText(arlsStringSplit.get(0)) / 2));
        }
        for (int i = intFirstTone; i < arlsStringSplit.size() - intThirdTone; i++) {
            cmvFinal.drawText(arlsStringSplit.get(i), intX, intY + (i - intFirstTone) * 55, pntFinal);
        }

        if (intFirstTone > 0) {
            // 55 / 2.75 is exactly 20, so the leading mark sits 40 pixels above the first symbol's
            // baseline.
            int intDotOffset = (int) Math.round(55 / 2.75);
            cmvFinal.drawText(arlsStringSplit.get(0), intX, intY - (intDotOffset * 2), pntFinal);
        }

        pntFinal.setTextSize(40);

        // The trailing mark is drawn at 40 pixels, a quarter of a symbol width right of the
        // centre. When it follows a single symbol, it is raised 27 pixels.
        if (intThirdTone > 0) {
            intX = (int) (cmvFinal.getWidth() / 2 + (pntFinal.measureText(arlsStringSplit.get(0)) / 4));
            intY = (int) (cmvFinal.getHeight() / 2 - (pntFinal.descent() + pntFinal.ascent()) / 2);
            if (arlsStringSplit.size() == 2) {
                intY = (int) (cmvFinal.getHeight() / 2 - ((pntFinal.descent() + pntFinal.ascent()) / 2) - 27);
            }
            cmvFinal.drawText(arlsStringSplit.get(arlsStringSplit.size() - 1), intX, intY, pntFinal);
        }

        return bmpBackGroundWithBitmap;
    }

    /**
     * Draws strData into a transparent mask of the cell's size and composites the mask onto a
     * faded copy of the frame, so only glyph pixels are added to the frame.
     */
    private Bitmap fncMergerTextWithBitmap(String strData, boolean blnIfQuestion, Bitmap bmpData, boolean blnUseFontColor, String[] arlsMandarinSolidFont, boolean blnUseCustomFont) {
        Bitmap bmpBackGroundWithBitmap = bmpData.copy(Bitmap.Config.ARGB_8888, true);
        bmpBackGroundWithBitmap = clsFunctions.fncSetBitmapOpacity(context, bmpBackGroundWithBitmap, intFrameOpacity);

        Canvas cmvFinal = new Canvas(bmpBackGroundWithBitmap);

        Bitmap bmpBackGroundMask = bmpBackGroundWithBitmap.copy(Bitmap.Config.ARGB_8888, true);//Set Same Size
        bmpBackGroundMask.eraseColor(context.getResources().getColor(android.R.color.transparent));

        Canvas cmvMask = new Canvas(bmpBackGroundMask);

        Paint pntFinal = new Paint();

        Typeface tfFontFace;
        tfFontFace = Typeface.createFromAsset(context.getAssets(), "fonts/dot.ttf");

        pntFinal.setTextSize(175);

        if (blnUseFontColor) {
            try {
                pntFinal.setColor(intFontColor);
            } catch (Exception ex) {
                pntFinal.setColor(clsComun.intDefaultVocabularyFontColor);
            }
        }

        boolean blnFontStroke = false;

        // Font priority: header cells use kaiu (or the fncFilesFont replacement) at 190. Otherwise
        // a charged custom font from the cache directory is used at 175. Otherwise blnSolidWord
        // gives silver kaiu at 190. Otherwise characters listed in arlsMandarinSolidFont get an
        // outlined dot font at 150. Everything else gets the dot font at 175.
        if (blnIfQuestion) {
            tfFontFace = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
            tfFontFace = clsFunctions.fncFilesFont(context, clsComun.strFontKai, tfFontFace);

            pntFinal.setTextSize(190);
        } else if (blnUseCustomFont) {
            tfFontFace = Typeface.createFromFile(context.getCacheDir() + "/" + clsComun.strPDFVocabularyFontFileName);
        } else if (blnSolidWord) {
            tfFontFace = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
            tfFontFace = clsFunctions.fncFilesFont(context, clsComun.strFontKai, tfFontFace);

            pntFinal.setColor(context.getResources().getColor(R.color.colorSilver));
            pntFinal.setTextSize(190);
        } else if (arlsMandarinSolidFont != null && arlsMandarinSolidFont.length > 0 && Arrays.asList(arlsMandarinSolidFont).indexOf(strData) >= 0) {
            blnFontStroke = true;
            pntFinal.setTextSize(150);
        }
        pntFinal.setTypeface(tfFontFace);

        // Centres the text: half its measured width left of the middle, and half of ascent plus
        // descent below it.
        int intX = (int) (cmvMask.getWidth() / 2 - (pntFinal.measureText(strData) / 2));
        int intY = (int) (cmvMask.getHeight() / 2 - ((pntFinal.descent() + pntFinal.ascent()) / 2));

        cmvMask.drawText(strData, intX, intY, pntFinal);

        if (blnFontStroke) {
            // Cut the outline of the glyph out of the drawn text
            Bitmap bmpStrokeMask = bmpBackGroundWithBitmap.copy(Bitmap.Config.ARGB_8888, true);
            bmpStrokeMask.eraseColor(context.getResources().getColor(android.R.color.transparent));

            Canvas cmvStroke = new Canvas(bmpStrokeMask);
            pntFinal.setColor(context.getResources().getColor(R.color.MelriZo));

            pntFinal.setStyle(Paint.Style.STROKE);
            pntFinal.setStrokeWidth(4);
            pntFinal.setTextSize(150);
            cmvStroke.drawText(strData, intX, intY, pntFinal);

            // DST_OUT erases mask pixels wherever the 4-pixel stroke was drawn, so only the
            // stroke's alpha matters and its colour never shows.
            pntFinal.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            cmvMask.drawBitmap(bmpStrokeMask, 0, 0, pntFinal);
        }

        cmvFinal.drawBitmap(bmpBackGroundMask, 0, 0, new Paint());

        return bmpBackGroundWithBitmap;
    }

    /**
     * Puts the phonetic strip to the right of a cell, at 80% of its width (100 becomes 80). When
     * blnShowPinYin and pinyin are on, it adds the pinyin band below, spanning both. A 200-pixel
     * cell with both becomes 280 by 300 pixels, and without either feature the cell is returned
     * unchanged. When blnShowPinYin is false, the band area stays transparent but is still counted
     * in the height.
     */
    private Bitmap fncMergerTextPhoneticPinYinBitmap(boolean blnShowPinYin, Bitmap bmpOriginalPic, Bitmap bmpBackGroundPhoneticFrame, Bitmap bmpBackGroundPinYinFrame) {
        if (!blnPhonetic && !blnPinYin) {
            return bmpOriginalPic;
        }

        int intWidthOriginal = bmpOriginalPic.getWidth();
        int intWidthPhoneticFrame = (int) (bmpBackGroundPhoneticFrame.getWidth() / 1.25);
        int intHeightOriginal = bmpOriginalPic.getHeight();
        int intHeightPinYinFrame = bmpBackGroundPinYinFrame.getHeight();
        int intPhoneticMargin = 0;
        int intPinYinMargin = 0;
        int intMargin = 5;

        if (blnPhonetic) {
            intPhoneticMargin = intMargin;
        } else {
            intWidthPhoneticFrame = 0;
        }

        if (blnPinYin) {
            intPinYinMargin = intMargin;
        } else {
            intHeightPinYinFrame = 0;
        }

        Bitmap bmpFinal = Bitmap.createBitmap(intWidthOriginal + intWidthPhoneticFrame, intHeightOriginal + intHeightPinYinFrame, Bitmap.Config.ARGB_8888);

        Canvas cmvFinal = new Canvas(bmpFinal);
        // The cell is drawn 5 pixels larger toward each added part. The strips are drawn after it
        // and cover that overlap.
        Rect rectTextSize = new Rect(0, 0, intWidthOriginal + intPhoneticMargin, intHeightOriginal + intPinYinMargin);
        cmvFinal.drawBitmap(bmpOriginalPic, null, rectTextSize, null);

        if (blnPhonetic) {
            rectTextSize = new Rect(intWidthOriginal, 0, intWidthOriginal + intWidthPhoneticFrame, intHeightOriginal + intPinYinMargin);
            cmvFinal.drawBitmap(bmpBackGroundPhoneticFrame, null, rectTextSize, null);
        }

        if (blnShowPinYin && blnPinYin) {
            rectTextSize = new Rect(0, intHeightOriginal, intWidthOriginal + intWidthPhoneticFrame, intHeightOriginal + intHeightPinYinFrame);
            cmvFinal.drawBitmap(bmpBackGroundPinYinFrame, null, rectTextSize, null);
        }

        return bmpFinal;
    }

    /**
     * Stacks the cell with its radical and stroke-order panels: below it in portrait, each
     * stretched to the cell's width, or beside it in landscape, stretched to its height. In
     * portrait, a 280 by 300 cell with a 200-high radical panel and an 800-high stroke-order panel
     * becomes 280 by 1300. Both bitmaps must be non-null even when their feature is off, because
     * their sizes are read first.
     */
    private Bitmap fncMergerTextPhoneticPinYinRadicalStrokeOrderBitmap(Bitmap bmpTextPhoneticPinYin, Bitmap bmpRadical, Bitmap bmpStrokeOrder) {
        if (!blnRadical && !blnStrokeOrder) {
            return bmpTextPhoneticPinYin;
        }

        int intWidthTextPhoneticPinYin = bmpTextPhoneticPinYin.getWidth();
        int intHeightTextPhoneticPinYin = bmpTextPhoneticPinYin.getHeight();
        int intWidthRadicalFrame = bmpRadical.getWidth();
        int intHeightRadicalFrame = bmpRadical.getHeight();
        int intWidthStrokeOrderFrame = bmpStrokeOrder.getWidth();
        int intHeightStrokeOrderFrame = bmpStrokeOrder.getHeight();
        int intWidthMargin = 0;
        int intHeightMargin = 0;
        int intMargin = 5;

        if (blnTextOrientationPortrait) {
            intHeightMargin = intMargin;
        } else {
            intWidthMargin = intMargin;
        }

        if (!blnRadical) {
            intWidthRadicalFrame = 0;
            intHeightRadicalFrame = 0;
        }

        if (!blnStrokeOrder) {
            intWidthStrokeOrderFrame = 0;
            intHeightStrokeOrderFrame = 0;
        }

        // Portrait offsets: the radical starts under the cell and the stroke order under the
        // radical; a panel that is off contributes zero height.
        int intTextYOffset = intHeightTextPhoneticPinYin + intHeightRadicalFrame;
        int intTextHeightOffset = intTextYOffset + intHeightStrokeOrderFrame;
        int intTextWidth = intWidthTextPhoneticPinYin;
        int intTextHeight = intTextHeightOffset;

        if (!blnTextOrientationPortrait) {
            intTextHeight = intHeightTextPhoneticPinYin;
            intTextWidth = intWidthTextPhoneticPinYin + intWidthRadicalFrame + intWidthStrokeOrderFrame;
        }
        Bitmap bmpFinal = Bitmap.createBitmap(intTextWidth, intTextHeight, Bitmap.Config.ARGB_8888);
        Canvas cmvFinal = new Canvas(bmpFinal);

        Rect rectTextSize = new Rect(0, 0, intWidthTextPhoneticPinYin + intWidthMargin, intHeightTextPhoneticPinYin + intHeightMargin);
        cmvFinal.drawBitmap(bmpTextPhoneticPinYin, null, rectTextSize, null);

        if (blnRadical) {
            if (!blnTextOrientationPortrait) {
                rectTextSize = new Rect(intWidthTextPhoneticPinYin, 0, intWidthTextPhoneticPinYin + intWidthRadicalFrame + intWidthMargin, intHeightTextPhoneticPinYin + intHeightMargin);
                cmvFinal.drawBitmap(bmpRadical, null, rectTextSize, null);
            } else {
                rectTextSize = new Rect(0, intHeightTextPhoneticPinYin, intWidthTextPhoneticPinYin + intWidthMargin, intTextYOffset + intHeightMargin);
                cmvFinal.drawBitmap(bmpRadical, null, rectTextSize, null);
            }
        }

        if (blnStrokeOrder) {
            if (!blnTextOrientationPortrait) {
                rectTextSize = new Rect(intWidthTextPhoneticPinYin + intWidthRadicalFrame, 0, intWidthTextPhoneticPinYin + intWidthRadicalFrame + intWidthStrokeOrderFrame + intWidthMargin, intHeightTextPhoneticPinYin + intHeightMargin);
                cmvFinal.drawBitmap(bmpStrokeOrder, null, rectTextSize, null);
            } else {
                rectTextSize = new Rect(0, intTextYOffset, intWidthTextPhoneticPinYin + intWidthMargin, intTextHeightOffset + intHeightMargin);
                cmvFinal.drawBitmap(bmpStrokeOrder, null, rectTextSize, null);
            }
        }

        return bmpFinal;
    }

    /**
     * Builds one header cell from the glyph, phonetic and pinyin, appends that panel-free version
     * to arlbHeader, and then adds the radical and stroke-order panels.
     */
    private Bitmap fncMergerTextPhoneticPinYinRadicalStrokeOrderWithBitmap(boolean blnIfQuestion, String strVocabulary, String strPhonetic, String strPinYin, Bitmap bmpBackGroundWithBitmap, Bitmap bmpBackGroundPhoneticFrame, Bitmap bmpBackGroundPinYinFrame, String[] arlsMandarin, String[] arlsMandarinSimplified, String[] arlsMandarinSimplifiedEXT, String[] arlsMandarinRadical, String[] arlsMandarinData, boolean blnUseCustomFont) {
        Bitmap bmpTextPhoneticPinYin = fncMergerTextPhoneticPinYinBitmap(true,
                fncMergerTextWithBitmap(strVocabulary, blnIfQuestion, bmpBackGroundWithBitmap, true, null, blnUseCustomFont),
                fncMergerPhoneticWithBitmap(strPhonetic, blnIfQuestion, bmpBackGroundPhoneticFrame, true),
                fncMergerPinYinWithBitmap(strPinYin, blnIfQuestion, bmpBackGroundPinYinFrame, true));

        arlbHeader.add(bmpTextPhoneticPinYin);

        // The radical table is indexed over the main list followed by the simplified EXT list, so
        // an EXT match is offset by the main list's length. A character found in neither list gets
        // an empty radical frame.
        int intPosition = Arrays.asList(arlsMandarin).indexOf(strVocabulary);
        if (intPosition < 0) {
            intPosition = Arrays.asList(arlsMandarinSimplifiedEXT).indexOf(strVocabulary);
            if (intPosition >= 0) {
                intPosition = arlsMandarin.length + intPosition;
            }
        }

        // Placeholders for when a feature is off; the stacking step reads their sizes but does not
        // draw them.
        Bitmap bmpBackGroundRadical = Bitmap.createBitmap(intBackGroundRadicalWidth, intBackGroundRadicalHeight, Bitmap.Config.ARGB_8888);
        if (blnRadical) {
            if (intPosition >= 0) {
                bmpBackGroundRadical = fncMergerRadicalWithBitmap(arlsMandarinRadical[intPosition], arlsMandarin, arlsMandarinSimplified, arlsMandarinData);
            } else {
                int intBackGroundRadicalW = intBackGroundRadicalWidth;
                if (blnPhonetic && blnTextOrientationPortrait) {
                    intBackGroundRadicalW = intBackGroundRadicalWidthEx;
                }

                bmpBackGroundRadical = subGetRadicalFrame(intBackGroundRadicalW, intBackGroundRadicalHeight);

                if (blnPinYin && !blnTextOrientationPortrait) {
                    bmpBackGroundRadical = clsFunctions.fncChangeBitmapDegreesMirror(bmpBackGroundRadical);
                }

                bmpBackGroundRadical = clsFunctions.fncSetBitmapOpacity(context, bmpBackGroundRadical, intFrameOpacity);
            }
        }

        Bitmap bmpBackGroundStrokeOrder = Bitmap.createBitmap(intBackGroundStrokeOrderWidth, intBackGroundStrokeOrderHeight, Bitmap.Config.ARGB_8888);
        if (blnStrokeOrder) {
            bmpBackGroundStrokeOrder = fncMergerStrokeOrderWithBitmap(strVocabulary);
        }

        bmpBackGroundWithBitmap = fncMergerTextPhoneticPinYinRadicalStrokeOrderBitmap(bmpTextPhoneticPinYin, bmpBackGroundRadical, bmpBackGroundStrokeOrder);
        return bmpBackGroundWithBitmap;
    }

    /**
     * Tracing-cell variant: the same three parts without radical or stroke order. The caller
     * chooses whether the pinyin band is drawn and whether the font colour applies.
     */
    private Bitmap fncMergerTextPhoneticPinYinWithBitmap(boolean blnIfQuestion, boolean blnShowPinYin, String strData, String strPhonetic, String strPinYin, Bitmap bmpBackGroundWithBitmap, Bitmap bmpBackGroundPhoneticFrame, Bitmap bmpBackGroundPinYinFrame, String[] arlsMandarinSolidFont, boolean blnUseCustomFont, boolean blnUseFontColor) {
        return fncMergerTextPhoneticPinYinBitmap(blnShowPinYin,
                fncMergerTextWithBitmap(strData, blnIfQuestion, bmpBackGroundWithBitmap, blnUseFontColor, arlsMandarinSolidFont, blnUseCustomFont),
                fncMergerPhoneticWithBitmap(strPhonetic, blnIfQuestion, bmpBackGroundPhoneticFrame, blnUseFontColor),
                fncMergerPinYinWithBitmap(strPinYin, blnIfQuestion, bmpBackGroundPinYinFrame, blnUseFontColor));
    }

    /**
     * Renders black kaiu text at 100 pixels into a bitmap fitted to the text's width and to its
     * ascent plus descent. Empty text gives a zero width, which Bitmap.createBitmap rejects with
     * IllegalArgumentException.
     */
    public Bitmap fncText2Bitmap(String text) { // return a bitmap object
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");

        Paint myPaint = new Paint();
        myPaint.setTypeface(fontFace);
        myPaint.setTextSize(100);
        myPaint.setColor(context.getResources().getColor(R.color.colorBlack));
        myPaint.setTextAlign(Paint.Align.LEFT);

        float baseline = -myPaint.ascent(); // ascent() is negative

        Bitmap image = Bitmap.createBitmap((int) (myPaint.measureText(text) + 0.5f), // round
                (int) (baseline + myPaint.descent() + 0.5f), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);

        canvas.drawText(text, 0, baseline, myPaint);

        return image;
    }

    /**
     * Composes the system watermark line in Arial at 100 pixels: black text, then the package name
     * in underlined blue, then the closing bracket. bmpG3 holds the package name and bmpG2 the
     * bracket, and they are placed in the order G1, G3, G2.
     */
    public Bitmap fncTextWaterMarker2Bitmap() { // return a bitmap object
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");

        Paint myPaint = new Paint();
        myPaint.setTypeface(fontFace);
        myPaint.setTextSize(100);
        myPaint.setColor(context.getResources().getColor(R.color.colorBlack));
        myPaint.setTextAlign(Paint.Align.LEFT);

        String g1 = "Generate by APP <";
        String g2 = context.getPackageName();
        String g3 = ">";

        float baseline = -myPaint.ascent(); // ascent() is negative
        int intHeight = (int) (baseline + myPaint.descent() + 0.5f);

        int intWidthG1 = (int) (myPaint.measureText(g1) + 0.5f);
        int intWidthG2 = (int) (myPaint.measureText(g2) + 0.5f);
        int intWidthG3 = (int) (myPaint.measureText(g3) + 0.5f);

        Bitmap bmpG1 = Bitmap.createBitmap(intWidthG1, intHeight, Bitmap.Config.ARGB_8888);
        Bitmap bmpG2 = Bitmap.createBitmap(intWidthG3, intHeight, Bitmap.Config.ARGB_8888);
        Bitmap bmpG3 = Bitmap.createBitmap(intWidthG2, intHeight, Bitmap.Config.ARGB_8888);

        new Canvas(bmpG1).drawText(g1, 0, baseline, myPaint);
        new Canvas(bmpG2).drawText(g3, 0, baseline, myPaint);

        myPaint.setColor(context.getResources().getColor(R.color.colorBlue));
        myPaint.setUnderlineText(true);
        new Canvas(bmpG3).drawText(g2, 0, baseline, myPaint);

        Rect rectG1Size = new Rect(0, 0, bmpG1.getWidth(), intHeight);
        Rect rectG2Size = new Rect(bmpG1.getWidth(), 0, bmpG1.getWidth() + bmpG3.getWidth(), intHeight);
        Rect rectG3Size = new Rect(bmpG1.getWidth() + bmpG3.getWidth(), 0, bmpG1.getWidth() + bmpG3.getWidth() + bmpG2.getWidth(), intHeight);
        Bitmap bmpFinal = Bitmap.createBitmap(bmpG1.getWidth() + bmpG3.getWidth() + bmpG2.getWidth(), intHeight, Bitmap.Config.ARGB_8888);
        Canvas cmvFinal = new Canvas(bmpFinal);

        cmvFinal.drawBitmap(bmpG1, null, rectG1Size, null);
        cmvFinal.drawBitmap(bmpG3, null, rectG2Size, null);
        cmvFinal.drawBitmap(bmpG2, null, rectG3Size, null);

        return bmpFinal;
    }

    /**
     * Arial counterpart of fncText2Bitmap, with the same sizing and the same limit on empty text.
     */
    public Bitmap fncTextArial2Bitmap(String text) { // return a bitmap object
        Bitmap image;

        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");

        Paint myPaint = new Paint();
        myPaint.setTypeface(fontFace);
        myPaint.setTextSize(100);
        myPaint.setColor(context.getResources().getColor(R.color.colorBlack));
        myPaint.setTextAlign(Paint.Align.LEFT);

        float baseline = -myPaint.ascent(); // ascent() is negative

        image = Bitmap.createBitmap((int) (myPaint.measureText(text) + 0.5f), // round
                (int) (baseline + myPaint.descent() + 0.5f), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);

        canvas.drawText(text, 0, baseline, myPaint);

        return image;
    }

    /**
     * Returns the drawable at the given size. When intFrameColor differs from the default font
     * colour, the drawable is tinted with SRC_IN, so every opaque pixel takes that colour.
     * Otherwise the underlying bitmap is scaled. Any exception returns null.
     */
    private Bitmap fncDrawable2Bitmap(int resID, int width, int height) {
        try {
            Drawable drawable = context.getResources().getDrawable(resID);

            Bitmap bitmap;

            if (intFrameColor != clsComun.intDefaultVocabularyFontColor) {
                drawable.setColorFilter(new PorterDuffColorFilter(intFrameColor, PorterDuff.Mode.SRC_IN));

                bitmap = Bitmap.createBitmap(width,
                        height,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, System.out);
            } else {
                bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), width, height, false);
            }

            return bitmap;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * PNG-encodes the bitmap and wraps it as an iText Image; returns null if encoding or parsing
     * throws.
     */
    private Image fncBitmap2Image(Bitmap bmpData) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmpData.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            return Image.getInstance(byteArray);
        } catch (Exception exGetImagePNG) {
            return null;
        }
    }

    /**
     * Same as fncBitmap2Image, for a resource drawable. A drawable that is not a bitmap fails the
     * cast and returns null.
     */
    private Image fncDrawable2Image(int resourceID) {
        try {
            Bitmap bmpDrawable = ((BitmapDrawable) context.getResources().getDrawable(resourceID)).getBitmap();
            ByteArrayOutputStream streamXD = new ByteArrayOutputStream();
            bmpDrawable.compress(Bitmap.CompressFormat.PNG, 100, streamXD);
            byte[] byteArrayXD = streamXD.toByteArray();

            return Image.getInstance(byteArrayXD);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Cuts s into parts of partLength characters, the last one possibly shorter: "abcdefg" with 3
     * gives "abc", "def", "g", and an empty string gives an empty array. partLength must be
     * positive, because zero never advances i.
     */
    public String[] fncSplitInParts(String s, int partLength) {
        List<String> arlsList = new ArrayList<String>();
        int len = s.length();
        for (int i = 0; i < len; i += partLength) {
            arlsList.add(s.substring(i, Math.min(len, i + partLength)));
        }

        return arlsList.toArray(new String[0]);
    }

    /**
     * Scales sizes in place, from their current values, by the ratio for intTextSize. A ratio of
     * 1.5 would turn the 51-point cell into 76 points, the 50-point step into 75 and 10 lines into
     * 6. Must follow fncSetAllParameter, whose intHeaderNameY and panel sizes it uses.
     */
    private void subSetTextSize() {
        double dblRatio = 1;
        switch (intTextSize) {
            case 0:
                dblRatio = clsComun.dblVocabularyTextSize05;
                // The two smallest sizes also move the label offset and enlarge the label text
                // relative to the ratio, for example 15 × (ratio + 0.5) for index 0.
                intBackGroundCorrectionAreaTextY = 10;
                intBackGroundCorrectionAreaTextSize = (int) ((double) intBackGroundCorrectionAreaTextSize * (dblRatio + 0.5));
                intBackGroundCorrectionAreaStrokeHeightLandscapeOffset = 0;
                break;
            case 1:
                dblRatio = clsComun.dblVocabularyTextSize10;
                intBackGroundCorrectionAreaTextY = 15;
                intBackGroundCorrectionAreaTextSize = (int) ((double) intBackGroundCorrectionAreaTextSize * (dblRatio + 0.25));
                intBackGroundCorrectionAreaStrokeHeightLandscapeOffset = 0;
                break;
            case 2:
                dblRatio = clsComun.dblVocabularyTextSize15;
                break;
            case 3:
                dblRatio = clsComun.dblVocabularyTextSize20;
                break;
            case 4:
                dblRatio = clsComun.dblVocabularyTextSize25;
                break;
            case 5:
                dblRatio = clsComun.dblVocabularyTextSize30;
                intBackGroundCorrectionAreaStrokeHeightLandscapeOffset = 2;
                break;
            default:
                dblRatio = clsComun.dblVocabularyTextSize15;
                break;
        }

        // A ratio of exactly 1 leaves every size, and intImageSetY, as fncSetParameters left them.
        if (dblRatio != 1) {
            intImageWidth = (int) (((double) intImageHeight) * dblRatio);
            intImageHeight = intImageWidth;
            intImageRadicalHeight = intImageWidth;

            intImagePhoneticWidth = (int) (((double) intImagePhoneticWidth) * dblRatio);
            intImagePinYinHeight = (int) (((double) intImagePinYinHeight) * dblRatio);
            intImageTranslationHeight = (int) (((double) intImageTranslationHeight) * dblRatio);
            intImageTranslationPinYinHeight = (int) (((double) intImageTranslationPinYinHeight) * dblRatio);
            intImageStrokeOrderHeight = (int) (((double) intImageStrokeOrderHeight) * dblRatio);
            intBackGroundCorrectionAreaHeight = (int) (((double) intBackGroundCorrectionAreaHeight) * dblRatio);
            intBackGroundCorrectionAreaSingleHeight = (int) (((double) intBackGroundCorrectionAreaSingleHeight) * dblRatio);

            intBackGroundCorrectionAreaStrokeWidth = (int) (((double) intBackGroundCorrectionAreaStrokeWidth) * dblRatio);
            // The first row starts 10 points below the name label: name Y 560 with a 76-point cell
            // gives 474.
            intImageSetY = intHeaderNameY - 10 - intImageHeight;

            intBackGroundWidth = (int) (((double) intBackGroundWidth) * dblRatio);
            intBackGroundHeight = intBackGroundWidth;

            // Larger cells leave fewer rows: the line count is divided by the ratio and truncated.
            intTextHeaderLineCount = (int) ((double) intTextHeaderLineCount / dblRatio);
        }

        // The smallest size on landscape pages gains a line on Letter in portrait text direction
        // and sets the correction-area stroke offsets.
        if (blnPageOrientationLandscape) {
            if (blnPageLetter && blnTextOrientationPortrait && intTextSize < 1) {
                intTextHeaderLineCount = intTextHeaderLineCount + 1;
            }

            if (blnTextOrientationPortrait && intTextSize < 1) {
                intBackGroundCorrectionAreaStrokeSizeWidthLandscapeOffset = 1;
            }

            if (!blnTextOrientationPortrait && intTextSize < 1) {
                intBackGroundCorrectionAreaStrokeSizeWidthLandscapeOffset = 1;
                intBackGroundCorrectionAreaStrokeSizeHeightLandscapeOffset = 1;
            }
        }

        if (blnTextOrientationPortrait && intTextSize < 1) {
            blnBackGroundCorrectionAreaTextLandscape = true;
        }
    }

    /**
     * Sets the panel sizes from the flags, then chooses the page size and base coordinates for the
     * paper, orientation and text direction. Portrait-text columns are centred on the page;
     * landscape text starts at a fixed x.
     */
    private void fncSetAllParameter() {
        if (blnPhonetic) {
            intImagePhoneticWidth = 20;
        } else {
            intImagePhoneticWidth = 0;
        }

        if (blnPinYin) {
            intImagePinYinHeight = intImageTranslationPinYinHeight;
        } else {
            intImagePinYinHeight = 0;
        }

        if (blnTranslation) {
            intImageTranslationHeight = intImageTranslationPinYinHeight;
        } else {
            intImageTranslationHeight = 0;
        }

        // Page extent along which the columns are laid: the printed page width for portrait text,
        // the other side for landscape text. iText gives Letter as 612 by 792 points and A4 as 595
        // by 842.
        float fltPageW = 40;
        int intImageFixHeight;
        if (blnTextOrientationPortrait) {
            intImageFixHeight = intImageWidth;
            if (blnPhonetic) {
                intImageFixHeight = intImageFixHeight + intImagePhoneticWidth;
            }
            if (blnPageLetter && blnPageOrientationLandscape) {
                fltPageW = PageSize.LETTER.getHeight();
            }
            if (!blnPageLetter && blnPageOrientationLandscape) {
                fltPageW = PageSize.A4.getHeight();
            }
            if (blnPageLetter && !blnPageOrientationLandscape) {
                fltPageW = PageSize.LETTER.getWidth();
            }
            if (!blnPageLetter && !blnPageOrientationLandscape) {
                fltPageW = PageSize.A4.getWidth();
            }
        } else {
            intImageFixHeight = intImageHeight;
            if (blnPinYin) {
                intImageFixHeight = intImageFixHeight + intImagePinYinHeight;
            }
            if (blnPageLetter && blnPageOrientationLandscape) {
                fltPageW = PageSize.LETTER.getWidth();
            }
            if (!blnPageLetter && blnPageOrientationLandscape) {
                fltPageW = PageSize.A4.getWidth();
            }
            if (blnPageLetter && !blnPageOrientationLandscape) {
                fltPageW = PageSize.LETTER.getHeight();
            }
            if (!blnPageLetter && !blnPageOrientationLandscape) {
                fltPageW = PageSize.A4.getHeight();
            }
        }

        int intFixPageText = intPageText;
        if (blnDoubleDeck) {
            intFixPageText = intFixPageText / 2;
        }

        // The ratio is applied here directly, because subSetTextSize, which scales intImageWidth,
        // runs later in write().
        double dblTOR = 0;
        switch (intTextSize) {
            case 0:
                dblTOR = clsComun.dblVocabularyTextSize05;
                break;
            case 1:
                dblTOR = clsComun.dblVocabularyTextSize10;
                break;
            case 2:
                dblTOR = clsComun.dblVocabularyTextSize15;
                break;
            case 3:
                dblTOR = clsComun.dblVocabularyTextSize20;
                break;
            case 4:
                dblTOR = clsComun.dblVocabularyTextSize25;
                break;
            case 5:
                dblTOR = clsComun.dblVocabularyTextSize30;
                break;
            default:
                dblTOR = clsComun.dblVocabularyTextSize15;
                break;
        }

        // Centre the text columns on the page
        int intNewPosition = (int) ((fltPageW / 2) - ((double) ((intImageFixHeight * dblTOR * intFixPageText) - intFixPageText) / 2));
        if (blnTextOrientationPortrait) {
            if (blnPageLetter && blnPageOrientationLandscape) {
                fncSetParameters(PageSize.LETTER.rotate(), 40, 499, 10, 43, 496, intNewPosition, 489, 40, 560, 673, 560, 400, 18, 673, 15, 100, 20);
            } else if (!blnPageLetter && blnPageOrientationLandscape) {
                fncSetParameters(PageSize.A4.rotate(), 40, 497, 10, 43, 494, intNewPosition, 487, 40, 558, 722, 558, 424, 18, 722, 15, 100, 20);
            } else if (blnPageLetter && !blnPageOrientationLandscape) {
                fncSetParameters(PageSize.LETTER, 46, 696, 14, 49, 693, intNewPosition, 686, 46, 747, 475, 747, 303, 16, 475, 13, 100, 20);
            } else if (!blnPageLetter && !blnPageOrientationLandscape) {
                fncSetParameters(PageSize.A4, 40, 746, 15, 43, 743, intNewPosition, 736, 40, 802, 468, 802, 297, 16, 468, 13, 100, 20);
            }
        } else {
            if (blnPageLetter && blnPageOrientationLandscape) {
                fncSetParameters(PageSize.LETTER.rotate(), 40, 499, 14, 43, 496, 41, 489, 40, 560, 673, 560, 400, 18, 673, 15, 100, 20);
            } else if (!blnPageLetter && blnPageOrientationLandscape) {
                fncSetParameters(PageSize.A4.rotate(), 40, 497, 15, 43, 494, 41, 487, 40, 558, 722, 558, 424, 18, 722, 15, 100, 20);
            } else if (blnPageLetter && !blnPageOrientationLandscape) {
                fncSetParameters(PageSize.LETTER, 46, 696, 10, 49, 693, 47, 686, 46, 747, 475, 747, 303, 16, 475, 13, 100, 20);
            } else if (!blnPageLetter && !blnPageOrientationLandscape) {
                fncSetParameters(PageSize.A4, 40, 746, 10, 43, 743, 41, 736, 40, 802, 468, 802, 297, 16, 468, 13, 100, 20);
            }
        }
    }

    /**
     * Copies the 18 layout values in argument order. The askName pair sets the name-label
     * position, the date pair the date text, the page pair the footer centre, and the mark values
     * the watermark box. textHeaderLine becomes intTextHeaderLineCount, the number of cell rows
     * per column before subSetTextSize scales it.
     */
    private void fncSetParameters(Rectangle page, int textHeaderX, int textHeaderY, int textHeaderLine, int TextDotX, int textDotY, int imageSetX, int imageSetY, int askNameX, int askNameY, int dateX, int dateY, int pageX, int pageY, int markX, int markY, int markW, int markH) {
        rtgPage = page;
        intTextHeaderX = textHeaderX;
        intTextHeaderY = textHeaderY;
        intTextHeaderLineCount = textHeaderLine;
        intTextDotX = TextDotX;
        intTextDotY = textDotY;
        intImageSetX = imageSetX;
        intImageSetY = imageSetY;
        intHeaderNameX = askNameX;
        intHeaderNameY = askNameY;
        intHeaderDateX = dateX;
        intHeaderDateY = dateY;
        intFooterPageX = pageX;
        intFooterPageY = pageY;
        intWatermarkX = markX;
        intWatermarkY = markY;
        intWatermarkWidth = markW;
        intWatermarkHeight = markH;
    }
}
