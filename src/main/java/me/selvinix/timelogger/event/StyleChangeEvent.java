/*
 * Event carrying one int style type, set in the constructor and only read afterwards.
 */
package me.selvinix.timelogger.event;

public class StyleChangeEvent {
    private int styleType;

    public StyleChangeEvent(int styleType) {
        this.styleType = styleType;
    }

    public int getStyleType() {
        return styleType;
    }
}
