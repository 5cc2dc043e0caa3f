/*
 * Holds three strings (an id, a layout and a text) that are set once by the constructor and
 * exposed only through getters.
 */
package com.melrizo.chineseexercisebook;

public class objDictionaryVocabularyContent {

    private String strID;
    private String strLayout;
    private String strText;

    public objDictionaryVocabularyContent(String vID, String vLayout, String vText) {

        strID = vID;
        strLayout = vLayout;
        strText = vText;

    }

    public String getStrID() {
        return strID;
    }

    public String getStrLayout() {
        return strLayout;
    }

    public String getStrText() {
        return strText;
    }

}
