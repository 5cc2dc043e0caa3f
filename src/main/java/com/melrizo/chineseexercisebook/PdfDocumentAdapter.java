/*
 * Hands an existing file to the Android print framework. onLayout describes it as a document with
 * an unknown page count, unless the job is cancelled. onWrite copies the file at the path given to
 * the constructor into the print destination in 16 KB chunks, then reports the write as finished,
 * cancelled or failed.
 */
package com.melrizo.chineseexercisebook;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PdfDocumentAdapter extends PrintDocumentAdapter{

    Context context;
    String pathName;

    public PdfDocumentAdapter(Context context, String pathName){
        this.context = context;
        this.pathName = pathName;
    }


    @Override
    public void onLayout(PrintAttributes oldAttr, PrintAttributes newAttr, CancellationSignal signal, LayoutResultCallback callback, Bundle extras) {
        if(signal.isCanceled()){
            callback.onLayoutCancelled();
        }else {
            PrintDocumentInfo.Builder build = new PrintDocumentInfo.Builder(" file name");
            build.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();
            // The second argument tells the framework the layout changed only when the new
            // attributes differ from the old ones.
            callback.onLayoutFinished(build.build(), !newAttr.equals(oldAttr));
        }
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal,WriteResultCallback callback) {
        InputStream in = null;
        OutputStream out = null;

        try {
            File file = new File(pathName);
            in = new FileInputStream(file);
            out = new FileOutputStream(destination.getFileDescriptor());
            byte[] buf = new byte[16384];
            int bytesRead;
            // The loop ends when read returns -1 at end of file, or when a cancel is seen after a
            // read; in that case the chunk just read is never written.
            while ((bytesRead = in.read(buf)) >= 0 && !signal.isCanceled()) {
                out.write(buf,0,bytesRead);
            }

            if(signal.isCanceled()){
                callback.onWriteCancelled();
            }else{
                // Reports all pages written, whatever ranges were asked for, because the whole
                // file is copied.
                callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
            }
        }catch(Exception e){
            // Any exception, such as a missing file at pathName, reports failure with its message.
            callback.onWriteFailed(e.getMessage());
        }finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }catch(IOException ignored){
            }
        }
    }
}
