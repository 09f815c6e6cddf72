// Stand-in for NCalendar's OnCalendarChangedListener: told the date the user picked.
package com.necer.ncalendar.listener;

import org.joda.time.LocalDate;

public interface OnCalendarChangedListener {
    void onCalendarChanged(LocalDate date);
}
