package com.melrizo.chineseexercisebook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class clsCompress {
    private clsCustomListener.OnProgressChangeListener lsnProgressChange;

    public void setOnProgressChangeListener(clsCustomListener.OnProgressChangeListener plsnProgressChange) {
        lsnProgressChange = plsnProgressChange;
    }

    /**
     * Extract a zip file, reporting the count of entries extracted so far
     *
     * @param pstrZipPath Zip file path
     * @param pstrDestDir Destination folder
     */
    public void unzip(String pstrZipPath, String pstrDestDir) throws IOException {
        fncUnzip(pstrZipPath, pstrDestDir, lsnProgressChange);
    }

    /**
     * Extract a zip file without progress
     *
     * @param pstrZipPath Zip file path
     * @param pstrDestDir Destination folder
     */
    public void unzipNoneProgress(String pstrZipPath, String pstrDestDir) throws IOException {
        fncUnzip(pstrZipPath, pstrDestDir, null);
    }

    //ZipFile reads the archive's central directory, so a file that is no zip throws instead of extracting nothing
    private void fncUnzip(String pstrZipPath, String pstrDestDir, clsCustomListener.OnProgressChangeListener plsnProgress) throws IOException {
        try (ZipFile zpfInput = new ZipFile(pstrZipPath)) {
            byte[] bytBuffer = new byte[8192];
            int intCount = 0;
            Enumeration<? extends ZipEntry> enmEntries = zpfInput.entries();
            while (enmEntries.hasMoreElements()) {
                ZipEntry zpeEntry = enmEntries.nextElement();
                File flOutput = new File(pstrDestDir, zpeEntry.getName());
                if (zpeEntry.isDirectory()) {
                    flOutput.mkdirs();
                } else {
                    flOutput.getParentFile().mkdirs();
                    try (InputStream insInput = zpfInput.getInputStream(zpeEntry);
                         OutputStream outOutput = new FileOutputStream(flOutput)) {
                        int intRead;
                        while ((intRead = insInput.read(bytBuffer)) != -1) outOutput.write(bytBuffer, 0, intRead);
                    }
                }
                intCount = intCount + 1;
                if (plsnProgress != null) plsnProgress.onProgressChanged(intCount);
            }
        }
    }
}
