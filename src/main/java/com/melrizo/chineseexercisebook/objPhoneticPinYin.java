/*
 * Pairs a phonetic string with its PinYin string; both are given together to the constructor, but
 * either can be replaced alone, so nothing keeps the two in step after a setter call.
 */
package com.melrizo.chineseexercisebook;

public class objPhoneticPinYin {
    //注音 strPhonetic
    private String strPhonetic;
    //PinYin strPinYin
    private String strPinYin;


    public objPhoneticPinYin(String strPhonetic, String strPinYin) {
        this.strPhonetic = strPhonetic;
        this.strPinYin = strPinYin;
    }

    public String getStrPhonetic() {
        return strPhonetic;
    }

    public String getStrPinYin() {
        return strPinYin;
    }

    public void setStrPhonetic(String strPhonetic) {
        this.strPhonetic = strPhonetic;
    }

    public void setStrPinYin(String strPinYin) {
        this.strPinYin = strPinYin;
    }
}
