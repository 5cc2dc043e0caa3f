/*
 * Holds one file row: type path, file name, path, date-time text, keyword, icon and a color flag.
 * Only the file name and path have setters, so a rename or move can update an entry in place; the
 * rest, including the color flag, are fixed when the object is built.
 */
package com.melrizo.chineseexercisebook;

import android.graphics.drawable.Drawable;

//objFilesList 將file的資料存在抓取下來的檔案裡面的資料
public class objFilesList {

    /**
     * Passed as the last constructor argument, after the color flag, and never replaced.
     */
    private Drawable drwIcon;
    //檔案屬性 strTypePath
    private String strTypePath;
    //檔案名稱 strFileName
    private String strFileName;
    //檔案位置 strFilePath
    private String strFilePath;
    //時間日期 strDateTime
    private String strDateTime;
    //關鍵字 strKeyword
    private String strKeyword;
    //設定顏色 blnSetColor
    private boolean blnSetColor;

    public objFilesList(String strTypePath, String strFileName, String strFilePath, String strDateTime, String strKeyword, boolean blnSetColor, Drawable drwIcon) {
        this.strTypePath = strTypePath;
        this.strFileName = strFileName;
        this.strFilePath = strFilePath;
        this.strDateTime = strDateTime;
        this.strKeyword = strKeyword;
        this.blnSetColor = blnSetColor;
        this.drwIcon = drwIcon;
    }

    public String getStrTypePath() {
        return strTypePath;
    }

    public String getStrFileName() {
        return strFileName;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    public String getStrFilePath() {
        return strFilePath;
    }

    public void setStrFilePath(String strFilePath) {
        this.strFilePath = strFilePath;
    }

    public String getStrDateTime() {
        return strDateTime;
    }

    public String getStrKeyword() {
        return strKeyword;
    }

    /**
     * Read-only, so changing the color choice needs a new objFilesList.
     */
    public boolean isBlnSetColor() {
        return blnSetColor;
    }

    public Drawable getDrwIcon() {
        return drwIcon;
    }
}
