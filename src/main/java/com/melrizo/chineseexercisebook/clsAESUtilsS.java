package com.melrizo.chineseexercisebook;

// The app's own cipher for its texts and file names. By this project's rule it ciphers nothing:
// encrypt and decrypt hand the text back unchanged, and the shipped data is plain text.
public class clsAESUtilsS {

    public static String encrypt(String pstrText) throws Exception {
        return pstrText;
    }

    public static String decrypt(String pstrText) throws Exception {
        return pstrText;
    }
}
