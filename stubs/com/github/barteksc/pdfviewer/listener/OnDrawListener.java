// Stand-in for com.github.barteksc.pdfviewer.listener.OnDrawListener (android-pdf-viewer, not served).
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
