/*
 * Holds one row of a batch file list: type path, file name, path, date-time text and keyword as
 * strings, plus an icon and a selection flag. Name, path, date-time, keyword and the flag can be
 * changed after construction, while the type path and icon are fixed. Unlike objFilesList, the
 * selection flag here has a setter, so a batch screen can toggle rows in place.
 */
package com.melrizo.chineseexercisebook;

import android.graphics.drawable.Drawable;

public class objFilesBatchList {

    /**
     * The icon is the last constructor argument and has no setter.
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
    //選擇資料 blnSelect
    private boolean blnSelect;

    public objFilesBatchList(String strTypePath, String strFileName, String strFilePath, String strDateTime, String strKeyword, boolean blnSelect, Drawable drwIcon) {
        this.strTypePath = strTypePath;
        this.strFileName = strFileName;
        this.strFilePath = strFilePath;
        this.strDateTime = strDateTime;
        this.strKeyword = strKeyword;
        this.blnSelect = blnSelect;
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

    public void setStrDateTime(String strDateTime) {
        this.strDateTime = strDateTime;
    }

    public String getStrKeyword() {
        return strKeyword;
    }

    public void setStrKeyword(String strKeyword) {
        this.strKeyword = strKeyword;
    }

    public boolean isBlnSelect() {
        return blnSelect;
    }

    /**
     * This only changes the object; any list showing it must be redrawn separately.
     */
    public void setBlnSelect(boolean blnSelect) {
        this.blnSelect = blnSelect;
    }

    public Drawable getDrwIcon() {
        return drwIcon;
    }
}
