// Stand-in for BoomMenu's BoomMenuButton: a round button in the normal colour (highlighted colour
// while pressed) showing one dot per piece. A tap opens a list of the added buttons (icon and
// text); picking one calls that builder's OnBMClickListener with its index.
package com.nightonke.boommenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends View {
    private final List<BoomButtonBuilder<?>> mBuilders = new ArrayList<>();
    /**
     * This stub fixes the piece layout at DOT_9_1 and has no setter, whereas BoomMenu lets the
     * piece place enum be chosen.
     */
    private final PiecePlaceEnum mPiecePlaceEnum = PiecePlaceEnum.DOT_9_1;
    private int mNormalColor = Color.rgb(255, 64, 129);
    private int mHighlightedColor = Color.rgb(200, 40, 100);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoomMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public PiecePlaceEnum getPiecePlaceEnum() {
        return mPiecePlaceEnum;
    }

    public void addBuilder(BoomButtonBuilder<?> builder) {
        mBuilders.add(builder);
        invalidate();
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    public void setHighlightedColor(int color) {
        mHighlightedColor = color;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        mPaint.setColor(isPressed() ? mHighlightedColor : mNormalColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        // Pieces in rows of three.
        for (int i = 0; i < mPiecePlaceEnum.pieceNumber(); i++) {
            mPaint.setColor(i < mBuilders.size() ? mBuilders.get(i).getPieceColor() : Color.WHITE);
            canvas.drawCircle(cx + (i % 3 - 1) * radius / 3f, cy + (i / 3 - 1) * radius / 3f, radius / 10f, mPaint);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        final int size = (int) (40 * getResources().getDisplayMetrics().density);
        ArrayAdapter<BoomButtonBuilder<?>> adapter = new ArrayAdapter<BoomButtonBuilder<?>>(getContext(),
                android.R.layout.select_dialog_item, android.R.id.text1, mBuilders) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                BoomButtonBuilder<?> builder = getItem(position);
                view.setText(builder.getText(getContext()));
                view.setCompoundDrawables(icon(builder, size), null, null, null);
                view.setCompoundDrawablePadding(size / 3);
                return view;
            }
        };
        // This stub shows a plain dialog list of the builders, unlike BoomMenu, which animates its
        // buttons out of the menu button.
        new AlertDialog.Builder(getContext())
                .setAdapter(adapter, (dialog, which) -> {
                    OnBMClickListener listener = mBuilders.get(which).getListener();
                    if (listener != null) {
                        listener.onBoomButtonClick(which);
                    }
                })
                .show();
        return true;
    }

    /** The button's image on a circle of its normal colour. */
    private Drawable icon(BoomButtonBuilder<?> builder, int size) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(builder.getNormalColor());
        Drawable icon = circle;
        if (builder.getNormalImageRes() != 0) {
            LayerDrawable layers = new LayerDrawable(new Drawable[]{circle,
                    ContextCompat.getDrawable(getContext(), builder.getNormalImageRes())});
            layers.setLayerInset(1, size / 5, size / 5, size / 5, size / 5);
            icon = layers;
        }
        icon.setBounds(0, 0, size, size);
        return icon;
    }
}
