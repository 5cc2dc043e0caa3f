/*
 * Holds one template choice: an integer ID, a preview drawable, an integer background value and a
 * selection flag. Only the flag has a setter, so a picker can mark or clear a template without
 * rebuilding it.
 */
package com.melrizo.chineseexercisebook;

import android.graphics.drawable.Drawable;

//objTemplatesList 將file的資料存在抓取下來的檔案裡面的資料
public class objTemplatesList {

    //Image intID
    private int intID;
    //Image drwImage
    private Drawable drwImage;
    //選擇資料 blnSelect
    private boolean blnSelect;
    //BackGround intBackGround
    private int intBackGround;

    public objTemplatesList(int intID, Drawable drwImage, boolean blnSelect, int intBackGround) {
        this.intID = intID;
        this.drwImage = drwImage;
        this.blnSelect = blnSelect;
        this.intBackGround = intBackGround;
    }

    public int getIntID() {
        return intID;
    }

    public Drawable getDrwImage() {
        return drwImage;
    }

    public boolean isBlnSelect() {
        return blnSelect;
    }

    /**
     * Nothing here clears the flag on other entries; keeping a single selection is up to the
     * caller.
     */
    public void setBlnSelect(boolean blnSelect) {
        this.blnSelect = blnSelect;
    }


    public int getIntBackGround() {
        return intBackGround;
    }
}
