// Stand-in for com.github.barteksc.pdfviewer.PDFView and its Configurator (android-pdf-viewer, not served).
// A renderer is not rebuilt. load() opens the file with iText's PdfReader to learn its page count and its
// info dictionary, then posts onLoad.loadComplete(n) and onPageChange.onPageChanged(defaultPage, n) on the
// main thread. The view draws a plain placeholder page with the text "page x / n", then calls the draw
// listener with the canvas moved so that its page frame falls on the placeholder.
// enableSwipe, invalidPageColor, swipeHorizontal, enableAnnotationRendering and scrollHandle have no effect.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.itextpdf.text.pdf.PdfReader;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PDFView extends View {

    private int intPageCount;
    private int intCurrentPage;
    private Map<String, String> mapDocumentMeta = new HashMap<>();
    private OnDrawListener lsnOnDraw;
    private final Paint pntPage = new Paint();
    private final Paint pntText = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PDFView(Context pcntContext, AttributeSet pattAttrs) {
        super(pcntContext, pattAttrs);
        pntPage.setColor(Color.WHITE);
        pntText.setColor(Color.BLACK);
        pntText.setTextAlign(Paint.Align.CENTER);
        pntText.setTextSize(18 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File pfilFile) {
        return new Configurator(pfilFile);
    }

    public Map<String, String> getDocumentMeta() {
        return mapDocumentMeta;
    }

    /**
     * Always empty in this stub, while the real view returns the document's bookmark tree from
     * PDFium.
     */
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<>();
    }

    /**
     * Draws one placeholder page instead of rendered PDF content, and nothing appears until load()
     * has posted a page count above zero.
     */
    @Override
    protected void onDraw(Canvas pcnvCanvas) {
        super.onDraw(pcnvCanvas);
        if (intPageCount == 0) return;

        // An A4-shaped page centred in the view.
        float fltMargin = 16 * getResources().getDisplayMetrics().density;
        float fltPageWidth = Math.min(getWidth() - 2 * fltMargin, (getHeight() - 2 * fltMargin) / 1.414f);
        float fltPageHeight = fltPageWidth * 1.414f;
        float fltLeft = (getWidth() - fltPageWidth) / 2;
        float fltTop = (getHeight() - fltPageHeight) / 2;

        pcnvCanvas.drawRect(fltLeft, fltTop, fltLeft + fltPageWidth, fltTop + fltPageHeight, pntPage);
        pcnvCanvas.drawText("page " + (intCurrentPage + 1) + " / " + intPageCount,
                getWidth() / 2f, getHeight() / 2f, pntText);

        if (lsnOnDraw != null) {
            int intSave = pcnvCanvas.save();
            pcnvCanvas.translate(fltLeft + intCurrentPage * fltPageWidth, fltTop - intCurrentPage * fltPageHeight);
            lsnOnDraw.onLayerDrawn(pcnvCanvas, fltPageWidth, fltPageHeight, intCurrentPage);
            pcnvCanvas.restoreToCount(intSave);
        }
    }

    public class Configurator {

        private final File filFile;
        private int intDefaultPage;
        private OnDrawListener lsnDraw;
        private OnPageChangeListener lsnPageChange;
        private OnLoadCompleteListener lsnLoad;

        private Configurator(File pfilFile) {
            filFile = pfilFile;
        }

        public Configurator defaultPage(int pintPage) {
            intDefaultPage = pintPage;
            return this;
        }

        public Configurator enableSwipe(boolean pblnEnable) {
            return this;
        }

        public Configurator invalidPageColor(int pintColor) {
            return this;
        }

        public Configurator swipeHorizontal(boolean pblnHorizontal) {
            return this;
        }

        public Configurator onDraw(OnDrawListener plsnListener) {
            lsnDraw = plsnListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener plsnListener) {
            lsnPageChange = plsnListener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean pblnEnable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener plsnListener) {
            lsnLoad = plsnListener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle pdshHandle) {
            return this;
        }

        /**
         * Reads the file on the calling thread, while the real view decodes in the background. An
         * IOException here ends the load with no callback, unlike the real library, which reports
         * load errors through its error listener.
         */
        public void load() {
            final int intPages;
            final Map<String, String> mapMeta;
            try {
                PdfReader pdrReader = new PdfReader(filFile.getAbsolutePath());
                intPages = pdrReader.getNumberOfPages();
                mapMeta = new HashMap<>(pdrReader.getInfo());
                pdrReader.close();
            } catch (IOException ex) {
                return;
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    intPageCount = intPages;
                    intCurrentPage = intDefaultPage;
                    mapDocumentMeta = mapMeta;
                    lsnOnDraw = lsnDraw;
                    invalidate();
                    if (lsnLoad != null) lsnLoad.loadComplete(intPages);
                    if (lsnPageChange != null) lsnPageChange.onPageChanged(intDefaultPage, intPages);
                }
            });
        }
    }
}
