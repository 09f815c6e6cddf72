/*
 * Turns the per-day time-line records into chart data: a day pie of totals per type, a clock ring
 * of records in time order, morning and afternoon half-day rings, and per-month line, stacked-bar,
 * float-array and text totals. Each builder reads a day's records through
 * TimeLineDao.getDatasFromDay and leaves out records whose endTime is still 0. Time not covered by
 * records is labelled 未记录 and time not yet reached is labelled 剩余时间. Past, present and future days
 * are told apart by comparing the day's midnight with today's. The month builders index arrays and
 * names by typeId - 1, so initListType must fill the static type tables before they run. The bar,
 * array and text variants run a whole month's reads on one readable connection inside one
 * transaction.
 */
package me.selvinix.timelogger.manager;

import android.database.sqlite.SQLiteDatabase;

import cn.itsite.abase.log.ALog;
import cn.itsite.abase.utils.DateUtils;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.selvinix.timelogger.BaseApplication;
import me.selvinix.timelogger.bean.PieChartListBean;
import me.selvinix.timelogger.bean.TimeLineBean;
import me.selvinix.timelogger.bean.TypeBean;
import me.selvinix.timelogger.database.DatabaseHelper;
import me.selvinix.timelogger.database.dao.TimeLineDao;
import me.selvinix.timelogger.database.dao.TypeDao;

public class StatisticsManager {
    private static final String TAG = StatisticsManager.class.getSimpleName();
    /**
     * Lazily created single instance. It is volatile so that the double-checked lock in
     * getInstance publishes a fully constructed object.
     */
    private static volatile StatisticsManager INSTANCE;
    /**
     * X position for the next BarEntry made by getBarEnptyFromDay. getBarEntryList resets it to 1,
     * so a month's bars run 1, 2, 3 and so on by day.
     */
    int count = 1;
    /**
     * Colors of the latest getPieEntryList result, in the same order as its entries. The list is
     * replaced on each call and returned by getPieColors.
     */
    private List<Integer> colors;
    /**
     * Colors of the latest getPieEntryColckList result, parallel to its entries. The list is
     * replaced on each call and read through getPieClockColors.
     */
    private List<Integer> clockColors;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. This is the whole day that the past/today/future split
     * divides into elapsed and remaining time.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    public static StatisticsManager getInstance() {
        if (INSTANCE == null) {
            synchronized (StatisticsManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new StatisticsManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 饼图
     */
    public PieChartListBean getPieEntryList(String day) {
        // Sums finished records per type name, then adds 剩余时间 and 未记录 slices based on how much of
        // the day has passed. Example: today, with about 10 h elapsed and 3 h recorded,
        // residueTime is 14 h and otherTime is 7 h. For a past day residueTime is 0, so that slice
        // is dropped.
        long startTime = System.currentTimeMillis();
        long recordTime = 0;
        HashMap<String, Long> mapType = new HashMap<>();
        List<TimeLineBean> timeLineBeans;
        timeLineBeans = TimeLineDao.getDatasFromDay(day);

        for (TimeLineBean bean : timeLineBeans) {
            // A record with endTime 0 is still running and has no final duration, so it adds to
            // neither a type total nor recordTime.
            if (bean.endTime != 0) {
                String name = bean.getType().name;
                // Totals are merged by type name, so two types that share a name become one slice.
                if (mapType.containsKey(name)) {
                    mapType.put(name, mapType.get(name) + bean.getDuration());
                } else {
                    mapType.put(name, bean.getDuration());
                }
                recordTime += bean.getDuration();
            }
        }

        String today = DateUtils.formatYYYYMMDD(System.currentTimeMillis());
        long formerlyTime = 0;

        ALog.e(TAG, "DateUtils.isLarge(today, day):today-->" + today + "-->day:" + day);

        // Both dates are parsed at day precision, so only the calendar day decides the branch, not
        // the time of day.
        long todayMinMillis = DateUtils.formatTime2Long("yyyy-MM-dd", today);
        long dateMinMillis = DateUtils.formatTime2Long("yyyy-MM-dd", day);

        if (todayMinMillis > dateMinMillis) {
            //选中日期小于今天，是今天之前的日期
            ALog.e(TAG, "是今天之前");
            formerlyTime = ONE_DAY_MILLIS;
        } else if (todayMinMillis == dateMinMillis) {
            //是今天
            ALog.e(TAG, "是今天");
            formerlyTime = System.currentTimeMillis() - DateUtils.getYesterdayMaxTimeMillis();
        } else {
            //是今天之后，在未来
            ALog.e(TAG, "是今天之后");
            formerlyTime = 0;
        }
        // otherTime goes negative when recorded time exceeds elapsed time. Only positive residue
        // or other values become slices below.
        long residueTime = ONE_DAY_MILLIS - formerlyTime;
        long otherTime = formerlyTime - recordTime;

        //数据整合
        PieChartListBean bean = new PieChartListBean();
        ArrayList<PieEntry> list = new ArrayList<>();
        // A fresh list is made on each call, so the colors read via getPieColors belong to the
        // latest result.
        colors = new ArrayList<>();
        bean.pieEntrys = list;
        bean.colors = colors;
        // HashMap order decides slice order, so the order is not fixed by type. Each color is
        // looked up by the same key and appended in step, which keeps colors paired with entries.
        // getColorTypeMap builds the type tables if they are not built yet.
        for (String key : mapType.keySet()) {
            Long aLong = mapType.get(key);
            list.add(new PieEntry(aLong, key));
            colors.add(getColorTypeMap().get(key));
        }

        // The extra slices go last, 剩余时间 before 未记录, and each appends its color at the matching
        // index.
        if (residueTime > 0) {
            list.add(new PieEntry(residueTime, "剩余时间"));
            colors.add(0x999E9E9E);
        }
        if (otherTime > 0) {
            list.add(new PieEntry(otherTime, "未记录"));
            colors.add(0xFF607D8B);
        }
        ALog.e(TAG, "getPieEntryList :" + (System.currentTimeMillis() - startTime));
        return bean;
    }

    /**
     * 钟表
     */
    public ArrayList<PieEntry> getPieEntryColckList(String day) {
        // Builds a clock ring from 00:00:01 to 23:59:58 of the day. It holds the finished records
        // in returned order with 未记录 gaps between them, then the closing slices. Gaps are taken
        // between consecutive records as returned, so a correct ring needs them in start-time
        // order.
        long dayOfMinMillis = DateUtils.formatTime2Long(day + " 00:00:01");
        long dayOfMaxMillis = DateUtils.formatTime2Long(day + " 23:59:58");

        List<TimeLineBean> timeLineBeans = TimeLineDao.getDatasFromDay(day);

        ArrayList<PieEntry> list = new ArrayList<>();
        clockColors = new ArrayList<>();

        ALog.e(TAG, "dayOfMinMillis:" + dayOfMinMillis + " - getTodayMinTimeMillis：" + DateUtils.getTodayMinTimeMillis());
        ALog.e(TAG, "dayOfMaxMillis:" + dayOfMaxMillis + " - getTodayMaxTimeMillis：" + DateUtils.getTodayMaxTimeMillis());


        ALog.e(TAG, "DateUtils.isToday(dayOfMinMillis):" + DateUtils.isToday(dayOfMinMillis));


        long lastEndTime = 0;
        for (TimeLineBean bean : timeLineBeans) {
            // A running record (endTime 0) has no duration yet and counts nowhere, as in the pie.
            if (bean.endTime == 0) {
                continue;
            }

            // Before the first finished record, a gap of more than DateUtils.ONE_MINUTE from
            // dayOfMinMillis becomes 未记录. For example, a first record at 08:00 adds about 8 h.
            // Shorter gaps are not drawn.
            if (lastEndTime == 0 && bean.startTime - dayOfMinMillis > DateUtils.ONE_MINUTE) {
                list.add(new PieEntry(bean.startTime - dayOfMinMillis, "未记录"));
                clockColors.add(0xFF607D8B);
            } else if (bean.startTime - lastEndTime > DateUtils.ONE_MINUTE && lastEndTime > 0) {
                list.add(new PieEntry(bean.startTime - lastEndTime, "未记录"));
                clockColors.add(0xFF607D8B);
            }

            list.add(new PieEntry(bean.getDuration(), bean.getType().name));
            clockColors.add(bean.getType().color);

            // Tracks the end of the last drawn record. It stays 0 only if no record was finished.
            lastEndTime = bean.endTime;
        }
        // With no finished record the unrecorded time runs from the start of the day.
        if (lastEndTime == 0) {
            lastEndTime = dayOfMinMillis;
        }

        //今天的最后一项是当前时间
        //如果最后一条记录到当前时间有差距，自动补齐到当前时间
        if (DateUtils.isToday(dayOfMinMillis) && lastEndTime < System.currentTimeMillis()) {
            list.add(new PieEntry(System.currentTimeMillis() - lastEndTime, "未记录"));
            clockColors.add(0xFF607D8B);
        }
        //补上剩余时间
        if (DateUtils.isToday(dayOfMinMillis)) {
            //如果是今天
            list.add(new PieEntry(dayOfMaxMillis - System.currentTimeMillis(), "剩余时间"));
            clockColors.add(0x999E9E9E);
        } else {
            //除了今天会有剩余时间
            if (dayOfMinMillis > DateUtils.getTodayMaxTimeMillis()) {
                list.add(new PieEntry(DateUtils.ONE_DAY, "剩余时间"));
                clockColors.add(0x999E9E9E);
            } else if (lastEndTime < dayOfMaxMillis) {
                //过去的日子补齐到当天结束的未记录时间
                list.add(new PieEntry(dayOfMaxMillis - lastEndTime, "未记录"));
                clockColors.add(0xFF607D8B);
            }
        }
        return list;
    }

    /**
     * 折线图
     */
    public List<List<Entry>> getLineEntryList(int year, int month) {
        //将所有日期都计算出来，组成ArrayList:Entry
        initListType();
        // Builds one series per type, plus one for 未记录 and one for 剩余时间. Each series gets one
        // Entry per day, whose x is the day's position in the month counted from 1 and whose y is
        // milliseconds. Every day opens its own DAO query.
        List<List<Entry>> datas = new ArrayList<>();

        // Creates typeList.size() + 2 lists. Indexes 0 to n-1 are types, placed by typeId - 1;
        // index n is 未记录 and n+1 is 剩余时间.
        for (int i = 0; i < typeList.size() + 2; i++) {
            datas.add(new ArrayList<Entry>());
        }
        List<Long> allDay2Millis = DateUtils.getMonthAllDay2Millis(year, month);


        for (int i = 0; i < allDay2Millis.size(); i++) {
            ALog.e(TAG, "day--------------->" + String.valueOf(allDay2Millis.get(i)));

            List<TimeLineBean> timeLineBeans = TimeLineDao.getDatasFromDay(DateUtils.formatYYYYMMDD(allDay2Millis.get(i)));
            float[] typeValues = new float[typeList.size() + 2];//获取每个类别的时间
            long recordTime = 0;//获取某一天记录的总时间
            for (TimeLineBean bean : timeLineBeans) {
                if (bean.endTime == 0) {
                    continue;
                }
                // typeId must lie in 1..typeList.size(), because the array slot for a type is
                // typeId - 1.
                typeValues[bean.typeId - 1] += bean.getDuration();
                recordTime += bean.getDuration();
            }
            // Uses the same past/today/future split as getPieEntryList, taken through
            // getFormerlyTime.
            long formerlyTime = getFormerlyTime(DateUtils.formatYYYYMMDD(allDay2Millis.get(i)));

            long residueTime = ONE_DAY_MILLIS - formerlyTime;
            long otherTime = formerlyTime - recordTime;

            typeValues[typeList.size()] = otherTime;//获取未记录的时间
            typeValues[typeList.size() + 1] = residueTime;//获取剩余的时间


            // In the current month, days after today get points only in the last two series (未记录
            // and 剩余时间). This makes the type lines stop at today while the other two run to the
            // month's end.
            if (DateUtils.isThisMonth(year, month - 1)) {//等于本月
                // A day counts as today or earlier when its millis value is below
                // getTodayMaxTimeMillis().
                if (DateUtils.getTodayMaxTimeMillis() > allDay2Millis.get(i)) {//今日及之前
                    for (int j = 0; j < typeValues.length; j++) {
                        datas.get(j).add(new Entry((i + 1) * 1.0F, typeValues[j]));
                    }
                } else {
                    for (int j = typeValues.length - 2; j < typeValues.length; j++) {
                        datas.get(j).add(new Entry((i + 1) * 1.0F, typeValues[j]));
                    }
                }
            } else {
                // Other months get a point in every series for every day. A future month with no
                // records therefore shows 0 for types and 未记录, and a full day of 剩余时间.
                for (int j = 0; j < typeValues.length; j++) {
                    datas.get(j).add(new Entry((i + 1) * 1.0F, typeValues[j]));
                }

            }

        }
        return datas;
    }


    /**
     * Returns one stacked BarEntry per day of the month. All reads run on one readable connection
     * inside one transaction, which is committed before the database is closed.
     */
    public List<BarEntry> getBarEntryList(int year, int month) {
        // Restarting count at 1 gives the first day's bar x = 1. getBarEnptyFromDay advances count
        // once per day.
        count = 1;
        initListType();
        long currentTimeMillis = System.currentTimeMillis();
        List<String> allDays = DateUtils.getMonthAllDays(year, month);
        List<BarEntry> barEntries = new ArrayList<>();
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(BaseApplication.getContext());
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // The transaction groups the month's per-day reads on this connection. Calling
        // setTransactionSuccessful before endTransaction commits it.
        db.beginTransaction();
        for (int i = 0; i < allDays.size(); i++) {
            barEntries.add(getBarEnptyFromDay(db, allDays.get(i)));
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        ALog.e(TAG, "getBarEntryList:" + (System.currentTimeMillis() - currentTimeMillis));
        return barEntries;
    }

    /**
     * 文字统计: the month's total per type name, plus 未记录 and 剩余时间, summed day by day with
     * setSumFromDay on one connection, as getBarEntryList does.
     */
    public HashMap<String, Long> getTextList(int year, int month) {
        initListType();
        HashMap<String, Long> data = new HashMap<>();
        List<String> allDays = DateUtils.getMonthAllDays(year, month);
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(BaseApplication.getContext());
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        db.beginTransaction();
        for (int i = 0; i < allDays.size(); i++) {
            // setSumFromDay adds each day into the same map, so the values build up across the
            // month. This includes the 未记录 and 剩余时间 keys.
            setSumFromDay(db, data, allDays.get(i));
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return data;
    }

    /**
     * Uses the same loop as getBarEntryList, but each day yields the raw float array from
     * getFloatArrList with no x value attached. The list order follows getMonthAllDays.
     */
    public List<float[]> getBarEntry2List(int year, int month) {
        initListType();
        List<float[]> floatArrs = new ArrayList<>();
        List<String> allDays = DateUtils.getMonthAllDays(year, month);
        DatabaseHelper mDatabaseHelper = new DatabaseHelper(BaseApplication.getContext());
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        db.beginTransaction();
        for (int i = 0; i < allDays.size(); i++) {
            floatArrs.add(getFloatArrList(db, allDays.get(i)));
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return floatArrs;
    }

    /**
     * Builds the stacked values for one day: milliseconds per type at slot typeId - 1, then 未记录
     * and 剩余时间 in the last two slots. The entry's x is count, which this call increments. It needs
     * initListType to have set typeList first.
     */
    public BarEntry getBarEnptyFromDay(SQLiteDatabase db, String day) {
        List<TimeLineBean> timeLineBeans = TimeLineDao.getDatasFromDay(db, day);
        float[] typeValues = new float[typeList.size() + 2];//获取每个类别的时间
        long recordTime = 0;//获取某一天记录的总时间
        for (TimeLineBean bean : timeLineBeans) {
            if (bean.endTime == 0) {
                continue;
            }
            typeValues[bean.typeId - 1] += bean.getDuration();
            recordTime += bean.getDuration();
        }
        String today = DateUtils.formatYYYYMMDD(System.currentTimeMillis());
        long formerlyTime = 0;
        long todayMinMillis = DateUtils.formatTime2Long("yyyy-MM-dd", today);
        long dateMinMillis = DateUtils.formatTime2Long("yyyy-MM-dd", day);

        // Example: a past day with 6 h recorded gives formerlyTime 24 h, residueTime 0 and
        // otherTime 18 h.
        if (todayMinMillis > dateMinMillis) {
            //是今天之前
            formerlyTime = ONE_DAY_MILLIS;
        } else if (todayMinMillis == dateMinMillis) {
            //是今天
            formerlyTime = System.currentTimeMillis() - DateUtils.getYesterdayMaxTimeMillis();
        } else {
            //是今天之后
            formerlyTime = 0;
        }

        long residueTime = ONE_DAY_MILLIS - formerlyTime;
        long otherTime = formerlyTime - recordTime;

        typeValues[typeList.size()] = otherTime;//获取未记录的时间
        typeValues[typeList.size() + 1] = residueTime;//获取剩余的时间

        // count++ hands out the current x and then advances it, so consecutive calls give 1, 2, 3
        // and so on.
        return new BarEntry(count++, typeValues);
    }

    /**
     * Adds one day's totals into data, keyed by the names in typeStrings, with missing keys
     * starting at 0. It also adds the day's 未记录 and 剩余时间 under the last two names. It runs on the
     * caller's connection and needs typeStrings set by initListType.
     */
    public void setSumFromDay(SQLiteDatabase db, HashMap<String, Long> data, String day) {
        long start = System.currentTimeMillis();

        List<TimeLineBean> timeLineBeans = TimeLineDao.getDatasFromDay(db, day);

        long end = System.currentTimeMillis();
        ALog.e(TAG, "setSumFromDay part1 time:" + (end - start));

        long value = 0;
        long recordTime = 0;//获取某一天记录的总时间
        for (TimeLineBean bean : timeLineBeans) {
            if (bean.endTime == 0) {
                continue;
            }

            recordTime += bean.getDuration();

            // typeStrings is indexed by typeId - 1, the same slot layout used by the float arrays.
            String name = typeStrings[bean.typeId - 1];

            value = data.get(name) == null ? 0 : data.get(name);
            ALog.e(TAG, "name:" + name + " value:" + value);
            data.put(name, value + bean.getDuration());
        }
        end = System.currentTimeMillis();
        ALog.e(TAG, "setSumFromDay part2 time:" + (end - start));
        String today = DateUtils.formatYYYYMMDD(System.currentTimeMillis());
        long formerlyTime = 0;
        long todayMinMillis = DateUtils.formatTime2Long("yyyy-MM-dd", today);
        long dateMinMillis = DateUtils.formatTime2Long("yyyy-MM-dd", day);

        if (todayMinMillis > dateMinMillis) {
            //是今天之前
            formerlyTime = ONE_DAY_MILLIS;
        } else if (todayMinMillis == dateMinMillis) {
            //是今天
            formerlyTime = System.currentTimeMillis() - DateUtils.getYesterdayMaxTimeMillis();
        } else {
            //是今天之后
            formerlyTime = 0;
        }

        long residueTime = ONE_DAY_MILLIS - formerlyTime;
        long otherTime = formerlyTime - recordTime;

        // The two extra keys use the same rule of treating a missing key as 0. A negative
        // otherTime on today lowers the running total.
        data.put(typeStrings[typeList.size()], (data.get(typeStrings[typeList.size()]) == null ? 0 : data.get(typeStrings[typeList.size()])) + otherTime);
        data.put(typeStrings[typeList.size() + 1], (data.get(typeStrings[typeList.size() + 1]) == null ? 0 : data.get(typeStrings[typeList.size() + 1])) + residueTime);

        end = System.currentTimeMillis();
        ALog.e(TAG, "setSumFromDay part3 time:" + (end - start));
    }

    /**
     * Builds a per-day array with the same slot layout as getBarEnptyFromDay, but without a
     * BarEntry or any change to count. The past/today/future split comes from getFormerlyTime.
     */
    public float[] getFloatArrList(SQLiteDatabase db, String day) {
        List<TimeLineBean> timeLineBeans = TimeLineDao.getDatasFromDay(db, day);
        float[] typeValues = new float[typeList.size() + 2];//获取每个类别的时间
        long recordTime = 0;//获取某一天记录的总时间
        long residueTime = 0;
        for (TimeLineBean bean : timeLineBeans) {
            if (bean.endTime == 0) {
                continue;
            }
            typeValues[bean.typeId - 1] += bean.getDuration();
            recordTime += bean.getDuration();
        }
        long formerlyTime = getFormerlyTime(day);
        residueTime = ONE_DAY_MILLIS - formerlyTime;

        long otherTime = formerlyTime - recordTime;

        typeValues[typeList.size()] = otherTime;//获取未记录的时间
        typeValues[typeList.size() + 1] = residueTime;//获取剩余的时间

        return typeValues;
    }

    /**
     * Returns the elapsed part of the day: ONE_DAY_MILLIS for a day before today, and the time
     * since getYesterdayMaxTimeMillis() for today. A future day returns 0 because no branch
     * changes the initial value.
     */
    public long getFormerlyTime(String day) {
        String today = DateUtils.formatYYYYMMDD(System.currentTimeMillis());
        long formerlyTime = 0;
        long todayMinMillis = DateUtils.formatTime2Long("yyyy-MM-dd", today);
        long dateMinMillis = DateUtils.formatTime2Long("yyyy-MM-dd", day);

        if (todayMinMillis > dateMinMillis) {
            formerlyTime = ONE_DAY_MILLIS;
        } else if (todayMinMillis == dateMinMillis) {
            // This reads the current clock, so repeated calls on the same day give growing
            // results.
            formerlyTime = System.currentTimeMillis() - DateUtils.getYesterdayMaxTimeMillis();
        }
        return formerlyTime;
    }

    /**
     * Builds an afternoon ring from noon to 23:59:59, where noon is 00:00:00 plus half of
     * DateUtils.ONE_DAY. It holds the part of each record after noon, 未记录 gaps between records,
     * and closing slices chosen by whether the day is past, today or future.
     */
    public PieChartListBean getPieEntryAfternoonList(String day) {
        //超过一半就offset一半，小于一半，不处理
        long dayOfMinMillis = DateUtils.formatTime2Long(day + " 00:00:00");
        long dayOfMaxMillis = DateUtils.formatTime2Long(day + " 23:59:59");

        List<TimeLineBean> timeLineBeans = TimeLineDao.getDatasFromDay(day);

        PieChartListBean pieChartListBean = new PieChartListBean();

        ArrayList<PieEntry> list = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        pieChartListBean.pieEntrys = list;
        pieChartListBean.colors = colors;

        long lastEndTime = 0;

        //下午
        dayOfMinMillis = dayOfMinMillis + DateUtils.ONE_DAY / 2;

        for (int i = 0; i < timeLineBeans.size(); i++) {
            TimeLineBean bean = timeLineBeans.get(i);
            // Records ending before noon are skipped. This also drops running records, since their
            // endTime of 0 is below noon.
            if (bean.endTime >= dayOfMinMillis) {
                // A record starting after noon is drawn whole. If it is the first slice, a leading
                // 未记录 from noon is added whatever its length.
                if (bean.startTime > dayOfMinMillis) {
                    if (list.size() == 0) {
                        //如果是第一条记录
                        list.add(new PieEntry(bean.startTime - dayOfMinMillis, "未记录"));
                        colors.add(0xFF607D8B);
                    } else if (bean.startTime - lastEndTime > DateUtils.ONE_MINUTE && list.size() > 0) {
                        list.add(new PieEntry(bean.startTime - lastEndTime, "未记录"));
                        colors.add(0xFF607D8B);
                    }
                    //下午所有记录的时间
                    list.add(new PieEntry(bean.getDuration(), bean.getType().name));
                    colors.add(bean.getType().color);
                    lastEndTime = bean.endTime;
                } else if (bean.startTime < dayOfMinMillis && bean.endTime > dayOfMinMillis) {
                    list.add(new PieEntry(bean.endTime - dayOfMinMillis, bean.getType().name));
                    colors.add(bean.getType().color);
                    lastEndTime = bean.endTime;
                }
            }
        }

        ALog.e(TAG, "getPieEntryAfternoonList lastEndTime:" + lastEndTime);

        String today = DateUtils.formatYYYYMMDD(System.currentTimeMillis());

        ALog.e(TAG, "DateUtils.isLarge(today, day):today-->" + today + "-->day:" + day);

        long todayMinMillis = DateUtils.formatTime2Long("yyyy-MM-dd", today);
        long dateMinMillis = DateUtils.formatTime2Long("yyyy-MM-dd", day);

        // For a past day, the afternoon closes with 未记录: a full half day if nothing was drawn,
        // otherwise from the last end to 23:59:59. One 未记录 color is appended before the slice is
        // chosen.
        if (todayMinMillis > dateMinMillis) {
            //选中日期小于今天，是今天之前的日期
            ALog.e(TAG, "是今天之前");

            //只留下24小时

            colors.add(0xFF607D8B);
            if (lastEndTime == 0) {
                //补齐未记录的剩余12小时
                list.add(new PieEntry(DateUtils.ONE_DAY / 2, "未记录"));
            } else if (lastEndTime < dayOfMaxMillis) {
                list.add(new PieEntry(dayOfMaxMillis - lastEndTime, "未记录"));
            }
        } else if (todayMinMillis == dateMinMillis) {
            //是今天
            ALog.e(TAG, "是今天");
            //补齐记录的剩余时间
            if (lastEndTime == 0 && System.currentTimeMillis() > dayOfMinMillis) {
                //补齐下午已经走过的时间
                list.add(new PieEntry(System.currentTimeMillis() - dayOfMinMillis, "未记录"));
                colors.add(0xFF607D8B);
            } else if (lastEndTime > 0) {
                //补齐未记录的时间
                list.add(new PieEntry(System.currentTimeMillis() - lastEndTime, "未记录"));
                colors.add(0xFF607D8B);
            }
            //补充剩余时间
            if (System.currentTimeMillis() > dayOfMinMillis) {
                // For today, the elapsed afternoon not covered by records is 未记录: from noon if
                // nothing was drawn, otherwise from the last end, and nothing before noon. The
                // rest is 剩余时间: from now to 23:59:59 after noon, or a whole half day before noon.
                list.add(new PieEntry(dayOfMaxMillis - System.currentTimeMillis(), "剩余时间"));
                colors.add(0x999E9E9E);
            } else {
                list.add(new PieEntry(DateUtils.ONE_DAY / 2, "剩余时间"));
                colors.add(0x999E9E9E);
            }
        } else {
            //是今天之后，在未来
            //不做处理
            ALog.e(TAG, "是今天之后");
            //补齐剩余时间
            list.add(new PieEntry(DateUtils.ONE_DAY / 2, "剩余时间"));
            colors.add(0x999E9E9E);

        }

        return pieChartListBean;
    }


    /**
     * Builds a morning ring from 00:00:00 to a cut-off of 23:59:59 minus half of
     * DateUtils.ONE_DAY. It holds finished records in returned order with 未记录 gaps, clipped at the
     * cut-off, then closing slices chosen by whether the day is past, today or future.
     */
    public PieChartListBean getPieEntryMorningList(String day) {
        //超过一半就offset一半，小于一半，不处理
        long dayOfMinMillis = DateUtils.formatTime2Long(day + " 00:00:00");
        long dayOfMaxMillis = DateUtils.formatTime2Long(day + " 23:59:59");

        List<TimeLineBean> timeLineBeans = TimeLineDao.getDatasFromDay(day);

        ArrayList<PieEntry> list = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        PieChartListBean pieChartListBean = new PieChartListBean();
        pieChartListBean.pieEntrys = list;
        pieChartListBean.colors = colors;

        long lastEndTime = 0;

        //上午
        dayOfMaxMillis = dayOfMaxMillis - DateUtils.ONE_DAY / 2;

        for (int i = 0; i < timeLineBeans.size(); i++) {
            TimeLineBean bean = timeLineBeans.get(i);
            if (bean.endTime == 0) {
                continue;
            }

            // A record starting after the cut-off ends the loop before its gap is counted. One
            // that crosses the cut-off is clipped to it and also ends the loop.
            if (bean.startTime > dayOfMaxMillis) {
                //开始时间超过上午截止时间,跳出循环
                break;
            }

            // i == 0 means the day's first returned record, which measures its gap from midnight.
            // From the second record on, gaps run from lastEndTime.
            if (i == 0 && bean.startTime - dayOfMinMillis > DateUtils.ONE_MINUTE) {
                list.add(new PieEntry(bean.startTime - dayOfMinMillis, "未记录"));
                colors.add(0xFF607D8B);
            } else if (bean.startTime - lastEndTime > DateUtils.ONE_MINUTE && i > 0) {
                list.add(new PieEntry(bean.startTime - lastEndTime, "未记录"));
                colors.add(0xFF607D8B);
            }

            colors.add(bean.getType().color);
            if (bean.endTime < dayOfMaxMillis) {
                //结束时间没有超过上午截止时间
                list.add(new PieEntry(bean.getDuration(), bean.getType().name));
                lastEndTime = bean.endTime;
            } else if (bean.startTime < dayOfMaxMillis && dayOfMaxMillis < bean.endTime) {
                list.add(new PieEntry(dayOfMaxMillis - bean.startTime, bean.getType().name));
                lastEndTime = dayOfMaxMillis;
                break;
            }
        }

        String today = DateUtils.formatYYYYMMDD(System.currentTimeMillis());

        ALog.e(TAG, "DateUtils.isLarge(today, day):today-->" + today + "-->day:" + day);

        long todayMinMillis = DateUtils.formatTime2Long("yyyy-MM-dd", today);
        long dateMinMillis = DateUtils.formatTime2Long("yyyy-MM-dd", day);

        if (todayMinMillis > dateMinMillis) {
            //选中日期小于今天，是今天之前的日期
            ALog.e(TAG, "是今天之前");
            //只留下24小时
            colors.add(0xFF607D8B);
            // For a past day, the morning closes with 未记录: half a day if nothing was drawn,
            // otherwise from the last end to the cut-off.
            if (lastEndTime == 0) {
                //补齐未记录的剩余12小时
                list.add(new PieEntry(DateUtils.ONE_DAY / 2, "未记录"));
            } else if (lastEndTime < dayOfMaxMillis) {
                list.add(new PieEntry(dayOfMaxMillis - lastEndTime, "未记录"));
            }
        } else if (todayMinMillis == dateMinMillis) {
            //是今天
            ALog.e(TAG, "是今天");
            //补齐记录的剩余时间
            if (lastEndTime == 0) {
                //补齐已经走过的时间，至多到上午截止时间
                list.add(new PieEntry(Math.min(System.currentTimeMillis(), dayOfMaxMillis) - dayOfMinMillis, "未记录"));
                colors.add(0xFF607D8B);
            } else if (lastEndTime < System.currentTimeMillis()) {
                //补齐未记录的时间
                if (System.currentTimeMillis() > dayOfMaxMillis) {
                    list.add(new PieEntry(dayOfMaxMillis - lastEndTime, "未记录"));
                } else {
                    list.add(new PieEntry(System.currentTimeMillis() - lastEndTime, "未记录"));
                }
                colors.add(0xFF607D8B);
            }

            //补充剩余时间
            if (System.currentTimeMillis() < dayOfMaxMillis) {
                // 剩余时间 appears only while now is before the cut-off. Once the morning is over, the
                // 未记录 above is capped at the cut-off and no remaining slice is added.
                list.add(new PieEntry(dayOfMaxMillis - System.currentTimeMillis(), "剩余时间"));
                colors.add(0x999E9E9E);
            }
        } else {
            //是今天之后，在未来
            //不做处理
            ALog.e(TAG, "是今天之后");
            //补齐剩余时间
            list.add(new PieEntry(DateUtils.ONE_DAY / 2, "剩余时间"));
            colors.add(0x999E9E9E);
        }

        return pieChartListBean;
    }


    /*----------------------------------颜色-------------------------------------------------*/

    //备注1：数据库中只有TypeId,所以需要一个和TypeId对应的color,数组的index+1==TypeId
    //备注3：需要再加两项，未记录，剩余时间
    static int[] typeColors;
    static String[] typeStrings;
    static List<TypeBean> typeList;
    static HashMap<String, Integer> colorTypeMap;

    /**
     * Fills the static tables only on a call made while typeList is null, using
     * TypeDao.getTypeList(). Later calls reuse them, so types added afterwards are not picked up
     * while the tables stay set.
     */
    public void initListType() {
        if (typeList == null) {
            colorTypeMap = new HashMap<>();
            typeList = TypeDao.getTypeList();
            // Two extra slots follow the n types: index n for 未记录 and n+1 for 剩余时间. This matches
            // the float array layout of the month builders.
            typeColors = new int[typeList.size() + 2];
            typeStrings = new String[typeList.size() + 2];
            for (int i = 0; i < typeList.size(); i++) {
                TypeBean typeBean = typeList.get(i);
                typeColors[i] = typeBean.color;
                typeStrings[i] = typeBean.name;
                // colorTypeMap lets getPieEntryList find a color by name. A repeated name keeps
                // the color of the last type with that name.
                colorTypeMap.put(typeBean.name, typeBean.color);
            }
            typeColors[typeList.size()] = 0xFF607D8B;
            typeStrings[typeList.size()] = "未记录";
            colorTypeMap.put("未记录", 0xFF607D8B);

            typeColors[typeList.size() + 1] = 0x999E9E9E;
            typeStrings[typeList.size() + 1] = "剩余时间";
            colorTypeMap.put("剩余时间", 0x999E9E9E);
        }
    }

    /**
     * This getter and the three after it build the tables on first use, so callers need not call
     * initListType first.
     */
    public HashMap<String, Integer> getColorTypeMap() {
        if (colorTypeMap == null) {
            initListType();
        }
        return colorTypeMap;
    }

    public List<TypeBean> getTypeList() {
        if (typeList == null) {
            initListType();
        }
        return typeList;
    }

    public int[] getBarEnptyTypeColors() {
        if (typeColors == null) {
            initListType();
        }
        return typeColors;
    }

    public String[] getBarEnptyTypeStrings() {
        if (typeStrings == null) {
            initListType();
        }
        return typeStrings;
    }

    /**
     * Returns the same list held by the latest getPieEntryList result's bean, or null before the
     * first call.
     */
    public List<Integer> getPieColors() {
        return colors;
    }

    /**
     * Null until getPieEntryColckList has run, and replaced by each call.
     */
    public List<Integer> getPieClockColors() {
        return clockColors;
    }

    /**
     * Returns the same static array as getBarEnptyTypeColors.
     */
    public int[] getTypesColors() {
        if (typeColors == null) {
            initListType();
        }
        return typeColors;
    }
}
