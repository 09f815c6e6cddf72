package cn.itsite.abase.utils;

/**
 * Stand-in for the ABase library's StringUtils: number parsing.
 */
public class StringUtils {

    /**
     * Returns the number in the text, or 0 when the text is not a whole number.
     */
    public static long toLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
