// Stand-in for QuadFlask ColorPicker's OnColorSelectedListener: told each colour the user picks.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
