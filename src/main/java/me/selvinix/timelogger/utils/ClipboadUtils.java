/*
 * Copies text to and reads text from the system clipboard through the application context, so
 * neither method needs a caller's Context.
 */
package me.selvinix.timelogger.utils;

import android.content.ClipboardManager;
import android.content.Context;

import cn.itsite.abase.utils.ToastUtils;

import me.selvinix.timelogger.BaseApplication;

public class ClipboadUtils {
    private static final String TAG = ClipboadUtils.class.getSimpleName();

    public static void setText2Clipboard(String text) {
        ClipboardManager cm = (ClipboardManager) BaseApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The confirmation toast is shown on every call, even for empty text.
        cm.setText(text);
        ToastUtils.showToast(BaseApplication.getContext(), "已复制到剪贴板");
    }

    public static String getText2Clipboard() {
        ClipboardManager cm = (ClipboardManager) BaseApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // an empty clipboard yields null
        CharSequence text = cm.getText();
        // Callers always get a non-null string, which DataBackupUtils.importing then hands
        // straight to decryption.
        return text == null ? "" : text.toString();
    }
}
