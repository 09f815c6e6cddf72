/*
 * Vibration helpers that fetch the system Vibrator for each call: one for a single buzz, one for
 * an on/off pattern.
 */
package me.selvinix.timelogger.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

    public static void vibrator(Context context, long millis) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(millis);
    }

    public static void vibrator(Context context, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index 1 loops the pattern from its second element, while -1 plays it once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
