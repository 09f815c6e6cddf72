// Stand-in for MPAndroidChart's PieChart: slices in the data set's colours around an optional hole,
// entry labels and values on the slices, and the centre text. A tap on a slice selects its entry
// and moves the slice out. Rotation and drag settings are only stored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;

public class PieChart extends Chart<PieData> {
    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mUsePercentValues;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private final RectF mOval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** Outer radius (percent of the pie radius) of the see-through ring around the hole. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** Values are handed to the formatter as percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        mEntryLabelTextSize = sizeDp;
    }

    /** The pie's centre in pixels: the middle of the view less the extra offsets and legend. */
    public MPPointF getCenter() {
        float width = getWidth() - dp(mExtraLeft) - dp(mExtraRight);
        float height = getHeight() - legendHeight() - dp(mExtraTop) - dp(mExtraBottom);
        return new MPPointF(dp(mExtraLeft) + width / 2f, dp(mExtraTop) + height / 2f);
    }

    /** The pie's radius in pixels, leaving room for a selected slice to move out. */
    public float getRadius() {
        float width = getWidth() - dp(mExtraLeft) - dp(mExtraRight);
        float height = getHeight() - legendHeight() - dp(mExtraTop) - dp(mExtraBottom);
        float shift = mData != null ? dp(mData.getDataSet().getSelectionShift()) : 0f;
        return Math.min(width, height) / 2f - shift;
    }

    private float holeRadius(float radius) {
        return mDrawHole ? radius * mHoleRadius / 100f : 0f;
    }

    private static float total(IPieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        return total;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        IPieDataSet set = mData.getDataSet();
        MPPointF center = getCenter();
        float cx = center.getX();
        float cy = center.getY();
        float radius = getRadius();
        float hole = holeRadius(radius);
        float total = total(set);
        if (total <= 0f) {
            return;
        }

        // Slices as thick arcs from the hole to the rim, so the hole stays see-through.
        mPaint.setStyle(Paint.Style.STROKE);
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getValue() / total * 360f * mPhaseY;
            float outer = radius + (highlightFor(0, i) != null ? dp(set.getSelectionShift()) : 0f);
            float middle = (outer + hole) / 2f;
            mPaint.setColor(set.getColor(i));
            mPaint.setStrokeWidth(outer - hole);
            mOval.set(cx - middle, cy - middle, cx + middle, cy + middle);
            canvas.drawArc(mOval, angle, sweep, false, mPaint);
            angle += sweep;
        }
        if (mDrawHole && mTransparentCircleRadius > mHoleRadius) {
            float ring = radius * mTransparentCircleRadius / 100f;
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            mPaint.setStrokeWidth(ring - hole);
            canvas.drawCircle(cx, cy, (ring + hole) / 2f, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, hole, mPaint);
        }

        // Entry labels in the middle of each slice; values below them or just outside the rim.
        angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = entry.getValue() / total * 360f * mPhaseY;
            double middleAngle = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(middleAngle);
            float sin = (float) Math.sin(middleAngle);
            float middle = (radius + hole) / 2f;
            mPaint.setTextAlign(Paint.Align.CENTER);
            if (entry.getLabel() != null) {
                mPaint.setColor(mEntryLabelColor);
                mPaint.setTextSize(dp(mEntryLabelTextSize));
                canvas.drawText(entry.getLabel(), cx + middle * cos, cy + middle * sin, mPaint);
            }
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues ? entry.getValue() / total * 100f : entry.getValue();
                String text = formatValue(set, value, entry, 0);
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(dp(set.getValueTextSize()));
                if (set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
                    float r = radius + dp(4f);
                    mPaint.setTextAlign(cos >= 0f ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    canvas.drawText(text, cx + r * cos, cy + r * sin + mPaint.getTextSize() / 3f, mPaint);
                } else {
                    // Inside the slice the value goes below the entry label, whereas the library
                    // draws the value at this point and the label one line below it.
                    canvas.drawText(text, cx + middle * cos, cy + middle * sin + mPaint.getTextSize(), mPaint);
                }
            }
            angle += sweep;
        }

        if (mDrawCenterText && mCenterText != null) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(dp(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            // toString drops any spans and the text is drawn as a single line, whereas the library
            // lays the centre text out inside the hole with its line breaks and spans.
            canvas.drawText(mCenterText.toString(), cx, cy + mPaint.getTextSize() / 3f, mPaint);
        }
    }

    /** The slice under the point (x of the highlight is the slice index); none in the hole. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        IPieDataSet set = mData.getDataSet();
        MPPointF center = getCenter();
        float radius = getRadius();
        double distance = Math.hypot(x - center.getX(), y - center.getY());
        float total = total(set);
        // A tap in the hole selects nothing here, whereas the library checks only the outer radius
        // and so selects the slice at that angle.
        if (distance > radius || distance < holeRadius(radius) || total <= 0f) {
            return null;
        }
        // The angle is not divided by the animation phase, so during animateY a tap maps to the
        // slices' final sizes, not the ones drawn, whereas the library divides by the phase.
        float angle = (float) Math.toDegrees(Math.atan2(y - center.getY(), x - center.getX())) - mRotationAngle;
        angle = (angle % 360f + 360f) % 360f;
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            start += set.getEntryForIndex(i).getValue() / total * 360f;
            if (angle < start) {
                return new Highlight(i, 0, -1);
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        return mData.getDataSet().getEntryForIndex((int) h.getX());
    }
}
