// Stand-in for QuadFlask ColorPicker's ColorPickerView: a grid of colour squares, the selected one
// outlined. A tap selects a square and tells the OnColorSelectedListener. The wheel types are
// accepted but the palette is always a grid.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private int[] mColors = {Color.WHITE};
    private int mSelected;
    private OnColorSelectedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setColors(int[] colors, int selected) {
        mColors = colors;
        mSelected = selected;
        requestLayout();
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        mListener = listener;
    }

    public int getSelectedColor() {
        return mColors[mSelected];
    }

    private int columns() {
        return (int) Math.ceil(Math.sqrt(mColors.length));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rows = (mColors.length + columns() - 1) / columns();
        setMeasuredDimension(width, rows * width / columns());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / columns();
        float inset = 4 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < mColors.length; i++) {
            float left = i % columns() * cell + inset;
            float top = i / columns() * cell + inset;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mColors[i]);
            canvas.drawRect(left, top, left + cell - 2 * inset, top + cell - 2 * inset, mPaint);
            if (i == mSelected) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(inset);
                mPaint.setColor(Color.BLACK);
                canvas.drawRect(left, top, left + cell - 2 * inset, top + cell - 2 * inset, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Selects a colour only when the finger lifts. The library's wheel instead follows the
        // finger while it moves.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = (float) getWidth() / columns();
            int index = (int) (event.getY() / cell) * columns() + (int) (event.getX() / cell);
            if (index >= 0 && index < mColors.length) {
                mSelected = index;
                invalidate();
                if (mListener != null) {
                    mListener.onColorSelected(mColors[index]);
                }
            }
        }
        return true;
    }
}
