// Stand-in for com.flask.colorpicker.builder.ColorPickerClickListener (not served).
// The positive button of the stand-in dialog calls it with the chosen colour and the colours shown.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface pdilDialogInterface, int pintSelectedColor, Integer[] parrAllColors);
}
