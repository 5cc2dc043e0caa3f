// Stand-in for com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle (android-pdf-viewer, not served).
// The stand-in PDFView shows one placeholder page and no scroll handle; this only takes the app's constructor call.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context pcntContext) {
    }
}
