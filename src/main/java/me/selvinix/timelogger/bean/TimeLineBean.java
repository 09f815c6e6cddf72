/*
 * One timed activity record with start, end, duration, type and text; the type bean is loaded
 * lazily from TypeDao by typeId, and duration is derived from the two times when unset.
 */
package me.selvinix.timelogger.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import me.selvinix.timelogger.database.dao.TypeDao;

public class TimeLineBean implements Serializable, Parcelable {

    public int id;

    public long startTime;
    public long endTime;
    public long duration;

    public int typeId;
    public String thing;

    public TypeBean bean;

    /**
     * 分心次数
     */
    public int distractCount;

    public String day;


    public boolean isSelected;

    /**
     * Sets typeId and the cached bean together so both refer to the same type.
     */
    public void setTypeBean(TypeBean bean) {
        this.typeId = bean.id;
        this.bean = bean;
    }

    public TypeBean getType() {
        if (null == bean) {
            bean = TypeDao.getTypeFromId(typeId);
        }
        return bean;
    }

    /**
     * With start 1000 and end 4000, a zero duration becomes 3000 and is kept for later calls.
     */
    public long getDuration() {
        if (duration == 0) {
            duration = endTime - startTime;
        }
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public TimeLineBean() {
    }

}
