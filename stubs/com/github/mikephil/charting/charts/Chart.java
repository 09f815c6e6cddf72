// Stand-in for MPAndroidChart's Chart base view: keeps the data, the shared settings and the
// selection, draws the legend row, and reports taps to the OnChartValueSelectedListener.
// Subclasses draw the data and find the entry under a tap.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    private static final float LEGEND_TEXT_DP = 10f;

    protected T mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mListener;
    protected Highlight[] mIndicesToHighlight;
    private boolean mHighlightPerTapEnabled = true;
    /** Animation progress 0..1 applied to the drawn values. */
    protected float mPhaseY = 1f;
    protected float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    private float mDragDecelerationFrictionCoef = 0.9f;
    protected int mMaxVisibleCount = 100;
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mDefaultFormat = new DecimalFormat("###,###,##0.0");
    private final GestureDetector mGestureDetector;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * Only redraws in this stub, whereas the library's version recomputes the data's ranges, the
     * axes, the legend and the offsets before the next draw.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /** Marks the given entries as selected; null clears the selection. Calls no listener. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    /** Extra space (dp) around the drawing. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
    }

    /**
     * Stored without the clamp the library applies (below 0 becomes 0, 1 or more becomes 0.999),
     * and never read, since this stub has no dragging.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    /** Value texts are drawn only while the data has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /** Grows the values from zero over durationMillis (ease-in-out quad, the only option). */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(t -> t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t));
        animator.addUpdateListener(a -> {
            mPhaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || !mHighlightPerTapEnabled) {
            return super.onTouchEvent(event);
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Tapping the entry that is already selected selects it again and calls onValueSelected once
     * more, whereas the library clears the selection and calls onNothingSelected.
     */
    private void onTap(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        if (h == null) {
            mIndicesToHighlight = null;
            if (mListener != null) {
                mListener.onNothingSelected();
            }
        } else {
            mIndicesToHighlight = new Highlight[]{h};
            if (mListener != null) {
                mListener.onValueSelected(getEntryForHighlight(h), h);
            }
        }
        invalidate();
    }

    /** The entry under the point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** The first entry of the highlighted set whose x is the highlight's x. */
    protected Entry getEntryForHighlight(Highlight h) {
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    /** The current highlight of that set at that x, or null. */
    protected Highlight highlightFor(int dataSetIndex, float x) {
        if (mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                if (h.getDataSetIndex() == dataSetIndex && h.getX() == x) {
                    return h;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data nothing is drawn, unlike the library, which shows its no-data text in the
        // middle of the view.
        if (mData == null) {
            return;
        }
        drawChart(canvas);
        drawLegend(canvas);
    }

    protected abstract void drawChart(Canvas canvas);

    /** Height of the legend rows at the bottom, 0 when there is nothing to show. */
    protected float legendHeight() {
        return hasLegendItems() ? layoutLegend(null, 0f) : 0f;
    }

    private boolean hasLegendItems() {
        if (mData == null || !mLegend.isEnabled()) {
            return false;
        }
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private void drawLegend(Canvas canvas) {
        if (hasLegendItems()) {
            layoutLegend(canvas, getHeight() - legendHeight());
        }
    }

    /**
     * A colour square and the label of every labelled set, in rows that wrap at the view's width.
     * Draws only when canvas is not null; returns the height used.
     */
    private float layoutLegend(Canvas canvas, float top) {
        mLegendPaint.setTextSize(dp(LEGEND_TEXT_DP));
        float x = dp(8f);
        float baseline = top + dp(4f + LEGEND_TEXT_DP);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            String label = set.getLabel();
            if (label == null || label.isEmpty()) {
                continue;
            }
            float width = dp(12f) + mLegendPaint.measureText(label) + dp(8f);
            if (x + width > getWidth() && x > dp(8f)) {
                x = dp(8f);
                baseline += dp(LEGEND_TEXT_DP + 6f);
            }
            if (canvas != null) {
                mLegendPaint.setColor(set.getColor(0));
                canvas.drawRect(x, baseline - dp(8f), x + dp(8f), baseline, mLegendPaint);
                mLegendPaint.setColor(0xff444444);
                canvas.drawText(label, x + dp(12f), baseline, mLegendPaint);
            }
            x += width;
        }
        return baseline + dp(4f) - top;
    }

    protected String formatValue(IDataSet<? extends Entry> set, float value, Entry entry, int dataSetIndex) {
        // Without a set formatter this always prints one decimal, while the library's default
        // formatter takes its number of decimals from the data's range.
        if (set.getValueFormatter() == null) {
            return mDefaultFormat.format(value);
        }
        return set.getValueFormatter().getFormattedValue(value, entry, dataSetIndex, mViewPortHandler);
    }

    protected String formatAxisValue(AxisBase axis, float value) {
        if (axis.getValueFormatter() == null) {
            return mDefaultFormat.format(value);
        }
        return axis.getValueFormatter().getFormattedValue(value, axis);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
