/*
 * Renders one Chinese handwriting exercise sheet into a PDF with iText, drawing each piece of the
 * sheet first as an Android Bitmap and then embedding it as a PNG image. write() is the entry
 * point: it picks the page size, decides which optional extras are granted by spending a counter
 * stored with Paper, builds the frame bitmaps, and then walks the layout string, asking
 * fncSetContentBitmap for one bitmap per layout item and placing it in page coordinates. The
 * fncMerger helpers compose frames, typefaces and text onto canvases whose pixel sizes come from
 * the fields, and iText then scales each result to points. Footer watermarks, an optional name
 * line and document metadata are added after the layout, just before the document is closed.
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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class clsPDFiTextSophistical extends PdfPageEventHelper {

    /**
     * Only a default; fncSetAllParameter replaces it before write() passes it to the Document
     * constructor.
     */
    Rectangle rtgPage = PageSize.LETTER.rotate();
    boolean blnPageOrientationLandscape;

    /**
     * The watermark logo is scaled to exactly these 100 by 20 points and anchored 30 points from
     * the right edge and 15 from the bottom.
     */
    int intWatermarkWidth = 100;
    int intWatermarkHeight = 20;
    /**
     * Point size of one practice cell in the repeated grid; a cell for a chapter of n characters
     * is 100 points wide and 100*n points tall.
     */
    int intBackGroundWidth = 100;
    int intBackGroundHeight = 100;
    int intImagePhoneticWidth = 0;
    int intImagePinYinHeight = 0;
    /**
     * Copied into intImagePinYinHeight by fncSetAllParameter when pinyin is enabled.
     */
    int intImageTranslationPinYinHeight = 25;
    /**
     * Pixel size of the main character frame; the 3% overlaps between stacked words are also
     * computed from this height (7.5 pixels per word index).
     */
    int intBackGroundImageWidth = 250;
    int intBackGroundImageHeight = 250;
    int intBackGroundImageRadicalStrokeWidth = 600;
    int intBackGroundImageRadicalStrokeHeight = 200;
    int intBackGroundImageFraseWidth = 1400;
    int intBackGroundImageFraseHeight = 200;
    /**
     * Phonetic column bitmap is half as wide as it is tall (125 by 250), so it can sit beside a
     * 250-pixel character frame.
     */
    int intBackGroundImagePhoneticWidth = 125;
    int intBackGroundImagePhoneticHeight = 250;
    int intBackGroundImageTranslationPinYinHeight = 125;
    int intBackGroundImageTranslationPinYinWidth = 250;
    /**
     * Evaluates to 125 * 3 = 375; Java runs field initializers in textual order, so this line must
     * stay below intBackGroundImageTranslationPinYinHeight or it would read 0.
     */
    int intBackGroundImageTranslationPinYinWidthEx = intBackGroundImageTranslationPinYinHeight * 3;
    /**
     * Canvas for the multi-line stroke-order image: 200 by 800 pixels when vertical, swapped to
     * 800 by 200 when horizontal.
     */
    int intBackGroundStrokeOrderWidth = 200;
    int intBackGroundStrokeOrderHeight = 800;
    int intBackGroundGroupWidth = 600;
    int intBackGroundGroupHeight = 200;
    int intBackGroundTranslationWidth = 1000;
    int intBackGroundTranslationHeight = 400;
    int intBackGroundShortDescriptionWidth = 2000;
    int intBackGroundShortDescriptionHeight = 400;
    int intBackGroundLongDescriptionWidth = 2500;
    int intBackGroundLongDescriptionHeight = 600;
    /**
     * Width in pixels that each stroke-order frame is shrunk to before the strip is cut into
     * columns.
     */
    int intBackGroundStrokeOrderSize = 20;
    /**
     * Maximum frames per stroke-order column, and the minimum frame count the single-line canvas
     * is sized for.
     */
    int intBackGroundStrokeOrderColumnItem = 12;
    /**
     * Subtracted from every computed y position, pushing all layout content 20 points further down
     * the page.
     */
    int intOffsetY = 20;

    Context context;
    boolean blnName;
    boolean blnSolidWord;
    boolean blnPhonetic;
    boolean blnPinYin;
    int intPinYinType;
    boolean blnPageLetter;
    int intFrame;
    boolean blnDotFullPage;
    boolean blnHideSystemWatermark;
    boolean blnCustomWatermark;
    boolean blnCustomBackGround;
    boolean blnCustomFrameBackGround;
    boolean blnCustomFont;
    String strLeftBottom;
    String strRightBottom;
    int intFontColor;
    int intFrameOpacity;
    int intBackGroundOpacity;
    int intFrameColor;
    /**
     * Last status message; only written through setStrStatus, which also notifies the listener.
     */
    private String strStatus;
    private clsCustomListener.OnStringChangeListener ltnOnStringChange;
    /**
     * Paper key under which the remaining count of optional-extra uses is stored as a decimal
     * string.
     */
    String strSaveAdsDataKey = "MelriZo_code";

    /**
     * The blnHideSystemWatermark and blnCustom* arguments are only requests; write() decides per
     * call whether each one is actually applied, depending on the stored counter and on whether
     * the needed background image or text exists.
     */
    public clsPDFiTextSophistical(Context context, boolean blnName, boolean blnSolidWord, boolean blnPhonetic, boolean blnPinYin, int intPinYinType, boolean blnPageLetter, int intFrame, boolean blnDotFullPage, boolean blnHideSystemWatermark, boolean blnCustomWatermark, boolean blnCustomBackGround, boolean blnCustomFrameBackGround, boolean blnCustomFont, String strLeftBottom, String strRightBottom, int intFontColor, int intFrameOpacity, int intBackGroundOpacity, int intFrameColor){
        this.context = context;
        this.blnName = blnName;
        this.blnSolidWord = blnSolidWord;
        this.blnPhonetic = blnPhonetic;
        this.blnPinYin = blnPinYin;
        this.intPinYinType = intPinYinType;
        this.blnPageLetter = blnPageLetter;
        this.intFrame = intFrame;
        this.blnDotFullPage = blnDotFullPage;
        this.blnHideSystemWatermark = blnHideSystemWatermark;
        this.blnCustomWatermark = blnCustomWatermark;
        this.blnCustomBackGround = blnCustomBackGround;
        this.blnCustomFrameBackGround = blnCustomFrameBackGround;
        this.blnCustomFont = blnCustomFont;
        this.strLeftBottom = strLeftBottom;
        this.strRightBottom = strRightBottom;
        this.intFontColor = intFontColor;
        this.intFrameOpacity = intFrameOpacity;
        this.intBackGroundOpacity = intBackGroundOpacity;
        this.intFrameColor = intFrameColor;
    }

    public void setOnStringChangeListener(clsCustomListener.OnStringChangeListener listener){
        this.ltnOnStringChange = listener;
    }

    /**
     * The listener, if set, is called synchronously on the thread running write(); with no
     * listener the value is only stored.
     */
    public void setStrStatus(String strStatus){
        this.strStatus = strStatus;

        if(ltnOnStringChange != null){
            ltnOnStringChange.onStringChanged(strStatus);
        }
    }

    /**
     * Builds TargetPath/fileName.pdf from the layout string and content, replacing any existing
     * file. Returns false on IOException or DocumentException, or when a frame bitmap cannot be
     * built; any other runtime exception propagates to the caller. strChapterName must be
     * non-null, because its length sizes the practice cells, and arlPhonetic and arlPinYin need
     * one entry per character for the per-character layout types.
     */
    public Boolean write(String strChapterName, String TargetPath, String fileName, boolean blnLandscape, String strLayout, ArrayList<String> arlPhonetic, ArrayList<String> arlPinYin, String strPharse, String strTranslation, String strGroup, Bitmap imgContainer, String strShortDescription, String strLongDescription){

        // Must be assigned before fncSetAllParameter, which reads it to choose between the
        // portrait and rotated page sizes.
        blnPageOrientationLandscape = blnLandscape;
        fncSetAllParameter();

        // These locals shadow the fields with the same names: this.blnCustomX holds what the user
        // asked for, while the local holds what is granted for this call. All later rendering
        // reads the locals, so a denied request falls back to the default look.
        boolean blnSystemWatermarkFont = false;
        boolean blnSystemWatermark = true;
        boolean blnCustomWatermark = false;
        boolean blnCustomBackGround = false;
        boolean blnCustomFrameBackGround = false;
        boolean blnCustomFont = false;
        int intSaveDate = 0;

        // Both images are read before the grant logic, because a missing image (null) prevents the
        // matching background option from being granted and spending a use.
        Bitmap imgSophisticalBackGround = clsFunctions.fncReadPDFbgImage(context, clsComun.strPDFSophisticalbgFileName);
        Bitmap imgSophisticalFrameBackGround = clsFunctions.fncReadPDFbgImage(context, clsComun.strPDFSophisticalFramebgFileName);

        // Paper is touched only when at least one extra is requested; otherwise the defaults above
        // stand and the counter is neither read nor written.
        if(blnHideSystemWatermark || this.blnCustomWatermark || this.blnCustomBackGround || this.blnCustomFrameBackGround || this.blnCustomFont) {
            try {
                Paper.init(context);
                String strData = Paper.book().read(strSaveAdsDataKey);
                // A missing or non-numeric stored value makes parseInt throw, which lands in the
                // catch below and resets every option to its default.
                intSaveDate = Integer.parseInt(strData);
                // The usable count is capped at 50 however large the stored value is, so a larger
                // number is written back as at most 50 minus what this call spends.
                if (intSaveDate > 50){
                    intSaveDate = 50;
                }
                if (intSaveDate <= 0){
                    blnSystemWatermark = true;
                    blnCustomWatermark = false;
                    blnCustomFrameBackGround = false;
                    blnCustomBackGround = false;
                    blnCustomFont = false;
                }else{
                    // Options are granted in a fixed order, each spending one use while the count
                    // is still positive. Example: stored "3", with hiding, a custom watermark with
                    // left text and a custom font requested: hiding takes it to 2, the watermark
                    // to 1, both backgrounds are skipped, the font takes it to 0, and "0" is
                    // saved. Hiding is checked only against the outer count, so from "1" hiding
                    // alone uses it up and every later option is refused.
                    if (blnHideSystemWatermark){
                        blnSystemWatermark = false; //清除浮水印
                        intSaveDate = intSaveDate - 1;
                    }
                    // A custom watermark with both corner texts empty is refused and does not
                    // spend a use.
                    if (this.blnCustomWatermark && intSaveDate > 0 && (!TextUtils.isEmpty(strLeftBottom) || !TextUtils.isEmpty(strRightBottom))){
                        //自訂浮水印
                        blnCustomWatermark = true;
                        intSaveDate = intSaveDate - 1;
                    }else{
                        blnCustomWatermark = false;
                    }
                    //客製背景圖
                    if (this.blnCustomBackGround && intSaveDate > 0  && imgSophisticalBackGround != null){
                        blnCustomBackGround = true;
                        intSaveDate = intSaveDate - 1;
                    }else{
                        blnCustomBackGround = false;
                    }

                    //客製Frame 背景圖
                    if (this.blnCustomFrameBackGround && intSaveDate > 0  && imgSophisticalFrameBackGround != null){
                        blnCustomFrameBackGround = true;
                        intSaveDate = intSaveDate - 1;
                    }else{
                        blnCustomFrameBackGround = false;
                    }

                    //客製自選字型
                    if (this.blnCustomFont && intSaveDate > 0 ){
                        blnCustomFont = true;
                        intSaveDate = intSaveDate - 1;
                    }else{
                        blnCustomFont = false;
                    }
                }

            } catch (Exception ex) {
                // Any failure while reading or parsing the counter restores the default sheet:
                // system watermark on, every custom option off.
                blnSystemWatermark = true;
                blnCustomWatermark = false;
                blnCustomFrameBackGround = false;
                blnCustomBackGround = false;
                blnCustomFont = false;
            }
        }

        setStrStatus(context.getResources().getString(R.string.char_resource));
        FileOutputStream fosPDF = null;
        try{
            // An existing file with the same name is deleted first, so each call produces a fresh
            // PDF rather than appending.
            File file = new File(TargetPath, fileName + ".pdf");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            // The true variant is the drawable scaled as-is, while the false variant is recoloured
            // with intFrameColor by fncDrawable2Bitmap; line type 1 uses the first and every other
            // type the second.
            Bitmap imgFrameCuadro = fncDrawable2Bitmap(R.drawable.img_cuadro, intBackGroundImageWidth, intBackGroundImageHeight, true);
            Bitmap imgFrameCuadroDot = fncDrawable2Bitmap(R.drawable.img_cuadro, intBackGroundImageWidth, intBackGroundImageHeight, false);

            // intFrame selects the grid pattern drawn inside each cell; 0 or any value not listed
            // keeps the plain square loaded above.
            switch (intFrame){
                case 1:
                    imgFrameCuadro = fncDrawable2Bitmap(R.drawable.img_triangulo, intBackGroundImageWidth, intBackGroundImageHeight, true);
                    imgFrameCuadroDot = fncDrawable2Bitmap(R.drawable.img_triangulo, intBackGroundImageWidth, intBackGroundImageHeight, false);
                    break;
                case 2:
                    imgFrameCuadro = fncDrawable2Bitmap(R.drawable.img_suma, intBackGroundImageWidth, intBackGroundImageHeight, true);
                    imgFrameCuadroDot = fncDrawable2Bitmap(R.drawable.img_suma, intBackGroundImageWidth, intBackGroundImageHeight, false);
                    break;
                case 3:
                    imgFrameCuadro = fncDrawable2Bitmap(R.drawable.img_cruz, intBackGroundImageWidth, intBackGroundImageHeight, true);
                    imgFrameCuadroDot = fncDrawable2Bitmap(R.drawable.img_cruz, intBackGroundImageWidth, intBackGroundImageHeight, false);
                    break;
                case 4:
                    imgFrameCuadro = fncDrawable2Bitmap(R.drawable.img_bocasolo, intBackGroundImageWidth, intBackGroundImageHeight, true);
                    imgFrameCuadroDot = fncDrawable2Bitmap(R.drawable.img_bocasolo, intBackGroundImageWidth, intBackGroundImageHeight, false);
                    break;
                case 5:
                    imgFrameCuadro = fncDrawable2Bitmap(R.drawable.img_bocatriangulo, intBackGroundImageWidth, intBackGroundImageHeight, true);
                    imgFrameCuadroDot = fncDrawable2Bitmap(R.drawable.img_bocatriangulo, intBackGroundImageWidth, intBackGroundImageHeight, false);
                    break;
                case 6:
                    imgFrameCuadro = fncDrawable2Bitmap(R.drawable.img_bocasuma, intBackGroundImageWidth, intBackGroundImageHeight, true);
                    imgFrameCuadroDot = fncDrawable2Bitmap(R.drawable.img_bocasuma, intBackGroundImageWidth, intBackGroundImageHeight, false);
                    break;
                case 7:
                    imgFrameCuadro = fncDrawable2Bitmap(R.drawable.img_bocacruz, intBackGroundImageWidth, intBackGroundImageHeight, true);
                    imgFrameCuadroDot = fncDrawable2Bitmap(R.drawable.img_bocacruz, intBackGroundImageWidth, intBackGroundImageHeight, false);
                    break;
                case 8:
                    imgFrameCuadro = fncDrawable2Bitmap(R.drawable.img_stroke, intBackGroundImageWidth, intBackGroundImageHeight, true);
                    imgFrameCuadroDot = fncDrawable2Bitmap(R.drawable.img_stroke, intBackGroundImageWidth, intBackGroundImageHeight, false);
                    break;
                case 9:
                    imgFrameCuadro = fncDrawable2Bitmap(R.drawable.img_none, intBackGroundImageWidth, intBackGroundImageHeight, true);
                    imgFrameCuadroDot = fncDrawable2Bitmap(R.drawable.img_none, intBackGroundImageWidth, intBackGroundImageHeight, false);
                    break;
            }

            // A drawable that cannot be converted makes fncDrawable2Bitmap return null; the method
            // stops here, before the PDF stream is opened.
            if((imgFrameCuadro == null) || (imgFrameCuadroDot == null))
                return false;

            // Gives both frame variants an opaque white base, with the custom frame background
            // stretched underneath when that option was granted.
            imgFrameCuadro = fncApplyBackGround(imgFrameCuadro,false, imgSophisticalFrameBackGround, blnCustomFrameBackGround);
            imgFrameCuadroDot = fncApplyBackGround(imgFrameCuadroDot,false, imgSophisticalFrameBackGround, blnCustomFrameBackGround);

            // If either font fails to load, blnSystemWatermarkFont stays false and every footer is
            // drawn as bitmaps instead of live PDF text.
            BaseFont bfHelvetica = null;
            //Custom watermark text: Helvetica, and kaiu.ttf for what Cp1252 lacks (Chinese)
            FontSelector fsCustomWatermark = new FontSelector();
            try {
                bfHelvetica = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
                fsCustomWatermark.addFont(new Font(bfHelvetica, 8));
                InputStream isKaiu = context.getAssets().open("fonts/kaiu.ttf");
                // The TTF bytes are read from the asset stream and embedded with Identity-H
                // encoding, so any glyph in the font can be written; FontSelector uses it for
                // characters that Helvetica in Cp1252 lacks.
                fsCustomWatermark.addFont(new Font(BaseFont.createFont("kaiu.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, true, StreamUtil.inputStreamToArray(isKaiu), null), 8));
                isKaiu.close();
                blnSystemWatermarkFont = true;
            } catch (Exception ex) {
                blnSystemWatermarkFont = false;
            }

            // Margins are 15 points left, right and top and 0 at the bottom; all content below is
            // placed at absolute positions, so these margins do not limit it.
            Document document = new Document(rtgPage, 15, 15, 15, 0);
            fosPDF = new FileOutputStream(file.getAbsoluteFile());
            PdfWriter writer = PdfWriter.getInstance(document, fosPDF);
            document.open();

            // Page size in points after rotation: 792 by 612 for landscape Letter, 842 by 595 for
            // landscape A4, and 612 by 792 or 595 by 842 in portrait.
            int intWidth = (int) writer.getPageSize().getWidth();
            int intHeight = (int) writer.getPageSize().getHeight();

            // Opacity is applied only after the background has been granted, so a refused
            // background never goes through this step.
            if (blnCustomBackGround){
                imgSophisticalBackGround = clsFunctions.fncSetBitmapOpacity(context,imgSophisticalBackGround, intBackGroundOpacity);
            }

            setStrStatus(context.getResources().getString(R.string.frase_exercise_page));
            // Added before any layout item with UNDERLYING alignment and stretched to the full
            // page, so it sits beneath everything else.
            if (blnCustomBackGround) {
                ByteArrayOutputStream baosEndDoc = new ByteArrayOutputStream();
                imgSophisticalBackGround.compress(Bitmap.CompressFormat.PNG, 100, baosEndDoc);
                Image imgEndDoc = Image.getInstance(baosEndDoc.toByteArray());
                imgEndDoc.setAbsolutePosition(0, 0);
                imgEndDoc.scaleAbsolute(document.getPageSize().getWidth(), document.getPageSize().getHeight());
                imgEndDoc.setAlignment(Image.UNDERLYING);
                document.add(imgEndDoc);
            }

            //取得內容資料 {類型,X,Y,寬,高}
            Matcher pmrWords = Pattern.compile(clsComun.strTemplateContentPattern).matcher(strLayout);
            // Each match must supply five integer groups, read in order as type, left, top, width
            // and height in layout units; a non-numeric group throws NumberFormatException out of
            // write(). Layout units become points by multiplying by clsComun.dblSophisticalSpace.
            while (pmrWords.find()) {
                int intLineType = Integer.parseInt(pmrWords.group(1));
                int intLeft = Integer.parseInt(pmrWords.group(2));
                int intTop = Integer.parseInt(pmrWords.group(3));
                int intItemWidth = Integer.parseInt(pmrWords.group(4));
                int intItemHeight = Integer.parseInt(pmrWords.group(5));
                // An item is treated as vertical when it is at least as tall as it is wide, which
                // picks the column or row arrangement for the stroke-order types.
                Bitmap imgContent = fncSetContentBitmap(intLineType, intLineType == 1 ? imgFrameCuadro : imgFrameCuadroDot, strChapterName, arlPhonetic, arlPinYin, strPharse, strTranslation, strGroup, imgContainer, strShortDescription, strLongDescription, intItemWidth <= intItemHeight, blnCustomFont);
                // A null bitmap, such as an empty description or a missing container image, simply
                // leaves that layout area empty.
                if (imgContent != null) {
                    // Only the container image (type 3) receives the small corner logo, and only
                    // while the system watermark is still shown.
                    if (blnSystemWatermark && intLineType == 3){
                        imgContent = fncMergerImageWithBitmap(imgContent);
                    }

                    Image img = fncBitmap2Image(imgContent);
                    if ((intLineType == 2) || (intLineType == 15) || (intLineType == 16)){
                        //練習格依欄列數重複排列
                        int intColumnCount = (int) (intItemWidth * clsComun.dblSophisticalSpace) / 100;
                        int intRowCount = (int) (intItemHeight * clsComun.dblSophisticalSpace) / 100;
                        int intRowCharCount = strChapterName.length();
                        int intSetOffsetX;
                        // The grid start is centred on half the page minus 2.5 cells. For
                        // landscape Letter that is 612 / 2 - 250 = 56 points; landscape A4 uses
                        // 2.65 cells, giving 297 - 265 = 32. Landscape centres on half the page
                        // height rather than the width.
                        if (blnPageOrientationLandscape){
                            int intHalfOfPageOffsetY = intHeight / 2;
                            if (blnPageLetter){
                                intSetOffsetX = (int) (intHalfOfPageOffsetY - intBackGroundWidth * 2.5);
                            }else{
                                intSetOffsetX = (int) (intHalfOfPageOffsetY - intBackGroundWidth * 2.65);
                            }
                        }else{
                            int intHalfOfPageOffsetX = intWidth / 2;
                            intSetOffsetX = (int) (intHalfOfPageOffsetX - intBackGroundWidth * 2.5);
                        }
                        // Converts the layout top into PDF coordinates, whose origin is the
                        // bottom-left corner, so larger layout tops land lower on the page.
                        int intSetOffY = (int) (intHeight - intTop * clsComun.dblSophisticalSpace);

                        for (int j = 0; j < intRowCount; j++) {
                            // Unless full-page dots are on, the first three rows show the traced
                            // character and every later row uses a faded, empty dot frame at
                            // intFrameOpacity.
                            if (!blnDotFullPage && j >= 3){
                                img = fncBitmap2Image(clsFunctions.fncSetBitmapOpacity(context, imgFrameCuadroDot, intFrameOpacity));
                            }
                            for (int i = 0; i < intColumnCount; i++) {
                                // Example for a one-character chapter with intSetOffY of 562: row
                                // y values are 562 - 100 - 20 = 442, then 342, 242, 142 and 42;
                                // the next row at -58 falls under the 15-point limit and is
                                // skipped. Each column moves left by 3 points and each row up by
                                // 3% of its height, so neighbouring cell borders overlap.
                                int x = intBackGroundWidth * i + intSetOffsetX;
                                int y = intSetOffY - (intBackGroundHeight * intRowCharCount) - (intBackGroundHeight * intRowCharCount * j) - intOffsetY;
                                if (y >= 15) {
                                    img.setAbsolutePosition((float) (x - (i * (intBackGroundWidth * 0.03))), (float) (y + (j * (intBackGroundHeight * intRowCharCount * 0.03))));
                                    img.scaleAbsolute(intBackGroundWidth, intBackGroundHeight * intRowCharCount);
                                    document.add(img);
                                }
                            }
                        }
                    }else{
                        // Sets the lower-left corner so the item's top edge lands at its layout
                        // top, measured down from the top of the page.
                        img.setAbsolutePosition((float) (clsComun.dblSophisticalSpace * intLeft), (float) (intHeight - clsComun.dblSophisticalSpace * intTop - clsComun.dblSophisticalSpace * intItemHeight - intOffsetY));
                        if ((intLineType == 1) || (intLineType == 13) || (intLineType == 14)) {
                            // For the character-with-sound types the image is squeezed to match
                            // what was composed: with phonetic only, the height drops to two
                            // thirds and the y is recomputed so the top edge stays put; with
                            // pinyin only, the width becomes (width / 3) * 2.75, using integer
                            // division. Example for width 90 and height 120 layout units: phonetic
                            // only gives 90 by 80, pinyin only gives 82.5 by 120.
                            if ((blnPhonetic) && (blnPinYin == false)){
                                //音標
                                img.scaleAbsolute((float) (intItemWidth * clsComun.dblSophisticalSpace), (float) ((intItemHeight / 3 * 2) * clsComun.dblSophisticalSpace));
                                img.setAbsolutePosition((float) (intLeft * clsComun.dblSophisticalSpace), (float) (intHeight - intTop * clsComun.dblSophisticalSpace - intItemHeight / 1.5 * clsComun.dblSophisticalSpace - intOffsetY));
                            }else if ((blnPhonetic == false) && (blnPinYin)){
                                //拼音
                                img.scaleAbsolute((float) ((intItemWidth / 3) * 2.75 * clsComun.dblSophisticalSpace), (float) (intItemHeight * clsComun.dblSophisticalSpace));
                            }else{
                                img.scaleAbsolute((float) (intItemWidth * clsComun.dblSophisticalSpace), (float) (intItemHeight * clsComun.dblSophisticalSpace));
                            }
                        }else {
                            img.scaleAbsolute((float) (intItemWidth * clsComun.dblSophisticalSpace), (float) (intItemHeight * clsComun.dblSophisticalSpace));
                        }
                        document.add(img);
                    }
                }
            }

            if (blnName) {
                // The name line is rendered as a bitmap with kaiu.ttf so the label does not depend
                // on the PDF fonts.
                Bitmap bitmapName = fncText2Bitmap("\u59d3\u540d\uff1a______________________________");
                ByteArrayOutputStream baosName = new ByteArrayOutputStream();
                bitmapName.compress(Bitmap.CompressFormat.PNG, 100, baosName);
                Image nameImage = Image.getInstance(baosName.toByteArray());
                // Placed 30 points from the left and 45 below the top; the 100-pixel text is
                // scaled by 1/5, giving a line about 20 points tall.
                nameImage.setAbsolutePosition(30, intHeight - 45);
                nameImage.scaleAbsolute(bitmapName.getWidth() / 5, bitmapName.getHeight() / 5);
                document.add(nameImage);
            }

            // With the PDF fonts available the footer is live Helvetica text whose package name is
            // a clickable link, written straight to the direct content at x 30 and baseline y 15.
            if (blnSystemWatermark && blnSystemWatermarkFont) {
                Anchor actionWebsite = new Anchor(context.getPackageName(), new Font(Font.FontFamily.HELVETICA, 8, Font.UNDERLINE, BaseColor.BLUE));
                actionWebsite.setReference("https://play.google.com/store/apps/details?id=com.melrizo.chineseexercisebook");
                Paragraph pg = new Paragraph();
                pg.setFont(new Font(Font.FontFamily.HELVETICA, 8));
                pg.add("Generate by APP <");
                pg.add(actionWebsite);
                pg.add(">");

                PdfContentByte cb = writer.getDirectContent();
                ColumnText colFooter = new ColumnText(writer.getDirectContent());
                ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, pg, 30, 15, 0);
                colFooter.go();
            }else if (blnSystemWatermark) {
                // Fallback when the PDF fonts failed: the same footer is drawn as a bitmap from
                // 100-pixel Arial text.
                Bitmap watermarkBitmap = fncTextWaterMarker2Bitmap();
                ByteArrayOutputStream baosSystenWatermark = new ByteArrayOutputStream();
                watermarkBitmap.compress(Bitmap.CompressFormat.PNG, 100, baosSystenWatermark);
                Image systemWatermarkImage = Image.getInstance(baosSystenWatermark.toByteArray());
                systemWatermarkImage.setAbsolutePosition(30, 15);//offset from de left and bottom of the page
                // Dividing by 12.5 turns the 100-pixel text height into 8 points, matching the
                // Helvetica size of the live-text footer.
                systemWatermarkImage.scaleAbsolute((float)(watermarkBitmap.getWidth()/12.5), (float)(watermarkBitmap.getHeight()/12.5));
                document.add(systemWatermarkImage);
            }


            if (blnSystemWatermark) { //系統浮水印
                // The cast requires img_watermark to be a bitmap drawable; any other drawable type
                // throws ClassCastException out of write().
                Bitmap bitmapSystemWatermarkLogo = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.img_watermark)).getBitmap();
                ByteArrayOutputStream baosSystenWatermark = new ByteArrayOutputStream();
                bitmapSystemWatermarkLogo.compress(Bitmap.CompressFormat.PNG, 100, baosSystenWatermark);
                Image systemWatermarkImage = Image.getInstance(baosSystenWatermark.toByteArray());
                systemWatermarkImage.scaleAbsolute(intWatermarkWidth, intWatermarkHeight);

                // Wrapping the image in an anchored chunk makes the logo clickable, but that only
                // happens in the ColumnText branch below.
                Anchor anchorIconCreateLink = new Anchor(new Chunk(systemWatermarkImage, 0, 0));
                anchorIconCreateLink.setReference("https://www.exampledev.example/");

                if (blnSystemWatermarkFont) {
                    Paragraph pgSystemWatermarkLink = new Paragraph();
                    pgSystemWatermarkLink.add(anchorIconCreateLink);
                    PdfContentByte cbSystemWatermark = writer.getDirectContent();
                    ColumnText colSystemWatermark = new ColumnText(cbSystemWatermark);
                    // The column is exactly the logo's box, from intWidth - 130 to intWidth - 30
                    // across and 15 to 35 up; on landscape Letter that is x 662 to 762.
                    colSystemWatermark.setSimpleColumn((intWidth - 30 - intWatermarkWidth), 15, (intWidth - 30), (15 + intWatermarkHeight));
                    colSystemWatermark.addElement(pgSystemWatermarkLink);
                    colSystemWatermark.go();
                }else {
                    // Without the PDF fonts the logo is added as a plain image at the same spot,
                    // with no link.
                    systemWatermarkImage.setAbsolutePosition(intWidth - 30 - intWatermarkWidth, 15); //offset from de left and bottom of the page
                    document.add(systemWatermarkImage);
                }
            }

            // The text test is repeated here because this local flag is also cleared on the
            // refusal paths.
            if (blnCustomWatermark && (!TextUtils.isEmpty(strLeftBottom) || !TextUtils.isEmpty(strRightBottom))){
                //自訂浮水印
                if (blnSystemWatermarkFont) {
                    PdfContentByte ttfLeftBottom = writer.getDirectContent();
                    // FontSelector splits each string into chunks, choosing Helvetica where it has
                    // the glyph and kaiu otherwise, so mixed Latin and Chinese corner text
                    // renders. The left text starts at x 30 and the right text ends at intWidth -
                    // 30, both on baseline 15.
                    ColumnText.showTextAligned(ttfLeftBottom, Element.ALIGN_LEFT, fsCustomWatermark.process(strLeftBottom), 30, 15, 0);

                    PdfContentByte ttfRightBottom = writer.getDirectContent();
                    ColumnText.showTextAligned(ttfRightBottom, Element.ALIGN_RIGHT, fsCustomWatermark.process(strRightBottom), intWidth - 30, 15, 0);
                }else {
                    // Bitmap fallback using Arial, scaled by 1/12.5 like the system footer.
                    Bitmap bitmapCustomWatermarkLeftBottom = fncTextArial2Bitmap(strLeftBottom);
                    ByteArrayOutputStream baosCustomWatermarkLeftBottom = new ByteArrayOutputStream();
                    bitmapCustomWatermarkLeftBottom.compress(Bitmap.CompressFormat.PNG, 100, baosCustomWatermarkLeftBottom);
                    Image customWatermarkLeftBottom = Image.getInstance(baosCustomWatermarkLeftBottom.toByteArray());
                    customWatermarkLeftBottom.setAbsolutePosition(30, 15);//offset from de left and bottom of the page
                    customWatermarkLeftBottom.scaleAbsolute((float) (bitmapCustomWatermarkLeftBottom.getWidth() / 12.5), (float) (bitmapCustomWatermarkLeftBottom.getHeight() / 12.5));
                    document.add(customWatermarkLeftBottom);

                    Bitmap bitmapCustomWatermarkRightBottom = fncTextArial2Bitmap(strRightBottom);
                    ByteArrayOutputStream baosCustomWatermarkRightBottom = new ByteArrayOutputStream();
                    bitmapCustomWatermarkRightBottom.compress(Bitmap.CompressFormat.PNG, 100, baosCustomWatermarkRightBottom);
                    Image customWatermarkRightBottom = Image.getInstance(baosCustomWatermarkRightBottom.toByteArray());
                    // The x is the right margin minus the scaled width, so the right edge of the
                    // image ends 30 points from the page edge, mirroring the left watermark.
                    customWatermarkRightBottom.setAbsolutePosition((intWidth - 30 - (float) (bitmapCustomWatermarkRightBottom.getWidth() / 12.5)), 15); //offset from de left and bottom of the page
                    customWatermarkRightBottom.scaleAbsolute((float) (bitmapCustomWatermarkRightBottom.getWidth() / 12.5), (float) (bitmapCustomWatermarkRightBottom.getHeight() / 12.5));
                    document.add(customWatermarkRightBottom);

                }
            }

            // Descriptive metadata is written into the XMP packet and the info dictionary; all of
            // it is set before close(), which finishes writing the file.
            String strMetadata = "[Creator: ExampleDev][App: " + context.getResources().getString(R.string.app_name) + "][AppID: " + context.getPackageName() +
                    "][KeyWord: " + strChapterName +
                    "][ExerciseType: " + clsComun.strSophistical + "]";
            writer.setXmpMetadata(strMetadata.getBytes());
            document.addTitle("App: " + context.getPackageName()  + " (Google Play)");
            document.addAuthor("ExampleDev");
            document.addSubject(fileName);
            document.addKeywords("ExampleDev, " + context.getResources().getString(R.string.app_name));
            document.addCreator("ExampleDev");
            // Closing the document flushes every page to disk and also closes fosPDF through the
            // writer.
            document.close();

            // The counter is written back only when some extra was actually applied, which can
            // only have happened inside the Paper branch above, so Paper.init has already run. It
            // is saved only after a successful close, so a failed render spends nothing.
            if ((!blnSystemWatermark) || (blnCustomWatermark || blnCustomBackGround || blnCustomFrameBackGround || blnCustomFont) ){
                //隱藏浮水印或自訂浮水印
                if (intSaveDate < 0){
                    Paper.book().write(strSaveAdsDataKey, "0");
                }else{
                    Paper.book().write(strSaveAdsDataKey, String.valueOf(intSaveDate));
                }
            }

        }catch (IOException io){
            // Failures are only printed; the caller sees just the false result, and the partly
            // written file is left on disk.
            io.printStackTrace();
            return false;
        }catch (DocumentException d){
            d.printStackTrace();
            return false;
        }finally {
            //document.close() closes the stream; a failure before it leaves the stream open
            if (fosPDF != null){
                try {
                    fosPDF.close();
                }catch (IOException io){
                }
            }
        }

        return true;
    }

    /**
     * Maps a layout line type to its bitmap, returning null when the type is unknown or its text
     * or image input is empty, so the caller skips that item. imgFrame is the solid frame for type
     * 1 and the recoloured frame for every other type.
     */
    private Bitmap fncSetContentBitmap(int intLineType, Bitmap imgFrame, String chapterName, ArrayList<String> arlPhonetic, ArrayList<String> arlPinYin, String pharse, String translation ,String group,Bitmap imgContainer, String shortDescription, String longDescription, boolean blnVertical, boolean blnCustomFont){
        Bitmap imgContent = null;
        switch (intLineType) {
            case 1: { //全字含拼音
                // Phonetic and pinyin boxes are bare outlined frames; the text is added later by
                // fncMergerTextPhoneticPinYinWithBitmap.
                Bitmap imgPhoneticBackGround = subGetPhoneticFrame(intBackGroundImagePhoneticWidth, intBackGroundImagePhoneticHeight, false);
                int intPinYinWidth;
                // When phonetic is shown the pinyin box becomes 375 pixels wide instead of 250, so
                // it can span both the character and the phonetic column beneath them.
                if (blnPhonetic){
                    intPinYinWidth = intBackGroundImageTranslationPinYinWidthEx;
                }else{
                    intPinYinWidth = intBackGroundImageTranslationPinYinWidth;
                }
                Bitmap imgPinyinBackGround = subGetTranslationPinYinFrame(intPinYinWidth, intBackGroundImageTranslationPinYinHeight, false);
                // Only the first phonetic and pinyin entries are used, so type 1 draws the whole
                // chapter name as a single cell.
                imgContent = fncMergerTextPhoneticPinYinWithBitmap(true,true, chapterName, arlPhonetic.get(0), arlPinYin.get(0), imgFrame, imgPhoneticBackGround, imgPinyinBackGround);
                break;
            }
            case 2:
                // Practice cell for the whole chapter name; listing the simplified dot-font
                // characters allows the outlined glyph style in fncMergerTextWithBitmap.
                imgContent = fncMergerTextWithBitmap(chapterName, false, imgFrame, true, context.getResources().getStringArray(R.array.array_MDChineseSimplifiedDotFont), blnCustomFont);
                break;
            case 3: //容器
                // The container bitmap is used as given, with no copy or scaling; the caller may
                // overlay the logo on a copy.
                if (imgContainer != null) {
                    imgContent = imgContainer;
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(shortDescription)) {
                    imgContent = fncMergerShortDescriptionWithBitmap(shortDescription);
                }
                break;
            case 5:
                if (!TextUtils.isEmpty(longDescription)) {
                    imgContent = fncMergerLongDescriptionWithBitmap(longDescription);
                }
                break;
            case 6:
                // Type 6 splits the stroke order into up to three columns or rows; type 7 lays all
                // frames in one strip.
                imgContent = fncMergerStrokeOrderMultiLineWithBitmap(chapterName, blnVertical);
                break;
            case 7:
                imgContent = fncMergerStrokeOrderSingleLineWithBitmap(chapterName, blnVertical);
                break;
            case 8:
                if (!TextUtils.isEmpty(group)) {
                    imgContent = fncMergerGroupWithBitmap(group);
                }
                break;
            case 9: //注釋
                if (!TextUtils.isEmpty(translation)) {
                    imgContent = fncMergerTranslationWithBitmap(translation);
                }
                break;
            case 10: //部首
                imgContent = fncMergerRadicalWithBitmap(chapterName);
                break;
            case 11: //總筆畫
                imgContent = fncMergerStrokeWithBitmap(chapterName);
                break;
            case 12: //生詞
                if (!TextUtils.isEmpty(pharse)) {
                    imgContent = fncMergerFraseWithBitmap(pharse);
                }
                break;
            case 13:
            case 14: {
                Bitmap imgPhoneticBackGround = subGetPhoneticFrame(intBackGroundImagePhoneticWidth, intBackGroundImagePhoneticHeight, false);
                int intPinYinWidthEX;
                if (blnPhonetic){
                    intPinYinWidthEX = intBackGroundImageTranslationPinYinWidthEx;
                }else{
                    intPinYinWidthEX = intBackGroundImageTranslationPinYinWidth;
                }
                Bitmap imgPinYinTranslationBackGround = subGetTranslationPinYinFrame(intPinYinWidthEX, intBackGroundImageTranslationPinYinHeight, false);

                // One stacked cell per character; arlPhonetic and arlPinYin must hold at least as
                // many entries as there are characters, or get(i) throws.
                ArrayList<String> lszWord = clsFunctions.fncSetLetterSplitCharToArrayListWithoutBracket(chapterName);
                imgContent = null;
                for (int i = 0; i < lszWord.size(); i++) {
                    Bitmap imgCurrentWord = fncMergerTextPhoneticPinYinWithBitmap(true, true, lszWord.get(i), arlPhonetic.get(i), arlPinYin.get(i), imgFrame, imgPhoneticBackGround, imgPinYinTranslationBackGround);
                    //每字往上重疊 3%
                    int intOverlap = (int) ((i * intBackGroundImageHeight) * 0.03);
                    if (i == 0) {
                        // The canvas is sized from the first word, so every later word is assumed
                        // to have the same size; an empty word list leaves imgContent null.
                        imgContent = Bitmap.createBitmap(imgCurrentWord.getWidth(), imgCurrentWord.getHeight() * lszWord.size(), Bitmap.Config.ARGB_8888);
                    }
                    Canvas canvasWord = new Canvas(imgContent);
                    // Each word's target starts intOverlap pixels above its slot but still ends at
                    // the slot bottom, so the word is stretched upward over the previous word's
                    // lower border. Example: the third word (i = 2) has an overlap of (int)(2 *
                    // 250 * 0.03) = 15 pixels.
                    canvasWord.drawBitmap(imgCurrentWord, new Rect(0, 0, imgCurrentWord.getWidth(), imgCurrentWord.getHeight()), new Rect(0, i * imgCurrentWord.getHeight() - intOverlap, imgCurrentWord.getWidth(), imgCurrentWord.getHeight() * (i + 1)), new Paint());
                }
                break;
            }
            case 15:
            case 16: {
                // Same vertical stacking as types 13 and 14, but each cell holds only the
                // character, with no phonetic or pinyin.
                String[] lszFont = context.getResources().getStringArray(R.array.array_MDChineseSimplifiedDotFont);
                ArrayList<String> lszHorizontal = clsFunctions.fncSetLetterSplitCharToArrayListWithoutBracket(chapterName);
                for (int i = 0; i < lszHorizontal.size(); i++) {
                    Bitmap imgCurrentHorizontalWord = fncMergerTextWithBitmap(lszHorizontal.get(i), false, imgFrame, true, lszFont, blnCustomFont);
                    //每字往上重疊 3%
                    int intHorizontalOverlap = (int) ((intBackGroundImageHeight * i) * 0.03);
                    if (i == 0) {
                        imgContent = Bitmap.createBitmap(imgCurrentHorizontalWord.getWidth(), imgCurrentHorizontalWord.getHeight() * lszHorizontal.size(), Bitmap.Config.ARGB_8888);
                    }

                    Canvas canvasWord = new Canvas(imgContent);
                    canvasWord.drawBitmap(imgCurrentHorizontalWord, new Rect(0, 0, imgCurrentHorizontalWord.getWidth(), imgCurrentHorizontalWord.getHeight()), new Rect(0, imgCurrentHorizontalWord.getHeight() * i - intHorizontalOverlap, imgCurrentHorizontalWord.getWidth(), imgCurrentHorizontalWord.getHeight() * (i + 1)), new Paint());
                }
                break;
            }
        }

        // For types 15 and 16 an empty chapter name leaves this null, and the caller then skips
        // the item.
        return imgContent;
    }

    /**
     * Returns true at the first character in one of the three listed CJK blocks, and false for an
     * empty string. Callers use it to choose kaiu.ttf for Chinese text and the default typeface
     * otherwise.
     */
    private boolean fncChineseChar(String strTest){
        int intLength = strTest.length();
        Character.UnicodeBlock ublCharBlock;
        for (int i = 0; i < intLength; i++) {
            ublCharBlock = Character.UnicodeBlock.of(strTest.charAt(i));
            if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(ublCharBlock) ||
                    Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS.equals(ublCharBlock) ||
                    Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A.equals(ublCharBlock)) {
                return true; //如果有中文
            }
        }
        return false;
    }

    /**
     * Both frame helpers draw the same 15-pixel outline; they differ only in the size the caller
     * passes.
     */
    private Bitmap subGetTranslationPinYinFrame(int TranslationPinYinWidth, int intBackGroundImageTranslationPinYinHeight, boolean blnMask) {
        return subCreateFrame(TranslationPinYinWidth, intBackGroundImageTranslationPinYinHeight, 15, true, blnMask);
    }

    private Bitmap subGetPhoneticFrame(int imagePhoneticWidth, int intImagePhoneticHeight, boolean blnMask) {
        return subCreateFrame(imagePhoneticWidth, intImagePhoneticHeight, 15, true, blnMask);
    }

    /**
     * Opaque white bitmap with a black rectangle on its edges; a stroke is centred on the path, so
     * only about half of the 15-pixel width falls inside the bitmap.
     */
    private Bitmap subCreateFrame(int intWidth, int intHeight, int intStorkeWidth, boolean blnDashSolidline, boolean blnMask) {
        Bitmap imgFramed = Bitmap.createBitmap(intWidth, intHeight, Bitmap.Config.ARGB_8888);
        imgFramed.eraseColor(context.getResources().getColor(R.color.colorWhite));
        Canvas canvasFramed = new Canvas(imgFramed);
        Paint paintJB = new Paint();
        paintJB.setColor(context.getResources().getColor(R.color.colorBlack));
        paintJB.setStrokeWidth(intStorkeWidth);
        paintJB.setStyle(Paint.Style.STROKE);
        int x1 = 0, y1 = 0, x2 = intWidth, y2 = intHeight;
        canvasFramed.drawRect(x1, y1, x2, y2, paintJB);
        return imgFramed;
    }

    /**
     * Works on a copy that is first erased to a solid colour, then given the optional stretched
     * background, and then has the original frame drawn on top. The original is needed for that
     * last draw, because the copy's pixels are gone after the erase. The transparent parts of the
     * frame end up white or showing the background.
     */
    private Bitmap fncApplyBackGround(Bitmap imgFrame, boolean blnMask, Bitmap imgCrossover, boolean blnCrossover) {
        Canvas canvasFramed;
        Bitmap imgFramed = imgFrame.copy(Bitmap.Config.ARGB_8888, true);
        canvasFramed = new Canvas(imgFramed);
        if (blnMask){
            imgFramed.eraseColor(context.getResources().getColor(R.color.colorGainsboro));
        }else{
            imgFramed.eraseColor(context.getResources().getColor(R.color.colorWhite));
        }

        if (blnCrossover){
            canvasFramed.drawBitmap(imgCrossover,
                    new Rect(0, 0, imgCrossover.getWidth() - 1, imgCrossover.getHeight() - 1),
                    new Rect(0, 0, imgFramed.getWidth() - 1, imgFramed.getHeight() - 1), new Paint());
        }

        canvasFramed.drawBitmap(imgFrame,0, 0, new Paint());
        return imgFramed;
    }

    /**
     * Returns a 600 by 200 radical tag; on any failure, or when the radical text is empty, it
     * returns the blank transparent bitmap created here.
     */
    private Bitmap fncMergerRadicalWithBitmap(String strWord){
        Bitmap imgRadicalStroke = Bitmap.createBitmap(intBackGroundImageRadicalStrokeWidth, intBackGroundImageRadicalStrokeHeight, Bitmap.Config.ARGB_8888);
        try{
            String[] lszChineses = context.getResources().getStringArray(R.array.array_MDChinese);
            context.getResources().getStringArray(R.array.array_MDChineseSimplified);
            String[] lszSimplifiedEXTChineses = context.getResources().getStringArray(R.array.array_MDChineseSimplifiedEXT);
            String[] lszChineseRadical = context.getResources().getStringArray(R.array.array_MDChineseRadical);
            String strRadical;
            // A word is looked up in the traditional list first, then in the simplified extension
            // list offset by the traditional list's length, so the radical table holds both lists
            // back to back. A word found in neither leaves -1, the array access throws, and the
            // catch returns the blank tag.
            int intFind = Arrays.asList(lszChineses).indexOf(strWord);
            if (intFind < 0){
                intFind = Arrays.asList(lszSimplifiedEXTChineses).indexOf(strWord);
                if (intFind >= 0){
                    intFind = intFind + lszChineses.length;
                }
            }
            // Each table entry goes through clsAESUtilsS.decrypt and must then match three
            // bracketed fields joined by pipes; the first field is the radical and the third the
            // stroke count.
            Matcher pmrWordsData = Pattern.compile("\\[(.*?)\\]\\|\\[(.*?)\\]\\|\\[(.*?)\\]").matcher(clsAESUtilsS.decrypt(lszChineseRadical[intFind]));
            pmrWordsData.find();
            strRadical = pmrWordsData.group(1);
            if (TextUtils.isEmpty(strRadical))
                return imgRadicalStroke;

            // The decorated tag replaces the blank bitmap only once a radical is known; copy()
            // makes the scaled drawable mutable so a Canvas can draw on it.
            imgRadicalStroke = fncDrawable2Bitmap(R.drawable.img_sophistical_radicalstroke, intBackGroundImageRadicalStrokeWidth, intBackGroundImageRadicalStrokeHeight, true).copy(Bitmap.Config.ARGB_8888, true);

            Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
            Paint paintWordStroke = new Paint();
            paintWordStroke.setTypeface(tfRegular);
            paintWordStroke.setTextSize(175);
            paintWordStroke.setColor(context.getResources().getColor(R.color.colorWhite));
            paintWordStroke.setTextAlign(Paint.Align.CENTER);
            Canvas canvasWordStroke = new Canvas(imgRadicalStroke);
            // With a 600-pixel tag, the label is centred at x 200 and the radical at 500; the y
            // puts the text's vertical centre on the middle line, because ascent is negative.
            int x = (canvasWordStroke.getWidth() / 3);
            int y = (int) ((canvasWordStroke.getHeight() / 2) - ((paintWordStroke.descent() + paintWordStroke.ascent()) / 2));
            canvasWordStroke.drawText("部首", x, y, paintWordStroke);
            paintWordStroke.setColor(context.getResources().getColor(R.color.colorBlack));
            canvasWordStroke.drawText(strRadical, (canvasWordStroke.getWidth() / 6 * 5), y, paintWordStroke);
        }catch (Exception ex){
            return imgRadicalStroke;
        }

        return imgRadicalStroke;
    }

    /**
     * Same lookup and layout as the radical tag, but shows the third field, the total stroke
     * count.
     */
    private Bitmap fncMergerStrokeWithBitmap(String strWord){
        Bitmap imgRadicalStroke = Bitmap.createBitmap(intBackGroundImageRadicalStrokeWidth, intBackGroundImageRadicalStrokeHeight, Bitmap.Config.ARGB_8888);
        try {
            String[] lszChineses = context.getResources().getStringArray(R.array.array_MDChinese);
            String[] lszSimplifiedEXTChineses = context.getResources().getStringArray(R.array.array_MDChineseSimplifiedEXT);
            String[] lszChineseRadical = context.getResources().getStringArray(R.array.array_MDChineseRadical);
            String strStrokeCount;
            int intFind = Arrays.asList(lszChineses).indexOf(strWord);
            if (intFind < 0) {
                intFind = Arrays.asList(lszSimplifiedEXTChineses).indexOf(strWord);
                if (intFind >= 0) {
                    intFind = intFind + lszChineses.length;
                }
            }
            Matcher pmrWordsData = Pattern.compile("\\[(.*?)\\]\\|\\[(.*?)\\]\\|\\[(.*?)\\]").matcher(clsAESUtilsS.decrypt(lszChineseRadical[intFind]));
            pmrWordsData.find();
            strStrokeCount = pmrWordsData.group(3);

            if (TextUtils.isEmpty(strStrokeCount))
                return imgRadicalStroke;

            imgRadicalStroke = fncDrawable2Bitmap(R.drawable.img_sophistical_radicalstroke, intBackGroundImageRadicalStrokeWidth, intBackGroundImageRadicalStrokeHeight, true).copy(Bitmap.Config.ARGB_8888, true);

            Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
            Paint paintWordStroke = new Paint();
            paintWordStroke.setTypeface(tfRegular);
            paintWordStroke.setTextSize(175);
            paintWordStroke.setColor(context.getResources().getColor(R.color.colorWhite));
            paintWordStroke.setTextAlign(Paint.Align.CENTER);
            Canvas canvasWordStroke = new Canvas(imgRadicalStroke);
            int x = (canvasWordStroke.getWidth() / 3);
            int y = (int) ((canvasWordStroke.getHeight() / 2) - ((paintWordStroke.descent() + paintWordStroke.ascent()) / 2));
            canvasWordStroke.drawText("筆畫", x, y, paintWordStroke);
            // The count is drawn in the default typeface at a smaller size, so digits use regular
            // numerals rather than kaiu.
            paintWordStroke.setTypeface(Typeface.DEFAULT);
            paintWordStroke.setTextSize(150);
            paintWordStroke.setColor(context.getResources().getColor(R.color.colorBlack));
            canvasWordStroke.drawText(strStrokeCount, (canvasWordStroke.getWidth() / 6 * 5), y, paintWordStroke);
        }catch (Exception ex){
            return imgRadicalStroke;
        }

        return imgRadicalStroke;
    }

    /**
     * Vocabulary tag 1400 pixels wide: the label is centred at 1400 / 7 = 200 and the phrase at
     * 1400 / 3.5 * 2.25 = 900.
     */
    private Bitmap fncMergerFraseWithBitmap(String strFrase){
        Bitmap imgFrase = fncDrawable2Bitmap(R.drawable.img_sophistical_frase, intBackGroundImageFraseWidth, intBackGroundImageFraseHeight, true).copy(Bitmap.Config.ARGB_8888, true);

        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
        Paint paintVocabularyPharse = new Paint();
        paintVocabularyPharse.setTypeface(tfRegular);
        paintVocabularyPharse.setTextSize(175);
        paintVocabularyPharse.setColor(context.getResources().getColor(R.color.colorWhite));
        paintVocabularyPharse.setTextAlign(Paint.Align.CENTER);
        Canvas canvasVocabularyPharse = new Canvas(imgFrase);
        int x = (canvasVocabularyPharse.getWidth() / 7);
        int y = (int) ((canvasVocabularyPharse.getHeight()/2) - ((paintVocabularyPharse.descent() + paintVocabularyPharse.ascent()) / 2));
        canvasVocabularyPharse.drawText("生詞", x, y, paintVocabularyPharse);
        paintVocabularyPharse.setColor(context.getResources().getColor(R.color.colorBlack));
        canvasVocabularyPharse.drawText(strFrase, (int)(canvasVocabularyPharse.getWidth() / 3.5 * 2.25), y, paintVocabularyPharse);

        return imgFrase;
    }

    private Bitmap fncMergerGroupWithBitmap(String strVocabularyGroup){
        Bitmap imgWordCategory = fncDrawable2Bitmap(R.drawable.img_sophistical_group, intBackGroundGroupWidth, intBackGroundGroupHeight, true).copy(Bitmap.Config.ARGB_8888, true);

        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
        // Group text without any CJK character falls back to the default typeface.
        if (!fncChineseChar(strVocabularyGroup)) tfRegular = Typeface.DEFAULT;

        Paint paintWordCategory = new Paint();
        paintWordCategory.setTypeface(tfRegular);
        paintWordCategory.setTextSize(175);
        paintWordCategory.setColor(context.getResources().getColor(R.color.colorWhite));
        Canvas canvasWordCategory = new Canvas(imgWordCategory);
        // Centred by measuring the text, since no alignment is set; dividing by 2.5 instead of 2
        // moves the baseline less, so the text sits slightly above true vertical centre.
        int x = (int)((canvasWordCategory.getWidth()/2) - (paintWordCategory.measureText(strVocabularyGroup)/2));
        int y = (int)((canvasWordCategory.getHeight()/2) - ((paintWordCategory.descent() + paintWordCategory.ascent()) / 2.5));
        canvasWordCategory.drawText(strVocabularyGroup, x, y, paintWordCategory);

        return imgWordCategory;
    }

    /**
     * Transparent 1000 by 400 bitmap; text is centred and not wrapped, so a long translation runs
     * past both edges and is clipped.
     */
    private Bitmap fncMergerTranslationWithBitmap(String strVocabularyTranslation){
        Bitmap imgVocabularyTranslation = Bitmap.createBitmap(intBackGroundTranslationWidth, intBackGroundTranslationHeight, Bitmap.Config.ARGB_8888);
        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
        if (!fncChineseChar(strVocabularyTranslation)) tfRegular = Typeface.DEFAULT;

        // Bold italic is derived from whichever typeface was chosen, kaiu or default.
        tfRegular = Typeface.create(tfRegular, Typeface.BOLD_ITALIC); //粗斜體

        Paint paintTranslation = new Paint();
        paintTranslation.setTypeface(tfRegular);
        paintTranslation.setTextSize(150);
        paintTranslation.setColor(context.getResources().getColor(R.color.colorBlack));
        paintTranslation.setTextAlign(Paint.Align.CENTER);
        Canvas canvasTranslation = new Canvas(imgVocabularyTranslation);
        int x = (canvasTranslation.getWidth()/2);
        int y = (int)((canvasTranslation.getHeight()/2) - ((paintTranslation.descent() + paintTranslation.ascent()) / 2.5));
        canvasTranslation.drawText(strVocabularyTranslation, x, y, paintTranslation);
        return imgVocabularyTranslation;
    }

    /**
     * Wraps the text to the full 2000-pixel width with StaticLayout and centres the block
     * vertically; text taller than 400 pixels gets a negative offset and is clipped at top and
     * bottom.
     */
    private Bitmap fncMergerShortDescriptionWithBitmap(String shortDescription){

        Bitmap imgVocabularyShortDescription = Bitmap.createBitmap(intBackGroundShortDescriptionWidth, intBackGroundShortDescriptionHeight, Bitmap.Config.ARGB_8888);
        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
        if (!fncChineseChar(shortDescription)) tfRegular = Typeface.DEFAULT;


        TextPaint paintShortDescription = new TextPaint();
        paintShortDescription.setTypeface(tfRegular);
        paintShortDescription.setAntiAlias(true);
        paintShortDescription.setTextSize(150);
        paintShortDescription.setColor(context.getResources().getColor(R.color.colorDarkCharcoal));

        int width = intBackGroundShortDescriptionWidth;
        Layout.Alignment textAlignment = Layout.Alignment.ALIGN_NORMAL;
        float spacingMultiplier = 1;
        float spacingAddition = 0;
        boolean includePadding = false;
        StaticLayout staticLayout = new StaticLayout(shortDescription, paintShortDescription, width, textAlignment, spacingMultiplier, spacingAddition, includePadding);

        Canvas canvasShortDescription = new Canvas(imgVocabularyShortDescription);
        // The offset is half the free height: a two-line block about 350 pixels tall is shifted
        // down about 25 pixels.
        canvasShortDescription.translate(0, (canvasShortDescription.getHeight()/2 - staticLayout.getHeight() / 2));
        staticLayout.draw(canvasShortDescription);

        return imgVocabularyShortDescription;
    }

    /**
     * Same as the short description on a 2500 by 600 canvas.
     */
    private Bitmap fncMergerLongDescriptionWithBitmap(String longDescription){

        Bitmap imgVocabularyLongDescription = Bitmap.createBitmap(intBackGroundLongDescriptionWidth, intBackGroundLongDescriptionHeight, Bitmap.Config.ARGB_8888);
        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
        if (!fncChineseChar(longDescription)) tfRegular = Typeface.DEFAULT;

        TextPaint paintLongDescription = new TextPaint();
        paintLongDescription.setTypeface(tfRegular);
        paintLongDescription.setAntiAlias(true);
        paintLongDescription.setTextSize(150);
        paintLongDescription.setColor(context.getResources().getColor(R.color.colorDarkCharcoal));

        int width = intBackGroundLongDescriptionWidth;
        Layout.Alignment textAlignment = Layout.Alignment.ALIGN_NORMAL;
        float spacingMultiplier = 1;
        float spacingAddition = 0;
        boolean includePadding = false;
        StaticLayout staticLayout = new StaticLayout(longDescription, paintLongDescription, width, textAlignment, spacingMultiplier, spacingAddition, includePadding);

        Canvas canvasLongDescription = new Canvas(imgVocabularyLongDescription);
        canvasLongDescription.translate(0, (canvasLongDescription.getHeight()/2 - staticLayout.getHeight() / 2));
        staticLayout.draw(canvasLongDescription);

        return imgVocabularyLongDescription;
    }

    /**
     * Returns a copy of the container with the launcher icon in its bottom-right corner, so the
     * caller's bitmap is not changed.
     */
    private Bitmap fncMergerImageWithBitmap(Bitmap imgFrame){
        Bitmap imgStaticWatermark;
        imgStaticWatermark = imgFrame.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvasStaticWatermark = new Canvas(imgStaticWatermark);
        Bitmap imgMelriZo;
        // The icon is scaled to one eighth of each dimension, then drawn into a rectangle of that
        // size touching the right and bottom edges.
        imgMelriZo = fncDrawable2Bitmap(R.mipmap.ic_melrizo, canvasStaticWatermark.getWidth()/8, canvasStaticWatermark.getHeight()/8, true).copy(Bitmap.Config.ARGB_8888, true);
        canvasStaticWatermark.drawBitmap(imgMelriZo, null, new Rect(imgStaticWatermark.getWidth() - imgMelriZo.getWidth() , imgStaticWatermark.getHeight() - imgMelriZo.getHeight() , imgStaticWatermark.getWidth(), imgStaticWatermark.getHeight()),null);

        return imgStaticWatermark;
    }

    /**
     * Returns a 200 by 800 canvas, or 800 by 200 when horizontal, holding the stroke-order frames
     * in up to three columns or rows. Any exception, including a missing file, leaves the canvas
     * blank.
     */
    private Bitmap fncMergerStrokeOrderMultiLineWithBitmap(String word, boolean blnVertical){
        Bitmap imgStrokeOrder = Bitmap.createBitmap(intBackGroundStrokeOrderWidth, intBackGroundStrokeOrderHeight, Bitmap.Config.ARGB_8888);
        if(!blnVertical) imgStrokeOrder = Bitmap.createBitmap(intBackGroundStrokeOrderHeight, intBackGroundStrokeOrderWidth, Bitmap.Config.ARGB_8888);
        InputStream isImageFile = null;
        Bitmap imgStrokeOrderStrip;
        try {
            // The file name is the encrypted word, so the lookup works only if encrypt is
            // deterministic for the same input.
            String strFileNameEncrypt = clsAESUtilsS.encrypt(word);
            String strFileDirectory = context.getFilesDir() + "/bse/";

            // Downloaded strips are searched from high to medium to low resolution in the app's
            // files directory; the first one that exists wins.
            File fileHigh = new File(strFileDirectory + clsComun.strStrokeOrderHighResolution + "/" + strFileNameEncrypt + ".LAe");
            if (fileHigh.exists()) {
                isImageFile = new FileInputStream(fileHigh);
                isImageFile = new DataInputStream(isImageFile);
            }

            if (isImageFile == null) {
                File fileMedium = new File(strFileDirectory + clsComun.strStrokeOrderMediumResolution + "/" + strFileNameEncrypt + ".LAe");
                if (fileMedium.exists()) {
                    isImageFile = new FileInputStream(fileMedium);
                    isImageFile = new DataInputStream(isImageFile);
                }
            }

            if (isImageFile == null) {
                File fileLow = new File(strFileDirectory + clsComun.strStrokeOrderLowResolution + "/" + strFileNameEncrypt + ".LAe");
                if (fileLow.exists()) {
                    isImageFile = new FileInputStream(fileLow);
                    isImageFile = new DataInputStream(isImageFile);
                }
            }

            // With no downloaded file, the strip is read from the bundled assets; a missing asset
            // throws and ends in the blank canvas.
            if (isImageFile == null){
                imgStrokeOrderStrip = clsAESUtilsF.descryptImageFile(context.getAssets().open("bse/" + strFileNameEncrypt + ".LAe"));
            }else{
                imgStrokeOrderStrip = clsAESUtilsF.descryptImageFile(isImageFile);
            }

            if (imgStrokeOrderStrip == null)
                return imgStrokeOrder;

            //縮成每格 intBackGroundStrokeOrderSize 的寬度
            if (imgStrokeOrderStrip.getWidth() > intBackGroundStrokeOrderSize){
                // Shrinks the strip so each frame is 20 pixels wide, dividing the height by the
                // same integer factor. Example: a 100 by 1500 strip has a factor of 5 and becomes
                // 20 by 300, which is 15 frames.
                int intScale = imgStrokeOrderStrip.getWidth() / intBackGroundStrokeOrderSize;
                imgStrokeOrderStrip = Bitmap.createScaledBitmap(imgStrokeOrderStrip, intBackGroundStrokeOrderSize, imgStrokeOrderStrip.getHeight() / intScale, false);
            }

            //筆順分段，每段最多 intBackGroundStrokeOrderColumnItem 筆，最多三段
            int intImagePart = imgStrokeOrderStrip.getHeight() / intBackGroundStrokeOrderSize;
            // Frames are split into at most three groups of 12, so only the first 36 are shown.
            // The 15-frame example gives groups of 12, 3 and 0, which are 240, 60 and 0 pixels of
            // strip.
            int intImagePart0 = Math.min(intImagePart, intBackGroundStrokeOrderColumnItem);
            int intRemain = intImagePart - intImagePart0;
            int intImagePart1 = 0;
            if (intRemain > 0) {
                intImagePart1 = Math.min(intRemain, intBackGroundStrokeOrderColumnItem);
                intRemain = intRemain - intImagePart1;
            }
            int intImagePart2 = 0;
            if (intRemain > 0) {
                intImagePart2 = Math.min(intRemain, intBackGroundStrokeOrderColumnItem);
            }
            int intCutedLength0 = intBackGroundStrokeOrderSize * intImagePart0;
            int intCutedLength1 = intBackGroundStrokeOrderSize * intImagePart1;
            int intCutedLength2 = intBackGroundStrokeOrderSize * intImagePart2;

            // The 60-pixel offset leaves room for the phonetic column in vertical mode, or for the
            // pinyin row in horizontal mode; it drops to 0 when that part is hidden.
            int intOffset = 60;
            if (blnVertical) {
                if (!blnPhonetic){
                    intOffset = 0;
                }

                //直排由右至左
                int intStart0;
                int intEnd0;
                int intStart1 = 0;
                int intEnd1 = 0;
                int intStart2 = 0;
                int intEnd2 = 0;
                // Columns run right to left and are spread according to how many groups exist.
                // With two groups and phonetic on, the first column spans x 170 to 230 and the
                // second 90 to 150.
                if (intCutedLength2 != 0) {
                    intStart0 = intOffset + 130;
                    intEnd0 = intOffset + 190;
                    intStart1 = intOffset + 70;
                    intEnd1 = intOffset + 130;
                    intStart2 = intOffset + 10;
                    intEnd2 = intOffset + 70;
                } else if (intCutedLength1 != 0) {
                    intStart0 = intOffset + 110;
                    intEnd0 = intOffset + 170;
                    intStart1 = intOffset + 30;
                    intEnd1 = intOffset + 90;
                } else {
                    intStart0 = intOffset + 70;
                    intEnd0 = intOffset + 130;
                }

                Canvas canvasStrokeOrder = new Canvas(imgStrokeOrder);
                Bitmap imgCutedStrokeOrder_0 = Bitmap.createBitmap(imgStrokeOrderStrip, 0, 0, intBackGroundStrokeOrderSize, intCutedLength0);
                // Each group is stretched 3 times wider (20 to 60 pixels) and 3.25 times taller
                // from y 15; 12 frames end at 240 * 3.25 = 780, inside the 800-pixel canvas.
                canvasStrokeOrder.drawBitmap(imgCutedStrokeOrder_0, null, new Rect(intStart0, 15, intEnd0, (int) (intCutedLength0 * 3.25)), null);
                if (intCutedLength1 > 0){
                    Bitmap imgCutedStrokeOrder_1 = Bitmap.createBitmap(imgStrokeOrderStrip, 0, intCutedLength0, intBackGroundStrokeOrderSize, intCutedLength1);
                    canvasStrokeOrder.drawBitmap(imgCutedStrokeOrder_1, null, new Rect(intStart1, 15, intEnd1, (int) (intCutedLength1 * 3.25)), null);
                }
                if (intCutedLength2 > 0) {
                    Bitmap imgCutedStrokeOrder_2 = Bitmap.createBitmap(imgStrokeOrderStrip, 0, intCutedLength0 + intCutedLength1, intBackGroundStrokeOrderSize, intCutedLength2);
                    canvasStrokeOrder.drawBitmap(imgCutedStrokeOrder_2, null, new Rect(intStart2, 15, intEnd2, (int) (intCutedLength2 * 3.25)), null);
                }
            } else {
                //直條轉成橫條
                Bitmap imgHorizontalStrip = Bitmap.createBitmap(imgStrokeOrderStrip.getHeight(), intBackGroundStrokeOrderSize, Bitmap.Config.ARGB_8888);
                // The vertical strip is rebuilt as a horizontal one, frame i going to x 20 * i, so
                // the horizontal branch can cut groups along x.
                Canvas canvasHorizontalStrip = new Canvas(imgHorizontalStrip);
                for (int i = 0; i < intImagePart; i++) {
                    Bitmap imgCutedStrokeOrder = Bitmap.createBitmap(imgStrokeOrderStrip, 0, intBackGroundStrokeOrderSize * i, intBackGroundStrokeOrderSize, intBackGroundStrokeOrderSize);
                    canvasHorizontalStrip.drawBitmap(imgCutedStrokeOrder, null, new Rect(intBackGroundStrokeOrderSize * i, 0, intBackGroundStrokeOrderSize * (i + 1), intBackGroundStrokeOrderSize), null);
                }

                if (!blnPinYin){
                    intOffset = 0;
                }

                //橫排由上至下
                int intTop0;
                int intBottom0;
                int intTop1 = 0;
                int intBottom1 = 0;
                int intTop2 = 0;
                int intBottom2 = 0;
                // Rows run top to bottom, with the same spacing as the vertical columns but on the
                // other axis.
                if (intCutedLength2 != 0) {
                    intTop0 = intOffset + 10;
                    intBottom0 = intOffset + 70;
                    intTop1 = intOffset + 70;
                    intBottom1 = intOffset + 130;
                    intTop2 = intOffset + 130;
                    intBottom2 = intOffset + 190;
                } else if (intCutedLength1 != 0) {
                    intTop0 = intOffset + 30;
                    intBottom0 = intOffset + 90;
                    intTop1 = intOffset + 110;
                    intBottom1 = intOffset + 170;
                } else {
                    intTop0 = intOffset + 70;
                    intBottom0 = intOffset + 130;
                }

                Canvas canvasStrokeOrder = new Canvas(imgStrokeOrder);
                Bitmap imgCutedStrokeOrder_0 = Bitmap.createBitmap(imgHorizontalStrip, 0, 0, intCutedLength0, intBackGroundStrokeOrderSize);
                // Each row runs from x 15 to 3.25 times its strip length, so a full group of 12
                // ends at x 780.
                canvasStrokeOrder.drawBitmap(imgCutedStrokeOrder_0, null, new Rect(15, intTop0, (int) (intCutedLength0 * 3.25), intBottom0), null);
                if (intCutedLength1 > 0){
                    Bitmap imgCutedStrokeOrder_1 = Bitmap.createBitmap(imgHorizontalStrip, intCutedLength0, 0, intCutedLength1, intBackGroundStrokeOrderSize);
                    canvasStrokeOrder.drawBitmap(imgCutedStrokeOrder_1, null, new Rect(15, intTop1, (int) (intCutedLength1 * 3.25), intBottom1), null);
                }
                if (intCutedLength2 > 0) {
                    Bitmap imgCutedStrokeOrder_2 = Bitmap.createBitmap(imgHorizontalStrip, intCutedLength0 + intCutedLength1, 0, intCutedLength2, intBackGroundStrokeOrderSize);
                    canvasStrokeOrder.drawBitmap(imgCutedStrokeOrder_2, null, new Rect(15, intTop2, (int) (intCutedLength2 * 3.25), intBottom2), null);
                }
            }
        } catch (Exception ex) {

        }

        return imgStrokeOrder;
    }

    /**
     * Lays every frame of the strip in one column (vertical) or one row, at the strip's own
     * resolution. The canvas is at least 12 frames long and grows beyond that as needed. Returns
     * null when the strip cannot be decoded or on any exception.
     */
    private Bitmap fncMergerStrokeOrderSingleLineWithBitmap(String word, boolean blnVertical){
        Bitmap imgStrokeOrderMultiline = null;
        InputStream isImageFile = null;
        Bitmap imgStrokeOrderStrip;
        try {
            String strFileNameEncrypt = clsAESUtilsS.encrypt(word);
            String strFileDirectory = context.getFilesDir() + "/bse/";

            File fileHigh = new File(strFileDirectory + clsComun.strStrokeOrderHighResolution + "/" + strFileNameEncrypt + ".LAe");
            if (fileHigh.exists()) {
                isImageFile = new FileInputStream(fileHigh);
                isImageFile = new DataInputStream(isImageFile);
            }

            if (isImageFile == null) {
                File fileMedium = new File(strFileDirectory + clsComun.strStrokeOrderMediumResolution + "/" + strFileNameEncrypt + ".LAe");
                if (fileMedium.exists()) {
                    isImageFile = new FileInputStream(fileMedium);
                    isImageFile = new DataInputStream(isImageFile);
                }
            }

            if (isImageFile == null) {
                File fileLow = new File(strFileDirectory + clsComun.strStrokeOrderLowResolution + "/" + strFileNameEncrypt + ".LAe");
                if (fileLow.exists()) {
                    isImageFile = new FileInputStream(fileLow);
                    isImageFile = new DataInputStream(isImageFile);
                }
            }

            if (isImageFile == null){
                imgStrokeOrderStrip = clsAESUtilsF.descryptImageFile(context.getAssets().open("bse/" + strFileNameEncrypt + ".LAe"));
            }else{
                imgStrokeOrderStrip = clsAESUtilsF.descryptImageFile(isImageFile);
            }

            if(imgStrokeOrderStrip != null) {
                int intImage = imgStrokeOrderStrip.getWidth();

                if (blnVertical) {
                    // Frames are square, with side equal to the strip width. Example: a 100 by 800
                    // strip has 8 frames and gets a 100 by 1200 canvas with the lower third empty;
                    // a 100 by 1500 strip gets a 100 by 1500 canvas.
                    int intStrokeOrderCount = imgStrokeOrderStrip.getHeight() / intImage;

                    int intStripWidth = imgStrokeOrderStrip.getWidth();
                    int intStripHeight = imgStrokeOrderStrip.getHeight();

                    //筆數不足 12 時使用固定尺寸
                    if (intStrokeOrderCount <= intBackGroundStrokeOrderColumnItem)
                        imgStrokeOrderMultiline = Bitmap.createBitmap(intStripWidth, intStripWidth * intBackGroundStrokeOrderColumnItem, Bitmap.Config.ARGB_8888);
                    else
                        imgStrokeOrderMultiline = Bitmap.createBitmap(intStripWidth, intStripHeight, Bitmap.Config.ARGB_8888);

                    Canvas canvasStrokeOrder = new Canvas(imgStrokeOrderMultiline);
                    for (int i = 0; i < intStrokeOrderCount; i++) {
                        Bitmap imgCutedStrokeOrder = Bitmap.createBitmap(imgStrokeOrderStrip, 0, i * intImage, intImage, intImage);
                        canvasStrokeOrder.drawBitmap(imgCutedStrokeOrder, null, new Rect(0, i * intImage, intImage, intImage * (i + 1)), null);
                    }
                } else {
                    // Same frame count, but frame i is moved to x i * side, turning the column
                    // into a row.
                    int intStrokeOrderCount = imgStrokeOrderStrip.getHeight() / intImage;

                    int intStripWidth = imgStrokeOrderStrip.getWidth();
                    int intStripHeight = imgStrokeOrderStrip.getHeight();

                    //筆數不足 12 時使用固定尺寸
                    if (intStrokeOrderCount <= intBackGroundStrokeOrderColumnItem)
                        imgStrokeOrderMultiline = Bitmap.createBitmap(intStripWidth * intBackGroundStrokeOrderColumnItem, intStripWidth, Bitmap.Config.ARGB_8888);
                    else
                        imgStrokeOrderMultiline = Bitmap.createBitmap(intStripHeight, intStripWidth, Bitmap.Config.ARGB_8888);

                    Canvas canvasStrokeOrder = new Canvas(imgStrokeOrderMultiline);
                    for (int i = 0; i < intStrokeOrderCount; i++) {
                        Bitmap imgCutedStrokeOrder = Bitmap.createBitmap(imgStrokeOrderStrip, 0, i * intImage, intImage, intImage);
                        canvasStrokeOrder.drawBitmap(imgCutedStrokeOrder, null, new Rect(i * intImage, 0, intImage * (i + 1), intImage), null);
                    }
                }
            }
        } catch (Exception ex) {
            return null;
        }

        return imgStrokeOrderMultiline;
    }

    /**
     * Draws pinyin centred on a copy of the frame faded to intFrameOpacity; when blnPintText is
     * false only the faded frame is returned.
     */
    private Bitmap fncMergerPinYinWithBitmap(String strPinYin, boolean blnPintText, Bitmap imgFrame, boolean blnShowSourceFont){
        Bitmap imgPinyinBackGround = imgFrame.copy(Bitmap.Config.ARGB_8888, true);
        imgPinyinBackGround = clsFunctions.fncSetBitmapOpacity(context, imgPinyinBackGround, intFrameOpacity);
        Canvas canvasPhoneticBackGround = new Canvas(imgPinyinBackGround);
        Paint paintPhoneticBackGround;
        paintPhoneticBackGround = new Paint();
        Typeface tfFont = Typeface.DEFAULT;
        if (blnShowSourceFont){
            try {
                paintPhoneticBackGround.setColor(intFontColor);
            }catch (Exception ex){
                paintPhoneticBackGround.setColor(clsComun.intDefaultVocabularyFontColor);
            }
        }

        if (blnPintText) {
            // Pinyin is 90 pixels when the phonetic column is also shown (the frame is then 375
            // wide) and 60 pixels on the 250-wide frame.
            if (blnPhonetic) {
                paintPhoneticBackGround.setTextSize(90);
            } else {
                paintPhoneticBackGround.setTextSize(60);
            }
            paintPhoneticBackGround.setTypeface(tfFont);
            int intX = (int)(canvasPhoneticBackGround.getWidth() / 2 - (paintPhoneticBackGround.measureText(strPinYin)/2));
            int intY = (int)(canvasPhoneticBackGround.getHeight() / 2 - ((paintPhoneticBackGround.descent() + paintPhoneticBackGround.ascent()) / 2.5));
            // Adds 5 pixels on top of the 2.5 divisor, lowering the text slightly below the exact
            // centre.
            intY = intY + 5;

            // Type 1 uppercases and type 2 lowercases; any other value draws the pinyin as given.
            switch (intPinYinType){
                case 1: //大寫
                    strPinYin = strPinYin.toUpperCase();
                    break;
                case 2: //小寫
                    strPinYin = strPinYin.toLowerCase();
                    break;
            }
            canvasPhoneticBackGround.drawText(strPinYin, intX, intY, paintPhoneticBackGround);
        }

        return imgPinyinBackGround;
    }

    /**
     * Draws phonetic symbols top to bottom, 60 pixels apart, on a faded copy of the frame. A
     * trailing tone mark is drawn small beside the column and a leading light-tone mark above it.
     * An empty string returns the faded frame alone.
     */
    private Bitmap fncMergerPhoneticWithBitmap(String strPhonetic, boolean blnRefreshFont, Bitmap imgFrame, boolean blnShowSourceFont){
        Bitmap imgPhoneticBackGround = imgFrame.copy(Bitmap.Config.ARGB_8888, true);
        imgPhoneticBackGround = clsFunctions.fncSetBitmapOpacity(context, imgPhoneticBackGround, intFrameOpacity);
        if (TextUtils.isEmpty(strPhonetic)){
            return imgPhoneticBackGround;
        }
        Canvas canvasPhoneticBackGround = new Canvas(imgPhoneticBackGround);
        Paint paintPhoneticBackGround;
        paintPhoneticBackGround = new Paint();
        Typeface tfFont = Typeface.createFromAsset(context.getAssets(), "fonts/dot.ttf");
        paintPhoneticBackGround.setColor(context.getResources().getColor(R.color.colorBlack));
        paintPhoneticBackGround.setTextSize(75);
        if (blnShowSourceFont){
            try {
                paintPhoneticBackGround.setColor(intFontColor);
            }catch (Exception ex){
                paintPhoneticBackGround.setColor(clsComun.intDefaultVocabularyFontColor);
            }
        }

        // Callers in this file pass true here, so kaiu.ttf is used rather than the dot font loaded
        // above.
        if (blnRefreshFont){
            paintPhoneticBackGround.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf"));
        }else{
            paintPhoneticBackGround.setTypeface(tfFont);
        }
        // Splits the phonetic string into single symbols; the first and last entries are then
        // checked for tone marks.
        ArrayList<String> arlPhonetic = clsFunctions.fncSetLetterSplitCharToArrayListWithoutBracket(strPhonetic);
        //結尾為聲調符號
        boolean blnEtraWord = false;
        // If the last symbol is one of the three listed marks it is not stacked and is drawn later
        // at the smaller size.
        String strLast = arlPhonetic.get(arlPhonetic.size()-1);
        if (strLast.equals("\u02ca") || strLast.equals("\u02c7") || strLast.equals("\u02cb"))
            blnEtraWord=true;

        //開頭為輕聲符號
        boolean blnEtraWord2 = false;
        // If the first symbol is one of the two listed marks it is left out of the stack and drawn
        // above it afterwards.
        if (arlPhonetic.get(0).equals("\u02d9") || arlPhonetic.get(0).equals("\u00b7"))
            blnEtraWord2=true;

        // Centres the stack vertically: the first baseline goes up by half of (stacked count - 1)
        // * 60. Example: three stacked symbols go 60 pixels up, giving baselines at centre - 60,
        // centre and centre + 60, whether or not a trailing mark is also present.
        int drawY = (int)(canvasPhoneticBackGround.getHeight()/2 - ((paintPhoneticBackGround.descent() + paintPhoneticBackGround.ascent()) / 2) - (((arlPhonetic.size() - (blnEtraWord ? 1 : 0) - (blnEtraWord2 ? 1 : 0) - 1) * 60) / 2));
        // With a trailing mark the column is shifted left by two thirds of the first symbol's
        // width instead of a half, leaving space on the right for the mark.
        int drawX = (int)(canvasPhoneticBackGround.getWidth()/2 - (paintPhoneticBackGround.measureText(arlPhonetic.get(0))/3*2));

        if (!blnEtraWord)
            drawX = (int)(canvasPhoneticBackGround.getWidth()/2 - (paintPhoneticBackGround.measureText(arlPhonetic.get(0))/2));

        // The loop skips the leading mark and stops before a trailing one; subtracting the skipped
        // index keeps the first stacked symbol on drawY.
        for (int i =(blnEtraWord2 ? 1 : 0);i<arlPhonetic.size()-(blnEtraWord ? 1 : 0);i++){
            canvasPhoneticBackGround.drawText(arlPhonetic.get(i), drawX, drawY + ((i-(blnEtraWord2 ? 1 : 0)) * 60) , paintPhoneticBackGround);
        }

        if ((blnEtraWord2)) {
            double doublemeasureText = 60;
            // The leading mark goes Math.round(60 / 2.75) * 2 = 22 * 2 = 44 pixels above the first
            // stacked baseline.
            drawY = drawY - (int) Math.round(doublemeasureText / 2.75) * 2;
            canvasPhoneticBackGround.drawText(arlPhonetic.get(0), drawX, drawY, paintPhoneticBackGround);
        }

        paintPhoneticBackGround.setTextSize(40);
        if ((blnEtraWord)){
            // The trailing mark is drawn at 40 pixels, a quarter of the first symbol's width right
            // of centre, on the vertical centre line; with a single symbol plus mark it moves up
            // 30 pixels to sit beside that symbol.
            drawX = (int)((canvasPhoneticBackGround.getWidth()/2 + (paintPhoneticBackGround.measureText(arlPhonetic.get(0))/4)));
            drawY = (int)(canvasPhoneticBackGround.getHeight()/2 - ((paintPhoneticBackGround.descent() + paintPhoneticBackGround.ascent()) / 2 ));
            //二字注音聲調上移
            if (arlPhonetic.size() == 2)
                drawY = (int)(canvasPhoneticBackGround.getHeight()/2 - ((paintPhoneticBackGround.descent() + paintPhoneticBackGround.ascent()) / 2 ) - 30);
            canvasPhoneticBackGround.drawText(arlPhonetic.get(arlPhonetic.size()-1), drawX, drawY, paintPhoneticBackGround);
        }

        return imgPhoneticBackGround;
    }

    /**
     * Draws the character on a separate transparent layer and composites it over a faded copy of
     * the frame. The typeface is chosen in priority order: refreshed kaiu, then the user's cached
     * custom font, then solid-word kaiu in silver, else the dot font, which turns on the outlined
     * style for characters listed in lszFont.
     */
    private Bitmap fncMergerTextWithBitmap(String strText, boolean blnRefreshFont, Bitmap imgFrame, boolean blnShowSourceFont, String[] lszFont, boolean blnUseCustomFont){
        Bitmap imgVocabularyBackGround = imgFrame.copy(Bitmap.Config.ARGB_8888, true);
        imgVocabularyBackGround = clsFunctions.fncSetBitmapOpacity(context, imgVocabularyBackGround, intFrameOpacity);
        Canvas canvasVocabularyBackGround = new Canvas(imgVocabularyBackGround);
        Canvas canvasSolidVocabulary;
        Paint paintVocabularyBackGround;
        // The text layer matches the frame size and starts fully transparent, so the outline
        // carving below affects only the glyph and not the frame.
        Bitmap imgSolidVocabularyBackGround = imgVocabularyBackGround.copy(Bitmap.Config.ARGB_8888, true);
        imgSolidVocabularyBackGround.eraseColor(context.getResources().getColor(android.R.color.transparent));
        canvasSolidVocabulary = new Canvas(imgSolidVocabularyBackGround);
        paintVocabularyBackGround = new Paint();
        Typeface tfFont = Typeface.createFromAsset(context.getAssets(), "fonts/dot.ttf");
        paintVocabularyBackGround.setTextSize(210);
        if (blnShowSourceFont){
            try {
                paintVocabularyBackGround.setColor(intFontColor);
            }catch (Exception ex){
                paintVocabularyBackGround.setColor(clsComun.intDefaultVocabularyFontColor);
            }
        }
        boolean blnPrintSolidWord = false;
        if (blnRefreshFont){
            tfFont = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
            // fncFilesFont can swap in a downloaded Kai font in place of the bundled kaiu.ttf.
            tfFont = clsFunctions.fncFilesFont(context, clsComun.strFontKai, tfFont);
            paintVocabularyBackGround.setTextSize(245);
        } else if (blnUseCustomFont) {
            // The custom font file must already be in the cache directory; createFromFile on a
            // missing file is not caught here.
            tfFont = Typeface.createFromFile(context.getCacheDir() + "/" + clsComun.strPDFSophisticalFontFileName);
        } else if (blnSolidWord) {
            tfFont = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
            tfFont = clsFunctions.fncFilesFont(context, clsComun.strFontKai, tfFont);
            paintVocabularyBackGround.setColor(context.getResources().getColor(R.color.colorSilver));
            paintVocabularyBackGround.setTextSize(245);
        } else {
            // Only characters in the supplied list get the outlined treatment; a null or empty
            // list, as passed for phonetic cells, never does.
            if ((lszFont != null) && (lszFont.length > 0) && (Arrays.asList(lszFont).indexOf(strText) >= 0)) {
                paintVocabularyBackGround.setTextSize(210);
                blnPrintSolidWord = true;
            }
        }
        paintVocabularyBackGround.setTypeface(tfFont);
        // Both the x, from measureText, and the y are centred on the canvas; the y uses the full
        // (descent + ascent) / 2, unlike the labels that divide by 2.5.
        int intX = (int)(canvasSolidVocabulary.getWidth() / 2 - (paintVocabularyBackGround.measureText(strText)/2));
        int intY = (int)(canvasSolidVocabulary.getHeight()/2 - ((paintVocabularyBackGround.descent() + paintVocabularyBackGround.ascent()) / 2));
        canvasSolidVocabulary.drawText(strText, intX, intY, paintVocabularyBackGround);

        if (blnPrintSolidWord){
            //挖空字的外框
            Bitmap imgRedSolidVocabularyBackGround = imgVocabularyBackGround.copy(Bitmap.Config.ARGB_8888, true);
            // A second transparent layer holds a 12-pixel stroke of the same glyph at the same
            // position.
            imgRedSolidVocabularyBackGround.eraseColor(context.getResources().getColor(android.R.color.transparent));
            Canvas canvasRedSolidVocabulary = new Canvas(imgRedSolidVocabularyBackGround);
            paintVocabularyBackGround.setColor(context.getResources().getColor(R.color.MelriZo));
            paintVocabularyBackGround.setStyle(Paint.Style.STROKE);
            paintVocabularyBackGround.setStrokeWidth(12);
            paintVocabularyBackGround.setTextSize(210);
            canvasRedSolidVocabulary.drawText(strText, intX, intY, paintVocabularyBackGround);
            // DST_OUT removes from the text layer every pixel the stroke covers, leaving a thinner
            // glyph with a hollow gap where the outline was.
            paintVocabularyBackGround.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.DST_OUT));
            canvasSolidVocabulary.drawBitmap(imgRedSolidVocabularyBackGround, 0, 0, paintVocabularyBackGround);
        }
        // The text layer is drawn over the frame only at the end, so the DST_OUT step never erases
        // frame pixels.
        canvasVocabularyBackGround.drawBitmap(imgSolidVocabularyBackGround,0, 0, new Paint());
        return imgVocabularyBackGround;
    }

    /**
     * Builds the composite cell: character at top left, phonetic column to its right, pinyin row
     * beneath both. Example: a 250 by 250 character with a 125-wide phonetic frame and a 125-tall
     * pinyin frame gives 250 + 100 = 350 by 375. With both parts off, the character bitmap is
     * returned unchanged.
     */
    private Bitmap fncMergerTextPhoneticPinYinBitmap(boolean blnShowPinyin, Bitmap imgText, Bitmap imgPhonetic, Bitmap imgPinYin){
        int intWidth;
        int intHeigh;
        int d_OffSet;
        int u_OffSet;
        int Offy;
        int Offx;

        if (!blnPhonetic && !blnPinYin)
            return imgText;

        int intTextWidth = imgText.getWidth();
        // The phonetic column is narrowed by 1.25, so a 125-pixel frame takes 100 pixels of width.
        int intPhoneticWidth = (int)(imgPhonetic.getWidth() / 1.25);
        int intTextHeight = imgText.getHeight();
        int intPinYinHeight = imgPinYin.getHeight();

        // The character is drawn 5 pixels larger on each present side, so it runs slightly under
        // the phonetic and pinyin frames with no gap between them.
        d_OffSet=5;
        u_OffSet=5;

        if (!blnPhonetic){
            d_OffSet=0;
            intPhoneticWidth = 0;
        }

        if (!blnPinYin){
            u_OffSet=0;
            intPinYinHeight = 0;
        }

        intWidth = intTextWidth + intPhoneticWidth;
        intHeigh = intTextHeight + intPinYinHeight;

        Bitmap imgTextPhoneticPinYin = Bitmap.createBitmap(intWidth, intHeigh, Bitmap.Config.ARGB_8888);
        Canvas canvasVocabularyPharse = new Canvas(imgTextPhoneticPinYin);
        canvasVocabularyPharse.drawBitmap(imgText, null, new Rect(0, 0, intTextWidth + d_OffSet, intTextHeight + u_OffSet), null);

        // The phonetic column starts 3% inside the character (x 243 for a 250-pixel character) and
        // the pinyin row starts 3% above its bottom, covering the shared border.
        Offx = (int)(intTextWidth*0.03);
        Offy = (int)(intTextHeight*0.03);

        if (blnPhonetic)
            canvasVocabularyPharse.drawBitmap(imgPhonetic,null, new Rect(intTextWidth - Offx, 0, intWidth, intTextHeight + u_OffSet), null);
        if ((blnShowPinyin) && (blnPinYin))
            canvasVocabularyPharse.drawBitmap(imgPinYin, null, new Rect(0, intTextHeight - Offy, intWidth, intHeigh), null);

        return imgTextPhoneticPinYin;
    }

    /**
     * Composes one character cell: the character, the phonetic column and the pinyin row are each
     * drawn on their own frame, then joined by fncMergerTextPhoneticPinYinBitmap.
     */
    private Bitmap fncMergerTextPhoneticPinYinWithBitmap(boolean blnRefreshFont, boolean blnShowPinyin, String strText, String strPhonetic, String strPinYin, Bitmap imgFrame, Bitmap imgPhoneticFrame, Bitmap imgPinYinFrame){
        Bitmap imgMainTextPhonetic;
        imgMainTextPhonetic = fncMergerTextWithBitmap(strText, blnRefreshFont, imgFrame, true, null, false);

        Bitmap imgPhoneticBitmap;
        Bitmap imgPinYinBitmap;

        imgPhoneticBitmap = fncMergerPhoneticWithBitmap(strPhonetic, blnRefreshFont, imgPhoneticFrame, true);
        imgPinYinBitmap = fncMergerPinYinWithBitmap(strPinYin, blnRefreshFont, imgPinYinFrame, true);

        imgMainTextPhonetic = fncMergerTextPhoneticPinYinBitmap(blnShowPinyin, imgMainTextPhonetic, imgPhoneticBitmap, imgPinYinBitmap);
        return imgMainTextPhonetic;
    }

    /**
     * Renders text in kaiu at 100 pixels into a bitmap just big enough for it: width is the
     * measured advance rounded, and height is ascent plus descent. The baseline sits at -ascent so
     * the top of the tallest glyph touches row 0.
     */
    public Bitmap fncText2Bitmap(String strText) {
        Bitmap imgText;
        Paint paint = new Paint();
        Typeface tfFont = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
        paint.setTypeface(tfFont);
        paint.setTextSize(100);
        paint.setColor(context.getResources().getColor(R.color.colorBlack));
        paint.setTextAlign(Paint.Align.LEFT);
        float drawerYPosition = -paint.ascent();
        imgText = Bitmap.createBitmap((int)(paint.measureText(strText)+0.5f),(int)(drawerYPosition + paint.descent()+0.5f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imgText);
        canvas.drawText(strText, 0, drawerYPosition, paint);
        return imgText;
    }

    /**
     * Builds the footer bitmap from three pieces measured with one Paint: opening text in black,
     * the package name in blue and underlined, and the closing bracket in black, placed left to
     * right.
     */
    public Bitmap fncTextWaterMarker2Bitmap() {
        Paint paint;
        Typeface FontArial = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
        paint = new Paint();
        paint.setTypeface(FontArial);
        paint.setTextSize(100);
        paint.setColor(context.getResources().getColor(R.color.colorBlack));
        paint.setTextAlign(Paint.Align.LEFT);

        float drawerYPosition = -paint.ascent();
        String strPackageName = context.getPackageName();
        Bitmap imgTextGenerateBy;
        imgTextGenerateBy = Bitmap.createBitmap((int)(paint.measureText("Generate by APP <")+0.5f),(int)(drawerYPosition + paint.descent()+0.5f), Bitmap.Config.ARGB_8888);
        Canvas canvasGenerateBy = new Canvas(imgTextGenerateBy);
        canvasGenerateBy.drawText("Generate by APP <", 0, drawerYPosition, paint);

        Bitmap imgTextClose;
        imgTextClose = Bitmap.createBitmap((int)(paint.measureText(">")+0.5f),(int)(drawerYPosition + paint.descent()+0.5f), Bitmap.Config.ARGB_8888);
        Canvas canvasClose = new Canvas(imgTextClose);
        canvasClose.drawText(">", 0, drawerYPosition, paint);

        paint.setColor(context.getResources().getColor(R.color.colorBlue));
        paint.setUnderlineText(true);
        Bitmap imgTextApp;
        imgTextApp = Bitmap.createBitmap((int)(paint.measureText(strPackageName)+0.5f),(int)(drawerYPosition + paint.descent()+0.5f), Bitmap.Config.ARGB_8888);
        Canvas canvasApp = new Canvas(imgTextApp);
        canvasApp.drawText(strPackageName, 0, drawerYPosition, paint);

        // Each piece goes into a rectangle starting where the previous one ends, so the final
        // width is the sum of the three measured widths.
        Rect r1 = new Rect(0,0,imgTextGenerateBy.getWidth(),(int)(drawerYPosition + paint.descent()+0.5f));
        Rect r2 = new Rect(imgTextGenerateBy.getWidth(),0,imgTextGenerateBy.getWidth() + imgTextApp.getWidth(),(int)(drawerYPosition + paint.descent()+0.5f));
        Rect r3 = new Rect(imgTextGenerateBy.getWidth() + imgTextApp.getWidth(),0,imgTextGenerateBy.getWidth() + imgTextApp.getWidth()+imgTextClose.getWidth(),(int)(drawerYPosition + paint.descent()+0.5f));
        Bitmap imgResultText = Bitmap.createBitmap(imgTextGenerateBy.getWidth()+imgTextApp.getWidth()+imgTextClose.getWidth(),(int)(drawerYPosition + paint.descent()+0.5f),
                Bitmap.Config.ARGB_8888);
        Canvas canvasResultText = new Canvas(imgResultText);
        canvasResultText.drawBitmap(imgTextGenerateBy, null, r1,null);
        canvasResultText.drawBitmap(imgTextApp, null, r2,null);
        canvasResultText.drawBitmap(imgTextClose, null, r3,null);
        return imgResultText;
    }

    /**
     * Same as fncText2Bitmap but with Arial; used for the bitmap fallback of the custom corner
     * text.
     */
    public Bitmap fncTextArial2Bitmap(String strText) {
        Bitmap imgText;
        Paint paint = new Paint();
        Typeface fontArial = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
        paint.setTypeface(fontArial);
        paint.setTextSize(100);
        paint.setColor(context.getResources().getColor(R.color.colorBlack));
        paint.setTextAlign(Paint.Align.LEFT);
        float drawerYPosition = -paint.ascent();
        imgText = Bitmap.createBitmap((int)(paint.measureText(strText)+0.5f),(int)(drawerYPosition + paint.descent()+0.5f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imgText);
        canvas.drawText(strText, 0, drawerYPosition, paint);
        return imgText;
    }

    /**
     * With blnMask true, or when the frame colour equals the default, the bitmap is just scaled;
     * otherwise the drawable is drawn at the target size with a SRC_IN filter that recolours every
     * opaque pixel to intFrameColor. Any exception, such as a drawable that is not a
     * BitmapDrawable, returns null.
     */
    private Bitmap fncDrawable2Bitmap(int intImage, int intWidth, int intHeight, boolean blnMask){
        Bitmap imgbm;
        try {
            Drawable drwImage = context.getResources().getDrawable(intImage);
            if ((blnMask) || (intFrameColor == clsComun.intDefaultSophisticalFontColor)) {
                Bitmap bm = ((BitmapDrawable) drwImage).getBitmap();
                imgbm = Bitmap.createScaledBitmap(bm, intWidth, intHeight, false);
            }else {
                int dstWidth = intWidth;
                int dstHeight = intHeight;
                // SRC_IN keeps the drawable's alpha and replaces its colour, so line shapes stay
                // and only their colour changes.
                drwImage.setColorFilter(new PorterDuffColorFilter(intFrameColor, PorterDuff.Mode.SRC_IN));
                imgbm = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(imgbm);
                drwImage.setBounds(0, 0, dstWidth, dstHeight);
                drwImage.draw(canvas);
                imgbm.compress(Bitmap.CompressFormat.PNG, 100, System.out);
            }
        }catch (Exception ex){
            return null;
        }
        return imgbm;
    }

    /**
     * Converts a bitmap to an iText Image by compressing it to PNG in memory; returns null if
     * compression or image creation throws.
     */
    private Image fncBitmap2Image(Bitmap imgPictureBitmap){
        Image imgContainer = null;
        try {
            ByteArrayOutputStream baosContainer = new ByteArrayOutputStream();
            imgPictureBitmap.compress(Bitmap.CompressFormat.PNG, 100, baosContainer);
            imgContainer = Image.getInstance(baosContainer.toByteArray());
        }catch (Exception ex){
            return imgContainer;
        }
        return imgContainer;
    }

    /**
     * Loads a drawable resource as a bitmap and converts it the same way; a non-bitmap drawable or
     * a failure gives null.
     */
    private Image fncDrawable2Image(int intTagImg){
        Image imgTag = null;
        try{
            Bitmap bitmapTag = ((BitmapDrawable) context.getResources().getDrawable(intTagImg)).getBitmap();
            ByteArrayOutputStream baosTag = new ByteArrayOutputStream();
            bitmapTag.compress(Bitmap.CompressFormat.PNG, 100, baosTag);
            imgTag = Image.getInstance(baosTag.toByteArray());
        }catch (Exception ex){
            return imgTag;
        }
        return imgTag;
    }

    /**
     * Splits s into consecutive pieces of partLength characters, the last possibly shorter;
     * partLength must be positive for the loop to advance. Example: "abcdefg" with 3 gives "abc",
     * "def", "g", and an empty string gives an empty array.
     */
    public String[] fncSplitInParts(String s, int partLength) {
        List<String> parts = new ArrayList<>();

        int len = s.length();

        for (int i=0; i<len; i+=partLength)
        {
            int he = Math.min(len, i + partLength);
            parts.add(s.substring(i, he));
        }

        return parts.toArray(new String[0]);
    }

    /**
     * Recomputes the values that depend on the options and orientation; write() calls it before
     * building the Document, which takes rtgPage at construction.
     */
    private void fncSetAllParameter(){
        if (blnPhonetic){
            intImagePhoneticWidth = 20;
        }else{
            intImagePhoneticWidth = 0;
        }

        if (blnPinYin){
            intImagePinYinHeight = intImageTranslationPinYinHeight;
        }else{
            intImagePinYinHeight = 0;
        }

        // Letter or A4 is chosen by blnPageLetter, and rotate() swaps width and height for
        // landscape, so 612 by 792 Letter becomes 792 by 612.
        if ((blnPageLetter) && blnPageOrientationLandscape == true){
            rtgPage = PageSize.LETTER.rotate();
        }else if ((blnPageLetter  == false) && blnPageOrientationLandscape == true){
            rtgPage = PageSize.A4.rotate();
        }else if ((blnPageLetter) && blnPageOrientationLandscape == false){
            rtgPage = PageSize.LETTER;
        }else{
            rtgPage = PageSize.A4;
        }
    }
}
