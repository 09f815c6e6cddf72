/*
 * A multi-item list row that is either a title, optionally with a date, or a content text; the
 * constructor chosen sets type, which getItemType reports.
 */
package me.selvinix.timelogger.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ContentBean implements MultiItemEntity {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;
    public int type;
    public String title;
    public String date;
    public String content;

    public ContentBean(String title, String date) {
        this.type = TYPE_TITLE;
        this.title = title;
        this.date = date;
    }

    public ContentBean(String title) {
        this.type = TYPE_TITLE;
        this.title = title;
    }

    /**
     * The int argument is not stored; it only separates this overload from the title-only
     * constructor, and type is always TYPE_CONTENT.
     */
    public ContentBean(String content, int type) {
        this.content = content;
        this.type = TYPE_CONTENT;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
