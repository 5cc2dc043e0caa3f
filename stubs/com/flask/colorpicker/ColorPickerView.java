// Stand-in for com.flask.colorpicker.ColorPickerView (not served).
// The app only names its wheel type, ColorPickerView.WHEEL_TYPE.FLOWER; the stand-in's dialog shows swatches instead.
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER
    }
}
