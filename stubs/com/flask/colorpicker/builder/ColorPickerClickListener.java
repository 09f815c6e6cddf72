// Stand-in for QuadFlask ColorPicker's ColorPickerClickListener: the picker dialog's confirm button.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
