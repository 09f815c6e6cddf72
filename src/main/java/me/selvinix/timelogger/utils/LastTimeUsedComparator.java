/*
 * Orders app usage entries by lastTimeStamp, newest first, for use with sorting calls.
 */
package me.selvinix.timelogger.utils;

import java.util.Comparator;

import me.selvinix.timelogger.bean.AppUsageBean;

public class LastTimeUsedComparator implements Comparator<AppUsageBean>
{
    @Override
    public int compare(AppUsageBean o1, AppUsageBean o2)
    {
        // Arguments are swapped, giving descending order: 200 sorts before 100.
        return Long.compare(o2.lastTimeStamp, o1.lastTimeStamp);
    }
}
