package cn.itsite.abase.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the ABase library's ToastUtils: a short Toast.
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
