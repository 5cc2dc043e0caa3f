/*
 * Holds one category for display: its id, colour, name, a type path and a checked flag. Every
 * field except the type path can be changed after construction.
 */
package com.melrizo.chineseexercisebook;

public class objClassification {

    private int intID;
    private int intColor;
    private String strName;
    private String strTypePath;
    private boolean blnChecked;

    /**
     * Arguments come in the order id, colour, type path, name, checked, which differs from the
     * field order above.
     */
    public objClassification(int intID, int intColor, String strTypePath, String strName,
                             boolean blnChecked) {
        this.intID = intID;
        this.intColor = intColor;
        this.strTypePath = strTypePath;
        this.strName = strName;
        this.blnChecked = blnChecked;
    }

    public String getStrTypePath() {
        return strTypePath;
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

    public boolean isBlnChecked() {
        return blnChecked;
    }

    public void setBlnChecked(boolean blnChecked) {
        this.blnChecked = blnChecked;
    }
}
