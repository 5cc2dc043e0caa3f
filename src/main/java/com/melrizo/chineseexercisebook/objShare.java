/*
 * Holds one share target as an icon, an ID string and a display name; there are no setters, so
 * every value is fixed at construction and a changed target needs a new object.
 */
package com.melrizo.chineseexercisebook;

import android.graphics.drawable.Drawable;

public class objShare {
    //Share objShare Model objShare
    //Icon drwICON
    private Drawable drwICON;
    //ID strID
    private String strID;
    //Name strName
    private String strName;

    public objShare(Drawable drwICON, String strID, String strName) {
        this.drwICON = drwICON;
        this.strID = strID;
        this.strName = strName;
    }

    public Drawable getDrwICON() {
        return drwICON;
    }

    public String getStrID() {
        return strID;
    }

    public String getStrName() {
        return strName;
    }
}
