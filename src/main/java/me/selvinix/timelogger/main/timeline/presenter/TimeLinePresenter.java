/*
 * Reads and writes one day's timeline rows and that day's summary for TimeLine2Fragment. Query,
 * delete, update, gap filling and summary save each build a one-shot Observable that does the DAO
 * work on the RxJava io scheduler and hands the result to a fragment response method on the
 * Android main thread. merge, split and editNotRecord run on the caller's thread: each builds a
 * list of rows to rewrite, and adjustTimelineData deletes and re-saves those rows in list order,
 * then reloads the day. The only instance state is the fragment reference, which the constructor
 * sets.
 */
package me.selvinix.timelogger.main.timeline.presenter;

import cn.itsite.abase.log.ALog;
import cn.itsite.abase.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.selvinix.timelogger.bean.SummaryBean;
import me.selvinix.timelogger.bean.TimeLineBean;
import me.selvinix.timelogger.database.dao.SummaryDao;
import me.selvinix.timelogger.database.dao.TimeLineDao;
import me.selvinix.timelogger.main.timeline.TimeLine2Fragment;

public class TimeLinePresenter {
    private static final String TAG = TimeLinePresenter.class.getSimpleName();
    /**
     * Receives every result. Each fragment callback in this class is reached through
     * observeOn(AndroidSchedulers.mainThread()), so the view is only touched on the main thread.
     */
    TimeLine2Fragment fragment;

    public TimeLinePresenter(TimeLine2Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 从某一天查询时间轴数据
     */
    public void getTimeLineFromDate(String date) {
        // The DAO query runs when the chain is subscribed on the io scheduler. Only a single
        // onNext is sent, so the consumer handles exactly one list per call.
        Observable<List<TimeLineBean>> observable = Observable.create(new ObservableOnSubscribe<List<TimeLineBean>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<TimeLineBean>> emitter) throws Exception {
                List<TimeLineBean> beans = TimeLineDao.getDatasFromDay(date);
                emitter.onNext(beans);
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TimeLineBean>>() {
                    @Override
                    public void accept(@NonNull List<TimeLineBean> data) throws Exception {
                        // The requested date is handed back with the rows, because the callback
                        // gets no other link to the query that produced them.
                        fragment.responseTimeLine(date, data);
                    }
                });

    }

    /**
     * 删除时间轴数据，并重新查询刷新界面
     */
    public void deleteTimeLine(final TimeLineBean bean) {
        // Nothing is emitted with onNext. The refresh happens in the completion action, so it
        // follows a finished delete. A thrown error reaches the error consumer, which reloads the
        // day so the row that was kept still shows.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                TimeLineDao.removeDataFromId(bean.id);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getTimeLineFromDate(bean.day);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        getTimeLineFromDate(bean.day);
                    }
                });

    }

    public void requestUpdateTimeLine(final TimeLineBean bean, final int position) {
        // The DAO result is emitted as a Boolean and branched on after the switch to the main
        // thread.
        Observable<Boolean> obser = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                boolean result = TimeLineDao.updateTimeLine(bean);
                emitter.onNext(result);
            }
        });
        obser.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // A failed update reloads the day, so the row shows what is stored.
                        if (aBoolean) {
                            // position is not used here. It is handed back unchanged together with
                            // the updated bean.
                            fragment.responseUpdateTimeLineSuccess(bean, position);
                        } else {
                            getTimeLineFromDate(bean.day);
                        }
                    }
                });
    }

    /**
     * 生成编辑模式所需要的数据，将出现的空挡填充成一个timeline。
     *
     * @param date 可能是“今天”，可能是”过去某天“，也可能是”未知的未来某天“。
     */
    public void generateEditModelData(String date, List<TimeLineBean> data) {
        Observable<List<TimeLineBean>> batchdata = Observable.create(new ObservableOnSubscribe<List<TimeLineBean>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<TimeLineBean>> emitter) throws Exception {
                // Parses the "yyyy-MM-dd" string to milliseconds. Both the day-boundary helpers
                // and the today checks below work from this value.
                long dateLongTime = DateUtils.formatTime2Long("yyyy-MM-dd", date);
                List<TimeLineBean> newData = new ArrayList<>();
                // Today and past days fall below today's maximum and pass this check. A later date
                // skips all filling, so an empty list is emitted.
                if (dateLongTime < DateUtils.getTodayMaxTimeMillis()) {//当今天及过去某天才执行。
                    if (data.size() > 0) {
                        TimeLineBean firstBean = data.get(0);
                        // Leading gap: a placeholder is added only when the first row starts more
                        // than 30 seconds after the day's minimum. For example, a first row at
                        // 00:00:20 adds nothing, while a first row at 08:00 adds a placeholder
                        // from 00:00 to 08:00.
                        if (firstBean.startTime - DateUtils.getMinFromSomeDay(dateLongTime) > 30 * DateUtils.ONE_SECOND) {
                            TimeLineBean emptyBean = new TimeLineBean();
                            ALog.e(TAG, " dateLongTime:" + dateLongTime);
                            ALog.e(TAG, " DateUtils.getMinFromSomeDay(dateLongTime):" + DateUtils.getMinFromSomeDay(dateLongTime));
                            emptyBean.startTime = DateUtils.getMinFromSomeDay(dateLongTime);
                            emptyBean.endTime = firstBean.startTime;
                            // This placeholder takes its day from the first row rather than from
                            // the date argument.
                            emptyBean.day = firstBean.day;
                            emptyBean.duration = emptyBean.endTime - emptyBean.startTime;
                            emptyBean.thing = "未记录";
                            newData.add(emptyBean);
                        }
                    }
                    // Each stored row is copied in list order. Gaps are measured only between
                    // neighbours, as the next start minus the current end, so overlapping or
                    // touching rows add no placeholder.
                    for (int i = 0; i < data.size(); i++) {
                        TimeLineBean bean = data.get(i);
                        newData.add(bean);
                        //前面+1，所以这里需要减去1，
                        if (i < data.size() - 1) {
                            TimeLineBean bean2 = data.get(i + 1);
                            long emptyTime = bean2.startTime - bean.endTime;
                            /**
                             * 当空白时间大于30s时，才填充空白数据
                             */
                            if (emptyTime > 30 * DateUtils.ONE_SECOND) {
                                TimeLineBean emptyBean = new TimeLineBean();
                                emptyBean.startTime = bean.endTime;
                                emptyBean.endTime = bean2.startTime;
                                emptyBean.day = bean.day;
                                emptyBean.duration = emptyTime;
                                emptyBean.thing = "未记录";
                                newData.add(emptyBean);
                            }
                        }
                    }
                    //只有日期小于今天才补充最后一个空挡；没有timeline时，代表此天无任何数据。
                    if (dateLongTime < DateUtils.getTodayMinTimeMillis()) {
                        // A past day with no rows becomes one placeholder spanning the whole day.
                        // Its duration is the ONE_DAY constant rather than the max-minus-min
                        // difference used elsewhere.
                        if (data.size() == 0) {
                            TimeLineBean emptyBean = new TimeLineBean();
                            emptyBean.startTime = DateUtils.getMinFromSomeDay(dateLongTime);
                            emptyBean.endTime = DateUtils.getMaxFromSomeDay(dateLongTime);
                            emptyBean.day = date;
                            emptyBean.duration = DateUtils.ONE_DAY;
                            emptyBean.thing = "未记录";
                            newData.add(emptyBean);
                        } else {
                            // The trailing gap is measured from the last row by list position, not
                            // from the latest end time. It uses the same 30-second threshold as
                            // the other gaps.
                            TimeLineBean finallyBean = data.get(data.size() - 1);
                            if (DateUtils.getMaxFromSomeDay(dateLongTime) - finallyBean.endTime > 30 * DateUtils.ONE_SECOND) {
                                TimeLineBean emptyBean = new TimeLineBean();
                                emptyBean.startTime = finallyBean.endTime;
                                emptyBean.endTime = DateUtils.getMaxFromSomeDay(dateLongTime);
                                emptyBean.day = date;
                                emptyBean.duration = emptyBean.endTime - emptyBean.startTime;
                                emptyBean.thing = "未记录";
                                newData.add(emptyBean);
                            }

                        }
                    }
                }
                // Example for a past day with rows 09:00–10:00 and 10:05–11:00: the emitted list
                // is a 00:00–09:00 placeholder, the first row, a 10:00–10:05 placeholder, the
                // second row, and an 11:00–end-of-day placeholder. Today with no rows emits an
                // empty list.
                emitter.onNext(newData);
            }
        });
        batchdata.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<TimeLineBean>>() {
            @Override
            public void accept(List<TimeLineBean> data) throws Exception {
                fragment.responseEditTimeLine(date, data);
            }
        });
    }

    public void merge(List<TimeLineBean> mergedata, List<TimeLineBean> allData, String thing, int typeId) {
        // mergedata must be non-empty and in time order. The first entry supplies the day and
        // start, and the last entry supplies the end.
        String day = mergedata.get(0).day;
        long starttime = mergedata.get(0).startTime;
        long endtime = mergedata.get(mergedata.size() - 1).endTime;
        int distractCount = 0;
        // The distract counts of all merged rows are summed into the new row.
        for (int i = 0; i < mergedata.size(); ++i) {
            TimeLineBean bean2 = mergedata.get(i);
            distractCount += bean2.distractCount;
        }
        TimeLineBean newBean = new TimeLineBean();
        newBean.thing = thing;
        newBean.startTime = starttime;
        newBean.endTime = endtime;
        newBean.day = day;
        newBean.duration = endtime - starttime;
        newBean.typeId = typeId;
        newBean.distractCount = distractCount;
        //如果合并了最后一项，则从后面的合并起，否则下面的for循环会从头开始算。
        int lastId = 0;
        // Stored rows are removed at once on the caller's thread. lastId ends as the id of the
        // last entry, in list order, whose id is positive. Entries with id 0 or below are skipped.
        for (int i = 0; i < mergedata.size(); ++i) {
            int id = mergedata.get(i).id;
            if (id > 0) {
                lastId = id;
                TimeLineDao.removeDataFromId(id);
            }
        }
        List<TimeLineBean> adjustData = new ArrayList<>();
        adjustData.add(newBean);
        // Rows whose id is above lastId are queued after the merged row, so they are re-saved
        // behind it. Example: merging ids 4 and 5 out of ids 3–7 gives lastId 5 and adjustData
        // [new, 6, 7], while row 3 is left alone. If no merged entry has a positive id, lastId
        // stays 0 and every positive-id row is queued.
        for (int i = 0; i < allData.size(); i++) {
            TimeLineBean b = allData.get(i);
            if (b.id > lastId) {
                adjustData.add(allData.get(i));
            }
        }
        adjustTimelineData(adjustData);
    }

    /**
     * 调整数据。
     * 1.首先删除所有需要调整的数据（不管之后有没有用，都删除掉），2.插入新数据（代替之前需要调整的数据，或者是新数据）
     * 3.调整完后查询刷新界面。
     *
     * @param data 调整后的数据
     */
    public void adjustTimelineData(List<TimeLineBean> data) {
        // The last stored timeline is read before any rewrite, so it can be identified and moved
        // behind the re-saved rows.
        TimeLineBean lastTimeLine = TimeLineDao.getLastTimeLine();
        for (int i = 0; i < data.size(); i++) {
            TimeLineDao.removeDataFromId(data.get(i).id);//不用判断，因为id为0时，将无法删除数据。
            // Each row is saved right after its removal, in list order. The list order therefore
            // becomes the new storage order for these rows.
            TimeLineDao.save(data.get(i));
        }
        //最后一条时间轴若仍在进行中（endTime为0），删除后重新保存，使其仍排在最后。
        if (lastTimeLine != null && lastTimeLine.endTime == 0) {
            TimeLineDao.removeDataFromId(lastTimeLine.id);
            TimeLineDao.save(lastTimeLine);
        }
        // data must be non-empty; its first row's day picks the day to reload. The reload goes
        // through the asynchronous query, so the fragment sees the result on the main thread.
        getTimeLineFromDate(data.get(0).day);
    }

    /**
     * data holds the pieces that replace splitBean. Rows after the cutoff id are re-saved behind
     * those pieces.
     */
    public void split(TimeLineBean splitBean, int solitLastId, List<TimeLineBean> data, List<TimeLineBean> allData) {
        int splitId = splitBean.id;
        ALog.e(TAG, "solitLastId:" + solitLastId);
        // An unsaved row has no id of its own to use as the cutoff, so the caller-supplied id
        // serves instead and nothing is removed here.
        if (splitId == 0) {//如果id为0，说明是刚刚拆分未记录。
            splitId = solitLastId;
        } else {
            TimeLineDao.removeDataFromId(splitId);
        }
        List<TimeLineBean> adjustData = new ArrayList<>();
        adjustData.addAll(data);
        for (int i = 0; i < allData.size(); i++) {
            TimeLineBean b = allData.get(i);
            // Example: splitting stored row 5 into two pieces, with day ids 3–7, removes row 5 and
            // re-saves [piece1, piece2, 6, 7].
            if (b.id > splitId) {
                adjustData.add(allData.get(i));
            }
        }
        adjustTimelineData(adjustData);
    }

    /**
     * 编辑时间轴时，做了“未记录”操作，样例：
     * 原始： 12:00-11:00
     * 未记录：12:00-11:20 11:20-11:00
     *
     * @param splitLastId 从此id后的所有数据重新保存入库
     * @param allData     该天的时间轴数据
     */
    public void editNotRecord(TimeLineBean bean, int splitLastId, List<TimeLineBean> allData) {
        // Unlike split, nothing is removed directly here. bean and every row above splitLastId are
        // passed to adjustTimelineData, which deletes each by id and saves it again.
        List<TimeLineBean> adjustData = new ArrayList<>();
        adjustData.add(bean);
        for (int i = 0; i < allData.size(); i++) {
            TimeLineBean b = allData.get(i);
            if (b.id > splitLastId) {
                adjustData.add(allData.get(i));
            }
        }
        adjustTimelineData(adjustData);
    }

    /**
     * 查询某天的总结
     */
    public void getSummaryFromDay(final String date) {
        // Unlike the timeline query, this chain has an error consumer, so a failure while loading
        // reaches responseSummaryError instead of responseSummary.
        Observable obser = Observable.create(new ObservableOnSubscribe<SummaryBean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<SummaryBean> emitter) throws Exception {
                SummaryBean bean = SummaryDao.getSummaryFromDay(date);
                // In RxJava 2 a null passed to onNext is turned into an error. If the DAO yields
                // null for a day, responseSummaryError is called.
                emitter.onNext(bean);
            }
        });

        obser.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SummaryBean>() {
                    @Override
                    public void accept(SummaryBean bean) throws Exception {
                        fragment.responseSummary(date, bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        fragment.responseSummaryError(date);
                    }
                });

    }

    public void saveSummary(final SummaryBean bean) {
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                boolean result = false;
                // Existence is checked by day, so each day holds at most one summary: an existing
                // one is updated and a new one is inserted.
                if (SummaryDao.isExist(bean.day)) {
                    result = SummaryDao.update(bean);
                } else {
                    result = SummaryDao.insert(bean);
                }

                emitter.onNext(result);
            }
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {

                    @Override
                    public void accept(Boolean result) throws Exception {
                        // Only the DAO's true or false result is passed on; the saved bean is not
                        // handed back.
                        fragment.responseSaveSummaryResult(result);
                    }
                });
    }
}
