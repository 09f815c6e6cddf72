package cn.itsite.adialog.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import cn.itsite.adialog.ADialogListener;
import cn.itsite.adialog.BaseViewHolder;

/**
 * Stand-in for the ADialog library's BaseDialog: an AppCompatDialog built with chained setters
 * that shows one layout full width at the given gravity with the given window animation, and lets
 * the convert listener fill the layout before the dialog shows.
 */
public class BaseDialog extends AppCompatDialog {
    private int layoutId;
    private int gravity = Gravity.CENTER;
    private int animStyle;
    private ADialogListener.OnDialogConvertListener convertListener;

    public BaseDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public BaseDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BaseDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public BaseDialog setConvertListener(ADialogListener.OnDialogConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    /**
     * Runs once, from the first show().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        Window window = getWindow();
        if (convertListener != null) {
            convertListener.convert(new BaseViewHolder(window.getDecorView()), this);
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(gravity);
        window.setWindowAnimations(animStyle);
    }
}
