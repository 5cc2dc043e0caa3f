package com.melrizo.chineseexercisebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

// The app's own cipher for its image files. By this project's rule it ciphers nothing: the stream
// is decoded as an ordinary image and handed back unchanged (null where it can't be decoded).
public class clsAESUtilsF {

    public static Bitmap descryptImageFile(InputStream pisImageFile) {
        return BitmapFactory.decodeStream(pisImageFile);
    }
}
