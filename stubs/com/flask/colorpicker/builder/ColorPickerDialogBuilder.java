// Stand-in for QuadFlask ColorPicker's ColorPickerDialogBuilder: builds an AlertDialog holding a
// ColorPickerView with the initial colour (selected) followed by `density` evenly spaced hues. The
// positive button reports the selected colour.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.widget.FrameLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final Context context;
    private String title;
    private int initialColor = Color.WHITE;
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.FLOWER;
    private int density = 10;
    private OnColorSelectedListener onColorSelectedListener;
    private CharSequence positiveText;
    private ColorPickerClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        // The wheel type is stored, but build never reads it. The library draws a flower or circle
        // wheel according to this setting.
        wheelType = type;
        return this;
    }

    /** Number of hues offered besides the initial colour. */
    public ColorPickerDialogBuilder density(int density) {
        // In the library, density sets how many rings of colours the wheel has. Here it is the
        // number of hues placed after the initial colour, so 10 gives 11 squares.
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        int[] colors = new int[density + 1];
        colors[0] = initialColor;
        for (int i = 0; i < density; i++) {
            colors[i + 1] = Color.HSVToColor(new float[]{360f * i / density, 0.7f, 0.9f});
        }
        final ColorPickerView picker = new ColorPickerView(context);
        picker.setColors(colors, 0);
        picker.setOnColorSelectedListener(onColorSelectedListener);

        FrameLayout frame = new FrameLayout(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding, padding, 0);
        frame.addView(picker);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(frame);
        if (positiveListener != null) {
            // allColors here holds only the selected colour. The library passes the colours of all
            // its colour slots.
            builder.setPositiveButton(positiveText, (dialog, which) -> positiveListener.onClick(dialog,
                    picker.getSelectedColor(), new Integer[]{picker.getSelectedColor()}));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }
}
