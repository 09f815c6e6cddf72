/*
 * Marker event with no data, signalling that data was imported.
 */
package me.selvinix.timelogger.event;

public class DataImportEvent {
}
