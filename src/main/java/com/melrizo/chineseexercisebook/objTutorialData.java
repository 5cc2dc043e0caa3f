/*
 * Holds one tutorial page for pgaTutorialAdapter: the mode picks the layout in its switch, and the
 * title, description and image resource are shown only by the default image layout, so modes 1 to
 * 4 ignore them.
 */
package com.melrizo.chineseexercisebook;

public class objTutorialData {

    //模式設定 intMode
    //1 -> AppIntro
    //2 -> ExercisePage
    //3 -> Icon
    //4 -> SCoin
    //其他 -> Image
    int intMode;
    //標題 strTitle
    String strTitle;
    //敘述 strDescription
    String strDescription;
    //圖片 intImage
    int intImage;

    public objTutorialData(int intMode, String strTitle, String strDescription, int intImage) {
        this.intMode = intMode;
        this.strTitle = strTitle;
        this.strDescription = strDescription;
        this.intImage = intImage;
    }

    public int getIntMode() {
        return intMode;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public int getIntImage() {
        return intImage;
    }
}
