/*
 * One plan as PlanDao stores it, with isOver kept as an int flag; Serializable allows Java
 * serialization of the whole object.
 */
package me.selvinix.timelogger.bean;

import java.io.Serializable;

public class PlanBean implements Serializable {
    public int id;
    public String name;
    public String desc;
    public String unit;
    public int color;

    public int isOver;
    public long createTime;
    public long finishTime;
    public double finishCount;

    public long needHour;
    public long endTime;
}
