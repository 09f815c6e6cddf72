// Stand-in for MPAndroidChart's BarLineChartBase: the axes of bar and line charts. It draws the
// left/right value labels with grid lines and the x labels, then lets the subclass draw the data
// into the area between them. Zoom and grid-background settings are only stored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private static final float AXIS_TEXT_DP = 10f;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mPinchZoom;
    private boolean mDrawGridBackground;
    private boolean mScaleEnabled = true;
    private float mScaleMinimumX = 1f;
    private float mScaleMinimumY = 1f;

    /** The data area and the value ranges, set on each draw. */
    protected final RectF mContent = new RectF();
    protected float mMinX, mMaxX, mMinY, mMaxY;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    /** The axis the data is drawn against. */
    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /** Shows the left axis' scale on the right, with its own formatter. */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        mScaleMinimumX = scaleX;
        mScaleMinimumY = scaleY;
    }

    /** Room left and right of the outermost x values, in x units. */
    protected abstract float xSpace();

    protected abstract void drawData(Canvas canvas);

    protected float px(float x) {
        return mContent.left + (x - mMinX) / (mMaxX - mMinX) * mContent.width();
    }

    protected float py(float y) {
        return mContent.bottom - (y - mMinY) / (mMaxY - mMinY) * mContent.height();
    }

    protected float valueX(float px) {
        return mMinX + (px - mContent.left) / mContent.width() * (mMaxX - mMinX);
    }

    protected float valueY(float py) {
        return mMinY + (mContent.bottom - py) / mContent.height() * (mMaxY - mMinY);
    }

    private void computeRange() {
        // Both y bounds start from 0, so the automatic range always includes zero and gets no
        // extra room. The library's y axis spans the data's minimum and maximum plus a percentage
        // of space at each end.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = 0f;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            minX = 0f;
            maxX = 0f;
        }
        mMinX = minX - xSpace();
        mMaxX = maxX + xSpace();
        if (mMaxX == mMinX) {
            mMaxX += 1f;
        }
        mMinY = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : minY;
        mMaxY = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : maxY;
        if (mMaxY == mMinY) {
            mMaxY += 1f;
        }
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRange();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(dp(0.5f));
        mPaint.setTextSize(dp(AXIS_TEXT_DP));
        float textHeight = dp(AXIS_TEXT_DP);

        int count = Math.max(2, mAxisLeft.getLabelCount());
        float[] values = new float[count];
        String[] left = new String[count];
        String[] right = new String[count];
        float labelWidth = 0f;
        for (int i = 0; i < count; i++) {
            // Labels split the range evenly, so 0 to 7 with 6 labels gives 0, 1.4, 2.8 and so on.
            // The library rounds the step to a readable interval.
            values[i] = mMinY + i * (mMaxY - mMinY) / (count - 1);
            left[i] = formatAxisValue(mAxisLeft, values[i]);
            right[i] = formatAxisValue(mAxisRight, values[i]);
            labelWidth = Math.max(labelWidth, Math.max(mPaint.measureText(left[i]), mPaint.measureText(right[i])));
        }
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xLabelSpace = mXAxis.isEnabled() ? textHeight + dp(6f) : 0f;
        mContent.set(dp(mExtraLeft) + (mAxisLeft.isEnabled() ? labelWidth + dp(6f) : dp(8f)),
                dp(mExtraTop) + dp(8f) + (xBottom ? 0f : xLabelSpace),
                getWidth() - dp(mExtraRight) - (mAxisRight.isEnabled() ? labelWidth + dp(6f) : dp(8f)),
                getHeight() - legendHeight() - dp(mExtraBottom) - dp(8f) - (xBottom ? xLabelSpace : 0f));

        for (int i = 0; i < count; i++) {
            float y = py(values[i]);
            mPaint.setColor(0x33000000);
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            mPaint.setColor(0xff666666);
            if (mAxisLeft.isEnabled()) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(left[i], mContent.left - dp(3f), y + textHeight / 3f, mPaint);
            }
            if (mAxisRight.isEnabled()) {
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(right[i], mContent.right + dp(3f), y + textHeight / 3f, mPaint);
            }
        }
        canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);

        if (mXAxis.isEnabled() && mData.getDataSetCount() > 0) {
            // Labels at the first set's x values, skipping any that would overlap the previous one.
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(0);
            float baseline = xBottom ? mContent.bottom + dp(4f) + textHeight : mContent.top - dp(4f);
            float lastEnd = -Float.MAX_VALUE;
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < set.getEntryCount(); i++) {
                // X labels sit only at the first set's entry positions. The library places them at
                // a computed interval along the axis.
                float x = set.getEntryForIndex(i).getX();
                String label = formatAxisValue(mXAxis, x);
                float half = mPaint.measureText(label) / 2f;
                if (px(x) - half < lastEnd + dp(4f)) {
                    continue;
                }
                canvas.drawText(label, px(x), baseline, mPaint);
                lastEnd = px(x) + half;
            }
        }
        drawData(canvas);
    }
}
