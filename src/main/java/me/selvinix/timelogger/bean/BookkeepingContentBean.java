/*
 * One bookkeeping row: id, creation time, note text, amount and type, mirroring the Bookkeeping
 * table.
 */
package me.selvinix.timelogger.bean;

public class BookkeepingContentBean {
    public int id;
    public long createTime;
    public String content;
    public float money;
    public int type;
}
