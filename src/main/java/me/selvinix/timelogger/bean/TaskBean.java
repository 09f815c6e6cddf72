/*
 * One to-do task with its times, list name, int completion flag and significance; Serializable
 * allows Java serialization.
 */
package me.selvinix.timelogger.bean;

import java.io.Serializable;

public class TaskBean implements Serializable {
    public int id;
    public long createTime;
    public long notifyTime;
    public long deadline;
    public String task;
    public String listName;
    public int isOver;

    /**
     * 重要程度
     */
    public int significance;


    /**
     * True only when isOver is 1; any other value counts as not finished.
     */
    public boolean isOver(){
        return isOver == 1;
    }
}
