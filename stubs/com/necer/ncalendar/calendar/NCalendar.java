// Stand-in for NCalendar's NCalendar: a header line with the selected date (yyyy-MM-dd, today at
// first) above the one child given in XML. A tap on the header opens a DatePickerDialog; a picked
// date becomes the selection and goes to the OnCalendarChangedListener.
package com.necer.ncalendar.calendar;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.ncalendar.listener.OnCalendarChangedListener;

import org.joda.time.LocalDate;

public class NCalendar extends LinearLayout {
    private final TextView mHeader;
    private LocalDate mDate = new LocalDate();
    private OnCalendarChangedListener mListener;

    public NCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new TextView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mHeader.setPadding(padding, padding, padding, padding);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mHeader.setText(mDate.toString());
        mHeader.setOnClickListener(v -> new DatePickerDialog(context,
                (picker, year, month, dayOfMonth) -> select(new LocalDate(year, month + 1, dayOfMonth)),
                mDate.getYear(), mDate.getMonthOfYear() - 1, mDate.getDayOfMonth()).show());
        // Added before the XML child, so the child comes below the header.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        mListener = listener;
    }

    private void select(LocalDate date) {
        mDate = date;
        mHeader.setText(date.toString());
        if (mListener != null) {
            mListener.onCalendarChanged(date);
        }
    }
}
