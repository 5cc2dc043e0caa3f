package com.melrizo.chineseexercisebook;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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

    private void fncUnzip(String pstrZipPath, String pstrDestDir, clsCustomListener.OnProgressChangeListener plsnProgress) throws IOException {
        try (ZipInputStream zisInput = new ZipInputStream(new FileInputStream(pstrZipPath))) {
            byte[] bytBuffer = new byte[8192];
            int intCount = 0;
            ZipEntry zpeEntry;
            while ((zpeEntry = zisInput.getNextEntry()) != null) {
                File flOutput = new File(pstrDestDir, zpeEntry.getName());
                if (zpeEntry.isDirectory()) {
                    flOutput.mkdirs();
                } else {
                    flOutput.getParentFile().mkdirs();
                    try (OutputStream outOutput = new FileOutputStream(flOutput)) {
                        int intRead;
                        while ((intRead = zisInput.read(bytBuffer)) != -1) outOutput.write(bytBuffer, 0, intRead);
                    }
                }
                intCount = intCount + 1;
                if (plsnProgress != null) plsnProgress.onProgressChanged(intCount);
            }
        }
    }
}
