/*
 * Holds one folder category as an integer ID, an integer color and a name, each reassignable
 * through a setter; no checks are made, so any int, including zero or a negative value, is
 * accepted.
 */
package com.melrizo.chineseexercisebook;

public class objFolderClassification {
    //資料夾類別編號 intID
    private int intID;
    //資料夾類別顏色 intColor
    private int intColor;
    //資料夾類別名稱 strName
    private String strName;

    public objFolderClassification(int intID, int intColor, String strName) {
        this.intID = intID;
        this.intColor = intColor;
        this.strName = strName;
    }

    public int getIntID() {
        return intID;
    }

    public void setIntID(int intID) {
        this.intID = intID;
    }

    public int getIntColor() {
        return intColor;
    }

    public void setIntColor(int intColor) {
        this.intColor = intColor;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }
}
