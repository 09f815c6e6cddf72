/*
 * Holds a single public static string field, initialized empty.
 */
package me.selvinix.timelogger.manager;

public class UpdateLogManager {

    public static String version_100 = "";

}
