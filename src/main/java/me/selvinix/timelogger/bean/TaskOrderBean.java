/*
 * Holds an order string for a given day, with a row id.
 */
package me.selvinix.timelogger.bean;

public class TaskOrderBean {
    public int id;
    public String day;
    public String order;
}
