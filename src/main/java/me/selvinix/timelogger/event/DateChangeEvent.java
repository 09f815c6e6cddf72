/*
 * Event carrying one date string, set in the constructor and only read afterwards.
 */
package me.selvinix.timelogger.event;

public class DateChangeEvent {
    private String dateStr;

    public String getDateStr() {
        return dateStr;
    }

    public DateChangeEvent(String dateStr) {
        this.dateStr = dateStr;
    }
}
