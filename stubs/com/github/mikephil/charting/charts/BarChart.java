// Stand-in for MPAndroidChart's BarChart: one bar per entry, stacked entries drawn as segments in
// the set's colours (by stack position), values inside or above. A tap on a bar's column selects
// that entry (and the segment under the finger). Shadow and fit settings are only stored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    /** Bar width in x units. */
    private static final float BAR_WIDTH = 0.85f;

    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private boolean mHighlightFullBar;
    private boolean mFitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** When off, a tap on a stacked bar marks only the tapped segment. */
    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBar = enabled;
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    /**
     * Always pads by half an x unit. The library adds half a bar width of room only when fit-bars
     * is on, and otherwise clips the outer bars.
     */
    @Override
    protected float xSpace() {
        return 0.5f;
    }

    private static float[] segments(BarEntry e) {
        return e.getYVals() != null ? e.getYVals() : new float[]{e.getY()};
    }

    @Override
    protected void drawData(Canvas canvas) {
        boolean drawValues = mData.getEntryCount() < mMaxVisibleCount;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float[] vals = segments(e);
                // The bar width is fixed here, while the library reads it from BarData, where 0.85
                // is only the default.
                float left = px(e.getX() - BAR_WIDTH / 2f);
                float right = px(e.getX() + BAR_WIDTH / 2f);
                Highlight h = highlightFor(s, e.getX());
                float base = 0f;
                for (int k = 0; k < vals.length; k++) {
                    float top = py((base + vals[k]) * mPhaseY);
                    float bottom = py(base * mPhaseY);
                    base += vals[k];
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(e.getYVals() != null ? set.getColor(k) : set.getColor(i));
                    canvas.drawRect(left, top, right, bottom, mPaint);
                    if (h != null && (mHighlightFullBar || h.getStackIndex() < 0 || h.getStackIndex() == k)) {
                        // A fixed translucent black, ignoring any highlight colour or alpha set on
                        // the data set, which the library uses.
                        mPaint.setColor(0x78000000);
                        canvas.drawRect(left, top, right, bottom, mPaint);
                    }
                    if (drawValues && set.isDrawValuesEnabled()) {
                        mPaint.setColor(set.getValueTextColor());
                        mPaint.setTextSize(dp(set.getValueTextSize()));
                        mPaint.setTextAlign(Paint.Align.CENTER);
                        // Stacked values always go inside their segments.
                        float y = mDrawValueAboveBar && e.getYVals() == null ? top - dp(3f)
                                : (top + bottom) / 2f + mPaint.getTextSize() / 3f;
                        canvas.drawText(formatValue(set, vals[k], e, s), (left + right) / 2f, y, mPaint);
                    }
                }
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float vx = valueX(x);
        float vy = valueY(y);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (Math.abs(vx - e.getX()) > BAR_WIDTH / 2f) {
                    continue;
                }
                int stack = -1;
                if (e.getYVals() != null) {
                    // The segment under the finger; above the bar counts as its top segment.
                    float top = 0f;
                    for (stack = 0; stack < e.getYVals().length - 1; stack++) {
                        top += e.getYVals()[stack];
                        if (vy <= top) {
                            break;
                        }
                    }
                }
                return new Highlight(e.getX(), s, stack);
            }
        }
        return null;
    }
}
