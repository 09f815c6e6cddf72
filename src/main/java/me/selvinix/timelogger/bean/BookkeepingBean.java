/*
 * Wraps either a title with totals or one bookkeeping entry as a list row; getItemType hands the
 * adapter the type field, so type must match whichever part is filled.
 */
package me.selvinix.timelogger.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BookkeepingBean implements MultiItemEntity {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;

    public int type;
    public BookkeepingTitleBean title;
    public BookkeepingContentBean content;

    @Override
    public int getItemType() {
        return type;
    }
}
