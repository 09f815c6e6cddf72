package cn.itsite.abase.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the ABase library's DateUtils: time constants, day keys, day bounds and duration
 * text, on java.util.Calendar in the default time zone (ASCII digits, so day keys stay stable).
 * <p>
 * A day key is "y-M-d" without zero padding (e.g. "2026-1-5"), the same form the calendar picker
 * and the birthday setting build, so stored days match picked days.
 */
public class DateUtils {
    public static final long ONE_SECOND = 1000L;
    public static final long ONE_MINUTE = 60 * ONE_SECOND;
    public static final long ONE_HOUR = 60 * ONE_MINUTE;
    public static final long ONE_DAY = 24 * ONE_HOUR;

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(millis);
    }

    /**
     * The day key of the time, e.g. "2026-1-5".
     */
    public static String formatYYYYMMDD(long millis) {
        return format("yyyy-M-d", millis);
    }

    public static String formatHHMM(long millis) {
        return format("HH:mm", millis);
    }

    public static String formatHHMMSS(long millis) {
        return format("HH:mm:ss", millis);
    }

    public static String formatYYYYMMDDHHMMSS(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /**
     * Parses "<day key> HH:mm:ss"; returns 0 when the text does not match.
     */
    public static long formatTime2Long(String text) {
        return formatTime2Long("yyyy-MM-dd HH:mm:ss", text);
    }

    /**
     * Parses the text with the pattern ("yyyy-MM-dd" also reads unpadded day keys); returns 0 when
     * the text does not match.
     */
    public static long formatTime2Long(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * A duration as text, largest unit first, zero units left out: "1小时5分钟", "2天3小时",
     * "45秒"; no time at all is "0秒".
     */
    public static String formatTime(long duration) {
        long day = duration / ONE_DAY;
        long hour = duration % ONE_DAY / ONE_HOUR;
        long minute = duration % ONE_HOUR / ONE_MINUTE;
        long second = duration % ONE_MINUTE / ONE_SECOND;
        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append("天");
        }
        if (hour > 0) {
            sb.append(hour).append("小时");
        }
        if (minute > 0) {
            sb.append(minute).append("分钟");
        }
        if (second > 0 || sb.length() == 0) {
            sb.append(second).append("秒");
        }
        return sb.toString();
    }

    /**
     * formatTime(duration) followed by suffix, with the style resource applied to each number of
     * the duration.
     */
    public static SpannableString formatTimeStyle(Context context, long duration, int styleRes, String suffix) {
        String time = formatTime(duration);
        SpannableString span = new SpannableString(time + suffix);
        int i = 0;
        while (i < time.length()) {
            if (Character.isDigit(time.charAt(i))) {
                int start = i;
                while (i < time.length() && Character.isDigit(time.charAt(i))) {
                    i++;
                }
                span.setSpan(new TextAppearanceSpan(context, styleRes), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                i++;
            }
        }
        return span;
    }

    /**
     * A duration in its largest unit only, for chart axis labels: "2.5小时", "30分钟", "0秒".
     */
    public static String formatMaxUnit(long duration) {
        if (duration >= ONE_HOUR) {
            return new DecimalFormat("#.#").format((double) duration / ONE_HOUR) + "小时";
        } else if (duration >= ONE_MINUTE) {
            return duration / ONE_MINUTE + "分钟";
        } else {
            return duration / ONE_SECOND + "秒";
        }
    }

    /**
     * A deadline as a short date: "今天 18:00", "明天 18:00", "昨天 18:00", "3月5日 18:00" within
     * this year, "2025年3月5日 18:00" otherwise.
     */
    public static String getTeambitionDateFormat(long millis) {
        long dayStart = getMinFromSomeDay(millis);
        long todayStart = getTodayMinTimeMillis();
        if (dayStart == todayStart) {
            return "今天 " + formatHHMM(millis);
        }
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(todayStart);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        if (dayStart == tomorrow.getTimeInMillis()) {
            return "明天 " + formatHHMM(millis);
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(todayStart);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (dayStart == yesterday.getTimeInMillis()) {
            return "昨天 " + formatHHMM(millis);
        }
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(millis);
        if (calendar.get(Calendar.YEAR) == thisYear) {
            return format("M月d日 HH:mm", millis);
        }
        return format("yyyy年M月d日 HH:mm", millis);
    }

    public static boolean isToday(long millis) {
        return getMinFromSomeDay(millis) == getTodayMinTimeMillis();
    }

    /**
     * month is 0-based, as Calendar.MONTH.
     */
    public static boolean isThisMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month;
    }

    /**
     * 00:00:00.000 of the day holding the time.
     */
    public static long getMinFromSomeDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 23:59:59.999 of the day holding the time, still inside that day.
     */
    public static long getMaxFromSomeDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getMinFromSomeDay(millis));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static long getTodayMinTimeMillis() {
        return getMinFromSomeDay(System.currentTimeMillis());
    }

    public static long getTodayMaxTimeMillis() {
        return getMaxFromSomeDay(System.currentTimeMillis());
    }

    /**
     * 23:59:59.999 of yesterday, one millisecond before today starts.
     */
    public static long getYesterdayMaxTimeMillis() {
        return getTodayMinTimeMillis() - 1;
    }

    /**
     * The start (00:00) of every day of the month; month is 1-based.
     */
    public static List<Long> getMonthAllDay2Millis(int year, int month) {
        List<Long> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < count; i++) {
            days.add(calendar.getTimeInMillis());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * The day key of every day of the month; month is 1-based.
     */
    public static List<String> getMonthAllDays(int year, int month) {
        List<String> days = new ArrayList<>();
        for (long millis : getMonthAllDay2Millis(year, month)) {
            days.add(formatYYYYMMDD(millis));
        }
        return days;
    }

    /**
     * This year and month (1-based) as "y-M", e.g. "2026-1".
     */
    public static String getTodayYearAndMonth() {
        return format("yyyy-M", System.currentTimeMillis());
    }
}
