/*
 * Builds a multi-page calligraphy practice PDF with iText from a keyword string: each distinct
 * character is drawn once onto a framed bitmap, and those bitmaps are then placed in a grid of
 * square cells on each page, with an optional name line, date, page number, footer texts and a
 * link/logo mark. The constructor only stores options, and write() is the single entry point.
 * write() first calls fncSetAllParameter to fix the page size and grid size, then spends a counter
 * stored under a Paper key to unlock extra features. It then caches the character bitmaps through
 * fncSetArrayList, lays out the pages and stores the counter again. Progress goes to an optional
 * listener through setStrStatus, and the page, grid and cell fields are overwritten by each
 * write() call.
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

public class clsPDFiTextCalligraphy extends PdfPageEventHelper {

    /**
     * Paper key whose stored value is a string holding the counter that write() parses, spends on
     * extra features and writes back.
     */
    String strSaveAdsDataKey = "MelriZo_code";
    /**
     * Distinct characters of the keyword in first-appearance order, filled by fncSetArrayList;
     * arlbText holds the rendered cell bitmap at the same index, so write() finds a bitmap through
     * arlsText.indexOf.
     */
    ArrayList<String> arlsText;
    ArrayList<Bitmap> arlbText;

    /**
     * Optional receiver of every status string passed to setStrStatus; null means status changes
     * are only stored.
     */
    private clsCustomListener.OnStringChangeListener ltnOnStringChange;

    private String strStatus;

    public void setOnStringChangeListener(clsCustomListener.OnStringChangeListener listener)
    {
        this.ltnOnStringChange = listener;
    }

    public String getStrStatus() {
        return strStatus;
    }

    /**
     * Besides storing the text, forwards it to the listener when one is set; write() sends a
     * resource string first and then "page/total" once per page.
     */
    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
        if(ltnOnStringChange != null)
        {
            ltnOnStringChange.onStringChanged(strStatus);
        }
    }

//EOF change event

    //document size
    Rectangle rtgPage = PageSize.LETTER;
    //set X,Y of text header
    int intTextHeaderX = 40;
    int intTextHeaderY = 499;
    //set X,Y of image set
    int intImageSetX = 41;
    int intImageSetY = 488;
    //set X,Y of Name
    int intHeaderNameX = 40;
    int intHeaderNameY = 560;
    //set X,Y of Date
    int intHeaderDateX = 657;
    int intHeaderDateY = 560;
    //set X,Y of page
    int intFooterPageX = 400;
    int intFooterPageY = 15;
    //set X,Y of Watermark
    int intWatermarkX = 673;
    int intWatermarkY = 17;
    /**
     * Logo size in PDF points; write() uses it both to scale the logo image and to size the column
     * box that holds the linked logo.
     */
    int intWatermarkWidth = 100;
    int intWatermarkHeight = 20;
    //set width,height of background
    int intBackGroundWidth = 50;
    /**
     * With intBackGroundWidth, replaced in write() by the computed square cell size in points, so
     * these starting values are only defaults.
     */
    int intBackGroundHeight = 50;
    /**
     * Pixel size the frame drawables are rasterised to in fncDrawable2Bitmap, which is also the
     * canvas size every character is drawn on.
     */
    int intBackGroundImageWidth = 250;
    int intBackGroundImageHeight = 250;
    int intBackGroundImageSmallWidth = 275;
    int intBackGroundImageSmallHeight = 275;
    int intImageWidth = 51;
    int intImageHeight = 51;
    /**
     * Grid columns and rows per page; fncSetAllParameter overwrites both from the clsComun tables
     * before write() uses them.
     */
    int intColumnCount = 4;
    int intRowCount = 5;

    Context context;
    boolean blnName;
    boolean blnDate;
    boolean blnPage;
    boolean blnSolidWord;
    boolean blnPageLetter;
    boolean blnPageOrientationLandscape;
    boolean blnTextOrientationPortrait;
    boolean blnTextArrangementLeft2Right;
    boolean blnEachCharacterOnce;
    int intFontStyle;
    int intFrame;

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
    /**
     * Index into the clsComun tables for characters per page, columns and rows, so all three come
     * from the same table position.
     */
    int intCharacterCountPosition;
    /**
     * Compared with clsComun.intDefaultCalligraphyFontColor in fncDrawable2Bitmap; any other value
     * tints the frame drawable.
     */
    int intFrameColor;


    /**
     * Only stores the options; nothing is read or drawn until write() runs.
     */
    public clsPDFiTextCalligraphy(Context context, boolean blnName, boolean blnDate
            , boolean blnPage, boolean blnSolidWord, boolean blnPageLetter, boolean blnPageOrientationLandscape
            , boolean blnTextOrientationPortrait, boolean blnTextArrangementLeft2Right
            , boolean blnEachCharacterOnce, int intFontStyle, int intFrame
            , boolean blnHideSystemWatermark, boolean blnCustomWatermark
            , boolean blnCustomBackGround, boolean blnCustomFrameBackGround
            , boolean blnCustomFont, String strLeftBottom, String strRightBottom
            , int intFontColor, int intFrameOpacity, int intBackGroundOpacity
            , int intCharacterCountPosition, int intFrameColor) {
        this.context = context;
        this.blnName = blnName;
        this.blnDate = blnDate;
        this.blnPage = blnPage;
        this.blnSolidWord = blnSolidWord;
        this.blnPageLetter = blnPageLetter;
        this.blnPageOrientationLandscape = blnPageOrientationLandscape;
        this.blnTextOrientationPortrait = blnTextOrientationPortrait;
        this.blnTextArrangementLeft2Right = blnTextArrangementLeft2Right;
        this.blnEachCharacterOnce = blnEachCharacterOnce;
        this.intFontStyle = intFontStyle;
        this.intFrame = intFrame;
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
        this.intCharacterCountPosition = intCharacterCountPosition;
        this.intFrameColor = intFrameColor;

    }

    /**
     * Produces strFolderPath/strFileName.pdf and returns false on an IOException, a
     * DocumentException or a frame bitmap that fails to load, otherwise true. The stored counter
     * is written back only after document.close(), so a failure before that point never spends it.
     */
    public Boolean write(String strKeyword, String strFolderPath, String strFileName) {

        // Must run first, because rtgPage, intColumnCount and intRowCount set here drive the page
        // size and cell layout below.
        fncSetAllParameter();

        // Both custom images are read up front; a null result later blocks the matching feature
        // even when its option is on.
        Bitmap bmpCustomBackground = clsFunctions.fncReadPDFbgImage(context, clsComun.strPDFCalligraphybgFileName);
        Bitmap bmpCustomFrameBackground = clsFunctions.fncReadPDFbgImage(context, clsComun.strPDFCalligraphyFramebgFileName);

        // Only intLimitCount starts at zero; the five feature flags are assigned on every path
        // below, with 1 meaning granted.
        int intSysWatermarker, intCusWatermarker
                , intBackGround, intFrameBackGround
                , intFont, intLimitCount = 0;
        // The counter is read only when an extra feature is asked for. Worked case: counter 4 with
        // hidden watermark, custom footer text and custom background gives 4→3→2 and then
        // background at cost two → 0, so a custom frame background asked for too is refused.
        if(blnHideSystemWatermark || blnCustomWatermark
                || blnCustomBackGround || blnCustomFrameBackGround || blnCustomFont)
        {

            try
            {
                //check AdsLimit _ Start
                Paper.init(context);
                // The value is kept as a string; if it is missing or not numeric, parseInt throws
                // and the catch below falls back to the plain defaults.
                String strLimitCount = (String) Paper.book().read(strSaveAdsDataKey);

                intLimitCount = Integer.parseInt(strLimitCount);
                // Caps the counter at 50, so a larger stored value is written back as at most 50
                // after spending.
                if(intLimitCount > 50)
                {
                    intLimitCount = 50;
                }
                // With a counter of zero the system mark stays on even when hiding was asked for;
                // hiding costs one credit.
                if(intLimitCount > 0)
                {
                    intSysWatermarker = 1;

                    if(blnHideSystemWatermark)
                    {
                        intSysWatermarker = 0;
                        intLimitCount -= 1;
                    }

                }
                else
                {
                    intSysWatermarker = 1;
                }

                intCusWatermarker = 0;
                if(blnCustomWatermark)
                {
                    // The custom footer costs one credit only when at least one of the two footer
                    // strings has text.
                    if(intLimitCount > 0 && (!TextUtils.isEmpty(strLeftBottom) || !TextUtils.isEmpty(strRightBottom)))
                    {
                        intCusWatermarker = 1;
                        intLimitCount -= 1;
                    }

                }

                intBackGround = 0;

                if(blnCustomBackGround)
                {
                    // The page background is the only feature costing two credits, so it needs at
                    // least two remaining and a loaded image.
                    if(intLimitCount > 1 && bmpCustomBackground != null)
                    {
                        intBackGround = 1;
                        intLimitCount -= 2;
                    }

                }
                intFrameBackGround = 0;
                if(blnCustomFrameBackGround)
                {
                    if(intLimitCount > 0 && bmpCustomFrameBackground != null)
                    {
                        intFrameBackGround = 1;
                        intLimitCount -= 1;
                    }
                }

                intFont = 0;
                if(blnCustomFont)
                {
                    if(intLimitCount > 0)
                    {
                        intFont = 1;
                        intLimitCount -= 1;
                    }

                }

                //check AdsLimit _ End

            }
            catch (Exception ex)
            {
                // A failure after partial spending still writes nothing back, because with every
                // flag at its default the write-back condition near the end of write() is false.
                intSysWatermarker = 1;
                intCusWatermarker = 0;
                intBackGround = 0;
                intFrameBackGround = 0;
                intFont = 0;
            }
        }
        else
        {
            intSysWatermarker = 1;
            intCusWatermarker = 0;
            intBackGround = 0;
            intFrameBackGround = 0;
            intFont = 0;
        }


        // First status message, sent before any file or drawing work starts.
        setStrStatus(context.getResources().getString(R.string.char_resource));

        File objPDFile = null;
        FileOutputStream fosPDF = null;

        try {

            // Any existing file with the same name is deleted and recreated empty before writing.
            objPDFile = new File(strFolderPath, strFileName + ".pdf");
            //check file is exist or not
            if (objPDFile.exists()) {
                objPDFile.delete();
            }
            objPDFile.createNewFile();

            // The plain square frame is the default; the switch replaces it for frame codes 1 to
            // 9, and any other code keeps the square.
            Bitmap bmpBG = fncDrawable2Bitmap(R.drawable.img_cuadro, intBackGroundImageWidth, intBackGroundImageHeight);

            switch (intFrame) {

                case 1://triangle
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_triangulo, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 2://sum
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_suma, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 3://Cross
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_cruz, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 4://Bocasolo
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_bocasolo, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 5://BocaTrinagulo
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_bocatriangulo, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 6://BocaSum
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_bocasuma, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 7://BocaCruz
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_bocacruz, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 8://Stroke
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_stroke, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
                case 9://None
                    bmpBG = fncDrawable2Bitmap(R.drawable.img_none, intBackGroundImageWidth, intBackGroundImageHeight);
                    break;
            }

            // fncDrawable2Bitmap returns null on any exception, so a missing or unusable frame
            // drawable aborts before the PDF stream is opened.
            if (bmpBG == null) {
                return false;
            }

            // List of characters that have a glyph in the dot font; fncMergerTextWithBitmap checks
            // it only when the font style is 100.
            String[] strarrFONT = context.getResources().getStringArray(R.array.array_MDChineseSimplifiedDotFont);
            // White base (not gray) with the frame drawn on top, and the custom frame background
            // stretched underneath when that feature was granted.
            Bitmap bmpBGFine = fncApplyBackGround(bmpBG, false, bmpCustomFrameBackground, intFrameBackGround==1);

            // Renders every distinct character once; after this, arlsText and arlbText are the
            // cache that each cell draws from.
            fncSetArrayList(strKeyword, bmpBGFine, strarrFONT, intFont==1);


            BaseFont bf;
            //Custom watermark text: the default font, and kaiu.ttf for what it lacks (Chinese)
            FontSelector fsFooter = new FontSelector();
            boolean blnUseBaseFontHelvetica = false;
            //Default font, not support chinese
            try
            {
                // bf is used directly for the date and page number, while fsFooter tries Helvetica
                // first and falls back to the embedded kaiu font, per character, for glyphs
                // Helvetica lacks.
                bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
                fsFooter.addFont(new Font(bf, 8));
                InputStream isKaiu = context.getAssets().open("fonts/kaiu.ttf");
                fsFooter.addFont(new Font(BaseFont.createFont("kaiu.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, true, StreamUtil.inputStreamToArray(isKaiu), null), 8));
                isKaiu.close();
                // Set only when both fonts loaded; otherwise bf is null and every text item below
                // is drawn as a bitmap image instead of PDF text.
                blnUseBaseFontHelvetica = true;
            }
            catch (Exception ex)
            {
                bf = null;
            }

            //set margin
            Document document = new Document(rtgPage, 15.0f, 15.0f, 15.0f, 00.00f);
            // Closed by document.close() on success and by the finally block on any path that set
            // it.
            fosPDF = new FileOutputStream(objPDFile.getAbsoluteFile());
            PdfWriter writer = PdfWriter.getInstance(document, fosPDF);
            document.open();

            int intPDFCharacterCount = clsComun.intCalligraphyCharacterCount[intCharacterCountPosition];

            // Number of keyword characters consumed per page, computed by clsFunctions from the
            // per-page count, the repeat option and both orientations; it sets the page start
            // index of each cell.
            int intRowColumnCount = clsFunctions.fncGetCalligraphyPageCharacterCount(intPDFCharacterCount
                                                                , intCharacterCountPosition, blnEachCharacterOnce
                                                                , blnPageOrientationLandscape, blnTextOrientationPortrait);
            int intPageCount;
            int intPageWidth;
            int intPageHeight;
            int intTextCount = strKeyword.length();
            // Ceiling division: 23 characters at 20 per page give 1 page plus remainder 3, so 2
            // pages; an empty keyword gives 0 pages and the page loop never runs.
            int intRemainder = intTextCount % intRowColumnCount;

            intPageCount = intTextCount / intRowColumnCount;
            if (intRemainder != 0) {
                intPageCount++;
            }

            // Split keyword that cell indices point into; it comes from the same split call as
            // fncSetArrayList, so every entry is in the cache.
            ArrayList<String> arlsPDFPage = clsFunctions.fncSetLetterSplitCharToArrayListWithoutBracket(strKeyword);
            int intIIndex;

            intPageWidth = (int) writer.getPageSize().getWidth();
            intPageHeight = (int) writer.getPageSize().getHeight();

            // 45 points of width and 90 of height are held back for the sides and for the header
            // and footer. The smaller size wins so cells stay square: Letter landscape (792×612)
            // with 4 columns and 5 rows gives (792-45)/4=186 and (612-90)/5=104, so both become
            // 104.
            intBackGroundWidth = (intPageWidth - 45) / intColumnCount;
            intBackGroundHeight = (intPageHeight - 90) / intRowCount;

            if (intBackGroundHeight > intBackGroundWidth) {
                intBackGroundHeight = intBackGroundWidth;
            } else {
                intBackGroundWidth = intBackGroundHeight;
            }

            int intPagePixelCenter = intPageWidth / 2;
            int intPageSubPixelCenter = intPageHeight / 2;
            // Grid start is centered on the page. With the numbers above, x starts at
            // 396-104×2=188, and the grid's top edge is y=306+104×2.5-15=551 (PDF y grows upward).
            double dblPagePixelStart = intPagePixelCenter - (intBackGroundWidth * (intColumnCount / 2.0));
            double dblPageSubPixelStart = intPageSubPixelCenter + (intBackGroundHeight * (intRowCount / 2.0)) - 15.0;

            Image imgTempImage;

            Bitmap bmpWaterMark = null;
            int intColTemp, intRowTemp;

            // j walks the outer loop and k the inner one. With portrait text, j picks a column and
            // k a row, so characters run down each column; otherwise j is a row and k a column, so
            // they run across.
            if(blnTextOrientationPortrait)
            {
                intColTemp = intColumnCount;
                intRowTemp = intRowCount;
            }
            else
            {
                intColTemp = intRowCount;
                intRowTemp = intColumnCount;
            }

                // Opacity is applied once before the page loop, and each page then re-encodes the
                // same faded bitmap.
                if(intBackGround == 1)
                {
                    bmpCustomBackground = clsFunctions.fncSetBitmapOpacity(context, bmpCustomBackground, intBackGroundOpacity);
                }

            //page i
            for (int i = 0; i < intPageCount; i++) {

                this.setStrStatus(String.valueOf((i + 1)) + "/" + String.valueOf(intPageCount));

                if (intBackGround == 1)//bg
                {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmpCustomBackground.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    // Scaled to the full page and marked UNDERLYING so the cells and text drawn
                    // afterwards appear above it.
                    Image imgBG = Image.getInstance(stream.toByteArray());
                    imgBG.setAbsolutePosition(0, 0);

                    imgBG.scaleAbsolute(document.getPageSize().getWidth(), document.getPageSize().getHeight());
                    imgBG.setAlignment(Image.UNDERLYING);

                    document.add(imgBG);
                }

                //image row j
                for (int j = 0; j < intColTemp; j++) {
                    //image column k
                    for (int k = 0; k < intRowTemp; k++) {

                        //index of the character shown in this cell
                        int intPageStartIndex = intRowColumnCount * i;
                        // Reading-order index: page start plus whole lines plus position in line.
                        // Page i=1 with 20 per page, intRowTemp=5, j=2, k=3 gives 20+10+3=33.
                        intIIndex = intPageStartIndex + (intRowTemp * j) + k;
                        // With repetition on, the line index j is ignored, so every line of a page
                        // shows the same characters; with intRowTemp=5 on page 0, each line holds
                        // characters 0 to 4.
                        if (!blnEachCharacterOnce) {
                            intIIndex = intPageStartIndex + k;
                        }
                        // An empty frame cell is the default, so positions past the end of the
                        // text still show a blank frame.
                        bmpWaterMark = fncMergerTextWithBitmap("", bmpBGFine, strarrFONT, false);

                        if (intIIndex < arlsPDFPage.size()) {
                            // The index is always found, because arlsText was built from the same
                            // split of strKeyword as arlsPDFPage.
                            int index = arlsText.indexOf(arlsPDFPage.get(intIIndex));
                            bmpWaterMark = arlbText.get(index);

                        }
                        imgTempImage = fncBitmap2Image(bmpWaterMark);

                        //offset of every image
                        double s = 0.03;
                        // Each step along the grid moves the cell by 3% of the cell size, left for
                        // columns and up for rows. With 104-point cells, column 3 shifts 9.36
                        // points left, so neighbouring frames overlap slightly.
                        double dblOffsetX = intBackGroundWidth * s * k;
                        double dblOffsetY = intBackGroundHeight * s * j;

                        int intX = (int) ((dblPagePixelStart + intBackGroundWidth * k));
                        // PDF coordinates start at the bottom, so one cell height is subtracted to
                        // reach the cell's lower edge and each further row moves down by another
                        // cell.
                        int intY = (int) ((dblPageSubPixelStart - intBackGroundHeight - intBackGroundHeight * j));

                        //paging or not
                        if (blnTextOrientationPortrait)
                        {
                            if (blnTextArrangementLeft2Right)
                            {
                                intX = (int) ((dblPagePixelStart + intBackGroundWidth * j));
                                dblOffsetX = j * (intBackGroundWidth * s);
                            }
                            else
                            {
                                intX = (int) ((dblPagePixelStart + (intBackGroundWidth * (intColTemp - j - 1))));
                                dblOffsetX = (intColTemp - j - 1) * (intBackGroundWidth * s);
                            }

                            intY = (int) ((dblPageSubPixelStart - intBackGroundHeight - (intBackGroundHeight * k)));
                            dblOffsetY = k * (intBackGroundHeight * s);
                        }

                        // setAbsolutePosition takes the image's lower-left corner, and the scale
                        // fixes every cell at the square size whatever the bitmap's pixel size.
                        imgTempImage.setAbsolutePosition((float) (intX - dblOffsetX), (float) (intY + dblOffsetY));
                        imgTempImage.scaleAbsolute(intBackGroundWidth, intBackGroundHeight);
                        document.add(imgTempImage);

                    }
                }

                //Name
                if (blnName)
                {
                    // Drawn as a kaiu bitmap because the label is Chinese, which the Helvetica
                    // base font can't show; the 100-pixel text is scaled to one fifth.
                    Bitmap bmpFN = fncText2Bitmap("姓名：______________________________");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmpFN.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image imgName = Image.getInstance(stream.toByteArray());
                    imgName.setAbsolutePosition(intHeaderNameX - 10, intPageHeight - 45);
                    imgName.scaleAbsolute(bmpFN.getWidth() / 5, bmpFN.getHeight() / 5);
                    document.add(imgName);
                }


                //Date
                if (blnDate)
                {
                    // Today's date. The text path right-aligns it 30 points from the right edge;
                    // the bitmap path gets the same alignment by subtracting the scaled width (one
                    // sixth of the pixel width) from the x position.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String strNowDate = simpleDateFormat.format(new Date());

                    if (blnUseBaseFontHelvetica)
                    {
                        PdfContentByte dateContent = writer.getDirectContent();

                        dateContent.saveState();
                        dateContent.beginText();
                        dateContent.setFontAndSize(bf, 16);
                        dateContent.showTextAligned(Element.ALIGN_RIGHT,strNowDate,document.getPageSize().getWidth() - 30,document.getPageSize().getHeight() -45,0);
                        dateContent.endText();
                        dateContent.restoreState();


                    }
                    else
                    {
                        Bitmap DateArial = fncTextArial2Bitmap(strNowDate);
                        float fltDateWidth = DateArial.getWidth() / 6;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        DateArial.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        Image imgDate = Image.getInstance(stream.toByteArray());
                        imgDate.setAbsolutePosition(document.getPageSize().getWidth() - 30 -fltDateWidth, document.getPageSize().getHeight() -45);
                        imgDate.scaleAbsolute(fltDateWidth, DateArial.getHeight()/6);
                        document.add(imgDate);
                    }

                }
            //Page number
                if (blnPage)
                {
                    int intArrayLength = String.valueOf(intPageCount).length();
                    // Page numbers are zero-padded to the digit count of the total, so page 3 of
                    // 12 reads "~ 03 / 12 ~". The bitmap path centers it by shifting left half its
                    // scaled width (pixel width / 8.5).
                    String strPage = "~ " + String.format("%0" + intArrayLength + "d",(i + 1)) + " / " + String.valueOf(intPageCount) + " ~";

                    if(blnUseBaseFontHelvetica)
                    {
                        PdfContentByte headerContent = writer.getDirectContent();

                        headerContent.saveState();
                        headerContent.beginText();
                        headerContent.setFontAndSize(bf, 12);
                        headerContent.showTextAligned(Element.ALIGN_CENTER,strPage,intPageWidth / 2,25,0);
                        headerContent.endText();
                        headerContent.restoreState();
                    }
                    else
                    {
                        Bitmap bmpWaterMarkerPage = fncTextArial2Bitmap(strPage);
                        float fltBlankWidth = (float) (bmpWaterMarkerPage.getWidth() / 8.5);
                        ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                        bmpWaterMarkerPage.compress(Bitmap.CompressFormat.PNG, 100, stream2);
                        Image imgWaterMarkPage = Image.getInstance(stream2.toByteArray());
                        imgWaterMarkPage.setAbsolutePosition(intPageWidth / 2  - (fltBlankWidth / 2), 25);
                        imgWaterMarkPage.scaleAbsolute(fltBlankWidth, (float) (bmpWaterMarkerPage.getHeight() / 8.5));
                        document.add(imgWaterMarkPage);
                    }

                }
            //System watermark
                if (intSysWatermarker == 1)
                {
                    // Text path writes a label with the package name as a blue, underlined link at
                    // (30,15); the bitmap path places the same label, pre-rendered by
                    // fncTextWaterMarker2Bitmap, at one 12.5th of its pixel size and without a
                    // link.
                    if (blnUseBaseFontHelvetica)
                    {
                        Anchor anchor = new Anchor(context.getPackageName(),
                                new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.HELVETICA, 8, com.itextpdf.text.Font.UNDERLINE,       //underline
                                        BaseColor.BLUE));
                        anchor.setReference("https://play.google.com/store/apps/details?id=com.melrizo.chineseexercisebook");

                        Paragraph p1 = new Paragraph();
                        p1.setFont(new Font(Font.FontFamily.HELVETICA, 8));
                        p1.add("Generate by APP <");    //paragraph text
                        p1.add(anchor);                 //link text
                        p1.add(">");                    //paragraph text

                        PdfContentByte cb = writer.getDirectContent();
                        ColumnText ct = new ColumnText(writer.getDirectContent());
                        ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, p1, 30, 15, 0);
                        ct.go();


                    }
                    else
                    {
                        bmpWaterMark = fncTextWaterMarker2Bitmap();
                        ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                        bmpWaterMark.compress(Bitmap.CompressFormat.PNG, 100, stream2);
                        Image imgWaterMark = Image.getInstance(stream2.toByteArray());
                        imgWaterMark.setAbsolutePosition(30, 15);
                        imgWaterMark.scaleAbsolute((float) (bmpWaterMark.getWidth() / 12.5), (float) (bmpWaterMark.getHeight() / 12.5));
                        document.add(imgWaterMark);
                    }
                }

				//Logo
			  	if(intSysWatermarker == 1)
			  	{
			  		// The text path wraps the logo in an anchor inside a column box from 30+width
			  		// points left of the right edge up to 30 points from it, so the logo is
			  		// clickable; the bitmap path places it at the same spot with no link.
			  		if(blnUseBaseFontHelvetica)
                    {
                        Bitmap bmpLogo = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.img_watermark)).getBitmap();
                        ByteArrayOutputStream stream3 = new ByteArrayOutputStream();
                        bmpLogo.compress(Bitmap.CompressFormat.PNG, 100, stream3);
                        Image img = Image.getInstance(stream3.toByteArray());
                        img.scaleAbsolute(intWatermarkWidth, intWatermarkHeight);
                        Anchor anchor1 = new Anchor(new Chunk(img, 0, 0));
                        anchor1.setReference("https://www.samplemaker.example/");
                        Paragraph p2 = new Paragraph();
                        p2.add(anchor1);

                        PdfContentByte cb2 = writer.getDirectContent();
                        ColumnText ct2 = new ColumnText(cb2);
                        ct2.setSimpleColumn(intPageWidth - 30 - intWatermarkWidth, 15, intPageWidth - 30, intWatermarkHeight + 15);
                        ct2.addElement(p2);
                        ct2.go();

                    }
                    else
                    {
                        Bitmap bmpLogo = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.img_watermark)).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bmpLogo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        Image imgRightTopLogo = Image.getInstance(stream.toByteArray());
                        imgRightTopLogo.scaleAbsolute(intWatermarkWidth, intWatermarkHeight);
                        imgRightTopLogo.setAbsolutePosition(intPageWidth - 30 - intWatermarkWidth, 15);
                        document.add(imgRightTopLogo);
                    }
                }

                // The left footer starts at (30,15) and the right footer ends 30 points from the
                // right edge. fsFooter.process switches fonts per character, and the bitmap path
                // right-aligns by subtracting the scaled width.
                if(intCusWatermarker == 1 && (!TextUtils.isEmpty(strLeftBottom) || !TextUtils.isEmpty(strRightBottom)))
                {
                    //FootLeft
                    if(blnUseBaseFontHelvetica)
                    {
                        PdfContentByte footerContent = writer.getDirectContent();

                        ColumnText.showTextAligned(footerContent, Element.ALIGN_LEFT, fsFooter.process(strLeftBottom), 30, 15, 0);
                    }
                    else
                    {
                        Bitmap bmpFootLeft =fncTextArial2Bitmap(strLeftBottom);
                        ByteArrayOutputStream stream6 = new ByteArrayOutputStream();
                        bmpFootLeft.compress(Bitmap.CompressFormat.PNG, 100, stream6);
                        Image imgFootLeft = Image.getInstance(stream6.toByteArray());
                        imgFootLeft.setAbsolutePosition(30,15);
                        imgFootLeft.scaleAbsolute((float) (bmpFootLeft.getWidth() / 12.5), (float) (bmpFootLeft.getHeight() / 12.5));
                        document.add(imgFootLeft);
                    }

                    //FootRight
                    if(blnUseBaseFontHelvetica)
                    {
                        PdfContentByte footerContent = writer.getDirectContent();

                        ColumnText.showTextAligned(footerContent, Element.ALIGN_RIGHT, fsFooter.process(strRightBottom), document.getPageSize().getWidth() - 30, 15, 0);
                    }
                    else
                    {
                        Bitmap bmpFootRight =fncTextArial2Bitmap(strRightBottom);
                        float fltFootRightWidth = (float) (bmpFootRight.getWidth() / 12.5);
                        ByteArrayOutputStream stream4 = new ByteArrayOutputStream();
                        bmpFootRight.compress(Bitmap.CompressFormat.PNG, 100, stream4);
                        Image imgFootRight = Image.getInstance(stream4.toByteArray());
                        imgFootRight.setAbsolutePosition(intPageWidth - 30 - fltFootRightWidth, 15);
                        imgFootRight.scaleAbsolute(fltFootRightWidth, (float) (bmpFootRight.getHeight() / 12.5));
                        document.add(imgFootRight);
                    }
                }

            //page end
                if (i != intPageCount - 1)//is not last form then need blank page
                {
                    // New pages are started only between pages, so the document never ends with an
                    // empty page.
                    document.newPage();
                }

            }

            //document metadata
            String strData = "[Creator: SampleMaker][App: " + context.getResources().getString(R.string.app_name)
                    + "][AppID: " + context.getPackageName() + "][KeyWord: " + strKeyword + "][ExerciseType: " + clsComun.strCalligraphy + "]";
            // The XMP metadata is the bracketed summary string as raw bytes, and the document info
            // fields below hold the app, package and file name.
            writer.setXmpMetadata(strData.getBytes());

            String strPackageName = context.getPackageName();

            document.addTitle("App: " + strPackageName + " (Google Play)");
            document.addAuthor("SampleMaker");
            document.addSubject(strFileName);
            document.addKeywords("SampleMaker, " + context.getResources().getString(R.string.app_name));
            document.addCreator("SampleMaker");
            document.close();


            // The counter is stored only when at least one feature was granted, and a value below
            // zero is stored as "0".
            if(intSysWatermarker != 1 || intCusWatermarker == 1 || intBackGround == 1 || intFrameBackGround == 1 || intFont == 1)
            {
                if (intLimitCount < 0) {
                    Paper.book().write(strSaveAdsDataKey, "0");
                } else {
                    Paper.book().write(strSaveAdsDataKey, String.valueOf(intLimitCount));
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (DocumentException e) {
            e.printStackTrace();
            return false;
        } finally {
            //document.close() closes the stream; a failure before it leaves the stream open
            if (fosPDF != null) {
                try {
                    // Close errors are ignored, and closing a stream already closed by
                    // document.close() has no effect.
                    fosPDF.close();
                } catch (IOException e) {
                }
            }
        }

        return true;
    }

    /**
     * A LinkedHashSet drops repeats while keeping first-appearance order, so a split of [A, B, A,
     * C] caches bitmaps for A, B and C only, and each character is rendered just once however
     * often it appears.
     */
    private void fncSetArrayList(String strText, Bitmap bmpBGfine, String[] strarrFONT, boolean blnCustomFile)
    {
        arlsText = new ArrayList<>();
        ArrayList<String> arlsKeyword_Level = clsFunctions.fncSetLetterSplitCharToArrayListWithoutBracket(strText);//list include all word
        LinkedHashSet<String> hashKeyword = new LinkedHashSet<>(arlsKeyword_Level);//list include all word but will reduce same text
        arlsText = new ArrayList<>(hashKeyword);

        arlbText = new ArrayList<>();
        for(int i=0;i<arlsText.size();i++)
        {
            String strWord = arlsText.get(i);
            arlbText.add(fncMergerTextWithBitmap(strWord, bmpBGfine, strarrFONT, blnCustomFile));
        }
    }


    private Bitmap fncApplyBackGround(Bitmap bmpImage, boolean blnAllGray, Bitmap bmpCustomFrameBackground, boolean blnCustomBG) {

        // A mutable ARGB copy is needed because the source bitmap may be immutable and is drawn
        // again on top at the end.
        Bitmap bitmap = bmpImage.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bitmap);

        if (blnAllGray) {

            bitmap.eraseColor(context.getResources().getColor(R.color.colorGainsboro));
        } else {

            bitmap.eraseColor(context.getResources().getColor(R.color.colorWhite));
            if(blnCustomBG)
            {
                // The custom image is stretched over the whole frame before the frame drawable is
                // laid over it, so the frame lines stay visible above the background.
                Rect rectSourceSecond = new Rect(0, 0, bmpCustomFrameBackground.getWidth() - 1, bmpCustomFrameBackground.getHeight() - 1);
                Rect rectTargetSecond = new Rect(0, 0, (bitmap.getWidth() - 1), (bitmap.getHeight() - 1));
                Paint paintSecond = new Paint();
                canvas.drawBitmap(bmpCustomFrameBackground, rectSourceSecond, rectTargetSecond, paintSecond);
            }
        }
        canvas.drawBitmap(bmpImage, 0, 0, new Paint());

        return bitmap;
    }

    private Bitmap fncMergerTextWithBitmap(String strText, Bitmap curbcanvas, String[] strarrFONT, boolean blnCustomFile) {
        // Works on a copy, so the shared frame bitmap passed by write() is never changed.
        Bitmap bcanvas = curbcanvas.copy(Bitmap.Config.ARGB_8888, true);

        // Opacity is applied to the frame before the text layer is added, so only the frame fades
        // and the character keeps its full color.
        bcanvas = clsFunctions.fncSetBitmapOpacity(context, bcanvas, intFrameOpacity);

        // The empty-text case returns the faded frame alone; write() uses it for cells past the
        // end of the keyword.
        if (strText.isEmpty()) {
            return bcanvas;
        }

        Canvas canvas = new Canvas(bcanvas);

        // The text goes onto a separate transparent layer of the same size, so the DST_OUT
        // subtraction below removes pixels from the text only and never from the frame.
        Bitmap bmpTransparency = bcanvas.copy(Bitmap.Config.ARGB_8888, true);
        bmpTransparency.eraseColor(context.getResources().getColor(android.R.color.transparent));
        Canvas canvasTemp = new Canvas(bmpTransparency);
        Paint paint = new Paint();

        Typeface tfFont = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");
        // 230-pixel text on the 250-pixel canvas, drawn as a 3-pixel outline unless a later style
        // setting changes it.
        paint.setTextSize(230f);
        paint.setColor(intFontColor);
        paint.setStyle(Paint.Style.STROKE); // text outline
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3);

        //dot font character found in the dot list
        boolean blnDotText = false;

		//text change font
        switch (intFontStyle)
        {
            case 0://default
                tfFont = clsFunctions.fncFilesFont(context, clsComun.strFontKai, tfFont);
                break;
            case 1://ZHUAN
                tfFont = clsFunctions.fncFilesFont(context, clsComun.strFontZhuan, tfFont);
                break;
            case 2://Li
                tfFont = clsFunctions.fncFilesFont(context, clsComun.strFontLi, tfFont);
                break;
            case 3://XinG
                tfFont = clsFunctions.fncFilesFont(context, clsComun.strFontXing, tfFont);
                break;
            case 100://Dot 

                tfFont = Typeface.createFromAsset(context.getAssets(), "fonts/dot.ttf");
                paint.setStyle(Paint.Style.FILL_AND_STROKE);

                if(strarrFONT != null)
                {
                    List<String> arlstrDotText = Arrays.asList(strarrFONT);
                    if (arlstrDotText.size() > 0)
                    {
                        if (arlstrDotText.indexOf(strText) >= 0)
                        {
                            paint.setStyle(Paint.Style.FILL);
                            paint.setTextSize(210f);
                            blnDotText = true;
                        }
                    }
                }

                break;
            default:
                break;
        }

        // A custom font file from the cache replaces whichever typeface was chosen above, and in
        // that case the solid option doesn't force a fill style.
        if (blnCustomFile)
        {
            final String strPath = context.getCacheDir() + "/" + clsComun.strPDFCalligraphyFontFileName;
            tfFont = Typeface.createFromFile(strPath);
        }
        else
        {
            if (blnSolidWord)
            {
                paint.setStyle(Paint.Style.FILL);
            }
        }

        try{
            paint.setColor(intFontColor);
        }catch (Exception ex){

        }

        paint.setTypeface(tfFont);

        // Centers the glyph. x is half the canvas width minus half the text width; y is the
        // baseline, because ascent is negative. Canvas height 250 with ascent -200 and descent 50
        // gives 125-(-150)/2=200.
        int intX = (int) (canvasTemp.getWidth() / 2 - paint.measureText(strText) / 2);
        int intY = (int) (canvasTemp.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2);

        canvasTemp.drawText(strText, intX, intY, paint);

        // Hollow characters. For a dot-list character, a larger 400-pixel outline is drawn on
        // another layer and cut out of the text layer with DST_OUT. For any style except 100, a
        // white fill is drawn over the outline, covering its inner half and any frame lines behind
        // the glyph.
        if (!blnSolidWord) {

            if (blnDotText) {

                Bitmap bmpTrans1 = bcanvas.copy(Bitmap.Config.ARGB_8888, true);
                bmpTrans1.eraseColor(context.getResources().getColor(android.R.color.transparent));
                Canvas canvasTrans1 = new Canvas(bmpTrans1);

                paint.setColor(context.getResources().getColor(R.color.MelriZo));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(6);
                paint.setTextSize(400f);

                canvasTrans1.drawText(strText, intX, intY, paint);
                // take the difference
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvasTemp.drawBitmap(bmpTrans1, 0, 0, paint);


            } else {
                if(intFontStyle != 100)
                {
                    paint.setColor(context.getResources().getColor(R.color.colorWhite));
                    paint.setStyle(Paint.Style.FILL);
                    canvasTemp.drawText(strText, intX, intY, paint);
                }
            }
        }
        //lay the text layer over the frame
        canvas.drawBitmap(bmpTransparency, 0, 0, new Paint());

        return bcanvas;
    }

    /**
     * @param strText String to draw
     * @return image
     */
    public Bitmap fncText2Bitmap(String strText) {
        // Produces a bitmap just large enough for the text at 100 pixels in kaiu. The width is the
        // measured text rounded, the height is ascent plus descent rounded, and the baseline sits
        // at -ascent so the glyph tops touch row 0.
        Typeface tfDefault = Typeface.createFromAsset(context.getAssets(), "fonts/kaiu.ttf");

        Paint textPaint = new Paint();
        textPaint.setTypeface(tfDefault);
        textPaint.setTextSize(100f);
        textPaint.setColor(context.getResources().getColor(R.color.colorBlack));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float fltBaseline = -textPaint.ascent(); // ascent() is negative
        int intBitmapWidth = (int) (textPaint.measureText(strText) + 0.5f); // round
        int intBitmapHeight = (int) (fltBaseline + textPaint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(intBitmapWidth, intBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(strText, 0, fltBaseline, textPaint);
        return image;
    }

    /**
     * Builds the watermark bitmap used when PDF text fonts are unavailable. The three pieces are
     * drawn apart because only the package name is blue and underlined, then joined side by side
     * as prefix, package name, closing bracket. The src rectangles are the destination slots on
     * the combined canvas.
     */
    public Bitmap fncTextWaterMarker2Bitmap() {
        Typeface tfArial = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf"); // English font

        Paint textPaint = new Paint();
        textPaint.setTypeface(tfArial);
        textPaint.setTextSize(100f);
        textPaint.setColor(context.getResources().getColor(R.color.colorBlack));
        textPaint.setTextAlign(Paint.Align.LEFT);
        String strPackageName = context.getPackageName();

        float fltBaseline = -textPaint.ascent(); // ascent() is negative
        int intBitmapHeight = (int) (fltBaseline + textPaint.descent() + 0.5f);

        /*Part1*/
            int intBitmapWidth1 = (int) (textPaint.measureText("Generate by APP <") + 0.5f); // round
            Bitmap image1 = Bitmap.createBitmap(intBitmapWidth1, intBitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(image1);
            canvas1.drawText("Generate by APP <", 0, fltBaseline, textPaint);

        /*part2*/
            int intBitmapWidth2 = (int) (textPaint.measureText(">") + 0.5f); // round
            Bitmap image2 = Bitmap.createBitmap(intBitmapWidth2, intBitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(image2);
            canvas2.drawText(">", 0, fltBaseline, textPaint);

        /*part3*/
            textPaint.setColor(context.getResources().getColor(R.color.colorBlue));
            textPaint.setUnderlineText(true);
            int intBitmapWidth3 = (int) (textPaint.measureText(strPackageName) + 0.5f); // round
            Bitmap image3 = Bitmap.createBitmap(intBitmapWidth3, intBitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas3 = new Canvas(image3);
            canvas3.drawText(strPackageName, 0, fltBaseline, textPaint);

        /*Combine*/
            Rect src1 = new Rect(0, 0, image1.getWidth(), intBitmapHeight);
            // The package name's slot starts where the prefix ends and spans the package name's
            // width, so all three pieces butt together with no gap.
            Rect src2 = new Rect(image1.getWidth(), 0, image1.getWidth() + image3.getWidth(), intBitmapHeight);
            Rect src3 = new Rect(image1.getWidth() + image3.getWidth(), 0, image1.getWidth() + image3.getWidth() + image2.getWidth(), intBitmapHeight);
            //target bitmap holding all parts
            Bitmap combineBitmap = Bitmap.createBitmap(image1.getWidth() + image3.getWidth() + image2.getWidth(), intBitmapHeight, Bitmap.Config.ARGB_8888);

            //canvas of the target bitmap
            Canvas combineCanvas = new Canvas(combineBitmap);

            combineCanvas.drawBitmap(image1, null, src1, null);
            combineCanvas.drawBitmap(image3, null, src2, null);
            combineCanvas.drawBitmap(image2, null, src3, null);

        return combineBitmap;
    }

    /**
     * Same tight sizing as fncText2Bitmap but with Arial, for Latin text such as the date, page
     * number and footers.
     */
    public Bitmap fncTextArial2Bitmap(String strText) {
        Typeface tfArial = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf"); // English font

        Paint textPaint = new Paint();
        textPaint.setTypeface(tfArial);
        textPaint.setTextSize(100f);
        textPaint.setColor(context.getResources().getColor(R.color.colorBlack));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float fltBaseline = -textPaint.ascent(); // ascent() is negative
        int intBitmapWidth = (int) (textPaint.measureText(strText) + 0.5f); // round
        int intBitmapHeight = (int) (fltBaseline + textPaint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(intBitmapWidth, intBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(strText, 0, fltBaseline, textPaint);
        return image;
    }

    /**
     * @param drawableId drawable resource ID
     * @param width      image width
     * @param height     image height
     * @return convert Image
     */
    private Bitmap fncDrawable2Bitmap(int drawableId, int width, int height) {
        // A frame color other than the default tints the drawable with SRC_IN, which keeps the
        // drawable's alpha and replaces its color, and rasterises it at width×height. Otherwise
        // the drawable's bitmap is scaled without filtering. Any exception, including a drawable
        // that isn't a BitmapDrawable, returns null, which write() treats as failure.
        try {
            Drawable d = context.getResources().getDrawable(drawableId);
            Bitmap bitmap;
            if(intFrameColor != clsComun.intDefaultCalligraphyFontColor)
            {
                //setColorFilter
                d.setColorFilter(new PorterDuffColorFilter(intFrameColor, PorterDuff.Mode.SRC_IN));
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                d.setBounds(0, 0, width, height);
                d.draw(canvas);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, System.out);
            }
            else
            {
                bitmap = ((BitmapDrawable) d).getBitmap();
                return Bitmap.createScaledBitmap(bitmap, width, height, false);
            }
            return bitmap;

        } catch (Exception e) {
            return null;
        }
    }


    /**
     * PNG round-trip into an iText image; on any encoding or parsing error it returns null instead
     * of throwing.
     */
    private Image fncBitmap2Image(Bitmap bmp) {
        Image img;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            img = Image.getInstance(stream.toByteArray());
        } catch (Exception ex) {
            return null;
        }
        return img;
    }


    private void fncSetAllParameter()
    {
        // The four branches cover every Letter/A4 and orientation combination, so exactly one
        // runs, and landscape uses the rotated page size. Portrait takes columns from the column
        // table and rows from the row table; landscape passes the flags the other way round, so
        // the two table values swap.
        if(blnPageLetter && blnPageOrientationLandscape)
        {
            fncSetParameters(PageSize.LETTER.rotate(), fncGetColumnRowCount(!blnPageOrientationLandscape)
                        , fncGetColumnRowCount(blnPageOrientationLandscape));
        }
        else if(!blnPageLetter && blnPageOrientationLandscape)
        {
            fncSetParameters(PageSize.A4.rotate(), fncGetColumnRowCount(!blnPageOrientationLandscape)
                    , fncGetColumnRowCount(blnPageOrientationLandscape));
        }
        else if(blnPageLetter && !blnPageOrientationLandscape)
        {
            fncSetParameters(PageSize.LETTER, fncGetColumnRowCount(!blnPageOrientationLandscape)
                    , fncGetColumnRowCount(blnPageOrientationLandscape));
        }
        else if(!blnPageLetter && !blnPageOrientationLandscape)
        {
            fncSetParameters(PageSize.A4, fncGetColumnRowCount(!blnPageOrientationLandscape)
                    , fncGetColumnRowCount(blnPageOrientationLandscape));
        }
    }

    private int fncGetColumnRowCount(boolean blnColumn)
    {
        // Reads both tables at intCharacterCountPosition, so that index must be valid for the
        // column and row tables alike.
        return blnColumn ?
                clsComun.intCalligraphyColumnCount[intCharacterCountPosition] : clsComun.intCalligraphyRowCount[intCharacterCountPosition];
    }

    /**
     * Overwrites the shared fields that write() reads next for page size and grid dimensions.
     */
    private void fncSetParameters(Rectangle rtgPage, int intColumnCount, int intRowCount)
    {
        this.rtgPage = rtgPage;
        this.intColumnCount = intColumnCount;
        this.intRowCount = intRowCount;
    }
}
