// Stand-in for BoomMenu's BoomButtonBuilder: what one menu button shows (icon on a circle of the
// normal colour, text) and whom it tells when picked.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Color;

public abstract class BoomButtonBuilder<T extends BoomButtonBuilder<T>> {
    private int normalImageRes;
    private String normalText;
    private int normalTextRes;
    private int normalColor = Color.GRAY;
    private int pieceColor = Color.WHITE;
    private OnBMClickListener listener;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T normalImageRes(int res) {
        normalImageRes = res;
        return self();
    }

    public T normalText(String text) {
        normalText = text;
        return self();
    }

    public T normalTextRes(int res) {
        normalTextRes = res;
        return self();
    }

    public T normalColor(int color) {
        normalColor = color;
        return self();
    }

    /** Colour of this button's dot on the closed menu button. */
    public T pieceColor(int color) {
        pieceColor = color;
        return self();
    }

    public T listener(OnBMClickListener listener) {
        this.listener = listener;
        return self();
    }

    public int getNormalImageRes() {
        return normalImageRes;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getPieceColor() {
        return pieceColor;
    }

    public OnBMClickListener getListener() {
        return listener;
    }

    /** The text, from normalText or else normalTextRes. */
    public String getText(Context context) {
        if (normalText != null) {
            return normalText;
        }
        return normalTextRes != 0 ? context.getString(normalTextRes) : "";
    }
}
