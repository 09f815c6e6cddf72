/*
 * Formats a double without a trailing ".0" when it holds a whole number: 3.0 gives "3", 2.5 gives
 * "2.5".
 */
package me.selvinix.timelogger.utils;

public class CommonUtils {

    public static String formatDouble(double d) {
        int fi = (int) d;
        if (d == fi) {
            return fi + "";
        } else {
            return d + "";
        }
    }
}
