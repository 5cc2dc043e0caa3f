/*
 * Holds one vocabulary-list entry as plain values. The file name and display name are fixed at
 * construction, while a count and location kept as strings and a Parcelable position can be
 * replaced later. rcvDictionaryVocabularyListAdapter displays only the name; the other values are
 * carried along for callers.
 */
package com.melrizo.chineseexercisebook;

import android.os.Parcelable;

//objDictionaryVocabularyList 將objDictionaryVocabularyList的資料存在抓取下來的檔案裡面的資料
public class objDictionaryVocabularyList {
    //列表位置 prcPosition
    private Parcelable prcPosition;

    //檔案名稱 strFileName
    private String strFileName;
    //單字本名稱 strName
    private String strName;
    //數量 strCount
    private String strCount;
    //單字位置 strLocation
    private String strLocation;


    public objDictionaryVocabularyList(String strFileName, String strName, String strCount, String strLocation, Parcelable prcPosition) {
        this.strFileName = strFileName;
        this.strName = strName;
        this.strCount = strCount;
        this.strLocation = strLocation;
        this.prcPosition = prcPosition;
    }

    public String getStrFileName() {
        return strFileName;
    }

    public String getStrName() {
        return strName;
    }

    public String getStrCount() {
        return strCount;
    }

    /**
     * The count stays a String, so any arithmetic on it is up to the caller, for example parsing
     * "12" before adding one and storing "13" back.
     */
    public void setStrCount(String strCount) {
        this.strCount = strCount;
    }

    public String getStrLocation() {
        return strLocation;
    }

    public void setStrLocation(String strLocation) {
        this.strLocation = strLocation;
    }

    public Parcelable getPrcPosition() {
        return prcPosition;
    }

    public void setPrcPosition(Parcelable prcPosition) {
        this.prcPosition = prcPosition;
    }
}
