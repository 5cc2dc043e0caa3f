/*
 * Declares two one-method callback interfaces, one reporting a changed int value and the other a
 * changed String value.
 */
package com.melrizo.chineseexercisebook;

public class clsCustomListener {
    public interface OnProgressChangeListener {
        void onProgressChanged(int value);
    }

    public interface OnStringChangeListener {
        void onStringChanged(String value);
    }
}
