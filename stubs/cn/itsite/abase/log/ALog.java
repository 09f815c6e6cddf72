package cn.itsite.abase.log;

import android.util.Log;

/**
 * Stand-in for the ABase library's ALog: static logging calls passed on to android.util.Log.
 */
public class ALog {
    private static final String TAG = "ALog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
