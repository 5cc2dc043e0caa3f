// Stand-in for com.flask.colorpicker.OnColorSelectedListener (not served).
// Called by the stand-in dialog each time a swatch is chosen.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int pintSelectedColor);
}
