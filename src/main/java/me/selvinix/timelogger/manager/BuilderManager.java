/*
 * Supplies preconfigured BoomMenu button builders with white pieces. One takes its image, label
 * and color from a TypeBean; the other is a fixed ham button built from drawable and string
 * resources. Both builder methods are static, so callers can use them without the singleton
 * instance.
 */
package me.selvinix.timelogger.manager;

import android.graphics.Color;

import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.TypeBean;

public class BuilderManager {

    private static BuilderManager ourInstance = new BuilderManager();
    private static int imageResourceIndex = 0;

    public static BuilderManager getInstance() {
        return ourInstance;
    }

    private BuilderManager() {

    }


    public static TextOutsideCircleButton.Builder getTextOutsideBuilder(TypeBean typeBean) {

        // Each call returns a fresh builder, so a caller can keep customizing it without affecting
        // other buttons.
        return new TextOutsideCircleButton.Builder()
                .normalImageRes(typeBean.imageResources)
                .normalText(typeBean.name)
                .normalColor(typeBean.color)
                .pieceColor(Color.WHITE);
    }

    public static HamButton.Builder getHamButtonBuilderWithDifferentPieceColor() {
        return new HamButton.Builder()
                .normalImageRes(R.drawable.ic_9_pig)
                .normalTextRes(R.string.text_ham_button_text_normal)
                .subNormalTextRes(R.string.text_ham_button_sub_text_normal)
                .pieceColor(Color.WHITE);
    }
}
