/*
 * Holds one item for a phonetic/PinYin selector: phrase, text and data strings, the phonetic and
 * PinYin readings, a checked value, a mode, a position and a last-item flag. Only the two readings
 * and the checked value have setters, so a selector can update a choice in place while the text,
 * mode, position and last flag stay as built.
 */
package com.melrizo.chineseexercisebook;

public class objSelectorPhoneticPinYin {
    //文字 strFrase
    private String strFrase;
    //文字 strText
    private String strText;
    //資料 strData
    private String strData;
    //註音文字 strPhonetic
    private String strPhonetic;
    //PinYin 文字 strPinYin
    private String strPinYin;
    //選擇資料 intChecked
    private int intChecked;
    //模式設定 intMode
    private int intMode;
    //位置 intPosition
    private int intPosition;
    //是否為最後一個位置 blnLast
    private boolean blnLast;

    /**
     * All nine values are positional; the three ints follow the five strings, so swapping
     * intChecked, intMode or intPosition still compiles.
     */
    public objSelectorPhoneticPinYin(String strFrase, String strText, String strData, String strPhonetic, String strPinYin, int intChecked, int intMode, int intPosition, boolean blnLast) {
        this.strFrase = strFrase;
        this.strText = strText;
        this.strData = strData;
        this.strPhonetic = strPhonetic;
        this.strPinYin = strPinYin;
        this.intChecked = intChecked;
        this.intMode = intMode;
        this.intPosition = intPosition;
        this.blnLast = blnLast;
    }

    public String getStrFrase() {
        return strFrase;
    }

    public String getStrText() {
        return strText;
    }

    public String getStrData() {
        return strData;
    }

    public String getStrPhonetic() {
        return strPhonetic;
    }

    public String getStrPinYin() {
        return strPinYin;
    }

    public int getIntChecked() {
        return intChecked;
    }

    public int getIntMode() {
        return intMode;
    }

    public void setStrPhonetic(String strPhonetic) {
        this.strPhonetic = strPhonetic;
    }

    public void setStrPinYin(String strPinYin) {
        this.strPinYin = strPinYin;
    }

    public void setIntChecked(int intChecked) {
        this.intChecked = intChecked;
    }

    public int getIntPosition() {
        return intPosition;
    }

    public boolean isBlnLast() {
        return blnLast;
    }

}
