/*
 * Shows an exported PDF from the export folder in a vertical, swipeable viewer, with a share
 * action and a full-screen toggle in the menu. onCreate reads the file name from the launching
 * intent, works out a type and a display name from it, and sets up the action bar; fncReadPDF then
 * starts the load only if the file exists. The viewer calls back into this activity on each page
 * change, on each drawn layer and on load completion. blnFullScreen is shared by the menu toggle
 * and the back key, so back first leaves full screen before it closes the screen.
 */
package com.melrizo.chineseexercisebook;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.List;

public class PdfReaderActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {
    private static final String TAG = "MainActivity";
    PDFView pdfView;
    String pdfFileName;

    /**
     * Zero-based page index; it seeds defaultPage when the document loads and is updated on every
     * page change.
     */
    Integer pageNumber = 0;

    Paint pntPaint;

    /**
     * True while the window is in immersive full screen; only fncCheckFullScreen flips it.
     */
    boolean blnFullScreen = false;

    String strAdMob = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    String strType;
    String strName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_reader);

        // Starts empty so that when the intent has no extras bundle, the exception is swallowed
        // and the checks below still get a string.
        String pdfFileName = "";

        try {
            pdfFileName = getIntent().getExtras().getString("FileName");
        }
        catch (Exception ex) {
        }

        // Calligraphy is tested first and sophistical second; a name that matches neither is
        // treated as vocabulary.
        if (pdfFileName.contains(clsComun.strCalligraphy)){
            strType = clsComun.strCalligraphy;
        }
        else if (pdfFileName.contains(clsComun.strSophistical)){
            strType = clsComun.strSophistical;
        }
        else{
            strType = clsComun.strVocabulary;
        }
        // Removes all three type prefixes, so the subtitle and the share dialog get only the bare
        // name.
        strName = pdfFileName.replace(clsComun.strVocabularyName, "");
        strName = strName.replace(clsComun.strCalligraphyName, "");
        strName = strName.replace(clsComun.strSophisticalName, "");

        ActionBar actionbar = getSupportActionBar();
        actionbar.setLogo(R.mipmap.ic_launcher);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayUseLogoEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);  // 左上角的圖示會有<符號

        actionbar.setSubtitle(strName);
        String strBreadcrumb = getResources().getString(R.string.frase_pdf_viewer);
        strBreadcrumb = strBreadcrumb + " [" + getString(R.string.app_name) + "]";
        actionbar.setTitle(strBreadcrumb);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //requires API level 21
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorBlack));
        }

        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfView.setBackgroundColor(getResources().getColor(R.color.colorSilver));

        // With no file name, no Paint is created and no load starts, so the viewer stays empty and
        // no draw callbacks arrive.
        if (!TextUtils.isEmpty(pdfFileName)) {
            pntPaint = new Paint();

            fncReadPDF(pdfFileName);
        }
    }

    /**
     * Ads are requested on every resume, not only on the first creation.
     */
    @Override
    protected void onResume() {
        //region "Ads"
        ShowAds();
        //endregion

        super.onResume();
    }

    private void ShowAds(){
        //region "Ads"
        ViewGroup adsLayout = findViewById(R.id.adsNative);
        //ADMOB
        clsFunctions.fncReadNativeAds(PdfReaderActivity.this, strAdMob, adsLayout, R.layout.ads_item_native_small);
        //endregion
    }

    /**
     * Flips the flag, applies the new window state and returns true when the window has just left
     * full screen.
     */
    private boolean fncCheckFullScreen(){
        blnFullScreen = !blnFullScreen;
        fncSetFullScreen(blnFullScreen);
        return !blnFullScreen;
    }

    private void fncSetFullScreen(boolean blnSet){
        // Full screen hides both the status and navigation bars; the sticky immersive flag lets a
        // swipe reveal them briefly without leaving the mode.
        if (blnSet) {
            //set full screen
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //system ui
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        else {
            // Keeps the layout flags so content stays drawn under the system bars and the page
            // does not jump when they reappear.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Shows the system bars by removing all the flags
            // except for the ones that make the content appear under the system bars.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void ReturnActivityWithAnimation(){
        finish();
        overridePendingTransition(R.anim.anm_intent_fade_in, R.anim.anm_intent_fade_out);
    }

    /**
     * In full screen, back only restores the bars; a second press closes the activity with the
     * fade animation.
     */
    @Override
    public void onBackPressed(){
        if (blnFullScreen){
            fncCheckFullScreen();
        }
        else {
            ReturnActivityWithAnimation();
        }
    }

    // -- menu icons
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection

        switch (item.getItemId()) {
            case android.R.id.home:
                ReturnActivityWithAnimation();
                return true;
            // The toast tells the user how to leave full screen, because the action bar is no
            // longer reachable there.
            case R.id.itmFullScreen:
                fncCheckFullScreen();
                Toast.makeText(PdfReaderActivity.this, getResources().getString(R.string.para_press_return_fullscreen_mode), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.itmShare:
                // Shares using the type and bare name derived in onCreate.
                clsFunctions.fncCustomShareAlertDialog(PdfReaderActivity.this, strType, strName, null, Intent.ACTION_SEND);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater MenuInflater = getMenuInflater();
        MenuInflater.inflate(R.menu.activity_pdfreader_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }


    //region "PDF Function"
    private void fncReadPDF(String pdfFileName){
        // The name is resolved against the export folder; if the file is missing, nothing loads
        // and the pdfFileName field stays null.
        File currentFile = new File(clsComun.strExportPDFPath, pdfFileName);

        if (currentFile.exists()) {
            this.pdfFileName = pdfFileName;

            // This activity is registered as the draw, page-change and load listener, so the three
            // callbacks below are driven by this load.
            pdfView.fromFile(currentFile)
                    .defaultPage(pageNumber)
                    .enableSwipe(true)
                    .invalidPageColor(getResources().getColor(R.color.colorSilver))
                    .swipeHorizontal(false)
                    .onDraw(this)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .load();
        }
    }

    /**
     * Frames the displayed page with four lines. For page 2 with width 100 and height 200: left is
     * -200, top 400, right -100 and bottom 600.
     */
    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

        float left = -1 * displayedPage * pageWidth;
        float top = displayedPage * pageHeight;
        float right = left + pageWidth;
        float bottom = (displayedPage + 1) * pageHeight;

        // draw top line
        canvas.drawLine(left, top, right, top, pntPaint);
        // draw bottom line
        canvas.drawLine(left, bottom, right, bottom, pntPaint);
        // draw left line
        canvas.drawLine(left, top, left, bottom, pntPaint);
        // draw right line
        canvas.drawLine(right, top, right, bottom, pntPaint);
    }

    /**
     * Called when the current page of the PDF document changes.
     *
     * @param page Current page number
     * @param pageCount The total number of pages of the PDF document
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        // The title is one-based, so page 0 of 12 shows as "name 1 / 12".
        pageNumber = page;
        setTitle(String.format("%s %s / %s", this.pdfFileName, page + 1, pageCount));
    }

    /***
     * Notifies when over the loadComplete the PDF.
     *
     * @param nbPages The number of PDF pages
     */
    @Override
    public void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();

        printBookmarksTree(pdfView.getTableOfContents(), "-");
    }

    /**
     * Walks the bookmark tree depth-first and adds one dash to sep for each level of nesting.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }
    //endregion
}
