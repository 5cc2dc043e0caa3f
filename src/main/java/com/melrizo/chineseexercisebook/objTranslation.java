/*
 * Pairs a source text with its translation; the text is fixed at construction, while the
 * translation can be filled in or replaced afterwards.
 */
package com.melrizo.chineseexercisebook;

public class objTranslation {
    //文字 strText
    private String strText;
    //翻譯 strTranslation
    private String strTranslation;

    public objTranslation(String strText, String strTranslation) {
        this.strText = strText;
        this.strTranslation = strTranslation;
    }

    public String getStrText() {
        return strText;
    }

    public String getStrTranslation() {
        return strTranslation;
    }

    public void setStrTranslation(String strTranslation) {
        this.strTranslation = strTranslation;
    }
}
