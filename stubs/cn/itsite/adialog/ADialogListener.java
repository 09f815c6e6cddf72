package cn.itsite.adialog;

import android.app.Dialog;

/**
 * Stand-in for the ADialog library's ADialogListener: the callback that fills a BaseDialog's
 * views before it shows.
 */
public interface ADialogListener {

    interface OnDialogConvertListener {
        void convert(BaseViewHolder holder, Dialog dialog);
    }
}
