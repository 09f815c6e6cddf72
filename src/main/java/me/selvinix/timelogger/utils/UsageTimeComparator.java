/*
 * Orders app usage entries by totalTimeInForeground in ascending order, so the least-used entries
 * come first.
 */
package me.selvinix.timelogger.utils;

import java.util.Comparator;

import me.selvinix.timelogger.bean.AppUsageBean;

public class UsageTimeComparator implements Comparator<AppUsageBean>
{
    @Override
    public int compare(AppUsageBean o1, AppUsageBean o2)
    {
        return Long.compare(o1.totalTimeInForeground, o2.totalTimeInForeground);
    }

}
